/*
 * Marks the "todayjjb" and "Saturday_jjb" keys in PrefsManager with today's yyyy-MM-dd string and
 * checks whether the stored value equals today. A mark made on an earlier day reads as false
 * without any clearing. The PrefsManager instance is fetched lazily and cached in a static field.
 */
package com.dalvario.zhaogongzuowang.time;

import com.dalvario.dgq.util.PrefsManager;

public class JjbRecord {
    static PrefsManager prefs;

    /**
     * Each public method goes through this, so the instance is fetched on first use and reused
     * afterwards.
     */
    static PrefsManager getPrefs() {
        if (prefs == null)
            prefs = PrefsManager.getInstance();
        return prefs;
    }

    /**
     * 清空todayjjb记录
     */
    public static void clearTodayJjb() {
        getPrefs().putString("todayjjb", "");
    }

    /**
     * 把todayjjb记录为今天的日期
     */
    public static void markTodayJjb() {
        getPrefs().putString("todayjjb", DateUtil.getToday());
    }

    /**
     * @return todayjjb记录的是否为今天
     */
    public static boolean isTodayJjb() {
        // The default "" never equals today's date, so a missing key reads as false.
        return getPrefs().getString("todayjjb", "").equalsIgnoreCase(DateUtil.getToday());
    }

    /**
     * 把Saturday_jjb记录为今天的日期
     */
    public static void markSaturdayJjb() {
        getPrefs().putString("Saturday_jjb", DateUtil.getToday());
    }

    /**
     * @return Saturday_jjb记录的是否为今天
     */
    public static boolean isSaturdayJjb() {
        return getPrefs().getString("Saturday_jjb", "").equalsIgnoreCase(DateUtil.getToday());
    }

}
