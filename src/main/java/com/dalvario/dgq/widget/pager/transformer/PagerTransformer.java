/*
 * Scales and fades ViewPager pages by their distance from the centre.
 */
package com.dalvario.dgq.widget.pager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时两侧页面缩小、变淡
 */
public class PagerTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.9f;

	@Override
	public void transformPage(View page, float position) {
		// The offset is clamped to 1, so at |position| 1 or beyond a page sits at 0.9 scale and
		// 0.5 alpha; at 0.5 it is 0.95 and 0.75.
		float offset = Math.min(1f, Math.abs(position));
		float scale = 1f - (1f - MIN_SCALE) * offset;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - 0.5f * offset);
	}
}
