/*
 * Shows the user's followed topics in a pull-to-refresh list backed by MyAttentionChannelAdapter.
 * Each refresh or load-more issues a cached request for the current page. Every delivered result,
 * whether cached or from the network, goes through handleResult, which merges parsed topics into
 * the one list shared with the adapter. On refresh, pinned topics from logManager go first, and
 * their count is stored in preferences and passed to the adapter for its dividers. An OK result
 * from the dialog opened by a row's long press triggers a reload.
 */
package com.dalvario.dgq.myAttentionChannel.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.parser.TopicParser;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.myAttentionChannel.adapter.MyAttentionChannelAdapter;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionChannelActicity extends CustomBaseActivity implements View.OnClickListener, AutoListView.LoadListener, AutoListView.RefreshListener {
    private View backView;  //后退键部分双控件
    private ImageView backButton;
    private TextView titleView;  //标头文字
    private AutoListView listView;  //上下拉刷新的Listview
    private LinearLayout emptyView;
    private MyAttentionChannelAdapter adapter;  //适配器
    /**
     * The same instance is handed to the adapter, so handleResult edits it in place and then
     * notifies the adapter.
     */
    private List<JjbTopicEntity> topics; //全部的数据数组
    private List<JjbTopicEntity> topTopics; //置顶的频道的数组
    private ArrayList<JjbTopicEntity> newTopics; //新的频道数组
    private TopicParser presenter;
    /**
     * Reset to 1 on refresh and advanced before each load-more request.
     */
    private int page = 1;  //当前的页码
    private RelativeLayout titleBar;  //title的布局

    @Override
    protected int getLayoutId() {
        return R.layout.myattention_acticity;
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) this.findViewCached(R.id.RL_topTitle);
        backView = this.findViewCached(R.id.v_back);
        backButton = (ImageView) this.findViewCached(R.id.btn_back);
        titleView = (TextView) this.findViewCached(R.id.examineactivity_tv_big_title);
        listView = (AutoListView) this.findViewCached(R.id.myattention_alv);
        emptyView = (LinearLayout) this.findViewCached(R.id.myattention_alv_empty);
        listView.setRefreshMode(ALVRefreshMode.HEAD);
    }

    @Override
    protected void initData() {
        presenter = new TopicParser(context);
        topics = new ArrayList<JjbTopicEntity>();
        adapter = new MyAttentionChannelAdapter(topics, R.layout.dgq_main_topic_recommend_list_item, true);
        listView.setAdapter(adapter);
        // bind supplies the Activity that row clicks need and the manager the adapter uses to mark
        // topics read.
        adapter.bind(this, logManager);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        backView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The adapter and both listeners are set before this call, so the first refresh has a list
        // to fill and callbacks to reach.
        listView.notifyRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 89 matches the request code of the long-press dialog, and only an OK result reloads.
        if (requestCode == 89 && resultCode == RESULT_OK) {
            listView.notifyRefresh();
        }
    }

    private void loadData(final ListenerType listenerType) {
        // Requests the current page with the fixed argument 300; every callback except failure
        // passes its data to handleResult.
        AsyncRequestClient.requestWithCache(ApiRequests.getTownTalkUserList(page, 300), new CacheAwareCallback() {

            @Override
            public void onSuccess(int statusCode, String message, Object data) {
                listView.onLoadComplete(true);
                handleResult(listenerType, data);
                int endMark = JsonUtils.getIntValue(data, "endMark");
                listView.setEndMark(endMark);
            }

            @Override
            public void onFailure(int statusCode, String message, Object error) {
                // A failed request sets end mark 1 and adds nothing to the list.
                listView.onLoadComplete(false);
                listView.setEndMark(1);
            }

            @Override
            public void onNetworkCache(int statusCode, String message, Object data) {
                handleResult(listenerType, data);
                int endMark = JsonUtils.getIntValue(data, "endMark");
                listView.setEndMark(endMark);
            }

            @Override
            public void onOfflineCache(int statusCode, String message, Object data) {
                listView.onLoadComplete(true);
                handleResult(listenerType, data);
                // Offline data is not read for endMark; -1 is set directly.
                listView.setEndMark(-1);
            }
        });
    }

    private void handleResult(ListenerType listenerType, Object data) {
        // Only a refresh starts from an empty list; load-more appends to what is already shown.
        if (listenerType == ListenerType.onRefresh) {
            topics.clear();
        }
        newTopics = new ArrayList<JjbTopicEntity>();

        newTopics = presenter.parseTopicEntities(newTopics, data, true, context, listenerType);
        // Pinned topics are read on every call but placed in the list only on refresh.
        topTopics = logManager.getTopTopics();
        if (listenerType == ListenerType.onRefresh) {

            if (topTopics == null || topTopics.size() == 0) {
                // showTopnum records how many pinned rows head the list, and it is 0 when none are
                // placed, including every load-more.
                prefs.putInt("showTopnum", 0);
            } else {
                topics.addAll(topTopics);
                prefs.putInt("showTopnum", topTopics.size());
            }
        } else {
            prefs.putInt("showTopnum", 0);
        }

        // A topic already listed (e.g. the cached copy of the same page) is not added again.
        for (JjbTopicEntity topic : newTopics) {
            // Matching is by tid alone: if pinned topic 7 also arrives in the parsed page, it
            // keeps only its pinned place at the top.
            boolean listed = false;
            for (JjbTopicEntity shown : topics) {
                if (shown.tid == topic.tid) {
                    listed = true;
                }
            }
            if (!listed) {
                topics.add(topic);
            }
        }
        // The adapter's divider logic reads this count; a null pinned list counts as zero.
        if (topTopics != null) {
            adapter.setCount(topTopics.size());
        } else {
            adapter.setCount(0);
        }

        adapter.notifyDataSetChanged();
        // Set after every result so the placeholder is tied to the merged list.
        listView.setEmptyView(emptyView);
    }


    @Override
    public void onRefresh() {
        page = 1;
        loadData(ListenerType.onRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the request asks for the next page.
        page++;
        loadData(ListenerType.onload);
    }
}
