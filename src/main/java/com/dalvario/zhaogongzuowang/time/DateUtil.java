/*
 * Date helpers built on a fresh SimpleDateFormat per call, using the default locale and time zone,
 * mostly with the "yyyy-MM-dd" pattern. String inputs are parsed with that pattern. Parse failures
 * print a stack trace and fall back to a default: null from parseDate, 0 from compareDates and
 * getYear, and 1 from getMonth. getMondayBasedWeekday and getWeekdayName share a numbering where
 * Monday is 1 and Sunday is 7. formatYearMonth writes its result into the static formattedDate
 * shared by all instances.
 */
package com.dalvario.zhaogongzuowang.time;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
    static String monthPattern = "MM";
    static String yearPattern = "yyyy";
    static String yearMonthPattern = "yyyy-MM";
    /**
     * Static, so every formatYearMonth call on any instance overwrites it.
     */
    static String formattedDate = "";
    /**
     * now is captured once when the class loads.
     */
    static Date now = new Date();

    /**
     * An instance method that reads and writes only static state; it formats the current time, not
     * the static now field.
     */
    public String formatYearMonth() {
        formattedDate = new SimpleDateFormat(yearMonthPattern).format(new Date());
        return formattedDate;
    }

    public static String getToday() {
        String strToday = "";
        // With a fixed pattern this is not expected to fail, but on any exception the empty string
        // is returned.
        try {
            strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        } catch (Exception e) {
        }
        return strToday;
    }

    public static String getNowHhmm() {
        String strHhmm = "";
        try {
            // 24-hour clock with no separator, always four digits, such as "0905" for 9:05.
            strHhmm = new SimpleDateFormat("HHmm").format(new Date());
        } catch (Exception e) {
        }
        return strHhmm;
    }

    public static String getNowHourMinute() {
        String strHourMinute = "";
        try {
            strHourMinute = new SimpleDateFormat("HH:mm").format(new Date());
        } catch (Exception e) {
        }
        return strHourMinute;
    }

    /**
     * The date must not be null, because SimpleDateFormat.format rejects null.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获取以周一为第一天的星期几
     *
     * @param date
     * @return 1：周一 ... 7：周日；date为null时返回1
     */
    public static int getMondayBasedWeekday(Date date) {
        int weekday = 1;
        if (date != null) {
            // 将Calendar中以周日开头的序号转换为以周一开头
            int[] weeks = {7, 1, 2, 3, 4, 5, 6};

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            // DAY_OF_WEEK is 1 to 7, so w lands in 0 to 6; the clamp only guards the array index.
            if (w < 0) {
                w = 0;
            }
            weekday = weeks[w];
        }
        return weekday;
    }

    /**
     * 毫秒时间戳转换成字符串
     *
     * @param timestampString
     */
    public static String formatTimestamp(String timestampString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The text must be an integer count of milliseconds; non-numeric, empty or null input
        // throws NumberFormatException, which is not caught here.
        Long timestamp = new Long(timestampString);
        return sdf.format(new Date(timestamp));
    }

    /**
     * 把weekday为：1：周一、7：周日
     *
     * @param weekday 星期几
     */
    public static String getWeekdayName(int weekday) {
        // Any weekday outside 1 to 7 leaves name null.
        String name = null;
        switch (weekday) {
            case 1:
                name = "周一";
                break;
            case 2:
                name = "周二";
                break;
            case 3:
                name = "周三";
                break;
            case 4:
                name = "周四";
                break;
            case 5:
                name = "周五";
                break;
            case 6:
                name = "周六";
                break;
            case 7:
                name = "周日";
                break;
        }
        return name;
    }

    /**
     * 把时间转化成date
     *
     * @param strDate
     */
    public static Date parseDate(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Parsing is lenient by default, so an out-of-range day or month rolls over instead of
            // failing, and trailing text after the date is ignored. A null strDate throws
            // NullPointerException, which this catch does not handle.
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 比较两个日期的大小 类型：0：日期相同； 1：strDate1 <== strDate2
     * -1：strDate1==>strDate2
     *
     * @param strDate1
     * @param strDate2
     */
    public static int compareDates(String strDate1, String strDate2) {
        // Returns 1 when strDate1 is earlier, -1 when it is later, and 0 when the dates are equal
        // or either fails to parse. For example, a Monday against the following Tuesday gives 1.
        int type = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = sdf.parse(strDate1);
            Date date2 = sdf.parse(strDate2);

            if (date1.getTime() > date2.getTime()) {
                type = -1;
            } else if (date1.getTime() < date2.getTime()) {
                type = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 两位数的时间补0
     *
     * @param value
     */
    @NonNull
    public static String padTwoDigits(int value) {
        // For example, 7 becomes "07" and 12 stays "12".
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * 获取指定年月的天数
     *
     * @param year
     * @param month
     */
    public static int getDaysInMonth(int year, int month) {
        // Months are matched as strings through String.valueOf. Any month in neither list,
        // including values outside 1 to 12, takes the February branch.
        String[] days31 = {"1", "3", "5", "7", "8", "10", "12"};
        String[] days30 = {"4", "6", "9", "11"};
        List<String> list31 = Arrays.asList(days31);
        List<String> list30 = Arrays.asList(days30);
        if (list31.contains(String.valueOf(month))) {
            return 31;
        } else if (list30.contains(String.valueOf(month))) {
            return 30;
        } else {
            // Gregorian leap rule: 2100 is divisible by 100 but not by 400, so it gives 28; 2400
            // gives 29. A year of 0 or less gives 29, the largest February.
            if (year > 0) {
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    return 29;// 闰年
                } else {
                    return 28;
                }
            } else {
                return 29;
            }
        }
    }

    /**
     * 根据日期获得所在年
     */
    public static int getYear(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Stays 0 when parsing fails.
        int year = 0;
        try {
            Date date = sdf.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * 根据日期获得所在月份(1-12)
     */
    public static int getMonth(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar.MONTH is zero-based, hence the +1. On a parse failure the result stays 1, which
        // cannot be told apart from January.
        int month = 1;
        try {
            Date date = sdf.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            month = calendar.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }
}
