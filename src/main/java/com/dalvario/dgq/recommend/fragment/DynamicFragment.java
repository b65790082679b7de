/*
 * Shows a refreshable, pageable list of friend posts in an AutoListView, loaded through
 * AsyncRequestClient.requestWithCache. onCreateView binds the views first, then initData creates
 * the parser and the posts list, and setupList builds the adapter, registers the refresh and load
 * listeners and sends the first refresh request. The success (status 0), network-cache and
 * offline-cache callbacks all pass the response to handleResponse, which rebuilds or extends the
 * posts list and notifies the adapter. Scroll state changes go to the RecommendView callback, and
 * a click on the add button opens AddFriendActivity and is reported to the click-tracking aspect.
 */
package com.dalvario.dgq.recommend.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AddFriend.view.AddFriendActivity;
import com.dalvario.dgq.adapter.PostDynamicAdapter;
import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.parser.PostDanymicParser;
import com.dalvario.dgq.entity.PostDanymic;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.I1007Show;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.main.found.FoundFragment;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.recommend.RecommendView;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements View.OnClickListener, AutoListView.ScrollListener {

    private TextView screenText;
    private FavorLayout favorLayout;

    private AutoListView listView;
    private TextView emptyText;
    private PostDynamicAdapter adapter;
    private List<PostDanymic> posts;
    private PostDanymicParser parser;
    private RecommendView scrollCallback;
    private int pageId;

    /**
     * Passed to the adapter; message 217 makes the list call notifyRefresh, and all other messages
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 217:
                    listView.notifyRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Describes the onClick method once per class, so each click only has to build a per-call
     * JoinPoint from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoint();
    }

    public static DynamicFragment newInstance() {
        final Bundle args = new Bundle();
        final DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has to be set before any scroll state change arrives, because onScrollStateChange calls it
     * without a null check.
     */
    public void setScrollCallback(RecommendView callback) {
        this.scrollCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers an empty FragmentCallback subclass as FoundFragment's primary callback.
        FoundFragment.setPrimaryCallback(new FoundFragment.FragmentCallback() {
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.dgq_post_dynamic, null);
        // initViews has to run before initData, which uses screenText and listView right away.
        initViews(inflatedView);
        initData();
        return inflatedView;
    }

    @Override
    protected void initViews(View view) {
        screenText = (TextView) view.findViewById(R.id.tv_found_screen);
        favorLayout = (FavorLayout) view.findViewById(R.id.fl_like_bg);
        listView = (AutoListView) view.findViewById(R.id.alv_dynamic);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        parser = new PostDanymicParser();
        // This one list instance is shared by the adapter and every requestPage call, so changes
        // made in handleResponse are what the adapter displays.
        posts = new ArrayList<>();

//        按钮设置
        screenText.setVisibility(View.VISIBLE);
        screenText.setBackgroundResource(R.drawable.dgq_square_add);

//        设置列表
        listView.setRefreshMode(ALVRefreshMode.BOTH);
        setupList(I1007Show.dynamic);
        screenText.setOnClickListener(this);
        listView.set_OnScrollListener(this);
    }

    /**
     * set up ListView
     */
    private void setupList(I1007Show showType) {
        // The adapter gets the same posts list, this fragment and the handler.
        adapter = new PostDynamicAdapter(context, listView, posts, screenWidth, this, handler);
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(ListenerType.onRefresh, listView, posts, adapter);
            }
        });
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                requestPage(ListenerType.onload, listView, posts, adapter);
            }
        });
        adapter.setFavorLayout(favorLayout);
        // The first refresh request is sent here, before the adapter is attached to the list.
        requestPage(ListenerType.onRefresh, listView, posts, adapter);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void requestPage(final ListenerType type,
                             final AutoListView listView,
                             final List<PostDanymic> posts,
                             final PostDynamicAdapter adapter) {
        // The page id comes from listView.pageInfo for the given type (refresh or load) and is
        // kept in pageId.
        pageId = listView.pageInfo.getPageID(type);
        AsyncRequestClient.requestWithCache(ApiRequests.getFriendThreads(pageId), new CacheAwareCallback() {
            @Override
            public void onSuccess(int statusCode, String message, Object response) {
                switch (statusCode) {
                    // Only status 0 ends the loading state and shows data; any other status falls
                    // to default and touches neither the list nor the loading state.
                    case 0:
                        listView.onLoadComplete(true);
                        handleResponse(type, response, listView, posts, adapter);

                        // The first successful load stores postnumber_frist as true in
                        // sharedSettings.
                        if (sharedSettings.getBoolean("postnumber_frist", false)) {
                            if (sharedSettings.getInt("postnumber", 0) > 0) {
                            }
                        } else {
                            sharedSettings.putBoolean("postnumber_frist", true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Object response) {
                // A failure ends loading with false and leaves the posts unchanged.
                listView.onLoadComplete(false);
            }

            @Override
            public void onNetworkCache(int statusCode, String message, Object response) {
                listView.onLoadComplete(true);
                handleResponse(type, response, listView, posts, adapter);
            }

            @Override
            public void onOfflineCache(int statusCode, String message, Object response) {
                // Offline cache data is still shown, but loading is ended with false, unlike the
                // network-cache path.
                listView.onLoadComplete(false);
                handleResponse(type, response, listView, posts, adapter);
            }
        });
    }

    protected void handleResponse(ListenerType type,
                                  Object response,
                                  AutoListView listView,
                                  List<PostDanymic> posts,
                                  PostDynamicAdapter adapter) {
        // endMark is read first and handed to listView.setEndMark after the list has been rebuilt.
        final int endMark = JsonUtils.getIntValue(response, "endMark");
        // Refresh replaces the list; load appends the newly parsed page to the end.
        if (type.equals(ListenerType.onRefresh)) {
            posts.clear();
        }
        List<PostDanymic> postsBottom = new ArrayList<>();
        postsBottom = parser.parsePostDanymicList(postsBottom,response);
        posts.addAll(postsBottom);

        // Only on refresh, an own-user entry is put at index 0 as type 6, and hot threads are
        // grouped into one type-8 entry at index 4. For example, 5 parsed posts plus the user
        // entry make 6 items, so the hot entry becomes the fifth item; 2 posts plus the user make
        // 3, so no hot entry is added.
        if (type.equals(ListenerType.onRefresh)) {
            PostDanymic postUsser = new PostDanymic();
            postUsser = parser.parseMyInstUser(postUsser, response);
            // parseMyInstUser can return null, and then no user entry is inserted.
            if (postUsser != null) {
                postUsser.type = 6;
                posts.add(0, postUsser);
            }
            List<PostDanymic> postHot = new ArrayList<>();
            postHot = parser.parseFriendHotThreads(postHot, response);

            if (postHot.size() > 0) {
                PostDanymic send = new PostDanymic();
                send.type = 8;
                send.scanInfoList.addAll(postHot);

                // The size check is made after the user entry was inserted; with exactly 4 items,
                // add(4, …) appends at the end, which is still in bounds.
                if (posts.size() >= 4) {
                    posts.add(4, send);
                }
            }
        }
        listView.setEndMark(endMark);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        //根据登录也调整显示和隐藏
        if (BaseApp.isLogin()) {
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built for each click, and the finally block makes sure the aspect
            // is told even if openActivity throws; any throwable is then rethrown unchanged.
            JoinPoint clickJoinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.tv_found_screen:
                        openActivity(AddFriendActivity.class);
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(clickJoinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * AspectJ 点击埋点的切入点
     */

    private static void initJoinPoint() {
        // Builds the static part that describes the onClick signature, which every click join
        // point uses.
        Factory factory = new Factory("DynamicFragment.java", DynamicFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.recommend.view.DynamicFragment", "android.view.View", "v", "", "void"), 277);
    }

    public void playFavorAnimation(int x, int y) {
        favorLayout.setStartPoint(x, y);
        favorLayout.addFavor();
    }

    @Override
    public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChange(AbsListView view, int scrollState) {
        // Idle calls clearItems, touch scroll or fling calls loadItems, and any other state does
        // nothing.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrollCallback.clearItems();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            scrollCallback.loadItems();
        }
    }

    // 不经包装地重新抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass without being declared; the
        // RuntimeException return type only lets callers write throw, since the method never
        // returns.
        throw (T) thrown;
    }
}
