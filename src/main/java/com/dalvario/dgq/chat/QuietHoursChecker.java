/*
 * Decides whether a notification may fire, given the time since the last one and a do-not-disturb
 * window stored in preferences as "HH:mm" start and end strings. isAllowed re-reads the enable
 * flag on each call and returns true when it is off. Otherwise isOutsideQuietHours compares the
 * current hour and minute against the window.
 */
package com.dalvario.dgq.chat;

import android.content.Context;

import com.dalvario.dgq.util.PrefsManager;

import java.util.Calendar;

public class QuietHoursChecker {

    boolean quietEnabled;

    PrefsManager prefs = PrefsManager.getInstance();

    public QuietHoursChecker(Context context) {
    }

    private String[] splitTime(String time) {
        return time.split(":");
    }

    public boolean isAllowed(long delay) {
        quietEnabled = prefs.getBoolean("isdistopen", false);

        if (quietEnabled)
            return (isOutsideQuietHours(delay));
        else
            return (true);
    }

    // Returns false while the do-not-disturb window is active or the last notification was too recent.
    private boolean isOutsideQuietHours(long delay) {
        boolean outsideQuietHourRange = true;

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        // The defaults take the midnight-wrapping branch, making 23:59 and 00:00 the only quiet
        // minutes. A value without ':' or with non-numeric parts throws out of isAllowed.
        String beginTime = prefs.getString("starttime", "23:59");
        String endTime = prefs.getString("endtime", "00:00");
        String[] split = splitTime(beginTime);
        int startHour = Integer.valueOf(split[0]).intValue();
        int startMinute = Integer.valueOf(split[1]).intValue();

        split = splitTime(endTime);
        int endHour = Integer.valueOf(split[0]).intValue();
        int endMinute = Integer.valueOf(split[1]).intValue();

        // A delay of 2000 ms or less counts as inside quiet hours whatever the clock says.
        if (delay > 2000L) {
            if (quietEnabled) {
                // The window wraps midnight. For example, 22:30–07:15 is quiet at 23:10 and 03:00
                // but not at 22:10 or 07:20.
                if (startHour > endHour) {
                    if ((hour <= endHour) || (hour >= startHour)) {
                        if (hour == startHour) {
                            if (minutes >= startMinute)
                                outsideQuietHourRange = false;
                        } else if (hour == endHour) {
                            if (minutes <= endMinute)
                                outsideQuietHourRange = false;
                        } else
                            outsideQuietHourRange = false;
                    }
                } else if (startHour < endHour) {
                    // Same-day window, inclusive at both ends; 13:00–15:30 is quiet from 13:00
                    // through 15:30.
                    if ((hour > startHour) && (hour < endHour))
                        outsideQuietHourRange = false;
                    else if (hour == startHour) {
                        if (minutes >= startMinute)
                            outsideQuietHourRange = false;
                    } else if ((hour == endHour) && (minutes <= endMinute))
                        outsideQuietHourRange = false;
                } else if (endMinute > startMinute) {
                    // With equal hours, 12:10–12:40 is quiet only from 12:11 to 12:39, both ends
                    // excluded.
                    if ((hour == startHour) && (minutes > startMinute) && (minutes < endMinute)) {
                        outsideQuietHourRange = false;
                    }
                } else if (endMinute < startMinute) {
                    // An end minute before the start minute in the same hour makes nearly the
                    // whole day quiet. With 12:40–12:10, only 12:11 to 12:39 are not quiet.
                    if (hour == startHour) {
                        if ((minutes <= endMinute) || (minutes >= startMinute))
                            outsideQuietHourRange = false;
                    } else {
                        outsideQuietHourRange = false;
                    }
                } else if ((hour <= startHour) && (hour >= startHour) && (minutes == startMinute)) {
                    outsideQuietHourRange = false;
                }
            }
        } else
            outsideQuietHourRange = false;

        return (outsideQuietHourRange);
    }
}
