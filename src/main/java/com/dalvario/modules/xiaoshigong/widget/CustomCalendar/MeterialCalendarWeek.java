/*
 * Draws the row of weekday names above the calendar, one per seventh of the view width, colouring
 * names found in selectedDays. weekNames starts empty, so nothing is drawn until setWeekFirst or
 * setWeeks supplies names. setWeekFirst(1) picks the Sunday-first list and any other value the
 * Monday-first list. None of the setters call invalidate, so changes appear on the next draw.
 */
package com.dalvario.modules.xiaoshigong.widget.CustomCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/*** 
 * 日历头部 
 */  
public class MeterialCalendarWeek extends View {

    private DisplayMetrics displayMetrics;
    private int weekColor = Color.parseColor("#bbbbbb");
    private int selectedColor = Color.parseColor("#ffaf2c");
    private int weekSize = 12;
    private Paint paint = null;
    private String [] weekNamesMonFirst ={"周一","周二","周三","周四","周五","周六","周日"};
    private String [] weekNamesSunFirst ={"周日","周一","周二","周三","周四","周五","周六"};
    private String [] weekNames = {};
    /**
     * Matched against week names by exact string equality, so entries must use the same text, e.g.
     * "周一".
     */
    private List<String> selectedDays =new ArrayList<>();
    private int backgroundColor = Color.parseColor("#ffffff");

    public MeterialCalendarWeek(Context context) {
        super(context);
        initView();
    }

    public MeterialCalendarWeek(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeterialCalendarWeek(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        displayMetrics = getResources().getDisplayMetrics();
    }

    public void setWeekFirst(int weekFirst) {
        if (weekFirst == 1) {
            weekNames = weekNamesSunFirst;
        }else
            weekNames = weekNamesMonFirst;
    }

    /**
     * 设置选中的数据
     * @param weekDates
     */
    public void setWeekDayes(List<String> weekDates){
        this.selectedDays = weekDates;
    }

    /** 
     * Set week name textcolor 
     *  
     * @param weekColor 
     */  
    public void setWeekColor(int weekColor) {  
        this.weekColor = weekColor;  
    }  
  
    /** 
     * Set week name text size 
     *  
     * @param weekSize 
     */  
    public void setWeekSize(int weekSize) {  
        this.weekSize = weekSize;  
    }  
  
    /** 
     * Set weeks names 
     *  
     * @param weeks 
     */  
    public void setWeeks(String[] weeks) {  
        this.weekNames = weeks;  
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        // Under AT_MOST the size is fixed at 60dp high and 300dp wide regardless of the space
        // offered.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) (60 * displayMetrics.density);
        }else {
            height = heightSize;
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) (300 * displayMetrics.density);
        }else {
            width = widthSize;
        }

        setMeasuredDimension(width, height);
    }
  
    @Override  
    protected void onDraw(Canvas canvas) {  
  
        int width = getWidth();  
        int height = getHeight();  
  
        // 绘制背景颜色
        paint.setColor(backgroundColor);  
        paint.setStyle(Paint.Style.FILL);  
        canvas.drawRect(0, 0, width, height, paint);  
  
        int cellWidth = width / 7;  
        // weekSize is in sp and converted to px on each draw.
        paint.setTextSize(weekSize * displayMetrics.scaledDensity);
        for (int i = 0; i < weekNames.length; i++) {  
            String day = weekNames[i];
            if (selectedDays.contains(day))
                paint.setColor(selectedColor);
            else
                paint.setColor(weekColor);
            // Centres each name in its column, e.g. a 60 px name in a 154 px column starts at
            // 154*i + 47; the y term centres the glyphs vertically.
            canvas.drawText(day, cellWidth * i + (cellWidth - (int) paint.measureText(day)) / 2,
                    (int) (height / 2 - (paint.ascent() + paint.descent()) / 2), paint);
        }  
    }  
  
}
