/*
 * Shows two switchable lists of likes: users who liked the current user, and users the current
 * user liked. Each list has its own AutoListView, data list and load method. Pull-to-refresh and
 * load-more both call that load method with a ListenerType, and its cache-aware request feeds data
 * into a fill method from the network response, a network cache or an offline cache. The fill
 * methods clear the list on refresh, pass the existing entries and the new data to the parser, and
 * update the page size and the adapter. Tapping a tab label switches which list is visible.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.WhoLikeMeAdapter;
import com.dalvario.dgq.parser.FansAndLikesParser;
import com.dalvario.dgq.entity.UserLikeData;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.entity.enums.WhoLikeMeType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class WhoLikeMeActivity extends BaseActivity implements View.OnClickListener {
    private View likeMeLine;
    private View iLikeLine;
    private ImageView backButton;
    private TextView titleText, likeTab, iLikeTab;
    private AutoListView likeMeList;
    private AutoListView iLikeList;
    private WhoLikeMeAdapter likeMeAdapter;
    private WhoLikeMeAdapter iLikeAdapter;
    /**
     * One parser instance is shared by both lists; parseUserLikes receives the current list and
     * its return value replaces it.
     */
    private FansAndLikesParser likeModel;
    /**
     * Backs likeMeAdapter; fillLikeMe clears it on refresh and reassigns it from the parser.
     */
    private List<UserLikeData> likeMeData;
    private List<UserLikeData> iLikeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_who_like_me);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.tv_back);
        titleText.setText("赞");
        likeTab = (TextView) findViewById(R.id.tv_like_tab);
        iLikeTab = (TextView) findViewById(R.id.tv_like_tab1);
        likeMeLine = findViewById(R.id.iv_bottom_line);
        iLikeLine = findViewById(R.id.iv_bottom_line1);
        likeMeList = (AutoListView) findViewById(R.id.alv_like_me_list);
        iLikeList = (AutoListView) findViewById(R.id.alv_like_me_list1);
    }


    @Override
    protected void initData() {
        likeModel = new FansAndLikesParser();
        likeMeData = new ArrayList<UserLikeData>();
        iLikeData = new ArrayList<UserLikeData>();

        setupLikeMeList();

        setupILikeList();

        // The back button and both tabs share this activity's onClick, which switches on the view
        // id.
        backButton.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        iLikeTab.setOnClickListener(this);
    }

    private void setupLikeMeList() {
        // With refresh mode BOTH, both listeners below are registered, and the ListenerType each
        // one passes decides whether fillLikeMe clears the list first.
        likeMeList.setRefreshMode(ALVRefreshMode.BOTH);
        likeMeAdapter = new WhoLikeMeAdapter(context, likeMeData, likeMeList, WhoLikeMeType.LikeMe);
        likeMeList.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadLikeMe(ListenerType.onRefresh);
            }
        });
        likeMeList.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                loadLikeMe(ListenerType.onload);
            }
        });
        // The listeners are registered before notifyRefresh() so they are in place when it is
        // called; the adapter is attached after that.
        likeMeList.notifyRefresh();
        likeMeList.setAdapter(likeMeAdapter);
    }

    /**
     * No adapter is attached here. fillILike builds and attaches one on the first result, so
     * iLikeAdapter stays null until the first data arrives.
     */
    private void setupILikeList() {
        iLikeList.setRefreshMode(ALVRefreshMode.BOTH);
        iLikeList.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadILike(ListenerType.onRefresh);
            }
        });
        iLikeList.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                loadILike(ListenerType.onload);
            }
        });
        iLikeList.notifyRefresh();
    }

    private void loadLikeMe(final ListenerType lt) {
        // Up to four callbacks can fill the list for one request. Only a code-0 response or an
        // offline cache ends the loading state as successful. A non-zero code or a failure ends it
        // as failed without touching the data.
        AsyncRequestClient.requestWithCache(ApiRequests.getGoodsSentToMe(), new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                switch (code) {
                    case 0:
                        likeMeList.onLoadComplete(true);
                        fillLikeMe(lt, data);
                        break;
                    default:
                        likeMeList.onLoadComplete(false);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                likeMeList.onLoadComplete(false);
            }

            @Override
            public void onNetworkCache(int code, String message, Object data) {
                // Network-cache data fills the list without calling onLoadComplete, which leaves
                // the loading state to the other callbacks.
                fillLikeMe(lt, data);
            }

            @Override
            public void onOfflineCache(int code, String message, Object data) {
                likeMeList.onLoadComplete(true);
                fillLikeMe(lt, data);
            }
        });
    }

    private void loadILike(final ListenerType lt) {
        AsyncRequestClient.requestWithCache(ApiRequests.getGoodsSentByMe(), new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                switch (code) {
                    case 0:
                        iLikeList.onLoadComplete(true);
                        fillILike(lt, data);
                        break;
                    default:
                        iLikeList.onLoadComplete(false);
                        break;
                }
                // After either outcome the adapter is notified again once it exists; before the
                // first fill there is no adapter to notify.
                if (iLikeAdapter != null) {
                    iLikeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                iLikeList.onLoadComplete(false);
            }

            @Override
            public void onNetworkCache(int code, String message, Object data) {
                fillILike(lt, data);
            }

            @Override
            public void onOfflineCache(int code, String message, Object data) {
                iLikeList.onLoadComplete(true);
                fillILike(lt, data);
            }
        });
    }

    protected void fillLikeMe(ListenerType lt, Object data) {
        // On refresh the list is emptied first, so only the new entries remain; on load-more the
        // shown entries are passed to the parser together with the new data. If the parser adds 10
        // entries to 20 already shown, the page size becomes 30; after a refresh it would be 10.
        if (lt.equals(ListenerType.onRefresh)) likeMeData.clear();
        likeMeData = likeModel.parseUserLikes(likeMeData, data);
        // The page size is the total count of loaded entries, not the size of the last batch.
        likeMeList.setPageSize(likeMeData.size());
        likeMeAdapter.notifyDataSetChanged();
    }

    protected void fillILike(ListenerType lt, Object data) {
        // Same clear-or-keep rule as fillLikeMe.
        if (lt.equals(ListenerType.onRefresh)) iLikeData.clear();
        iLikeData = likeModel.parseUserLikes(iLikeData, data);
        // The adapter is built and attached on the first result only, and it always holds the
        // full accumulated list.
        if (iLikeAdapter == null) {
            iLikeAdapter = new WhoLikeMeAdapter(context, iLikeData, iLikeList, WhoLikeMeType.Ilike);
            iLikeList.setAdapter(iLikeAdapter);
        }
        iLikeList.setPageSize(iLikeData.size());
        iLikeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_like_tab:
                likeTab.setTextColor(getResources().getColor(R.color.dgq_top_all));
                iLikeTab.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                likeMeLine.setVisibility(View.VISIBLE);
                iLikeLine.setVisibility(View.INVISIBLE);
                likeMeList.setVisibility(View.VISIBLE);
                iLikeList.setVisibility(View.GONE);
                break;
            case R.id.tv_like_tab1:
                likeTab.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                iLikeTab.setTextColor(getResources().getColor(R.color.dgq_top_all));
                likeMeLine.setVisibility(View.INVISIBLE);
                iLikeLine.setVisibility(View.VISIBLE);
                likeMeList.setVisibility(View.GONE);
                iLikeList.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The same layout swap before teardown as in TopicStatusAcivity.
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }
}
