/*
 * Lists the packages without the FLAG_SYSTEM bit and returns them as JSON with app name, package
 * name, versionName and versionCode. Each call clears and refills the shared static list, then
 * removes repeated package names before serializing.
 */
package com.dalvario.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppUtil {


    /**
     * Static list that getInstalledAppsJson clears, fills and serializes.
     */
    private static List<AppInfo> appList = new ArrayList<>();


    /**
     * 用来获取用户手机安装的app list
     */
    public static String getInstalledAppsJson(Activity activity) {
        List<PackageInfo> packages = getNonSystemPackages(activity);
        appList.clear();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            AppInfo tmpInfo = new AppInfo();
            tmpInfo.appName = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            tmpInfo.packageName = packageInfo.packageName;
            tmpInfo.versionName = packageInfo.versionName;
            tmpInfo.versionCode = packageInfo.versionCode;
            appList.add(tmpInfo);
        }



        // On a match the earlier entry is removed and i steps back so the shifted element is
        // checked again; [A, B, A] becomes [B, A], keeping the last copy.
        for (int i = 0; i < appList.size(); i++) {
            for (int j = i+1; j < appList.size(); j++) {
                if (appList.get(i).packageName.equals(appList.get(j).packageName)) {
                    appList.remove(i);
                    i--;
                    break;
                }
            }
        }

        return JsonUtils.toJsonString(appList);
    }

    // 获取非系统应用列表
    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> packages = new ArrayList<>();
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            // FLAG_SYSTEM is a single positive bit, so the masked test keeps a package only when
            // the result is 0.
            PackageInfo pak = packlist.get(i);
            // 判断是否是非系统应用
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                packages.add(pak);
            }
        }
        return packages;
    }
}
