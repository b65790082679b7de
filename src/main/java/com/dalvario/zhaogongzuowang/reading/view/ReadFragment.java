/*
 * Shows a list of Read items that can be refreshed and paged, fetched through ReadPresenter, and
 * takes results back through the ReadView callbacks. initViews connects pull-to-refresh,
 * load-more, retry and empty-view taps to readPresenter.loadReads. initData creates the lists,
 * adapter and presenter and starts the first refresh. The listeners read readPresenter and reads,
 * so they must not fire before initData has run. Results arrive in showReads, which replaces or
 * extends displayReads, the list the adapter renders.
 */
package com.dalvario.zhaogongzuowang.reading.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.model.RefreshFound;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.reading.adapter.ReadAdapter;
import com.dalvario.zhaogongzuowang.reading.presenter.ReadPresenter;
import com.dalvario.zhaogongzuowang.reading.model.Read;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReadFragment extends BaseFragment implements ReadView {


    private AutoListView listView;
    private ReadPresenter readPresenter;
    /**
     * Set to whatever list the presenter last passed to showReads; it is handed back on every
     * load, supplies the paging bounds, and its size is reported on destroy.
     */
    private List<Read> reads;
    /**
     * Backing list given to the adapter, changed in place so the adapter keeps seeing the same
     * reference.
     */
    private List<Read> displayReads;
    private ReadAdapter adapter;
    private MultipleStatusView statusView;
    private RelativeLayout emptyView;

    public static ReadFragment newInstance() {
        Bundle args = new Bundle();

        ReadFragment fragment = new ReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.read_fragment_layout;
    }

    @Override
    protected void initViews(View view) {
        statusView = (MultipleStatusView) view.findViewById(R.id.mu_read);
        listView = (AutoListView) view.findViewById(R.id.alv_read);
        emptyView = (RelativeLayout) view.findViewById(R.id.error_view);

        listView.setRefreshMode(ALVRefreshMode.BOTH);//AutoListView的刷新模式

        listView.setEmptyView(emptyView);
        statusView.showLoading();
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                String maxTime;
                String minTime;
                // Paging bounds are the hot_time of the first and last item in reads; for a
                // 10-item list maxTime comes from index 0 and minTime from index 9, and with
                // nothing loaded both become "0", the same values a refresh sends.
                if (reads != null && reads.size() > 0) {
                    maxTime = reads.get(0).hot_time;
                    minTime = reads.get(reads.size() - 1).hot_time;
                } else {
                    maxTime = "0";
                    minTime = "0";
                }

                readPresenter.loadReads(ListenerType.onload, reads, maxTime, minTime);
            }
        });

        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                readPresenter.loadReads(ListenerType.onRefresh, reads, "0", "0");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                trackEvent("fx-fx-tz");

                bindTextViews("好看-点击帖子", listView);

                Intent intent = new Intent();
                intent.setClass(context, CommentsActivity.class);
                // List positions are one ahead of displayReads indexes, so position 1 opens the
                // item at index 0.
                intent.putExtra("thid", displayReads.get(position - 1).thid);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });

        // Tapping the empty view, like the retry button below, shows the loading state and
        // requests a refresh with both bounds at "0".
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                readPresenter.loadReads(ListenerType.onRefresh, reads, "0", "0");
            }
        });

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                readPresenter.loadReads(ListenerType.onRefresh, reads, "0", "0");

                AnalyticsUtil.trackElementClick("好看-重新加载",statusView);
            }
        });
    }

    @Override
    protected void initData() {
        reads = new ArrayList<>();
        displayReads = new ArrayList<>();
        readPresenter = new ReadPresenter(this, getContext());

        adapter = new ReadAdapter(getContext(), displayReads);

        listView.setAdapter(adapter);
        // Triggers the first load through the refresh listener set up in initViews.
        listView.startRefresh();

        // Three seconds after setup, if the status view still reports status 1, content is shown
        // anyway; the task cancels its timer on its single run and posts the view change to the
        // list view, because TimerTask runs on a background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusView.getViewStatus() ==1) {
                            statusView.showContent();
                        }
                    }
                });
            }
        }, 3000);
    }

    //回到顶部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshFound refreshFound) {
        // Only events for tab 1 act: a running refresh is stopped, the list jumps to the top and a
        // new refresh starts.
        if (refreshFound.tabId == 1) {
            listView.stopRefresh();
            listView.setSelection(0);
            listView.startRefresh();
        }
    }

    @Override
    public void showReads(List<Read> reads, ListenerType type) {
        this.reads = reads;

        // A refresh replaces displayReads with the new list, while a load-more appends it, so
        // pages accumulate on screen.
        if (type == ListenerType.onRefresh) {
            displayReads.clear();
            displayReads.addAll(this.reads);
        } else {
            displayReads.addAll(reads);
        }
        adapter.notifyDataSetChanged();
        listView.onLoadComplete(true);

        // Any successful result clears loading or error states.
        statusView.showContent();
    }

    @Override
    public void setEndMark(int max) {
        listView.setEndMark(max);
    }

    @Override
    public void showError(String err) {
        showToast(err);
        // The error state's retry button leads back to a refresh.
        statusView.showError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the size of reads as an analytics event; any exception while building or sending
        // it is printed and swallowed, so destruction is not interrupted.
        try {
            JSONObject obj = new JSONObject();
            if (reads != null) {
                obj.put("ReadCOunt", reads.size());
                AnalyticsUtil.trackEvent("readEvent",obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
