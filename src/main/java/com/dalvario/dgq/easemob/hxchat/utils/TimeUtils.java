/*
 * Formats chat timestamps relative to the current day, in Chinese or US style chosen by the app's
 * current locale language. formatTime asks isToday and isYesterday, which compare against calendar
 * ranges built from the device clock and time zone by getTodayRange and getYesterdayRange. Also
 * provides a 30-second proximity test and an mm:ss duration formatter.
 */
package com.dalvario.dgq.easemob.hxchat.utils;

import com.easemob.util.TimeInfo;
import com.dalvario.dgq.easemob.applib.helper.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatTime(Date date){
        String timeFormat = "";
        
        // Any locale whose language code contains "zh" takes the Chinese formats.
        boolean isLanCh = AppContext.getInstance().getContext().getResources().getConfiguration().locale.getLanguage().contains("zh"); 
        
        long milliseconds =  date.getTime();
        
        if (isToday(milliseconds)) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            
            int hour = c.get(Calendar.HOUR_OF_DAY);
            
            // Non-Chinese locales show 24-hour HH:mm for today. Chinese locales use 12-hour hh:mm
            // with a period prefix: 18–23 evening, 0–6 early morning, 12–17 afternoon, and
            // otherwise 7–11 morning. For example, 14:05 becomes the afternoon prefix plus
            // "02:05".
            timeFormat = "HH:mm";
            if (hour>17) {
                if (isLanCh) {
                    timeFormat = "晚上 hh:mm";
                }
            } else if(hour>=0&&hour<=6){
                if (isLanCh) {
                    timeFormat = "凌晨 hh:mm";
                }
            } else if(hour>11&&hour<=17){
                if (isLanCh) {
                    timeFormat = "下午 hh:mm";
                }
            }else{
                if (isLanCh) {
                    timeFormat = "上午 hh:mm";
                }
            }
        }else if (isYesterday(milliseconds)) {
            if(isLanCh){
                timeFormat = "昨天 "+"HH:mm";
            }else{
                // Non-Chinese locales have no yesterday label, so yesterday and older dates share
                // "MM-dd HH:mm". No format includes the year.
                timeFormat = "MM-dd HH:mm";
            }
        } else {
            if (isLanCh) {
                timeFormat = "M月d日 "+"HH:mm";
            } else {
                timeFormat = "MM-dd HH:mm";
            }
        }
        
        if (isLanCh){
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat,Locale.CHINA);
            return sdf.format(date);
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat,Locale.US);
            return sdf.format(date);
        }
        
    }
    
    /**
     * whether the two times are less than 30 seconds apart
     */
    public static boolean isWithin30Seconds(long messageTime, long existTime){
        // The absolute difference is compared against 30000 ms, so exactly 30 seconds apart
        // returns false.
        long time = messageTime - existTime;
        if(time < 0)
            time = -time;
        if (time < 1000*30) { 
            return true;
        }
        
        return false;
    }

    /**
     * whether is today
     *
     * @param when
     *            the specified time
     * @return true if today, otherwise false.
     */
    private static boolean isToday(long when) {
        TimeInfo ti = getTodayRange();
        // Both bounds are exclusive, so a timestamp of exactly 00:00:00.000 today is neither today
        // nor yesterday and gets the dated format.
        return (when > ti.getStartTime() && when < ti.getEndTime());
    }

    /**
     * whether is yesterday
     *
     * @param when
     *            the specified time
     * @return true if yesterday, otherwise false.
     */
    private static boolean isYesterday(long when) {
        TimeInfo ti = getYesterdayRange();
        return (when > ti.getStartTime() && when < ti.getEndTime());
    }
    
    /**
     * Converts seconds to mm:ss, wrapping minutes at 60 and dropping whole hours. For example,
     * 3725 gives 62 minutes, which wraps to 2, plus 5 seconds, for "02:05".
     */
    public static String formatDuration(int duration){
        int min = duration / 60;
        if(min >= 60){
            min = min % 60;
        }
        int sec = duration % 60;
        return String.format("%02d:%02d", min, sec);
    }
    
    /**
     * get the time range of yesterday
     */
    public static TimeInfo getYesterdayRange() {
        // The range runs from yesterday 00:00:00.000 to 23:59:59.999 in the default time zone.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startMills = start.getTime().getTime();

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        long endMills = end.getTime().getTime();

        TimeInfo ti = new TimeInfo();
        ti.setStartTime(startMills);
        ti.setEndTime(endMills);

        return ti;
    }

    /**
     * get the time range of the current day
     */
    public static TimeInfo getTodayRange() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startMills = start.getTime().getTime();

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        long endMills = end.getTime().getTime();

        TimeInfo ti = new TimeInfo();
        ti.setStartTime(startMills);
        ti.setEndTime(endMills);

        return ti;
    }

}
