/*
 * Feeds a seven-column grid its weekday headings, Sunday first. Each cell is a centered grey
 * TextView, and the position serves as both item id and array index.
 */
package com.dalvario.dgq.sign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 签到日历的星期标题（从星期日开始，与 CalendarUtil 的 firstWeekday 一致）
 */
public class WeekdayTitleAdapter extends BaseAdapter {
    /**
     * Position 0 is Sunday, so the calendar grid below these headings must also start each week on
     * Sunday.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private Context context;

    public WeekdayTitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return WEEKDAYS.length;
    }

    @Override
    public Object getItem(int position) {
        return WEEKDAYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and fully reset below, so the cast assumes this adapter
        // created that view.
        TextView title = convertView == null ? new TextView(context) : (TextView) convertView;
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 12, 0, 12);
        title.setTextColor(Color.parseColor("#666666"));
        title.setText(WEEKDAYS[position]);
        return title;
    }
}
