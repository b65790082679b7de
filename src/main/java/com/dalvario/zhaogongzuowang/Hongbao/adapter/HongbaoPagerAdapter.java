/*
 * Serves a fixed list of fragments to a ViewPager, with a parallel list of tab titles looked up by
 * the same position.
 */
package com.dalvario.zhaogongzuowang.Hongbao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HongbaoPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    /**
     * This list needs at least as many entries as fragments, because getCount counts only
     * fragments while getPageTitle indexes titles by the same position.
     */
    List<String> titles;

    /**
     * Stores the given list references, so later changes the caller makes to those lists are seen
     * by the adapter.
     */
    public HongbaoPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return this.titles.get(pos);
    }
}
