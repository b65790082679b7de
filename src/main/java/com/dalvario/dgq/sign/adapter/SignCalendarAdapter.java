/*
 * Builds a month grid of sign-in days. The constructor turns BaseYear and a month Offset into a
 * year and month, and setYearMonth asks CalendarUtil for the leap-year flag, the month length and
 * the weekday offset of day 1. fillDayLabels then numbers every grid cell relative to that offset.
 * getView shows each number and, for cells inside the month, marks those whose day equals some
 * SignDetial.signDate. The grid size is the constructor's length, independent of month length.
 */
package com.dalvario.dgq.sign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.dgq.sign.model.SignDetial;
import com.dalvario.dgq.sign.weight.CalendarUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.base.ScreenInfo;

import java.util.List;

/**
 * 签到日历
 */
public class SignCalendarAdapter extends BaseAdapter {

    public SignCalendarAdapter() {
    }

    /**
     * Holds one label per grid cell. Its length is fixed at construction and is what getCount
     * returns.
     */
    private String[] dayLabels;
    private Context ct;

    private boolean baseOffset = false;//是否为闰年
    private int monthDays = 0;//月天数
    /**
     * Used as the index of the cell that holds day 1.
     */
    private int firstOffset = 0;//本月第一天在一周中的位置
    private CalendarUtil calendarHelper = null;
    /**
     * Must not be null, because getView calls size() on it for every in-month cell.
     */
    private List<SignDetial> signDetails;
    private String yearText = "";
    private String monthText = "";
    int currentYear = 0;
    int currentMonth = 0;
    int currentDay = 0;

    /**
     * Offset counts months, with 1 meaning January of BaseYear. With BaseYear Y: 14 gives Y+1
     * month 2, 12 gives Y month 12, and 0 gives Y-1 month 12. For -1, Java's truncating division
     * yields 0 and remainder -1, which gives Y-1 month 11.
     */
    public SignCalendarAdapter(Context context, int length, int BaseYear, int Offset, List<SignDetial> signDetails, int currentYear, int currentMonth, int currentDay) {
        this();
        dayLabels = new String[length];
        this.ct = context;
        calendarHelper = new CalendarUtil();
        this.signDetails = signDetails;
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
        int yearNum, monthNum;
        if (0 < Offset) {
            if (Offset % 12 == 0) {
                yearNum = BaseYear - 1 + Offset / 12;
                monthNum = 12;

            } else {
                yearNum = BaseYear + Offset / 12;
                monthNum = Offset % 12;
            }

        } else {
            yearNum = (BaseYear - 1) + Offset / 12;
            monthNum = 12 + Offset % 12;
            if (monthNum % 12 == 0) {

            }
        }
        yearText = String.valueOf(yearNum);
        monthText = String.valueOf(monthNum);
        setYearMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
    }

    @Override
    public int getCount() {
        return dayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the height to one seventh of the screen width, changing the cell's existing params in
     * place.
     */
    private ViewGroup.LayoutParams adjustItemHeight(RelativeLayout signLayout) {
        ViewGroup.LayoutParams p = signLayout.getLayoutParams();
        p.height = ScreenInfo.getWidth() / 7;
        return p;
    }

    /**
     * 适配器渲染数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ct).inflate(R.layout.sign_grid_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.ll_sign_rili);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_sign_gift);
            holder.signIcon = (ImageView) convertView.findViewById(R.id.iv_sign_rili);
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_sign_rili);
            holder.signLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //调整item的高度
        adjustItemHeight(holder.signLayout);
        String day = dayLabels[position];
        // Keeps only the text before the first dot. Labels from fillDayLabels hold plain integers,
        // so they pass through whole.
        day = day.split("\\.")[0];
        holder.dayText.setText(day);
        // Every cell starts with white text, and only cells inside the month are recolored below.
        // Leading and trailing cells therefore keep white numbers.
        holder.dayText.setTextColor(Color.WHITE);
        //显示日期数
        if (position < monthDays + firstOffset && position >= firstOffset) {
            holder.container.setVisibility(View.VISIBLE);
            if (signDetails.size() > 0) {
                // Each pass resets the cell to the unsigned look and a match breaks out. The cell
                // ends up marked only if some entry's signDate equals the day.
                for (int i = 0; i < signDetails.size(); i++) {
                    holder.dayText.setTextColor(Color.parseColor("#999999"));
                    holder.signIcon.setVisibility(View.GONE);
                    if (Integer.parseInt(day) == signDetails.get(i).signDate) {
                        holder.dayText.setTextColor(Color.parseColor("#666666"));
                        holder.signIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                holder.dayText.setTextColor(Color.parseColor("#999999"));
                holder.signIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Cell缓存标签
     *
     * @ClassName: ViewHolder
     */
    static class ViewHolder {
        RelativeLayout container;
        RelativeLayout signLayout;
        ImageView giftIcon;
        ImageView signIcon;
        TextView dayText;
    }

    /**
     * 设置当前年月
     *
     * @param year  年份
     * @param month 月份
     */
    public void setYearMonth(int year, int month) {
        // The leap-year result feeds the month length on the next line.
        baseOffset = calendarHelper.isLeapYear(year);
        monthDays = calendarHelper.getDaysInMonth(baseOffset, month);
        firstOffset = calendarHelper.getFirstDayOfWeek(year, month);
        // Labels must be rebuilt here because every label depends on the new firstOffset.
        fillDayLabels();
    }

    /**
     * 填充字符串数组
     */
    private void fillDayLabels() {
        int temp = 0;
        for (int i = 0; i < dayLabels.length; i++) {
            // Example with firstOffset 3: cells 0 to 2 get "-2", "-1" and "0", and cell 3 gets
            // "1". Cells after the month's end keep counting past monthDays.
            temp = i - firstOffset + 1;
            dayLabels[i] = (temp < 10 ? (temp + "") : (temp + ""));
        }
    }
}
