package com.dalvario.dgq.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AutoListView placed inside a ScrollView: it measures to the full height of its rows.
 */
public class AutoListViewWithScrollView extends AutoListView {

	public AutoListViewWithScrollView(Context context) {
		super(context);
	}

	public AutoListViewWithScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
