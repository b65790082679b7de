// MagicIndicator replacement: the mark drawn under the tab titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The container of the title views, whose positions the indicator follows. */
    void onPositionDataProvide(ViewGroup titleContainer);
}
