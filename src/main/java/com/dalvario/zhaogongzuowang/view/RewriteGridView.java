/*
 * A GridView that reports the full height of all its rows, so an enclosing scroll view does the
 * scrolling.
 */
package com.dalvario.zhaogongzuowang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView：按全部内容的高度测量
 */
public class RewriteGridView extends GridView {

    public RewriteGridView(Context context) {
        super(context);
    }

    public RewriteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec has 30 bits, so MAX_VALUE >> 2 is the largest bound that
        // fits. AT_MOST with that bound makes GridView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
