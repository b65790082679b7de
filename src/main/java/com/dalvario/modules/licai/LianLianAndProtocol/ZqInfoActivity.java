/*
 * Shows a paged list of records under a fixed header view. Each page is fetched through
 * AsyncRequestClient.requestWithCache, using the page id that the list's pageInfo gives for the
 * current load type. Refresh and load-more both go through loadData. Results from the offline
 * cache or a live response pass to handleResult, which clears the list on refresh, parses the
 * records and updates the end mark. A failed request ends the list's loading state and shows the
 * message.
 */
package com.dalvario.modules.licai.LianLianAndProtocol;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.LianLianAndProtocol.adapter.ZqInfoAdapter;
import com.dalvario.modules.licai.LianLianAndProtocol.model.ZqinfoEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class ZqInfoActivity extends CustomBaseActivity implements View.OnClickListener{

    private TextView titleView;
    private View headView;
    private FrameLayout backLayout;
    private AutoListView listView;

    private List<ZqinfoEntity> items = new ArrayList<ZqinfoEntity>();
    private ZqInfoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zqinfo_layout;
    }

    @Override
    protected void initViews() {
        headView = getLayoutInflater().inflate(R.layout.act_zqinfo_head, null);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
        titleView  = (TextView) findViewById(R.id.tv_center_txt);
        listView   = (AutoListView) findViewById(R.id.alv_zq_info);
    }

    @Override
    protected void initData() {
        titleView.setText("借款信息");
        // FOOT mode is set, and both a refresh and a load listener are registered before
        // notifyRefresh is called below.
        listView.setRefreshMode(ALVRefreshMode.FOOT);
        listView.addHeaderView(headView, null, false);
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(ListenerType.onRefresh);
            }
        });
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                loadData(ListenerType.onload);
            }
        });
        listView.notifyRefresh();
        // The adapter wraps the items list created with the field; handleResult notifies it after
        // each result.
        adapter = new ZqInfoAdapter(context, items);
        listView.setAdapter(adapter);
        backLayout.setOnClickListener(this);
    }

    private void loadData(final ListenerType type) {
        AsyncRequestClient.requestWithCache(
                ApiRequests.creditList(listView.pageInfo.getPageID(type)),
                new CacheAwareCallback() {
                    @Override
                    public void onNetworkCache(int code, String message, Object result) {
                    }
                    @Override
                    public void onOfflineCache(int code, String message, Object result) {
                        // onLoadComplete runs before the list is updated. It gets true on cached
                        // or live data and false in onFailure, so the loading state ends on every
                        // callback except the network-cache one.
                        listView.onLoadComplete(true);
                        handleResult(result, type);
                    }
                    @Override
                    public void onSuccess(int code, String message, Object result) {
                        listView.onLoadComplete(true);
                        handleResult(result, type);
                    }
                    @Override
                    public void onFailure(int code, String message, Object result) {
                        listView.onLoadComplete(false);
                        showToast(message);
                    }
                });
    }

    private void handleResult(Object result, ListenerType type) {
        // A refresh empties items first so the first page replaces the old content; a load-more
        // keeps the current items for the parse call to build on.
        if(type.equals(ListenerType.onRefresh)){
            items.clear();
        }
        // The parse call receives the current list and the key name "id", and its return value
        // becomes the new items.
        items = JsonUtils.parseKeyedResultList(result, ZqinfoEntity.class,
                items, "id");
        // The endMark value read from the same result is handed to the list with each page.
        listView.setEndMark(JsonUtils.getIntValue(result, "endMark"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fl_left_back:
            finish();
            break;
        default:
            break;
        }
    }

}
