/*
 * Static date helpers for a calendar paged by month: two-digit formatting and stepping a Calendar
 * by whole months. Page 500 stands for the current month, and each page away from it is one month.
 */
package com.dalvario.zhaogongzuowang.calender;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CalendarDateUtil {

    /**
     * 把1转换成 01
     */
    public static String formatTwoDigits(int d) {
        // The pattern "00" pads to at least two digits: 1 → "01", 12 → "12", and 123 stays "123".
        DecimalFormat df = new DecimalFormat("00");
        return df.format(d);
    }

    /**
     * 按页码取月份，500 为当前月
     */
    public static Calendar getMonthCalendar(int position) {
        // Page 502 calls nextMonth twice and page 499 calls previousMonth once; page 500 returns
        // now unchanged, keeping today's day instead of the 1st.
        Calendar mCurrentDate = Calendar.getInstance();
        if (position > 500) {
            for (int i = 0; i < (position - 500); i++) {
                mCurrentDate = nextMonth(mCurrentDate);
            }
        } else if (position < 500) {
            for (int i = 0; i < (500 - position); i++) {
                mCurrentDate = previousMonth(mCurrentDate);
            }
        }
        return mCurrentDate;
    }

    /**
     * Calendar 的月份是0-11，移到上个月的1号
     */
    public static Calendar previousMonth(Calendar calendar) {
        // Mutates and returns the Calendar passed in; January (0) minus 1 wraps to December (11)
        // of the previous year.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int newh = month - 1;
        if (newh == -1) {
            year--;
            newh = 11;
        }
        // The day is set to 1 before the month, so a day such as the 31st cannot spill past a
        // shorter target month, as with March 31 moving back to February.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, newh);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    /**
     * 移到下个月的1号
     */
    public static Calendar nextMonth(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int newh = month + 1;
        // December (11) plus 1 wraps to January (0) of the next year.
        if (newh == 12) {
            year++;
            newh = 0;
        }
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, newh);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

}
