package com.dalvario.dgq.main.found;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.recommend.RecommendView;
import com.dalvario.dgq.recommend.adapter.FragmentAdapter;
import com.dalvario.dgq.recommend.fragment.DynamicFragment;
import com.dalvario.dgq.recommend.fragment.NewestFragment;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.reading.view.ReadFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The community tab of the main screen: friends' feed (DynamicFragment), the hot articles feed
 * (ReadFragment, tab 1) and newest posts (NewestFragment) in a pager. Images stop loading while
 * the feed scrolls.
 */
public class FoundFragment extends BaseFragment implements RecommendView, View.OnClickListener {

    /**
     * Handed in by the hosted pages when they are created.
     */
    public interface FragmentCallback {
    }

    private static FragmentCallback primaryCallback;
    private static FragmentCallback secondaryCallback;

    private ViewPager pager;
    private TextView dynamicTab;
    private TextView readTab;
    private TextView newestTab;

    public static void setPrimaryCallback(FragmentCallback callback) {
        primaryCallback = callback;
    }

    public static void setSecondaryCallback(FragmentCallback callback) {
        secondaryCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_found_fragment, container, false);
        initViews(view);
        initData();
        return view;
    }

    @Override
    protected void initViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.vp_found);
        dynamicTab = (TextView) view.findViewById(R.id.tv_found_dynamic);
        readTab = (TextView) view.findViewById(R.id.tv_found_read);
        newestTab = (TextView) view.findViewById(R.id.tv_found_newest);
    }

    @Override
    protected void initData() {
        DynamicFragment dynamicFragment = DynamicFragment.newInstance();
        dynamicFragment.setScrollCallback(this);
        List<Fragment> pages = new ArrayList<>();
        pages.add(dynamicFragment);
        pages.add(ReadFragment.newInstance());
        pages.add(NewestFragment.newInstance());
        pager.setAdapter(new FragmentAdapter(getChildFragmentManager(), pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        dynamicTab.setOnClickListener(this);
        readTab.setOnClickListener(this);
        newestTab.setOnClickListener(this);
        markTab(0);
    }

    private void markTab(int position) {
        dynamicTab.setTextColor(position == 0 ? Color.WHITE : 0xB3FFFFFF);
        readTab.setTextColor(position == 1 ? Color.WHITE : 0xB3FFFFFF);
        newestTab.setTextColor(position == 2 ? Color.WHITE : 0xB3FFFFFF);
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem(v == dynamicTab ? 0 : v == readTab ? 1 : 2);
    }

    @Override
    public void loadItems() {
        ImageLoader.getInstance().pause();
    }

    @Override
    public void clearItems() {
        ImageLoader.getInstance().resume();
    }
}
