/*
 * Checks DateUtil's rules directly, without Android, including what each method returns for null
 * or unparseable input.
 */
package com.dalvario.zhaogongzuowang.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The date rules that the overtime book's calendar, cycles and statistics rest on.
 */
public class DateUtilTest {

    @Test
    public void weekdayStartsOnMonday() {
        // 2024-01-01 is a Monday and maps to 1, and the following Sunday, 2024-01-07, maps to 7;
        // null falls back to 1.
        assertEquals(1, DateUtil.getMondayBasedWeekday(DateUtil.parseDate("2024-01-01")));
        assertEquals(6, DateUtil.getMondayBasedWeekday(DateUtil.parseDate("2024-01-06")));
        assertEquals(7, DateUtil.getMondayBasedWeekday(DateUtil.parseDate("2024-01-07")));
        assertEquals(1, DateUtil.getMondayBasedWeekday(null));
        assertEquals("周日", DateUtil.getWeekdayName(7));
    }

    @Test
    public void daysInMonthFollowsLeapYears() {
        assertEquals(31, DateUtil.getDaysInMonth(2023, 1));
        assertEquals(30, DateUtil.getDaysInMonth(2023, 11));
        assertEquals(28, DateUtil.getDaysInMonth(2023, 2));
        assertEquals(29, DateUtil.getDaysInMonth(2024, 2));
        // 1900 is a century year not divisible by 400 and gets 28 February days; 2000 is divisible
        // by 400 and gets 29.
        assertEquals(28, DateUtil.getDaysInMonth(1900, 2));
        assertEquals(29, DateUtil.getDaysInMonth(2000, 2));
    }

    @Test
    public void compareDatesTellsWhichComesFirst() {
        // The result is 1 when the first date is earlier, -1 when it is later, and 0 when the
        // dates are equal or one cannot be parsed.
        assertEquals(1, DateUtil.compareDates("2023-12-31", "2024-01-01"));
        assertEquals(-1, DateUtil.compareDates("2024-01-02", "2024-01-01"));
        assertEquals(0, DateUtil.compareDates("2024-01-01", "2024-01-01"));
        assertEquals(0, DateUtil.compareDates("not a date", "2024-01-01"));
    }

    @Test
    public void yearAndMonthOfADate() {
        assertEquals(2024, DateUtil.getYear("2024-03-15"));
        assertEquals(3, DateUtil.getMonth("2024-03-15"));
        // An unparseable date gives year 0 and month 1.
        assertEquals(0, DateUtil.getYear("bad"));
        assertEquals(1, DateUtil.getMonth("bad"));
        assertEquals("09", DateUtil.padTwoDigits(9));
    }
}
