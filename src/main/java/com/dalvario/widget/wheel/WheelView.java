/*
 * Text wheel that draws the data strings stacked vertically, with the selected index at the
 * vertical center and dragOffset shifting every row during a drag. Touch moves add up in
 * dragOffset. On release the offset is rounded to whole rows, the selection moves by that many
 * items within the data bounds, the offset resets, and the listener is called. Row height is a
 * fifth of the view height, so text size scales with the view.
 */
package com.dalvario.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 文字滚轮: 上下拖动选择一项, 松手后对齐到最近的一项并回调 onSelect
 */
public class WheelView extends View {
    /**
     * Five rows fill the height; when the height is not fixed, onMeasure asks for 5 times 40 dp.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Index into data, kept in range by setData, setDefault and the release handler.
     */
    private int selected;
    /** 拖动中的偏移(像素), 正数表示内容向下移 */
    private float dragOffset;
    private float lastY;
    private OnSelectListener onSelectListener;
    private int selectedTextColor = Color.parseColor("#333333");
    private int normalTextColor = Color.parseColor("#AAAAAA");

    public interface OnSelectListener {
        void onSelect(int id, String text);
    }

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2f);
    }

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // A selection beyond the new list falls back to 0 rather than to the last index.
        if (selected >= this.data.size()) {
            selected = 0;
        }
        invalidate();
    }

    public void setDefault(int index) {
        // An out-of-range index is ignored, so setData must come first with a list long enough to
        // hold it.
        if (index >= 0 && index < data.size()) {
            selected = index;
            dragOffset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        // Returns an empty string when data is empty.
        return selected >= 0 && selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setColors(int selectedTextColor, int normalTextColor, int lineColor) {
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
        linePaint.setColor(lineColor);
        invalidate();
    }

    private float itemHeight() {
        // Before layout the height is 0, so a 40 dp row is assumed; a 500 px view gives 100 px
        // rows.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height is kept. Otherwise the view takes 200 dp, which is 600 px at density 3.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (VISIBLE_ITEMS * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Item i sits (i - selected) rows from the center, plus the drag offset. Example: a
            // 500 px view with 100 px rows, selected 3 and offset 40 puts item 4 at 250 + 100 + 40
            // = 390.
            float y = centerY + (i - selected) * itemHeight + dragOffset;
            // Rows more than one row-height outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the row within half a row of the center is drawn larger and in the selected
            // color, so the highlight follows the drag before release.
            boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setTextSize(itemHeight * (isCenter ? 0.5f : 0.4f));
            paint.setColor(isCenter ? selectedTextColor : normalTextColor);
            // Shifting the baseline by half of ascent plus descent centers the glyphs on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        // Two lines bracket the center row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents such as scroll views from taking over the vertical drag, and
                // returning true makes the view receive the following moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: dragging content down 130 px with 100 px rows rounds to 1, so the
                // selection moves one item earlier. Dragging up gives a negative count and moves
                // later. The result is clamped to 0 through size - 1, and empty data clamps to 0.
                int moved = Math.round(dragOffset / itemHeight());
                int target = Math.max(0, Math.min(data.size() - 1, selected - moved));
                selected = target;
                dragOffset = 0;
                invalidate();
                // The listener fires on every release, even when the selection did not change, but
                // never when data is empty.
                if (onSelectListener != null && !data.isEmpty()) {
                    onSelectListener.onSelect(selected, data.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
