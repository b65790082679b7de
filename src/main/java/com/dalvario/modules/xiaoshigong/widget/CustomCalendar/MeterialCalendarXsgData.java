/*
 * Wraps a JjbCalendar that fills this FrameLayout and forwards calendar, start-day and click setup
 * to it. setData turns a map of day to OtEntity into the CalItem map the calendar draws, and
 * getCurrentDay reads the day back out of the calendar's current date string.
 */
package com.dalvario.modules.xiaoshigong.widget.CustomCalendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.calender.model.CalItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 小时工月历：在 JjbCalendar 上显示每天的工时、班次与备注
 */
public class MeterialCalendarXsgData extends FrameLayout {
    private JjbCalendar calendarView;

    public MeterialCalendarXsgData(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner calendar gets the same attrs, so layout attributes reach it too.
        calendarView = new JjbCalendar(context, attrs);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCalendar(Calendar calendar) {
        calendarView.setCalendar(calendar);
    }

    public void setM_start_day(String startDate) {
        calendarView.setM_start_day(startDate);
    }

    public void setData(Map<Integer, OtEntity> map) {
        Map<Integer, CalItem> items = new HashMap<>();
        for (Map.Entry<Integer, OtEntity> entry : map.entrySet()) {
            OtEntity entity = entry.getValue();
            CalItem item = new CalItem();
            item.date = entity.getDate();
            // The map key, not the entity's date, sets the day.
            item.day = entry.getKey();
            item.otTime = entity.getWork_Hour();
            item.shift = entity.getShift();
            // Every item gets type 1, and remark only records whether any remark text exists.
            item.type = 1;
            item.remark = !TextUtils.isEmpty(entity.getRemark());
            items.put(entry.getKey(), item);
        }
        calendarView.setData(items);
    }

    public void setDateClick(final OnDateClickListener listener) {
        calendarView.setDateClick(new JjbCalendar.DateClickListener() {
            @Override
            public void onDateClick(String date) {
                // The listener must be non-null; it is first used at the first click.
                listener.onDateClick(date);
            }
        });
    }

    /** 最近点选的日（1–31），未点选时为 0 */
    public int getCurrentDay() {
        String date = calendarView.getCurrentDataStr();
        // Parses characters 8 and 9, so "07" there yields 7; a shorter string throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        return TextUtils.isEmpty(date) ? 0 : Integer.parseInt(date.substring(8, 10));
    }

    public interface OnDateClickListener {
        void onDateClick(String date);
    }
}
