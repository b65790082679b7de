/*
 * Supplies a fixed list of fragments to a pager through FragmentPagerAdapter. Each page position
 * indexes straight into the list given to the constructor, and the page count is that list's size.
 */
package com.dalvario.modules.licai.Main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description: Fragment选项卡适配器
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {  
    /**
     * The caller's list is kept by reference, so getItem and getCount both read whatever that list
     * holds at call time.
     */
    private List<Fragment> fragments;  
  
    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {  
        super(fm);  
        this.fragments = fragments;  
    }  
  
    @Override  
    public Fragment getItem(int position) {  
        Fragment fragment = fragments.get(position);  
        return fragment;  
    }  
  
    @Override  
    public int getCount() {  
        return fragments.size();  
    }  
}
