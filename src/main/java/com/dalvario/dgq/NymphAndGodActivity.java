/*
 * Shows a paged face-score list for one sex and one themed issue. The list has a header with a
 * banner, an entry to the ranking and a search box. onCreate builds the views, then initData reads
 * "sex" from the intent and calls loadThemes. The theme response sets fsid, the title and the
 * banner URL from the entry at themePosition. It then either fetches the user's own score first
 * (same sex and logged in) or goes straight to initRefresh, which installs the pull listeners and
 * starts the first loadPage. Every page response runs through applyPageData, which fills the
 * shared godList that the adapter draws. Result code 602 from the theme picker changes
 * themePosition and reloads the whole chain.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.NymphAndGodAdapter;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.entity.NymphOrGodThemeData;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.widget.waterpull.XListView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NymphAndGodActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<NumyphOrMangodInfo> godList;
    private NymphAndGodAdapter adapter;
    /**
     * Page number sent with the next list request; a refresh resets it to 1, and only
     * onNetworkCache advances it.
     */
    private int pageIndex;
    private NymphOrGodParser parser;
    private List<NymphOrGodThemeData> themeDatas;
    private ImageView topImage;
    private XListView listView;
    private int sex;
    private EditText searchEditText;
    private Intent intent;
    //当前选中主题的位置
    private int themePosition = 0;
    private int pendingPosition = 0;
    /**
     * Id of the selected theme; it stays 0 until a theme list arrives with an entry at
     * themePosition. The list, score, rank and search requests all use it.
     */
    private int fsid;
    /**
     * Response of the user's own score request; applyPageData puts it at the top of the list only
     * when it holds a "results" object.
     */
    private Object rankResult;
    /**
     * Whether the top row is the user's own score rather than a placeholder; it is passed to the
     * ranking screen.
     */
    private Boolean isUploaded = false;
    String themeUrl = "";
    /**
     * True until the ranking entry has been opened for the current sex; false hides the red dot.
     */
    private boolean firstVisitFlag = true;

    //head的布局空间
    private RelativeLayout authorSearchLayout;
    private RelativeLayout rankEnterLayout;
    private ImageView rankHeadImage;
    private TextView rankTitleText;
    private TextView shareText;
    private ImageView redCircle;
    private int markFlag;

    private TextView backText;
    private TextView closeButton;
    private String fromWhere;
    private ImageView backButton;

    private String topImageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_nymph_and_god);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are removed from prefs by loadPage right after a request is sent, so each one
        // triggers at most one reload or redraw here.
        markFlag = prefs.getInt("ismark", 0);
        int isupload = prefs.getInt("isupload", 0);
        // A non-null cache entry causes a theme reload, the same as isupload == 1.
        Object cache = BaseApp.getInstance()
                .getCache("NymphAndGodActivityOnResume", true);
        // Sex 0 uses the female first-visit key and any other value uses the male key; the rank
        // entry click sets the matching key to false, so the red dot stays hidden after that.
        if (sex == 0) {
            firstVisitFlag = prefs.getBoolean("is_frist_womangod", true);
            if (!firstVisitFlag) {
                redCircle.setVisibility(View.GONE);
            }
        } else {
            firstVisitFlag = prefs.getBoolean("is_frist_mangod", true);
            if (!firstVisitFlag) {
                redCircle.setVisibility(View.GONE);
            }
        }
        if (isupload == 1 || cache != null) {
            loadThemes();
        }
        if (markFlag == 1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        backText = (TextView) findViewById(R.id.tv_back);
        closeButton = (TextView) findViewById(R.id.btn_close);
        backButton = (ImageView) findViewById(R.id.btn_back);
        shareText = (TextView) findViewById(R.id.tv_share);
        // The title bar's share slot is reused as the past-issues button, which opens the theme
        // picker.
        shareText.setText("往期");
        shareText.setTextSize(16f);
        shareText.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.xlv_nymph_god);
        //设置头view
        initHeaderView();
    }

    @Override
    protected void initData() {
        backText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rankEnterLayout.setOnClickListener(this);
        topImage.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        shareText.setOnClickListener(this);

        // 初始化集合
        godList = new ArrayList<NumyphOrMangodInfo>();
        themeDatas = new ArrayList<NymphOrGodThemeData>();
        parser = new NymphOrGodParser();
        // The adapter is bound to godList itself, so refreshes clear and refill that same list
        // object rather than replacing it.
        adapter = new NymphAndGodAdapter(context, godList,
                listView, 0);
        //初始化界面，取出intent中的值
        Intent intent = getIntent();
        // Sex defaults to 0, which takes every female branch below.
        sex = intent.getIntExtra("sex", 0);

        listView.setAdapter(adapter);
        listView.setSex(sex);
        // If "from_where" is present, a close button replaces the back arrow. Close and the back
        // key then also open the main screen when the value is "frontCoverActivity".
        if (intent.hasExtra("from_where")) {
            fromWhere = intent.getStringExtra("from_where");
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

        adapter.setSex(sex);
        adapter.setGodIndex(0);
        adapter.setQi(themePosition);
        //判断性别设置头部view
        if (sex == 1) {
            rankHeadImage.setImageResource(R.drawable.man_god);
            rankTitleText.setText("本期男神排行榜");
            firstVisitFlag = prefs.getBoolean("is_frist_mangod", true);
            if (!firstVisitFlag) {
                redCircle.setVisibility(View.GONE);
            }
        } else {
            rankHeadImage.setImageResource(R.drawable.numphy);
            rankTitleText.setText("本期女神排行榜");
            firstVisitFlag = prefs.getBoolean("is_frist_womangod", true);
            if (!firstVisitFlag) {
                redCircle.setVisibility(View.GONE);
            }
        }
        //设置顶部图片宽高

        int height = screenWidth * 282 / 720;
        if (screenWidth == 480) {
            height = height - 8;
        } else if (screenWidth == 320) {
            height = height - 5;
        } else {
            height = height -12;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, height);
        topImage.setLayoutParams(params);
        // Starts the chain: themes, then optionally the own score, then the first page.
        loadThemes();
        closeButton.setOnClickListener(this);
    }

    /**
     * 初始化ListView的头视图
     */
    private void initHeaderView() {
        // initData uses the header views found here, so initViews must run before initData.
        View headerView = View.inflate(this,
                R.layout.dgq_god_list_header, null);
        listView.addHeader(headerView);
        authorSearchLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_god_photo_author_search);
        searchEditText = (EditText) headerView
                .findViewById(R.id.god_author_et_search);
        topImage = (ImageView) headerView
                .findViewById(R.id.iv_nymph_and_god_top_image);
        rankEnterLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_god_rank_enter);
        rankHeadImage = (ImageView) headerView.findViewById(R.id.iv_god_rank_head);
        rankTitleText = (TextView) headerView.findViewById(R.id.tv_god_rank);
        redCircle = (ImageView) headerView.findViewById(R.id.tv_god_red_circle);
    }


    //在列表首位插入占位项
    private void addEmptyItem(ArrayList<NumyphOrMangodInfo> list) {
        // firstdata = 1 marks a placeholder row that holds index 0 when the user has no score to
        // show.
        NumyphOrMangodInfo info = new NumyphOrMangodInfo();
        info.firstdata = 1;
        list.add(0, info);
    }


    /**
     * 初始化下拉刷新和加载更多事件
     */
    private void initRefresh(final ArrayList<NumyphOrMangodInfo> list) {
        // Each call replaces the previous listener and fires a refresh, so every theme reload
        // restarts at page 1.
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // fsid here is the activity field, read when the pull happens, so it follows later
                // theme changes.
                loadPage(list, ListenerType.onRefresh, fsid);
            }

            @Override
            public void onLoadMore() {
                loadPage(list, ListenerType.onload, fsid);
            }
        });

        //进入界面时自动加载
        loadPage(list, ListenerType.onRefresh, fsid);
    }

    /**
     * 获取女神或者男神主题
     */
    private void loadThemes() {
        // Failures are ignored, so a failed first load installs no refresh listener and the list
        // stays empty.
        AsyncRequestClient.request(
                sex == 0 ? ApiRequests.getWomenList() : ApiRequests.getManList(),
                new ResultListener() {

                    @Override
                    public void onSuccess(int WHAT, String tips, Object result) {
                        onThemesLoaded(result);
                    }

                    @Override
                    public void onFailure(int WHAT, String tips, Object result) {

                    }
                });
    }

    private void onThemesLoaded(Object result) {
        // 主题获取成功,更新UI
        themeDatas.clear();
        // The parser gets the cleared list, and its return value replaces the themeDatas
        // reference.
        themeDatas = parser.parseThemeDataList(themeDatas, result);

        // If there is no entry at themePosition, the previous title, fsid and URL are kept.
        if (themeDatas.size() > themePosition) {
            backText.setText(themeDatas.get(themePosition).title);
            fsid = themeDatas.get(themePosition).fsid;
            themeUrl = themeDatas.get(themePosition).urlFull;
        }
        adapter.setFsid(fsid);

        // On the user's own sex list, their score is fetched before the list when logged in.
        // Otherwise the list is requested directly.
        if (sex == BaseApp.userSession.sex) {
            if (BaseApp.isLogin()) {
                loadGodRankList(godList);
            } else {
                initRefresh(godList);
            }
        } else {
            initRefresh(godList);
        }

        showTopImage(themePosition);
    }

    /**
     * 加载主题的背景图
     */
    private void showTopImage(int position) {
        //获取背景图地址
        if (themeDatas.size() > position) {
            // If the position is out of range, the previous banner URL is shown again.
            topImageUrl = themeDatas.get(position).imgFull;
        }
        ImageLoader.getInstance().displayImage(topImageUrl, topImage,
                ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                ImageLoaderHelper.getPostPhotoConfig().getListener());
    }

    /**
     * 获取我的评分后加载列表
     */
    private void loadGodRankList(final ArrayList<NumyphOrMangodInfo> list) {
        // Both outcomes go on to initRefresh. On failure, rankResult keeps whatever it held
        // before.
        AsyncRequestClient.request(ApiRequests.getMyFaceScore(fsid), new ResultListener() {
            @Override
            public void onSuccess(int WHAT, String tips, Object result) {
                rankResult = result;
                initRefresh(list);
            }

            @Override
            public void onFailure(int WHAT, String tips, Object result) {
                initRefresh(list);
                showToast(tips);
            }
        });
    }

    /**
     * 加载数据 缓存
     */
    private void loadPage(final ArrayList<NumyphOrMangodInfo> list,
                          final ListenerType typeName, int fsid) {
        // 刷新
        if (typeName == ListenerType.onRefresh) {

            // A refresh always asks for page 1, while load-more asks for the current pageIndex.
            pageIndex = 1;
        }
        AsyncRequestClient.requestWithCache(
                ApiRequests.getFaceScoreList(fsid, pageIndex),
                new CacheAwareCallback() {

                    @Override
                    public void onSuccess(int what, String tips, Object obj) {
                        // finishLoad runs before the data is applied here, but after it for
                        // offline cache.
                        listView.finishLoad(true);
                        applyPageData(list, obj, typeName);
                    }

                    @Override
                    public void onFailure(int what, String tips, Object obj) {
                        listView.finishLoad(false);
                    }

                    @Override
                    public void onNetworkCache(int what, String tips, Object obj) {
                        // Only this callback advances the page. For example, a refresh that lands
                        // here asks for page 1 and leaves pageIndex at 2.
                        pageIndex = pageIndex + 1;
                        applyPageData(list, obj, typeName);
                    }

                    @Override
                    public void onOfflineCache(int what, String tips, Object obj) {
                        applyPageData(list, obj, typeName);
                        listView.finishLoad(true);
                    }

                });
        // 立即加载数据后使markFlag失效
        prefs.remove("ismark");
        prefs.remove("isupload");

    }

    /**
     * 根据返回数据更新页面
     */
    private void applyPageData(final ArrayList<NumyphOrMangodInfo> list, Object obj, ListenerType typeName) {
        // A refresh empties the shared list so the parser fills it from scratch; load-more appends
        // to it.
        if (typeName == ListenerType.onRefresh) {
            list.clear();
        }
        ArrayList<NumyphOrMangodInfo> parsedList = parser.parseInfoArray(list, obj);


        // 我的评分上传成功的最新数据显示在列表的第一条
        if (typeName == ListenerType.onRefresh && BaseApp.userSession.sex == sex) {
            NumyphOrMangodInfo item = new NumyphOrMangodInfo();
            if (JsonUtils.getJsonObject(rankResult, "results") != null) {
                parsedList.add(0, parser.parseInfo(item, rankResult));
                adapter.setIsImage(true);
                isUploaded = true;
            } else {
                addEmptyItem(parsedList);
                adapter.setIsImage(false);
                isUploaded = false;
            }
        }

        // The page size counts every row, including that extra top row.
        listView.setPageSize(parsedList.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads the result code, not the request code. 602 comes from the theme picker,
        // and a missing "position" extra yields -1.
        switch (resultCode) {
            case 602:
                themePosition = data.getIntExtra("position", -1);
                loadThemes();
                adapter.setQi(themePosition);
                break;
            case 604:
                int mark = data.getIntExtra("mark", 0);
                showToast(mark + "");
                break;
            case 723:
                loadThemes();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                if (fromWhere != null && fromWhere.equalsIgnoreCase("frontCoverActivity")) {
                    openActivity(MainFragmentActivity.class);
                }
                finish();
                break;
            case R.id.tv_back:
            case R.id.tv_share:
                // The picker needs more than one theme and a network connection. It reads the
                // themes from the app cache under "godThemeDatas", which is written just before it
                // starts.
                if (themeDatas.size() > 1 && DeviceUtil.isNetworkConnected()) {
                    if (sex == 0) {
                        logManager.logOperation("585", OpType.onClick);
                        showMessage("女神自拍-往期", new View[]{shareText});
                    } else {
                        logManager.logOperation("582", OpType.onClick);
                    }
                    app.putCache("godThemeDatas", themeDatas);
                    intent = new Intent(context, NymphGodThemeActivity.class);
                    intent.putExtra("size", themeDatas.size());
                    startActivityForResult(intent, 601);
                } else {
                    showToast("当前网络不可以,请检查网络!");
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_nymph_and_god_top_image:
                showMessage("女神自拍-banner", new View[]{topImage});
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("loadurl", themeUrl);
                intent.putExtra("webView_title", "爱拍拍活动详情");
                startActivity(intent);
                break;
            // Opening the ranking clears the first-visit pref, so onResume hides the red dot
            // afterwards.
            case R.id.rl_god_rank_enter:
                //进入男神女神的排行榜
                if (sex == 0) {
                    logManager.logOperation("587", OpType.onClick);
                    showMessage("女神自拍-排行榜", new View[]{rankEnterLayout});
                    prefs.putBoolean("is_frist_womangod", false);
                } else {
                    logManager.logOperation("584", OpType.onClick);
                    prefs.putBoolean("is_frist_mangod", false);
                }

                intent = new Intent(context, NymphRankListActivity.class);
                intent.putExtra("fsid", fsid);
                intent.putExtra("sex", sex);
                intent.putExtra("isUpLoder", isUploaded);
                // Sends an empty title when no theme exists at themePosition.
                if (themeDatas.size() > themePosition) {
                    intent.putExtra("title", themeDatas.get(themePosition).title);
                } else {
                    intent.putExtra("title", "");
                }
                intent.putExtra("qi", themePosition);
                startActivityForResult(intent, 727);
                break;
            case R.id.god_author_et_search:
                // Search requires login; otherwise the login screen opens with type 0.
                if (BaseApp.isLogin()) {
                    if(sex==0){
                        logManager.logOperation("586", OpType.onClick);
                        showMessage("女神自拍-搜索", new View[]{searchEditText});
                    } else {
                        logManager.logOperation("583", OpType.onClick);
                    }
                    intent = new Intent(context, SearchGodNameActivity.class);
                    intent.putExtra("fsid", fsid);
                    intent.putExtra("sex", sex);
                    startActivity(intent);
                } else {
                    Intent i = new Intent();
                    i.setClass(this, Loging_Activity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromWhere != null && fromWhere.equalsIgnoreCase("frontCoverActivity")) {
                openActivity(MainFragmentActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }
}
