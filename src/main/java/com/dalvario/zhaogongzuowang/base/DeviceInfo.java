/*
 * Answers two package and channel questions by reading values from DeviceUtil.
 */
package com.dalvario.zhaogongzuowang.base;

import android.content.Context;
import android.text.TextUtils;

import com.dalvario.dgq.base.DeviceUtil;

/**
 * 渠道与安装包判断(其余设备信息见 DeviceUtil)
 */
public class DeviceInfo {
    /** 找工作 App 的包名 */
    private static final String JOB_HUNTING_PACKAGE = "com.dalvario.zhaogongzuowang";
    /** 未打市场渠道时的默认渠道 */
    private static final String DEFAULT_CHANNEL = "jjb_release";

    /**
     * 是否不是找工作 App 的安装包
     */
    public static boolean isNotJobBuntingApp() {
        // The comparison ignores case, so a package name differing only in letter case still
        // counts as this app.
        return !JOB_HUNTING_PACKAGE.equalsIgnoreCase(DeviceUtil.getPackageName());
    }

    /**
     * 是否为市场渠道包(渠道非空且不是默认渠道)
     */
    public static boolean isChannelMatch(Context context) {
        String channel = DeviceUtil.getChannel(context);
        // A null, empty or default channel returns false.
        return !TextUtils.isEmpty(channel) && !DEFAULT_CHANNEL.equals(channel);
    }
}
