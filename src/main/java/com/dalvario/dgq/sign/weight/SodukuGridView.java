/*
 * A GridView that, inside a scrolling page, is measured tall enough to show all its rows, so it
 * never scrolls by itself.
 */
package com.dalvario.dgq.sign.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 签到日历的网格：在滚动页面里展开全部行，不自己滚动
 */
public class SodukuGridView extends GridView {

    public SodukuGridView(Context context) {
        super(context);
    }

    public SodukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge height lets the grid size itself to all its rows; the shift keeps
        // the value within the spec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
