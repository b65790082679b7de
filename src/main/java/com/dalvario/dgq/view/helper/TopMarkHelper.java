/*
 * Toggles a mark ImageView and its LinearLayout background together from one int flag, so the two
 * views are shown or hidden as a pair.
 */
package com.dalvario.dgq.view.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvario.zhaogongzuowang.R;

/**
 * 红人标记：topMark 非 0 时显示标记和背景。
 */
public class TopMarkHelper {

	public static void showTopMark(Context context, LinearLayout background, ImageView mark, int topMark) {
		// Zero hides both with GONE, so they take no layout space; any nonzero value, including
		// negatives, shows them.
		if (topMark == 0) {
			background.setVisibility(View.GONE);
			mark.setVisibility(View.GONE);
		} else {
			mark.setImageResource(R.drawable.dgq_top_mark);
			mark.setVisibility(View.VISIBLE);
			background.setVisibility(View.VISIBLE);
		}
	}
}
