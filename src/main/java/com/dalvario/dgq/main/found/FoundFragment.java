/*
 * onCreateView inflates the layout, then initViews looks up the pager, tabs, search box and topic
 * strip and hooks the click targets, and only then initData fills the pager and requests topics,
 * so the order of those two calls matters. Pager position and tab colours stay in step both ways:
 * swiping calls markTab, and a tab click moves the pager. loadItems and clearItems act on the
 * shared ImageLoader singleton, so a pause here holds image loads across the app until resumed.
 */
package com.dalvario.dgq.main.found;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.dgq.FoundTopicActivity;
import com.dalvario.dgq.SearchTopicAllActivity;
import com.dalvario.dgq.Topic.adapter.TopicHeadAdapter;
import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.myAttentionChannel.view.MyAttentionChannelActicity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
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
 * the feed scrolls. Above them: a circle search (all matching circles, or creating one by that name),
 * the circles the user follows, and the strip of topics.
 */
public class FoundFragment extends BaseFragment implements RecommendView, View.OnClickListener {

    /**
     * Handed in by the hosted pages when they are created.
     */
    public interface FragmentCallback {
    }

    /**
     * Static, so one value is shared by all instances and kept after the view is gone.
     */
    private static FragmentCallback primaryCallback;
    private static FragmentCallback secondaryCallback;

    private ViewPager pager;
    private TextView dynamicTab;
    private TextView readTab;
    private TextView newestTab;
    private EditText searchEdit;
    private RecyclerView topicStrip;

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
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        topicStrip = (RecyclerView) view.findViewById(R.id.rv_found_topics);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_found_my_circles).setOnClickListener(this);
        view.findViewById(R.id.tv_found_create_circle).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        DynamicFragment dynamicFragment = DynamicFragment.newInstance();
        // Passes this fragment, a RecommendView, as the first page's scroll callback.
        dynamicFragment.setScrollCallback(this);
        List<Fragment> pages = new ArrayList<>();
        // List order is the tab index that markTab and onClick assume: dynamic 0, read 1, newest
        // 2.
        pages.add(dynamicFragment);
        pages.add(ReadFragment.newInstance());
        pages.add(NewestFragment.newInstance());
        // Child fragment manager, because the pages live inside this fragment.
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
        // onPageSelected does not fire for the initial page, so the first tab is marked by hand.
        markTab(0);
        loadTopics();
    }

    /** The topics of the index, then the strip's "more topics" entry (id 0), which opens all topics. */
    private void loadTopics() {
        // Starts with only the more entry, which is all the strip shows if the request fails.
        final List<HuaTi> topics = new ArrayList<>();
        HuaTi more = new HuaTi();
        more.topicTitle = "更多话题";
        topics.add(more);
        final TopicHeadAdapter topicAdapter = new TopicHeadAdapter(context, topics);
        topicStrip.setAdapter(topicAdapter);
        AsyncRequestClient.request(ApiRequests.getIndexTopicList(), new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Fetched topics go in front, keeping the more entry last: 5 topics give 6 items
                // with it at index 5.
                topics.addAll(0, JsonUtils.parseResultList(data, HuaTi.class, new ArrayList<HuaTi>()));
                // The new size is passed to the adapter before the refresh.
                topicAdapter.setItemCount(topics.size());
                topicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
            }
        });
    }

    private void markTab(int position) {
        // The selected tab is white; the other two use 0xB3FFFFFF.
        dynamicTab.setTextColor(position == 0 ? Color.WHITE : 0xB3FFFFFF);
        readTab.setTextColor(position == 1 ? Color.WHITE : 0xB3FFFFFF);
        newestTab.setTextColor(position == 2 ? Color.WHITE : 0xB3FFFFFF);
    }

    @Override
    public void onClick(View v) {
        // Read once for every click; the search and create actions send it under different extra
        // keys, query and et_search.
        String search = searchEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(context, SearchTopicAllActivity.class).putExtra("query", search));
                break;
            case R.id.tv_found_my_circles:
                openActivity(MyAttentionChannelActicity.class);
                break;
            case R.id.tv_found_create_circle:
                startActivity(new Intent(context, FoundTopicActivity.class).putExtra("et_search", search));
                break;
            default:
                // Only the three tab views remain, so anything that is not dynamicTab or readTab
                // maps to page 2.
                pager.setCurrentItem(v == dynamicTab ? 0 : v == readTab ? 1 : 2);
        }
    }

    @Override
    public void loadItems() {
        // Pauses the global ImageLoader, stopping image loads everywhere until clearItems resumes
        // it.
        ImageLoader.getInstance().pause();
    }

    @Override
    public void clearItems() {
        ImageLoader.getInstance().resume();
    }
}
