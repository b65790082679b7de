/*
 * Static app-wide settings: fixed base, API and channel strings, plus an integer lookup in the
 * application's manifest meta-data.
 */
package com.dalvario.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppConfig {
    public static String getBaseUrl() {
        return "https://www.site.example/";
    }

    public static String getChannelName() {
        return "job_dongguan";
    }

    public static String getApiUrl() {
        return "https://api.site.example/";
    }

    /**
     * Returns -1 when the lookup throws, for example when the application has no meta-data bundle.
     * A bundle without the key gives the Bundle default of 0, not -1.
     */
    public static int getMetaDataInt(Context mContext, String key) {
        int tempKey = -1;
        try {
            ApplicationInfo appInfo = mContext.getApplicationContext().getPackageManager()
                    .getApplicationInfo(mContext.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            tempKey = appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempKey;
    }
}
