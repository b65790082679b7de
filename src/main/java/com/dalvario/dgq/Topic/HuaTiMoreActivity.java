/*
 * Shows every topic in a list that can be pulled to refresh and scrolled to load more, and opens
 * TopicActivity for a tapped topic. TopicListPresenter is handed this activity as its callback and
 * does the loading. Results come back through setTopicList, which switches the status view to
 * content or empty, and load errors come back through onLoadError, which passes the end mark to
 * the list. The pageIndex field is shared by the refresh and load-more listeners.
 */
package com.dalvario.dgq.Topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.Topic.adapter.HuaTiMoreAdapter;
import com.dalvario.dgq.Topic.presenter.TopicListPresenter;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class HuaTiMoreActivity extends CustomBaseActivity implements TopicListCallback {


    private AutoListView listView;
    private TopicListPresenter presenter;
    private List<HuaTi> topics = new ArrayList<>();
    private HuaTiMoreAdapter adapter;
    /**
     * Starts at 1, goes back to 1 on refresh and goes up by one on each load-more.
     */
    private int pageIndex = 1;
    private MultipleStatusView statusView;

    @Override
    protected int getLayoutId() {
        return R.layout.huati_more_layout;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.dagongloan_rl_message).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewCached(R.id.dagongloan_tv_title);
        tvTitle.setText("话题");
        listView = (AutoListView) findViewCached(R.id.huati_list_all);
        statusView = (MultipleStatusView) findViewCached(R.id.ht_mu);
        listView.setRefreshMode(ALVRefreshMode.BOTH);
        // The status view stays on loading until the first setTopicList call replaces it with
        // content or the empty state.
        statusView.showLoading();
    }

    @Override
    protected void initData() {
        presenter = new TopicListPresenter(this,this);
        adapter =  new HuaTiMoreAdapter(topics);
        listView.setAdapter(adapter);
        presenter.loadTopics(topics,pageIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are taken to be one ahead of topic indexes, so position 1 opens
                // the first topic; rows past the last topic are ignored.
                int index = position - 1;
                if (index < topics.size()) {
                    HuaTi mHuaTi = topics.get(position - 1);
                    Intent intent = new Intent(HuaTiMoreActivity.this, TopicActivity.class);
                    // Both the whole topic and its id go along, so TopicActivity gets the id as
                    // its own extra.
                    intent.putExtra("itemData",mHuaTi);
                    intent.putExtra("tpid", mHuaTi.id);
                    startActivity(intent);
                }
            }
        });
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                presenter.loadTopics(topics,pageIndex);
            }
        });
        /** 设置刷新监听---底部手动加载 */
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and never rolled back, so after a failed
                // load the next load-more asks for the page after it.
                pageIndex++;
                presenter.loadTopics(topics,pageIndex);
            }
        });

    }

    @Override
    public void setTopicList(List<HuaTi> list) {
        // A null list counts as empty; a non-null list shows content, refreshes the adapter and
        // tells the list the load has finished.
        if(list!=null){
            statusView.showContent();
            topics = list;
            adapter.notifyDataSetChanged();
            listView.onLoadComplete(true);
        }else {
            statusView.showEmpty();
        }
    }

    @Override
    public void onLoadError(int endMark) {
        // Only the end mark is forwarded; the status view is not changed here.
        listView.setEndMark(endMark);
    }
}
