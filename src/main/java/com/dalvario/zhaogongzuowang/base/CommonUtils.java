/*
 * Small static helpers for building request URLs and logging errors.
 */
package com.dalvario.zhaogongzuowang.base;

import android.text.TextUtils;
import android.util.Log;

/**
 * 接口地址与日志工具
 */
public class CommonUtils {
    /**
     * 接口地址的协议头
     */
    public static String getScheme() {
        return "http://";
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 主地址为空时用备用地址
     */
    public static String chooseUrl(String url, String backupUrl) {
        // A null or empty url gives backupUrl, which may itself be empty.
        return TextUtils.isEmpty(url) ? backupUrl : url;
    }
}
