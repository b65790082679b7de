/*
 * Dialog that builds its layout in code: a title bar holding a title and a confirm text, above
 * three WheelViews side by side for year, month and day. The chosen date lives in three int
 * fields. The wheel listeners update those fields and rebuild the day list when year or month
 * changes, and the confirm click reports them. The wheels are filled, positioned and colored only
 * in show(), so range, date and color setters take effect on the next show.
 */
package com.dalvario.widget.wheel.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年月日三个滚轮的日期选择对话框; 月份从 1 开始, 点“确定”后回调所选日期
 */
public class WheelDatePicker extends Dialog {
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final TextView titleView;
    private final LinearLayout titleBar;
    /**
     * Year wheel index i stands for startYear + i, and the range includes both ends.
     */
    private int startYear = 1970;
    private int endYear = 2100;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int textColor = Color.parseColor("#333333");
    private int lineColor = Color.parseColor("#DDDDDD");
    private int normalTextColor = Color.parseColor("#AAAAAA");
    private OnDateSelectedListener onDateSelectedListener;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public WheelDatePicker(Context context) {
        super(context);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to keep selectedMonth in 1 to 12 like the
        // rest of this class.
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // Zero width with weight 1 lets the title take all the space left of the confirm text.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirmView = new TextView(context);
        confirmView.setTextColor(Color.WHITE);
        confirmView.setText("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports the stored fields, which refreshDays may have clamped, then
                // closes the dialog. Closing the dialog any other way reports nothing.
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
            }
        });
        titleBar.addView(confirmView);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        // Each wheel is 200 dp tall and gets a third of the width through equal weights; with five
        // visible rows that is 40 dp per row.
        int wheelHeight = (int) (200 * context.getResources().getDisplayMetrics().density);
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        root.addView(wheels);
        setContentView(root);

        yearWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                // The wheel index maps back to a year by adding startYear, so index 5 with
                // startYear 1970 is 1975. A new year can change February's length, so the days are
                // rebuilt.
                selectedYear = startYear + id;
                refreshDays();
            }
        });
        monthWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                // The month wheel index is 0-based, while selectedMonth is 1-based.
                selectedMonth = id + 1;
                refreshDays();
            }
        });
        dayWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                // The day wheel index is 0-based, so 1 is added.
                selectedDay = id + 1;
            }
        });
    }

    public void setYearRange(int startYear, int endYear) {
        // These values are only stored. show() builds the year wheel from them, and a selected
        // year outside the range is rejected by setDefault, so the wheel keeps its previous index.
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * @param month 1–12
     */
    public void setSelectedDate(int year, int month, int day) {
        // No checks are made here. show() positions the wheels from these values, and refreshDays
        // lowers the day to the month's length.
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    /**
     * 选中项文字颜色
     */
    public void setTextColor(int color) {
        // The color is stored and applied to all three wheels only in show().
        textColor = color;
    }

    /**
     * @param lineColor       选中框线条颜色
     * @param normalTextColor 未选中项文字颜色
     */
    public void setLineColors(int lineColor, int normalTextColor) {
        this.lineColor = lineColor;
        this.normalTextColor = normalTextColor;
    }

    /**
     * 标题栏背景色
     */
    public void setBackgroundColor(int color) {
        // Only the title bar takes this color; the root behind the wheels stays white.
        titleBar.setBackgroundColor(color);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    @Override
    public void show() {
        ArrayList<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y + "年");
        }
        ArrayList<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m + "月");
        }
        yearWheel.setData(years);
        monthWheel.setData(months);
        // The year index is the selected year's offset from startYear, and the month index is the
        // month minus one.
        yearWheel.setDefault(selectedYear - startYear);
        monthWheel.setDefault(selectedMonth - 1);
        // refreshDays fills the day wheel and clamps the day before the colors are applied.
        refreshDays();
        setWheelColors(yearWheel);
        setWheelColors(monthWheel);
        setWheelColors(dayWheel);
        // Data and colors are set before super.show so the dialog opens on the chosen date.
        super.show();
    }

    private void setWheelColors(WheelView wheel) {
        wheel.setColors(textColor, normalTextColor, lineColor);
    }

    /**
     * 按所选年月更新日滚轮, 所选日超出当月天数时取当月最后一天
     */
    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the set year and month count; the month
        // goes in 0-based.
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        // getActualMaximum accounts for leap years, giving 29 for February in a leap year and 28
        // otherwise.
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> days = new ArrayList<>();
        for (int d = 1; d <= daysInMonth; d++) {
            days.add(d + "日");
        }
        // Example: with day 31 selected, switching to April clamps it to 30, so day wheel index 29
        // stays valid.
        selectedDay = Math.min(selectedDay, daysInMonth);
        dayWheel.setData(days);
        // The day wheel index is the day minus one.
        dayWheel.setDefault(selectedDay - 1);
    }
}
