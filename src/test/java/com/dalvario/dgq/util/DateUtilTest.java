package com.dalvario.dgq.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** How the feeds, comments and likes show the time of a post: relative to today. */
public class DateUtilTest {

    @Test
    public void postTimesReadRelativeToToday() {
        Date now = new Date();
        int nowSeconds = (int) (now.getTime() / 1000);
        assertEquals(new SimpleDateFormat("HH:mm").format(now), DateUtil.formatPostTime(nowSeconds));
        assertEquals("刚刚", DateUtil.formatTime(String.valueOf(nowSeconds)));

        // A post of another month shows its date, without leading zeros.
        Calendar other = Calendar.getInstance();
        int month = (other.get(Calendar.MONTH) + 6) % 12;
        other.set(2020, month, 7, 8, 30, 0);
        String seconds = String.valueOf(other.getTimeInMillis() / 1000);
        assertEquals((month + 1) + "-7", DateUtil.formatPostTime(Integer.parseInt(seconds)));
        assertEquals("2020年" + (month + 1) + "月7日", DateUtil.formatTime(seconds));

        // A post of this very day a year ago is not today's.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        int day = lastYear.get(Calendar.DAY_OF_MONTH);
        month = lastYear.get(Calendar.MONTH) + 1;
        seconds = String.valueOf(lastYear.getTimeInMillis() / 1000);
        assertEquals(month + "-" + day, DateUtil.formatPostTime(Integer.parseInt(seconds)));
        assertEquals(lastYear.get(Calendar.YEAR) + "年" + month + "月" + day + "日", DateUtil.formatTime(seconds));
    }
}
