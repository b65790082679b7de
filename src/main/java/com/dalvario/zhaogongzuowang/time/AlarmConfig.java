/*
 * Holds fixed values for the reminder, popups, the income and deduction item names, the pay-cycle
 * start days and the standard monthly work minutes. The day labels and the per-year minute tables
 * are built once, when the class is first loaded, by the two static helpers.
 */
package com.dalvario.zhaogongzuowang.time;

import android.app.AlarmManager;

import java.util.Calendar;

/**
 * 提醒、弹窗次数、收支项目和每月标准工时的常量
 */
public class AlarmConfig {
    public static final String PREFS_NAME = "user_remind_info";
    /** 每日提醒的间隔 */
    public static final long REPEAT_INTERVAL = AlarmManager.INTERVAL_DAY;
    /** 弹窗计数达到此值时弹出 */
    public static final int POPUP_COUNT = 5;

    /** 系统收入项目, 依次为 id 1, 2, 3, 2298(早班补贴), 4 … 13 */
    public static final String[] incomeItemNames = {"白班补贴", "中班补贴", "晚班补贴", "早班补贴", "全勤奖",
            "岗位补贴", "伙食补贴", "生活补贴", "高温补贴", "星级补贴", "环境补贴", "交通补贴", "绩效补贴", "其它补贴"};
    /** 系统扣款项目, id 14 … 19 */
    public static final String[] expenditureItemNames = {"事假", "病假", "食堂消费", "水电费", "住宿费", "其它扣款"};

    /** 工资周期起始日 */
    public static final String[] days = buildDays(31);

    /** 各年每月标准工时(分钟): 当月周一至周五的天数 × 8 小时 */
    public static final float[] standard2014 = standardMinutes(2014);
    public static final float[] standard2015 = standardMinutes(2015);
    public static final float[] standard2016 = standardMinutes(2016);
    public static final float[] standard2017 = standardMinutes(2017);

    /**
     * Produces count labels numbered from 1, for example 31 gives "1日" through "31日".
     */
    private static String[] buildDays(int count) {
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = (i + 1) + "日";
        }
        return result;
    }

    /**
     * Walks every day of the year and adds 480 minutes to that day's month when it falls on Monday
     * to Friday; only Saturday and Sunday are skipped. Calendar.MONTH is zero-based, so it indexes
     * the array directly. January 2015 starts on a Thursday and has 22 weekdays, giving 10560.
     */
    static float[] standardMinutes(int year) {
        float[] minutes = new float[12];
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and other fields, so the walk starts exactly at
        // midnight on January 1.
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        while (calendar.get(Calendar.YEAR) == year) {
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                minutes[calendar.get(Calendar.MONTH)] += 8 * 60;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return minutes;
    }
}
