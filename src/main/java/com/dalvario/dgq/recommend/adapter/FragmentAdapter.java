/*
 * Supplies a ViewPager with fragments taken from a caller-owned list, so each page position
 * indexes that list directly.
 */
package com.dalvario.dgq.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter{
  private List<Fragment> fragments;
  public FragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
      super(fm);
      this.fragments=fragments;

  }
  @Override
  public Fragment getItem(int position) {
      return fragments.get(position);
  }
  @Override
  public int getCount() {
      return fragments.size();
  }
  /**
   * The empty body skips the superclass detach, so a page's fragment stays attached after the page
   * is scrolled away.
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
  }
}
