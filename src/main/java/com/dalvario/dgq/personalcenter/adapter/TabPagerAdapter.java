/*
 * Serves a fixed list of personal-center fragments to a ViewPager, taking page titles by the same
 * index from a parallel list.
 */
package com.dalvario.dgq.personalcenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvario.dgq.personalcenter.view.BaseCenterFragment;

import java.util.List;

/**
 * @Description: 标签页Fragment适配器
 */


public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<BaseCenterFragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseCenterFragment> fragments, List<String> titles) {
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
    public CharSequence getPageTitle(int position) {
        // The titles list must be at least as long as the fragments list, or this throws
        // IndexOutOfBoundsException for the later pages.
        return titles.get(position);
    }
}
