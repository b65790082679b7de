/*
 * Draws one day cell of a month calendar entirely in onDraw. It draws a large date near the top,
 * then zero, one or two info lines chosen by infoCount. It adds an orange dot at the top-right
 * when a remark is set, a shift bitmap at the top-left and, while shown, a select icon at the
 * bottom-right. Each setter stores its value and calls invalidate so the cell redraws. A single
 * Paint is reused, and its size and color are reset before each drawing step.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 月历的一格：日期、一到两行记录（加班/请假）、备注点、班次图标与多选图标
 */
public class CalendarView extends View {
    /**
     * Shared by every drawing step. onDraw sets size and color again before each text or shape, so
     * a step copied elsewhere must set them too.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String date = "";
    private int textColor = Color.parseColor("#333333");
    /**
     * Base text size in pixels. The date uses 1.4 times it, so 24 gives 33.6, and the info lines
     * use it unscaled.
     */
    private int itemTextSize = 24;
    /**
     * Selects the info layout: 1 draws oneInfo, 2 draws twoFirst and twoSecond, and any other
     * value draws no info line.
     */
    private int infoCount;
    private int oneColor;
    private String oneInfo = "";
    private int twoColor;
    private String twoFirst = "";
    private String twoSecond = "";
    private boolean remark;
    private Bitmap shiftImage;
    private Bitmap selectIcon;
    private boolean selectIconShown;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(String date) {
        this.date = date;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setmItemTextSize(int size) {
        this.itemTextSize = size;
        invalidate();
    }

    public void setInfoCount(int count) {
        this.infoCount = count;
        invalidate();
    }

    public void setOneInfo(int color, String info) {
        this.oneColor = color;
        this.oneInfo = info;
        invalidate();
    }

    public void setTwoInfo(int color, String first, String second) {
        this.twoColor = color;
        this.twoFirst = first;
        this.twoSecond = second;
        invalidate();
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
        invalidate();
    }

    public void setShiftImage(int resId) {
        // A resource id of 0 clears the image. Any other id is decoded into a new bitmap on each
        // call.
        this.shiftImage = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setSelectIcon(Bitmap icon) {
        this.selectIcon = icon;
        invalidate();
    }

    public void showSelectIcon() {
        selectIconShown = true;
        invalidate();
    }

    public void hideSelectIcon() {
        selectIconShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(itemTextSize * 1.4f);
        paint.setColor(textColor);
        // Text is centered on w/2 and y is the baseline, so a 100px-tall cell puts the date
        // baseline at 35.
        canvas.drawText(date, w / 2f, h * 0.35f, paint);
        paint.setTextSize(itemTextSize);
        if (infoCount == 1) {
            paint.setColor(oneColor);
            canvas.drawText(oneInfo, w / 2f, h * 0.7f, paint);
        } else if (infoCount == 2) {
            // The first line uses twoColor at 62% of the height and the second a fixed grey at
            // 88%, giving baselines 62 and 88 in a 100px cell.
            paint.setColor(twoColor);
            canvas.drawText(twoFirst, w / 2f, h * 0.62f, paint);
            paint.setColor(Color.parseColor("#BBBBBB"));
            canvas.drawText(twoSecond, w / 2f, h * 0.88f, paint);
        }
        if (remark) {
            paint.setColor(Color.parseColor("#ffaf2c"));
            // A dot of radius 5 centered 8px in from the top and right edges.
            canvas.drawCircle(w - 8, 8, 5, paint);
        }
        if (shiftImage != null) {
            // Drawn at its own size from the top-left corner, not scaled to the cell.
            canvas.drawBitmap(shiftImage, 0, 0, null);
        }
        // Needs both the flag and a bitmap, so showSelectIcon alone draws nothing until
        // setSelectIcon has been called. A 30px icon in a 100px cell is drawn from 70,70.
        if (selectIconShown && selectIcon != null) {
            canvas.drawBitmap(selectIcon, w - selectIcon.getWidth(), h - selectIcon.getHeight(), null);
        }
    }
}
