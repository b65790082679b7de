/*
 * Pager tab title whose text color flips between the normal and selected colors at the midpoint of
 * a swipe instead of blending gradually.
 */
package com.dalvario.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 滑过一半时才切换颜色的标签标题
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    private static final float FLIP_PERCENT = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The leaving tab keeps the selected color until the swipe is half done, e.g. 0.49 stays
        // selected and 0.5 turns normal.
        setTextColor(leavePercent >= FLIP_PERCENT ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(enterPercent >= FLIP_PERCENT ? mSelectedColor : mNormalColor);
    }
}
