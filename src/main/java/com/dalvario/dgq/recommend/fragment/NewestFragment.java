/*
 * Shows the newest posts in a two-column staggered SRecyclerView inside a SmartRefreshLayout,
 * where pull-to-refresh and load-more both call loadPosts. loadPosts builds a getNewThreadList
 * request from the filters stored in sharedSettings and the page counter, and each cache-aware
 * callback first ends the matching refresh or load-more animation. handleResult clears the list on
 * refresh (except for status 1000) and gives the parsed entries to NewestAdapter. A CityFetcher
 * started in initData and stopped in onDestroy fills the public filter strings, and the handler
 * given to BaseApp on each resume scrolls to the top and reloads when message 900 arrives.
 */
package com.dalvario.dgq.recommend.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.FoundScreenActivity;
import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.parser.PostDetailParser;
import com.dalvario.dgq.entity.enums.I1007Show;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.entity.enums.MyMsgType;
import com.dalvario.dgq.main.found.FoundFragment;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.recommend.adapter.NewestAdapter;
import com.dalvario.dgq.recommend.model.PostDetailNewest;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.widget.smartRefresh.CustomLoadLayout;
import com.dalvario.widget.smartRefresh.RefreshHead;
import com.dalvario.widget.srecyclerview.SRecyclerView;
import com.dalvario.zhaogongzuowang.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class NewestFragment extends BaseFragment implements View.OnClickListener{

    private ImageView backButton;
    private TextView backText;
    private TextView topicText;
    private FavorLayout favorLayout;
    private SRecyclerView recyclerView;
    private PostDetailParser parser;
    private List<PostDetailNewest> posts;
    private NewestAdapter adapter;
    private ApiRequest request;
    /**
     * Updated from the response field "max" whenever the status is 0, 1000 or 2000.
     */
    private int maxId;
    private int onlineFilter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Started in initData and stopped in onDestroy; its callback writes filterCity, filterSex and
     * filterAge.
     */
    public CityFetcher screenFilter;
    public String filterCity = "";
    public String filterSex = "";
    public String filterAge = "";
    private View headerView;
    /**
     * Page counter used by load-more and by offline refresh; it is reset to 1 after a refresh
     * response and incremented after a load-more response.
     */
    private int page=1;



    /**
     * Describes onClick once per class; each click wraps it in a per-call JoinPoint.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoint();
    }

    public static NewestFragment newInstance() {
        final Bundle args = new Bundle();
        final NewestFragment fragment = new NewestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers an empty FragmentCallback subclass as FoundFragment's secondary callback.
        FoundFragment.setSecondaryCallback(new FoundFragment.FragmentCallback() {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handed to BaseApp on every resume, so message 900 sent through BaseApp's handler reaches
        // this fragment's handler.
        BaseApp.getInstance().setHandler(handler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.dgq_waterfall_news, null);
        // initViews has to come first, because initData uses topicText, backButton and the
        // recyclerView.
        initViews(inflatedView);
        initData();
        return inflatedView;
    }

    @Override
    protected void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.btn_back);
        backText = (TextView) view.findViewById(R.id.tv_back);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.sm_ref_new);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshHeader(new RefreshHead(context)); //自定义刷新头
        refreshLayout.setRefreshFooter(new CustomLoadLayout(context)); //自定义加载布局
        refreshLayout.setHeaderHeight(55.0F);
        refreshLayout.setEnableLoadmore(true);
        // Refresh always asks again from the start; load-more uses the page counter.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPosts(I1007Show.news,ListenerType.onRefresh);
            }
        });

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadPosts(I1007Show.news,ListenerType.onload);
            }
        });
        backText.setText("最新帖子");
        topicText = (TextView) view.findViewById(R.id.tv_topic);
        topicText.setText("筛选");
        topicText.setVisibility(View.VISIBLE);
        recyclerView = (SRecyclerView) view.findViewById(R.id.mlv_waterpull);
        // Two columns, laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The header is added here, before initData attaches the adapter.
        initHeader();
        favorLayout = (FavorLayout) view.findViewById(R.id.fl_like_bg);
    }

    @Override
    protected void initData() {
        parser=new PostDetailParser();
        posts = new ArrayList<>();
        setupAdapter(I1007Show.news);
        onlineFilter=sharedSettings.getInt("screen_online",-1);
        // The label stays "筛选" only when the sex, city and online filters are all unset (-1,
        // false, -1); if any one is set, it shows "已筛选".
        if (sharedSettings.getInt("screen_sex", -1) == -1&&
                !sharedSettings.getBoolean("is_screen_city", false)
                &&sharedSettings.getInt("screen_online", -1)==-1 ) {
            topicText.setText("筛选");
        } else {
            topicText.setText("已筛选");
        }
        // Copies location, gender and age into the public filter fields; statusCode and interest
        // are not used.
        screenFilter = new CityFetcher(new CityFetcher.FetchListener() {
            @Override
            public void onFetched(int statusCode, String location, String gender, String age, String interest) {
                filterCity = location;
                filterSex = gender;
                filterAge = age;
            }
        });
        screenFilter.start();
        backButton.setOnClickListener(this);
        topicText.setOnClickListener(this);
    }

    private void initHeader(){
        View headerll = View.inflate(context, R.layout.dgq_list_gray_head, null);
        headerView = headerll.findViewById(R.id.v_seven);
        recyclerView.addHeaderView(headerll);
    }
    //    增加gridView的item飞动画的支持
    public void playFavorAnimation(int x, int y) {
        favorLayout.setStartPoint(x, y);
        favorLayout.addFavor();
    }
    private void setupAdapter(I1007Show showType) {
        // The adapter does not get the posts list; data reaches it only through setData in
        // handleResult.
        adapter = new NewestAdapter(context, MyMsgType.normal, showType, screenWidth, this);
        loadPosts(showType,ListenerType.onRefresh);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadPosts(final I1007Show showType,final ListenerType type) {
        String city;
        int sex ;

        // The city filter is used only when is_screen_city is true; otherwise an empty string is
        // sent.
        if(sharedSettings.getBoolean("is_screen_city",false)){
            city = filterAge;
        }else {
            city = "";
        }
        // When no sex filter is stored, 2 is sent.
        sex = sharedSettings.getInt("screen_sex", 2);

        // A refresh with a network connection always asks for page 1 with 10 items; load-more, and
        // refresh without a connection, ask for the current page value.
        if(type == ListenerType.onRefresh&& DeviceUtil.isNetworkConnected()){
            request = ApiRequests.getNewThreadList(1,10,city,sex);
        }else {
            request = ApiRequests.getNewThreadList(page,10,city,sex);
        }

        AsyncRequestClient.requestWithCache(request, new CacheAwareCallback() {
            @Override
            public void onNetworkCache(int statusCode, String message, Object response) {
                // Here the page counter is updated after handleResult, while onSuccess updates it
                // before; handleResult never reads page, so the order does not change the result.
                if(type == ListenerType.onRefresh){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadmore();
                }
                handleResult(posts, response, I1007Show.news,type,statusCode);
                if(type==ListenerType.onRefresh){
                    page=1;
                }else {
                    page++;
                }
            }

            @Override
            public void onOfflineCache(int statusCode, String message, Object response) {
                // Offline cache data ends the animation and is shown, but the page counter stays
                // the same.
                if(type == ListenerType.onRefresh){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadmore();
                }
                handleResult(posts, response, I1007Show.news,type,statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String message, Object response) {
                // Only status 0 is handled; other statuses are ignored by this callback.
                switch (statusCode) {
                    case 0:
                        if(type == ListenerType.onRefresh){
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadmore();
                        }
                        if(type==ListenerType.onRefresh){
                            page=1;
                        }else {
                            page++;
                        }
                        handleResult(posts, response, I1007Show.news,type,statusCode);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Object response) {
                // A failure only ends the animation; the list and the page counter stay as they
                // were.
                if(type == ListenerType.onRefresh){
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 处理数据
     */
    private void handleResult(List<PostDetailNewest> posts,
                              Object response,
                              I1007Show showType,
                              ListenerType type,
                              int noun) {
        // noun is the status code the callbacks pass in.
        if (noun == 0 || noun == 1000 || noun == 2000) {
            maxId = JsonUtils.getIntValue(response, "max");
        }
        // On refresh the list is cleared, except for status 1000; then the parser gets the old
        // entries together with the new response.
        if (type == ListenerType.onRefresh && noun != 1000) {
            posts.clear();
        }
        // The parser gets the posts list and the response, and the list it returns is what the
        // adapter shows.
        List<PostDetailNewest> mEntities = parser.parsePostDetailNewestList(posts, response);
        adapter.setData(mEntities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the CityFetcher started in initData.
        screenFilter.stop();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 900:
                    // Posted to the recyclerView so the scroll runs after work already queued on
                    // the view.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    });
                    // Reloads as a refresh, so with a connection page 1 is fetched and the list is
                    // replaced.
                    loadPosts(I1007Show.search, ListenerType.onRefresh);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        try {
            // The join point is built for each click, and the finally block reports it to the
            // aspect even if openActivity throws.
            JoinPoint clickJoinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.tv_topic:
                        openActivity(FoundScreenActivity.class);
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
        Factory factory = new Factory("NewestFragment.java", NewestFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.recommend.view.NewestFragment", "android.view.View", "view", "", "void"), 371);
    }

    // 不经包装地重新抛出任意异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables pass without wrapping; the method never
        // returns normally.
        throw (T) thrown;
    }
}
