/*
 * Lets a ListView inside a scrolling parent grow to its full content height.
 */
package com.dalvario.zhaogongzuowang.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView：按全部内容的高度测量
 */
public class RewriteListView extends ListView {

    public RewriteListView(Context context) {
        super(context);
    }

    public RewriteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 still fits a MeasureSpec's size bits, and AT_MOST lets the rows' total
        // height win.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
