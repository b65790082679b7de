/*
 * Drives a finance recommendation screen: a list header with a banner or single image, the user's
 * total amount and a featured product, above a pull-to-refresh list of topics. Each refresh asks
 * MainPresenter for topic details, topics and, depending on login state, the user's amounts and
 * products, and the presenter answers through the MainPrjView callbacks implemented here. Those
 * callbacks fill the shared topicList, which the adapter also holds, and update the header views.
 * The flags firstLoad, numberAnimated and verifyRetried are reset on pause or resume, so the
 * banner, the count-up animation and the automatic retry can each happen again after the screen
 * returns.
 */
package com.dalvario.modules.licai.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Common.Widget.RiseNumberTextView;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.base.GlobalState;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Common.util.LoginCallback;
import com.dalvario.modules.licai.Main.Model.MainWyPrj;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Main.presenter.MainPresenter;
import com.dalvario.modules.licai.Main.adapter.MainPrjAdapter;
import com.dalvario.modules.licai.Main.callback.MainPrjView;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.LoginFrom;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐页面
 */
public class LcRecommentActivity extends CustomBaseActivity implements View.OnClickListener, MainPrjView {
    private Context context;
    private Activity activity;
    private View headView;
    private ConvenientBanner banner;
    private RelativeLayout gomineLayout;
    private AutoListView projectList;
    private MainPrjAdapter adapter;
    private MainPresenter presenter;
    private TextView titleText;
    private FrameLayout backLayout;
    private ImageView rightImage;
    private View dotView;
    private RiseNumberTextView capitalText;
    private TextView earningText, yieldText;
    private Button newOrderButton;
    private TextView productNameText;
    private LinearLayout newOrderLayout;
    private View headDivider;
    /**
     * Featured product taken from the first entry of showWyPrjs; stays null until a non-empty
     * product list arrives, and the click handlers do nothing for it while null.
     */
    private MainWyPrj product;
    /**
     * Lets showTopicDetails build the banner; cleared once a multi-page banner is set and set
     * again in onPause.
     */
    private boolean firstLoad = true;
    private boolean isActive = false;
    /**
     * The same list instance is handed to MainPrjAdapter, so the callbacks change it in place and
     * must never replace it.
     */
    private List<JjbTopicEntity> topicList = new ArrayList<JjbTopicEntity>();
    /**
     * True once the count-up animation has run; onResume clears it only when the amounts are
     * reloaded.
     */
    private boolean numberAnimated = false;
    /**
     * Limits the automatic refresh after a verification failure to one per resume.
     */
    private boolean verifyRetried = false;
    /**
     * Float sum of capital and earnings; it decides whether the animation runs.
     */
    private float totalAmount = 0f;
    private List<TopicDetail> bannerTopics;
    private ImageView topImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lc_recomment;
    }

    @Override
    protected void initViews() {
        isActive = true;
        context = this;
        activity = this;
        // The header is inflated without a parent because it is later attached to the list through
        // addHeaderView.
        headView = LayoutInflater.from(activity).inflate(R.layout.lc_main_fragment_recomment_head, null);
        banner = (ConvenientBanner) headView.findViewById(R.id.image_slide_show_lc);
        projectList = (AutoListView) findViewById(R.id.al_lr_project);
        gomineLayout = (RelativeLayout) headView.findViewById(R.id.rl_main_gomine);
        titleText = (TextView) findViewById(R.id.tv_center_txt);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
        rightImage = (ImageView) findViewById(R.id.iv_right_image);
        dotView = findViewById(R.id.view_main_dot);
        capitalText = (RiseNumberTextView) headView.findViewById(R.id.tv_recom_capital);
        earningText = (TextView) headView.findViewById(R.id.tv_recom_earning);
        yieldText = (TextView) headView.findViewById(R.id.tv_recom_annual_yield);
        newOrderButton = (Button) headView.findViewById(R.id.btn_recomm_right_newOrder);
        productNameText = (TextView) headView.findViewById(R.id.tv_finince_productName);
        newOrderLayout = (LinearLayout) headView.findViewById(R.id.ll_recom_neworder_main);
        headDivider = headView.findViewById(R.id.view_recomm_head_view);
        // Single-image alternative to the banner, used when only one topic detail is returned.
        topImage=(ImageView)headView.findViewById(R.id.image_onetop);
    }

    @Override
    protected void initData() {
        // Banner height keeps a 282:720 ratio to the inherited screenWidth minus a small margin,
        // using integer math: 480 gives 480*282/720 = 188, minus 8 = 180; 320 gives 125, minus 5 =
        // 120; 1080 gives 423, minus 12 = 411.
        int height = 0;
        if (screenWidth == 480) {
            height = screenWidth * 282 / 720 - 8;
        } else if (screenWidth == 320) {
            height = screenWidth * 282 / 720 - 5;
        } else {
            height = screenWidth * 282 / 720 - 12;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
        banner.setLayoutParams(params);
        titleText.setText("理财赚钱");
        rightImage.setVisibility(View.VISIBLE);
        updateDotVisibility();
        MobclickAgent.onEvent(context, "lc_shouye");
        // The presenter must exist before the refresh listener runs, because every refresh calls
        // it.
        presenter = new MainPresenter(this,this);
        projectList.setRefreshMode(ALVRefreshMode.HEAD);
        newOrderLayout.setVisibility(View.GONE);
        headDivider.setVisibility(View.GONE);
        // The header must be added before setAdapter so it scrolls with the list rows.
        projectList.addHeaderView(headView);
        if (BaseApp.licaiSession.buyNewOrder) {
            newOrderLayout.setVisibility(View.GONE);
            headDivider.setVisibility(View.GONE);
        }
        adapter = new MainPrjAdapter(context, topicList,activity);
        projectList.setAdapter(adapter);

        // Each refresh always loads the banner details and topics; the amount and product loads
        // depend on login: with a finance login and a non-zero register9F the amounts load
        // directly, with only an app login and a uid the user info is fetched first, and without a
        // login the amounts show zero.
        projectList.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                if (DeviceUtil.isNetworkConnected()) {
                    presenter.loadTopicDetails();
                    presenter.loadWyTopics(projectList);
                    if(BaseApp.isLogin()){
                        // register9F of 0 is handled like a missing finance login and falls
                        // through to fetching the user info.
                        if (BaseApp.isLicaiLoggedIn() && BaseApp.licaiSession.register9F != 0) {
                            presenter.loadMineMoney();
                            if (BaseApp.licaiSession.buyNewOrder) {
                                newOrderLayout.setVisibility(View.GONE);headDivider.setVisibility(View.GONE);
                            }
                        } else {
                            if (!String.valueOf(BaseApp.userSession.uid).equals("") && !String.valueOf(BaseApp.userSession.uid).equals("0")) {
                                // After saving the fetched info the amounts and products are
                                // requested, so the header fills only when this call succeeds; on
                                // failure the message is shown and the amounts are set to zero.
                                LcHelper.loadUserInfo(new LoginCallback() {
                                    @Override
                                    public void onSuccess(LcUserInfo userInfo, String message) {
                                        LcHelper.saveUserInfo(userInfo);
                                        presenter.loadMineMoney();
                                        presenter.loadWyPrjs();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        showToast(message);
                                        showZeroEarnings();
                                    }
                                }, "");
                            }else {
                                showZeroEarnings();
                            }
                        }
                    }else {
                        showZeroEarnings();
                    }
                } else {
                    // Ends the refresh state even though nothing was requested, so the list does
                    // not stay in its loading state while offline.
                    projectList.onLoadComplete(true);
                    showToast("网络异常,请检查网络!");
                }
            }
        });
        // Requests a refresh once the listener above is in place; showMessage uses the same call
        // to retry.
        projectList.notifyRefresh();

        backLayout.setOnClickListener(this);
        gomineLayout.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        newOrderLayout.setOnClickListener(this);
        newOrderButton.setOnClickListener(this);
    }



    /**
     * Hides the message dot when the session's lcReddot counter is 0 and shows it for any other
     * value.
     */
    private void updateDotVisibility() {
        if (BaseApp.licaiSession.lcReddot == 0) {
            dotView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the screen for a banner entry chosen by its type: 0 opens a web page, and only when
     * its url is non-null; 1 opens a circle by tid; 2 opens a post and passes its fields in a
     * Bundle under "thread". Any other type does nothing. Each opening type first logs an
     * analytics event with a type label.
     */
    private void openTopicDetail(int position, List<TopicDetail> details) {
        TopicDetail detail = details.get(position);
        Intent intent = new Intent();
        switch (detail.type) {
            case 0:// 外部 h5页面
                // Errors while opening the web page are only printed, so a failing banner click
                // leaves the user on this screen.
                try {
                    if (detail.url != null) {
                        Map<String, String> mapH5 = new HashMap<String, String>();
                        mapH5.put("type", "H5");
                        MobclickAgent.onEvent(activity, "lc_lunbotu", mapH5);
                        intent.setClass(context, WebviewActivity.class);
                        intent.putExtra("loadurl", detail.url);
                        intent.putExtra("webView_title", detail.towntalk);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:// 圈子详情
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "圈子");
                MobclickAgent.onEvent(activity, "lc_lunbotu", map);
                intent.setClass(context, TopicStatusAcivity.class);
                intent.putExtra("tid", detail.tid);
                intent.putExtra("towntalk", detail.towntalk);
                intent.putExtra("color", detail.color);
                context.startActivity(intent);
                break;
            case 2:// 帖子详情
                Map<String, String> mapPost = new HashMap<String, String>();
                mapPost.put("type", "帖子");
                MobclickAgent.onEvent(activity, "lc_lunbotu", mapPost);
                intent.setClass(context, CommentsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("adid", detail.adid);
                bundle.putString("url", detail.url);
                bundle.putInt("tid", detail.tid);
                bundle.putInt("thid", detail.thid);
                bundle.putInt("type", detail.type);
                bundle.putString("image", detail.image);
                bundle.putString("message", detail.textMessage);
                bundle.putString("author", detail.author);
                bundle.putString("datetime", detail.datetime);
                // Reads detail.users directly, so a post entry is expected to carry its author
                // object.
                bundle.putString("avatar", detail.users.fullAvatar);
                bundle.putInt("sex", detail.users.sex);
                bundle.putInt("sort", detail.sort);
                bundle.putString("color", detail.color);
                bundle.putString("desc", detail.desc);
                bundle.putInt("displays", detail.displays);
                intent.putExtra("thread", bundle);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets both header amounts to zero without animation and leaves numberAnimated unchanged.
     */
    private void showZeroEarnings() {
        capitalText.setText("0.00");
        earningText.setText(Html.fromHtml("当前收益" + "<font color='#F85F1B'>" + "0.00" + "</font>" + "元"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A logged-in user opens the personal area and passes the featured product's ids
            // through AppConfig; otherwise the origin and the target class are recorded in shared
            // fields before the login screen opens.
            case R.id.rl_main_gomine: // 我的入口
                if (BaseApp.isLogin()) { // 已经登录
                    if (product != null) {
                        AppConfig.newHandProductId = product.id;
                        AppConfig.newHandPrdId = product.prdId;
                    }
                    openActivity(MineActivity.class);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, 0);
                } else { // 跳转到登录页面
                	BaseApp.loginFrom = LoginFrom.licaiMainActivity;
                    AppConfig.mineActivityClass = MineActivity.class;
                    openActivity(Loging_Activity.class);
                }
                break;
                
            case R.id.fl_left_back:
                finish();
                break;
                
            case R.id.iv_right_image:
                if (BaseApp.isLogin()) { // 已经登录
                    // The stored dot counter is set to 0 before the message list opens; the dot
                    // itself is refreshed by updateDotVisibility in onResume.
                    BaseApp.licaiSession.saveInt("lcreddot", 0);
                    openActivity(SysMessageActivity.class);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, 0);
                } else { // 跳转到登录页面
                	BaseApp.loginFrom = LoginFrom.licaiMainActivity;
                    AppConfig.mineActivityClass = SysMessageActivity.class;
                    openActivity(Loging_Activity.class);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, 0);
                }
                break;
                
            // The button and its surrounding layout share one handler and open the featured
            // product's detail screen, setting AppConfig.tabIndex to 1 first.
            case R.id.btn_recomm_right_newOrder:
            case R.id.ll_recom_neworder_main:
                if (product != null) {
                    HashMap<String, String> mapOrder = new HashMap<String, String>();
                    mapOrder.put("name", product.prdName);
                    MobclickAgent.onEvent(context, "lc_chanpin", mapOrder);
                    Intent intent = new Intent();
                    intent.setClass(context, com.dalvario.modules.licai.lcComments.CommentsActivity.class);
                    intent.putExtra("Id", product.id);
                    intent.putExtra("prdName", product.prdName);
                    intent.putExtra("prdId", product.prdId);
                    AppConfig.tabIndex = 1;
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
                break;
        }
    }

    /**
     * Creates one ImageView per page in createView and reuses it for each page bound in UpdateUI;
     * FIT_XY stretches every image to the banner's size.
     */
    public class BannerHolder implements Holder<TopicDetail> {
        // 首页头部广告栏图片
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, TopicDetail data) {
            ImageLoader.getInstance().displayImage(data.image, imageView, ImageLoaderHelper.getPlainConfig().getOptions(),
                    ImageLoaderHelper.getPostPhotoConfig().getListener());
        }
    }

    @Override
    public void showLoading() {
        // showTopics and showMoreTopics only change topicList, so the rows update on screen when
        // this method or hideLoading4 calls notifyDataSetChanged.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTopics(List<JjbTopicEntity> topics) {
        // A null list clears the rows without adding any.
        topicList.clear();
        if (topics != null)
            topicList.addAll(topics);
    }

    @Override
    public void showMoreTopics(List<JjbTopicEntity> topics) {
        // Extra pages are appended only when a first page is already present, so more topics
        // arriving for an empty list are dropped.
        if (topicList.size() > 0 && topics != null)
            topicList.addAll(topics);
    }

    @Override
    public void hideLoading4() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTopicDetails(final List<TopicDetail> details) {
        // One entry shows the single top image; two or more build the auto-turning banner with a
        // 2400 ms interval. Only the banner path clears firstLoad, so later calls do not rebuild
        // it until onPause sets the flag again.
        if (firstLoad && details != null && details.size() > 0) {
            if(details.size()==1){
                topImage.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(details.get(0).image, topImage);
                topImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click always opens index 0 of the same list that was displayed.
                        openTopicDetail(0, details);
                    }
                });
            }else{
                topImage.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                firstLoad = false;
                bannerTopics = details;
                banner.setPages(new CBViewHolderCreator<BannerHolder>() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, details).setPageIndicator(new int[]{R.drawable.dot_defult, R.drawable.dot_select}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                banner.startTurning(2400L);
                banner.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        openTopicDetail(position, details);
                    }
                });
            }


        }
    }

    @Override
    public void showMessage(String message) {
        if (message == null)
            return;

        // This message shows a toast; the first one after a resume also starts another full
        // refresh.
        if ("校验失败".equals(message)) {
            if (!verifyRetried) {
                verifyRetried = true;
                projectList.notifyRefresh();
            }
            showToast("加载失败，请刷新后重试");
        } else if ("数据不存在".equals(message)) {
            showZeroEarnings();
        } else if ("您还不是玖富用户，没此权限".equals(message)) {
            showZeroEarnings();
        } else {
            showToast(message);
        }
    }

    @Override
    public void showMineMoney(MineMoneyEntity moneyEntity) {
        // Float.parseFloat throws on a null or non-numeric capital or earnings. Example: capital
        // "1000.50" and earnings "20.25" give 1020.75, which is below the limit and animates.
        totalAmount = Float.parseFloat(moneyEntity.capital) + Float.parseFloat(moneyEntity.earnings);
        // The count-up animation runs only once until numberAnimated is cleared in onResume, and
        // only below 1000000000; otherwise the exact decimal sum is set as plain text.
        if (!numberAnimated && totalAmount < 1000000000) {
            numberAnimated = true;
            capitalText.setDuration(800L);
            capitalText.riseTo(totalAmount);
        } else {
            // BigDecimal adds the two strings exactly, so "1000.50" plus "20.25" prints "1020.75"
            // without float rounding.
            capitalText.setText(new BigDecimal(moneyEntity.capital).add(new BigDecimal(moneyEntity.earnings)).toPlainString());
        }

        // Earnings are placed in the HTML string as received, without parsing or formatting.
        earningText.setText(Html.fromHtml("当前收益" + "<font color='#ff6744'>" + moneyEntity.earnings + "</font>" + "元"));
    }

    @Override
    public void showWyPrjs(List<MainWyPrj> products) {
        if (products != null && products.size() > 0) {
            // Only the first product is featured; its id is also published through
            // GlobalState.productId.
            this.product = products.get(0);
            GlobalState.productId = this.product.id;
            newOrderLayout.setVisibility(View.VISIBLE);
            headDivider.setVisibility(View.VISIBLE);
            productNameText.setText(product.prdName);
            // The displayed yield is profit minus 1 as a float. For example "8.5" becomes 7.5 and
            // is shown as "7.5%".
            float yield = Float.parseFloat(product.profit) - 1;
            yieldText.setText(yield + "%");
        } else {
            // With no products the entry and its divider are hidden, but the earlier product value
            // is kept for clicks.
            newOrderLayout.setVisibility(View.GONE);
            headDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("chanpin");
        isActive = false;
        // Resetting firstLoad lets the next topic details rebuild the banner after the screen
        // returns.
        firstLoad = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("chanpin");
        // Allows one new automatic retry after a verification failure for each visit to the
        // screen.
        verifyRetried = false;
        // The amounts reload only when isLicaiLoggedIn and reloadAmountsOnResume are both true. The flag is
        // cleared so this runs once per setting, and numberAnimated is reset so the new total
        // animates again.
        if (BaseApp.isLicaiLoggedIn()) {
            updateDotVisibility();
            if (AppConfig.reloadAmountsOnResume) {
                numberAnimated = false;
                presenter.loadMineMoney();
                presenter.checkNewOrder();
                AppConfig.reloadAmountsOnResume = false;
                // After a reload the new-order entry is shown only when the session says
                // buyNewOrder is false.
                if (!BaseApp.licaiSession.buyNewOrder) {
                    newOrderLayout.setVisibility(View.VISIBLE); headDivider.setVisibility(View.VISIBLE);
                } else {
                    newOrderLayout.setVisibility(View.GONE); headDivider.setVisibility(View.GONE);
                }

            }
        }
        super.onResume();
    }


}
