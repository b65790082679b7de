/*
 * Shows one user's channel posts in a list that pages from the footer. newInstance puts the uid in
 * the fragment arguments, and onActivityCreated reads it back; that method relies on the
 * presenter, parser and list that initData builds. Refresh and load-more both call the presenter
 * with the uid and a ListenerType. Loaded data comes back through onChannelLoaded, which clears or
 * extends channelList before the adapter redraws. Tapping a row marks it read and may open the
 * topic detail screen.
 */
package com.dalvario.dgq.personalcenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.adapter.MainTopicNewestAdapter;
import com.dalvario.dgq.parser.TopicParser;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.personalcenter.presenter.AutoListPresenter;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点圈
 */
public class CenterChannelFragment extends BaseCenterFragment implements ChannelView {
    private int uid;
    private AutoListView listView;//列表
    private MainTopicNewestAdapter channelAdapter;//个人详情点圈适配器
    private TopicParser channelModel;//点圈解析类
    private List<JjbTolkInfo> channelList;//点圈列表
    private AutoListPresenter channelPresenter;
    private LinearLayout emptyView;//空白页

    /**
     * Passes the uid through the arguments bundle, which Android keeps across fragment recreation;
     * onActivityCreated reads the same "uid" key.
     */
    public static CenterChannelFragment newInstance(int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        CenterChannelFragment fragment = new CenterChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.center_channel_fragment;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (AutoListView) rootView.findViewById(R.id.autolistview3);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_tiezi);
    }

    @Override
    protected void initData() {
        channelPresenter = new AutoListPresenter(this, getContext());
        channelList = new ArrayList<>();
        channelModel = new TopicParser(context);
        listView.setEmptyView(emptyView);
        listView.setRefreshMode(ALVRefreshMode.FOOT);
    }

    /**
     * Hands this tab's list to ScrollableHelper as the view whose scrolling it tracks.
     */
    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * 加载动态
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Read here rather than in initViews, and every later loadList call reuses this value.
        uid = args.getInt("uid");//获取用户的id
        //首次进入加载动态
        channelPresenter.loadList(listView, ListenerType.onRefresh, uid);
        //详细的点圈的适配器
        channelAdapter = new MainTopicNewestAdapter(context, listView, channelList, R.layout.dgq_main_topic_newest_item);
        // Pull-to-refresh passes onRefresh, so onChannelLoaded clears the existing rows before
        // parsing.
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                channelPresenter.loadList(listView, ListenerType.onRefresh, uid);
            }
        });
        // Load-more passes onload, so onChannelLoaded keeps the current rows and parses the new
        // page onto them.
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                channelPresenter.loadList(listView, ListenerType.onload, uid);
            }
        });

        listView.setAdapter(channelAdapter);
        listView.startRefresh();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The visit label is bound only when the page belongs to someone other than the
                // session user.
                if (uid != BaseApp.userSession.uid) {
                    bindTextViews("用户主页-详细频道", listView);
                }
                // Uses position directly as an index into channelList, which assumes list rows and
                // channelList entries line up one to one.
                JjbTolkInfo mItemModel = channelList.get(position);
                channelAdapter.setSelectedPosition(position);
                // Records the topic as read in the local store, then sets status to 0 and notifies
                // the adapter so the row redraws.
                dbManager.markTopicRead(mItemModel.tid);//统计点圈
                mItemModel.status = 0;
                channelAdapter.notifyDataSetChanged();
                // The detail screen opens unless binding is 1 and companyStatus is -1 together.
                // Example: binding 1 with companyStatus 0 opens it, but binding 1 with
                // companyStatus -1 does not.
                if (channelList.get(position).binding != 1 || channelList.get(position).companyStatus != -1) {
                    Intent intent = new Intent();
                    intent.setClass(context, TopicStatusAcivity.class);
                    intent.putExtra("tid", mItemModel.tid);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * 加载个人动态
     *
     * @param type listener的类型
     */
    @Override
    public void onChannelLoaded(ListenerType type, Object object) {
        // Only a refresh clears the accumulated rows, so load-more results are added after the
        // existing ones.
        if (type.equals(ListenerType.onRefresh)) {
            channelList.clear();
        }
        //解析点圈的数据
        channelList = channelModel.parseTolkInfosByTid(channelList, object);
        int endMark = JsonUtils.getIntValue(object, "endMark");// 结束标识位
        listView.setEndMark(endMark);
        // When no rows exist after parsing, the footer is hidden.
        if (channelList.size() == 0 || channelList.size() < 0) {
            listView.hideFooter();
        }
        // Guards against a response that arrives before the adapter is built right after the first
        // loadList call.
        if (channelAdapter != null)
            channelAdapter.notifyDataSetChanged();
    }

}
