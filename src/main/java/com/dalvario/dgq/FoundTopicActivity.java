/*
 * Checks whether the logged-in user may create a circle, then collects and vets a circle name
 * before handing off to CreateTopicSelectTypeActivity. initData prefills the title from the
 * "et_search" extra, starts queryTownLimit and a CityFetcher, and wires every click to onClick.
 * The limit query's callback is the only place that sets networkConnected to true and decides
 * canCreate. The start button needs login, then networkConnected, then canCreate, and only then
 * reveals the name panel. Submit sends the trimmed name to checkTopicName, whose result either
 * rejects a duplicate or moves to the confirm panel, from which confirm opens the next screen.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.MainTopicCreateSearchAdapter;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.entity.JjbTownLimitEntity;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.TopicParser;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询创建圈子的条件
 *
 */

public class FoundTopicActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private LinearLayout layoutStartOne, layoutStartTwo, layoutNameInput,
            layoutNameConfirm;

    private ImageView ivTimeCheck, ivTopicNumCheck, ivGradeCheck, ivBack,
            ivFoundOne, ivFoundTwo, ivNameDelete;

    private TextView tvStartEstablish, tvSubmit, btnCancel, btnConfirm, tvGoRank;

    private EditText etTitle;

    private TopicParser limitHelper;

    private JjbTownLimitEntity townLimit;

    private CityFetcher.FetchListener fetchListener;

    private CityFetcher cityFetcher;

    LoadingDialog loadingDialog;

    // 创圈子时搜索到的圈子
    private List<JjbTolkInfo> topicList;

    private MainTopicCreateSearchAdapter topicAdapter;

    private AutoListViewWithScrollView topicListView;

    /**
     * Starts true, but onClick reads it only after networkConnected is true, and the same
     * successful limit callback that sets networkConnected also recomputes this flag.
     */
    private boolean canCreate = true;

    /**
     * Flips to true on the first CityFetcher callback and is not read by the code in this class.
     */
    private boolean dataLoaded = false;

    // 网络未连接不让进入创建圈子的输入名字界面
    private boolean networkConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_topic_add);
        context = FoundTopicActivity.this;
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_create_topic_back);
        ivTimeCheck = (ImageView) findViewById(R.id.tv_time_judge);
        ivTopicNumCheck = (ImageView) findViewById(R.id.tv_topicnum_judge);
        ivGradeCheck = (ImageView) findViewById(R.id.tv_grade_judge);
        layoutStartOne = (LinearLayout) findViewById(R.id.ll_start_establish_one);
        layoutStartTwo = (LinearLayout) findViewById(R.id.ll_start_establish_two);
        tvStartEstablish = (TextView) findViewById(R.id.tv_start_establish);
        tvSubmit = (TextView) findViewById(R.id.tv_create_topic_submit);
        etTitle = (EditText) findViewById(R.id.et_topic_title);
        ivFoundOne = (ImageView) findViewById(R.id.iv_foundtopic_one);
        ivFoundTwo = (ImageView) findViewById(R.id.iv_foundtopic_two);
        layoutNameInput = (LinearLayout) findViewById(R.id.ll_create_topic_name);
        layoutNameConfirm = (LinearLayout) findViewById(R.id.ll_create_topic_name_isok);
        btnCancel = (TextView) findViewById(R.id.btn_comm_cancle);
        btnConfirm = (TextView) findViewById(R.id.btn_comm_confrim);
        topicListView = (AutoListViewWithScrollView) findViewById(R.id.topic_listview);
        ivNameDelete = (ImageView) findViewById(R.id.iv_name_delete);
        tvGoRank = (TextView) findViewById(R.id.tv_go_rank);
    }

    @Override
    protected void initData() {
        limitHelper = new TopicParser(context);
        loadingDialog = new LoadingDialog(context);
        townLimit = new JjbTownLimitEntity();

        Bitmap bmp = ImageUtils2.decodeResource(context,
                R.drawable.establish_topic_3_001);
        ivFoundOne.setImageBitmap(bmp);

        Bitmap bmp2 = ImageUtils2.decodeResource(context,
                R.drawable.establish_topic_3_002);
        ivFoundTwo.setImageBitmap(bmp2);

        String search = getIntent().getStringExtra("et_search");
        // The text watcher is attached further down, so this setText does not run it; the submit
        // button is turned blue here directly, without the 1 to 10 character check the watcher
        // applies.
        if (null != search && !search.equals("")) {
            etTitle.setText(search);
            tvSubmit.setBackgroundResource(R.drawable.dgq_bg_btn_blue);
        }
        // Asynchronous: the eligibility icons, canCreate and networkConnected are only filled in
        // later by the callback, not by the time this returns.
        queryTownLimit();

        if (townLimit == null) {
            showLongToast("网络请求失败");
        }
        topicList = new ArrayList<JjbTolkInfo>();
        topicAdapter = new MainTopicCreateSearchAdapter(context, topicListView,
                topicList, R.layout.dgq_create_topic_list_item);
        topicListView.setAdapter(topicAdapter);

        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Any edit drops back from the confirm panel to the input panel, so a name that
                // was already checked must be submitted and checked again.
                ivNameDelete.setVisibility(View.GONE);
                layoutNameInput.setVisibility(View.VISIBLE);
                layoutNameConfirm.setVisibility(View.GONE);
                // Counts the trimmed text, so "  abc " gives 3 and a blue button, while an empty
                // or 11-character name gives the gray one; this matches the rule enforced again on
                // submit.
                int num = etTitle.getText().toString().trim().length();
                if (num == 0 || num > 10) {
                    tvSubmit.setBackgroundResource(R.drawable.dgq_bg_find_topic_gray2);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.dgq_bg_btn_blue);
                }
                // Uses the untrimmed length, so 10 characters plus a trailing space shows the
                // warning even though the trimmed count of 10 keeps the button blue.
                if (etTitle.length() > 10) {
                    showToast("字数超过限制了哦");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The callback only records that a fetch finished; the fetched city data is not kept here.
        fetchListener = new CityFetcher.FetchListener() {
            @Override
            public void onFetched(int statusCode, String cities, String version,
                    String message, String result) {
                if (!dataLoaded) {
                    dataLoaded = true;
                }
            }

        };

        // Started here and stopped in onDestroy, so the fetcher lives exactly as long as this
        // screen.
        cityFetcher = new CityFetcher(fetchListener);
        cityFetcher.start();

        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvStartEstablish.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivNameDelete.setOnClickListener(this);
        tvGoRank.setOnClickListener(this);
    }

    /**
     * 解析是否满足创建圈子的条件
     */
    private void parseLimit(Object object) {
        // Replaces the placeholder entity created in initData with whatever the parser returns for
        // the server reply.
        townLimit = limitHelper.parseTownLimit(object);
    }

    // 请求是否满足创建圈子的条件
    private void queryTownLimit() {
        // Dismissed in both onSuccess and onFailure, so the dialog never outlives the request.
        loadingDialog.showNonBlocking("正在查询...");
        ApiRequest request = ApiRequests.checkCanCreateTownTalk();
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int responseCode, String message,
                    Object returnObject) {
                loadingDialog.dismiss();
                // A response code of 0 is treated as a usable answer; any other code leaves
                // networkConnected false, so the start button reports no network rather than
                // failing the checks.
                if (responseCode == 0) {
                    networkConnected = true;
                    parseLimit(returnObject);
                    // For each of the three flags, a value of 1 passes and shows the 004 icon,
                    // while any other value shows the 005 icon and clears canCreate; only a failed
                    // rank check also reveals the link to the rank page.
                    if (townLimit.check_rank == 1) {
                        ivGradeCheck
                                .setImageResource(R.drawable.establish_topic_3_004);
                    } else {
                        canCreate = false;
                        ivGradeCheck
                                .setImageResource(R.drawable.establish_topic_3_005);
                        tvGoRank.setVisibility(View.VISIBLE);
                    }
                    if (townLimit.check_day_create == 1) {
                        ivTimeCheck
                                .setImageResource(R.drawable.establish_topic_3_004);
                    } else {
                        canCreate = false;
                        ivTimeCheck
                                .setImageResource(R.drawable.establish_topic_3_005);
                    }
                    if (townLimit.check_vote_number == 1) {
                        ivTopicNumCheck
                                .setImageResource(R.drawable.establish_topic_3_004);
                    } else {
                        canCreate = false;
                        ivTopicNumCheck
                                .setImageResource(R.drawable.establish_topic_3_005);
                    }
                    // Sets canCreate back to true only when all three flags are 1; for example
                    // rank 1, day 1 and vote 0 leaves the false set above in place.
                    if (townLimit.check_day_create == 1
                            && townLimit.check_vote_number == 1
                            && townLimit.check_rank == 1) {
                        canCreate = true;
                    }
                } else {
                    networkConnected = false;
                }

            }

            @Override
            public void onFailure(int errorCode, String message,
                    Object returnObject) {
                loadingDialog.dismiss();
                // Forcing this false makes later taps on start or confirm show the no-network
                // toast instead of proceeding.
                networkConnected = false;
                showLongToast("网络请求失败");
            }
        });

    }

    /**
     * 检测圈子名称是否存在
     */
    private void checkTopicName(final String title) {
        ApiRequest request = ApiRequests.searchTownTalkByKeyword(title);
        request.setLoading(true);
        request.setBody("查询中...");

        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int responseCode, String message,
                    Object returnObject) {
                if (responseCode == 0) {
                    List<JjbTolkInfo> tmp = limitHelper
                            .parseTolkInfos(returnObject);
                    Log.d("sample_dev", tmp.size() + "： 条目数");
                    boolean flag = false;
                    // Compares only the first ten parsed results by exact string equality; the
                    // size guard skips indexes past the end, so a reply with 3 results checks
                    // indexes 0 to 2 and ignores 3 to 9.
                    for (int i = 0; i < 10; i++) {
                        if (tmp.size() > i && tmp.get(i).towntalk.equals(title)) {
                            flag = true;
                            break;
                        }

                    }

                    if (flag) { // 存在同名圈子
                        showToast("此圈子名已经存在，请重新输入圈子名");
                    } else {
                        // With no exact match, the similar circles replace the old list contents,
                        // the list view is told the size of this page, and the confirm panel with
                        // its delete icon is shown; a non-zero response code changes nothing on
                        // screen.
                        topicList.clear();
                        topicList.addAll(tmp);
                        topicListView.setLastPageSize(tmp.size());
                        topicAdapter.notifyDataSetChanged();
                        ivNameDelete.setVisibility(View.VISIBLE);
                        layoutNameInput.setVisibility(View.GONE);
                        layoutNameConfirm.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String message,
                    Object returnObject) {
                showToast(message);
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.tv_search:
            finish();
            break;
        case R.id.iv_create_topic_back:
            finish();
            break;
        // Checks run in a fixed order: login first, then networkConnected, then canCreate, and the
        // first failing check decides which toast appears.
        case R.id.tv_start_establish:
            if (!BaseApp.isLogin()) {
                showToast("未登录!");
                break;
            }

            if (!networkConnected) {
                showToast("无网络连接");
                break;
            }

            if (canCreate) {
                layoutStartOne.setVisibility(View.GONE);
                layoutStartTwo.setVisibility(View.VISIBLE);
                showKeyboard();
                break;
            } else {
                showToast("未达到创建圈子条件");
            }
            break;
        case R.id.tv_create_topic_submit:
            // Applies the same trimmed 1 to 10 character rule as the text watcher, so a name of 0
            // or 11 characters never reaches the server search.
            int tal_length = etTitle.getText().toString().trim().length();
            if (tal_length > 10 || tal_length <= 0) {
                showToast("请填写圈子名称（不超过10个字）");
                break;
            }
            // 开始创圈子 搜索是否存在这个圈子
            checkTopicName(etTitle.getText().toString().trim());
            break;
        case R.id.btn_comm_cancle:
            ivNameDelete.setVisibility(View.GONE);
            layoutNameInput.setVisibility(View.VISIBLE);
            layoutNameConfirm.setVisibility(View.GONE);
            break;
        case R.id.btn_comm_confrim:
            // Only network state is rechecked here; the name sent on is the untrimmed text, while
            // the search used the trimmed one.
            if (!networkConnected) {
                showToast("无网络连接");
                break;
            }

            Intent intent = new Intent(context,
                    CreateTopicSelectTypeActivity.class);
            intent.putExtra("title", etTitle.getText().toString());
            // Request code 118; onActivityResult closes this screen when the child reports the
            // result code 118.
            startActivityForResult(intent, 118);

            break;

        case R.id.iv_name_delete:
            ivNameDelete.setVisibility(View.GONE);
            layoutNameInput.setVisibility(View.VISIBLE);
            layoutNameConfirm.setVisibility(View.GONE);
            // Clearing the text also fires the text watcher, which repeats the panel reset done
            // just above.
            etTitle.setText("");
            break;
        case R.id.tv_go_rank:
            // The session id and uid are put into a JSON object, encrypted with DesUtil, and
            // appended as the data parameter of the level page address shown in WebviewActivity;
            // any exception is only printed, so the tap then does nothing.
            try {
                Intent levelIntent = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("session", BaseApp.userSession.sessionId);
                jsonObject.put("uid", BaseApp.userSession.uid);
                String str = DesUtil.encrypt(jsonObject.toString());

                String url2 = "http://api.sample.example/index.php?m=Dgq&c=Order&json=1&data="
                        + str;
                levelIntent.setClass(context, WebviewActivity.class);
                levelIntent.putExtra("loadurl", url2);
                levelIntent.putExtra("webView_title", "我的等级");
                context.startActivity(levelIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {

        // Focus must be granted and requested before showSoftInput, because the input method
        // service only opens the keyboard for the view that currently holds focus.
        etTitle.setFocusable(true);
        // 请求焦点获取光标
        etTitle.setFocusableInTouchMode(true);
        etTitle.requestFocus();
        InputMethodManager imm = (InputMethodManager) etTitle.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etTitle, 0);
    }

    // 接收返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code rather than the request code, so any child that returns 118
        // closes this screen.
        switch (resultCode) {
        case 118:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fetcher started in initData, and then replaces the content view with the
        // dgq_null_act layout.
        cityFetcher.stop();
        setContentView(R.layout.dgq_null_act);
    }
}
