/*
 * Shows one topic's post list: a collapsible header above three tabbed AllPostFragment pages (全部,
 * 精选, 最新) that share one pull-to-refresh layout. The header holds the topic icon, a description,
 * member avatars and a follow/heat button. initData reads the topic from the launching intent,
 * builds the pager and indicator, and asks PostNoticeBiz for topic info, the avatar list and
 * notices. Data is bound through the PostTolkView callbacks (showTolkInfo, showThemes,
 * showNotices, hideDialog, finishRefresh, showMessage). The fields mark, isTodayHeat and heatNum
 * hold the follow and heat state that bindTopicInfo, onClick and those callbacks read and update,
 * and result codes from started screens are handled in onActivityResult.
 */
package com.dalvario.dgq.postList.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.PostActivity;
import com.dalvario.dgq.TopicRecommendActivity;
import com.dalvario.dgq.ThemHereActivity;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.personalcenter.adapter.TabPagerAdapter;
import com.dalvario.dgq.personalcenter.scrollablelayoutlib.ScrollableLayout;
import com.dalvario.dgq.personalcenter.view.BaseCenterFragment;
import com.dalvario.dgq.postList.AttentionToast;
import com.dalvario.dgq.postList.biz.PostNoticeBiz;
import com.dalvario.dgq.postList.fragment.AllPostFragment;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.entity.message.Them;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.widget.CircleImageView;
import com.dalvario.widget.ColorFlipPagerTitleView;
import com.dalvario.widget.common.StateButton;
import com.dalvario.widget.smartRefresh.RefreshHead;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

/**
 * 帖子列表 Activity
 */
public class PostListActivity extends CustomBaseActivity implements
        View.OnClickListener, PostTolkView {

    // 获取handler
    private Handler handler;
    private ImageView topicIconView;
    public LinearLayout headLayout;
    private MagicIndicator magicIndicator;
    private TextView postCountView;
    private TextView hotView;
    private StateButton followButton;
    private TextView descView;
    private ImageView backView;
    private ImageView sendPostView;
    private ViewPager viewPager;
    private ImageView endIconView;
    private TextView titleView;
    private ProgressBar progressBar;

    // 话题头部相关
    private CircleImageView starView0;
    private CircleImageView starView1;
    private CircleImageView starView2;
    private CircleImageView starView3;
    private CircleImageView starView4;
    private CircleImageView starView5;
    private LinearLayout starListBg;
    private ImageView huoyueImageView;
    private ImageView hotIconView;
    public FavorLayout favorLayout;
    private String topicName = "";
    public String color;
    private int topicId;
    private int threads;
    /**
     * Starts as an empty JjbTolkInfo in initData and is replaced by showTolkInfo; onClick only
     * checks it for null before opening the details screen.
     */
    private JjbTolkInfo topicInfo;
    private List<Them> themList;
    AlertDialog dialog;
    int postType;
    int topicType;
    /**
     * fromFirst and cFirst are set only in the plain-extras branch of readIntent and decide
     * whether onResume shows a tip dialog.
     */
    boolean fromFirst = false;
    boolean cFirst = false;
    /**
     * Written by the scroll listener set in initData and exposed through getScrollY.
     */
    private int scrollY;// 当前列表滑动的位置
    /**
     * Index of the selected tab; getFragment maps it to the fragment that the refresh and scroll
     * listeners act on.
     */
    private int currentPage;
    private AllPostFragment allFragment;
    private AllPostFragment featuredFragment;
    private AllPostFragment latestFragment;
    private List<PostNoticeData> noticeList;
    private ScrollableLayout scrollableLayout;
    private RecyclingImageListener postListAdapter = new RecyclingImageListener();
    private List<String> pageTitles = new ArrayList<>();
    private ArrayList<BaseCenterFragment> scrollFragments;
    private TabPagerAdapter pagerAdapter;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout topRelativeLayout;
    /**
     * A mark of 1 puts the header button in heat mode; it is set from topic info, from result code
     * 403 and from hideDialog.
     */
    private int mark;
    /**
     * A value of 1 means the topic was heated today: the button is hidden and the heat count shown
     * instead.
     */
    private int isTodayHeat;
    /**
     * Refreshed from topic info and incremented locally by finishRefresh rather than reloaded.
     */
    private int heatNum;
    /**
     * Kept so finishRefresh can cancel this toast before showing its own.
     */
    private AttentionToast postToast;
    private String desc;
    private String author;
    private String topicIcon;
    private String avatar;
    private int binding;
    private int sex;
    private int uid;

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // Looks up every header and pager view once; initData runs afterwards and relies on these
        // fields being set. The top bar gets a top margin equal to the status bar height because
        // initStatusBar makes the status bar transparent.
        scrollableLayout = (ScrollableLayout) findViewCached(R.id.scrollableLayout_post);
        viewPager = (ViewPager) findViewCached(R.id.post_viewpager);
        refreshLayout = (SmartRefreshLayout) findViewCached(R.id.srl_post_refresh);
        topRelativeLayout = (RelativeLayout) findViewCached(R.id.rl_top);
        FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) topRelativeLayout.getLayoutParams();
        topLayoutParams.setMargins(0,
                StatusBarUtil.getStatusBarHeight((Context) this),
                0, 0);
        topRelativeLayout.setLayoutParams(topLayoutParams);

        magicIndicator = (MagicIndicator) findViewCached(R.id.magic_indicator);
        headLayout = (LinearLayout) findViewCached(R.id.ll_post_head_main);
        topicIconView = (ImageView) findViewCached(R.id.iv_topic_icon);
        postCountView = (TextView) findViewCached(R.id.post_head_num);
        descView = (TextView) findViewCached(R.id.post_head_desc);
        followButton = (StateButton) findViewCached(R.id.tv_head_right);
        hotView = (TextView) findViewCached(R.id.post_head_hot);
        endIconView = (CircleImageView) findViewCached(R.id.iv_topic_end);
        backView = (ImageView) findViewCached(R.id.iv_back);
        sendPostView = (ImageView) findViewCached(R.id.send_post);
        titleView = (TextView) findViewCached(R.id.tv_title);
        progressBar = (ProgressBar) findViewCached(R.id.pb_right);
        hotIconView = (ImageView) findViewCached(R.id.iv_head_hava_hot);

        starView0 = (CircleImageView) findViewCached(R.id.iv_topic_star0);
        starView1 = (CircleImageView) findViewCached(R.id.iv_topic_star1);
        starView2 = (CircleImageView) findViewCached(R.id.iv_topic_star2);
        starView3 = (CircleImageView) findViewCached(R.id.iv_topic_star3);
        starView4 = (CircleImageView) findViewCached(R.id.iv_topic_star4);
        starView5 = (CircleImageView) findViewCached(R.id.iv_topic_star5);
        starListBg = (LinearLayout) findViewCached(R.id.ll_topic_star_list_bg);
        huoyueImageView = (ImageView) findViewCached(R.id.iv_huoyue_img);
        favorLayout = (FavorLayout) findViewCached(R.id.fl_like_bg);
    }


    /**
     * The base class gets its biz from here, and every cast of biz to PostNoticeBiz in this class
     * depends on newBiz returning that type.
     */
    @Override
    public CustomBaseBiz createBiz() {
        return newBiz();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dgq_post_list2;
    }

    /**
     * Hands this activity to a new PostNoticeBiz; the casts of biz elsewhere rely on it being this
     * type.
     */
    public PostNoticeBiz newBiz() {
        return new PostNoticeBiz(this);
    }

    /**
     * Order matters: readIntent must run before initViewPager and loadTopicData, since both use
     * topicId and topicName. The pager must also exist before the scroll listener can call
     * getFragment.
     */
    @Override
    protected void initData() {
        themList = new ArrayList<>();
        topicInfo = new JjbTolkInfo();
        noticeList = new ArrayList<>();
        // The application-wide handler kept here is what sendMark posts to.
        handler = BaseApp.getInstance().getHandler();
        readIntent();
        logManager.markTopicRead(topicId);
        // Titles of 10 or more characters are cut to their first 9 plus "...", so a 12-character
        // name shows 9 characters and the ellipsis, while a 9-character name shows whole.
        if (topicName != null) {
            if (topicName.length() < 10) {
                titleView.setText(topicName);
            } else {
                titleView.setText(topicName.substring(0, 9) + "...");
            }
        } else {
            titleView.setText("");
        }

        // A postType of 1 swaps the send-post icon; bindTopicInfo makes the same choice again once
        // the server's type arrives.
        if (postType == 1) {
            sendPostView.setImageResource(R.drawable.music_type);
        } else {
            sendPostView.setImageResource(R.drawable.sendpost);
        }

        //将匿名状态置空
        prefs.putBoolean("anonymity_post", false);
        initViewPager(viewPager);
        initIndicator();
        initRefresh();
        loadTopicData();
        // Pull-to-refresh is enabled only while the header is fully expanded (top is 0) and the
        // current tab's list is at its own top. Any other position disables it, so scrolling the
        // list never starts a refresh.
        scrollableLayout.setOnScrollListener((top, oldTop) -> {
            scrollY = top;
            if (top == 0 && getFragment(currentPage).isAtTop()) {
                refreshLayout.setEnableRefresh(true);
            } else {
                refreshLayout.setEnableRefresh(false);
            }
        });
        scrollableLayout.setDifferenceHeight(DeviceUtil.dp2px(44.0f));
        // All these views share onClick, which dispatches on the view id.
        followButton.setOnClickListener(this);
        hotIconView.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        starListBg.setOnClickListener(this);
        backView.setOnClickListener(this);
        huoyueImageView.setOnClickListener(this);
        sendPostView.setOnClickListener(this);
    }

    /**
     * Sends the three topic requests to the biz with the same topic id. The UI is updated only in
     * the view callbacks such as showTolkInfo, showThemes and showNotices, not here.
     */
    private void loadTopicData() {
        ((PostNoticeBiz) biz).resolveTypeArgument(topicId);
        ((PostNoticeBiz) biz).loadThemes(topicId, themList);
        ((PostNoticeBiz) biz).loadNotices(topicId);
    }

    /**
     * Refresh starts disabled and is turned on only by the scroll listener in initData. A pull
     * refreshes only the current tab's fragment, and finishRefresh2 ends the animation.
     */
    private void initRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshHeader(new RefreshHead(this));
        refreshLayout.setHeaderHeight(55f);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener((layout) -> {
            getFragment(currentPage).refreshByPosition(currentPage);
        });
    }

    // 读取intent
    private void readIntent() {
        // A "topic" bundle takes precedence. Only the direct-extras branch reads isfFrist,
        // iscFrist and threads, so with a bundle fromFirst and cFirst stay false and threads stays
        // 0 until bindTopicInfo sets it.
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("topic");
        if (data != null) {
            topicId = data.getInt("tid");
            topicName = data.getString("towntalk");
            color = data.getString("color");
            postType = data.getInt("posttype", 0);
        } else if (!intent.equals("")) {
            topicId = intent.getIntExtra("tid", 0);
            topicName = intent.getStringExtra("towntalk");
            color = intent.getStringExtra("color");
            postType = intent.getIntExtra("posttype", 0);
            fromFirst = intent.getBooleanExtra("isfFrist", false);
            cFirst = intent.getBooleanExtra("iscFrist", false);
            threads = intent.getIntExtra("threads", 0);
        }
    }

    /**
     * Builds three AllPostFragment instances for the same topic that differ only in the last
     * argument (0, 1, 2). They are added in the same order as pageTitles, so page index i maps to
     * scrollFragments.get(i) and to getFragment(i).
     */
    public void initViewPager(ViewPager viewPager) {
        pageTitles.add("全部");
        pageTitles.add("精选");
        pageTitles.add("最新");
        scrollFragments = new ArrayList<>();
        allFragment = AllPostFragment.newInstance(topicId, topicName, 0);
        featuredFragment = AllPostFragment.newInstance(topicId, topicName, 1);
        latestFragment = AllPostFragment.newInstance(topicId, topicName, 2);
        scrollFragments.add(allFragment);
        scrollFragments.add(featuredFragment);
        scrollFragments.add(latestFragment);

        // The limit equals the page count (3), so no page is torn down while swiping and the three
        // fragment fields stay valid for getFragment, bindTopicInfo and onResume.
        viewPager.setOffscreenPageLimit(scrollFragments.size());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), scrollFragments, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        // ScrollableLayout is told which inner view scrolls. The page change listener resets this
        // for every newly selected page.
        scrollableLayout.getHelper().setScrollableView(scrollFragments.get(0));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // currentPage feeds getFragment for both the refresh listener and the scroll
                // listener, so it must be updated before either fires for the new page.
                currentPage = i;
                scrollableLayout.getHelper().setScrollableView(scrollFragments.get(i));
                if (i == 0) {
                    //全部
                    showMessage("频道-全部", viewPager);
                    allFragment = (AllPostFragment) scrollFragments.get(i);
                } else if (i == 1) {
                    //精选
                    showMessage("频道-精选", viewPager);
                    featuredFragment = (AllPostFragment) scrollFragments.get(i);
                } else if (i == 2) {
                    //最新
                    showMessage("圈子-最新", viewPager);
                    latestFragment = (AllPostFragment) scrollFragments.get(i);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Any index other than 0 or 1 falls through to the latest fragment, so this never returns a
     * different list's fragment for index 2 or above.
     */
    private AllPostFragment getFragment(int index) {
        if (index == 0) {
            return allFragment;
        } else if (index == 1) {
            return featuredFragment;
        } else {
            return latestFragment;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getScrollY() {
        return scrollY;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Adjust mode spreads the three titles across the width. Tapping a title moves the pager, and
     * ViewPagerHelper.bind forwards pager scroll events so the line indicator follows swipes.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 titles when pageTitles is null, although the field is initialised at
                // construction.
                return pageTitles == null ? 0 : pageTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView commonPagerTitleView = new ColorFlipPagerTitleView(context);
                commonPagerTitleView.setText(pageTitles.get(index));
                commonPagerTitleView.setNormalColor(Color.parseColor("#7f7f7f"));
                commonPagerTitleView.setSelectedColor(Color.parseColor("#046fdb"));
                commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_size_16sp));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 16.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#046fdb"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    // 设置头像
    @Override
    public void showThemes(List<Them> themList) {
        // Replaces the list that was handed to loadThemes with the delivered one, then redraws the
        // avatar row.
        this.themList = themList;
        showStars(this.themList);
    }

    /**
     * The info is stored before binding because bindTopicInfo reads the topicInfo field, not an
     * argument.
     */
    @Override
    public void showTolkInfo(JjbTolkInfo jjbTolkInfo) {
        topicInfo = jjbTolkInfo;
        bindTopicInfo();
    }

    /**
     * Copies topicInfo into fields that onClick later packs into the details-screen intent, then
     * redraws the header. It reads topicInfo.users without a null check, so users must be present.
     * It also relies on the three fragments created earlier by initViewPager.
     */
    public void bindTopicInfo() {
        if (topicInfo != null) {
            binding = topicInfo.binding;
            mark = topicInfo.mark;
            topicName = topicInfo.towntalk;
            desc = topicInfo.desc;
            threads = topicInfo.threads;
            author = topicInfo.users.nickname;
            avatar = topicInfo.users.fullAvatar;
            sex = topicInfo.users.sex;
            uid = topicInfo.users.uid;
            topicIcon = topicInfo.fullIcon;
            // The server's type overrides the postType read from the intent and is pushed to all
            // three fragments.
            topicType = topicInfo.Ttype;
            postType = topicType;
            allFragment.setPostType(postType);
            featuredFragment.setPostType(postType);
            latestFragment.setPostType(postType);
            isTodayHeat = topicInfo.isTodayHeat;
            heatNum = topicInfo.heatNum;
            if (BaseApp.isLogin() && !TextUtils.isEmpty(BaseApp.userSession.fullAvatar)) {
                loadAvatar(endIconView, BaseApp.userSession.fullAvatar, BaseApp.userSession.sex);
            } else {
                endIconView.setBackgroundResource(R.drawable.post_head_defult);
            }
            loadIcon(topicIconView, topicIcon);
            if (postType == 1) {
                sendPostView.setImageResource(R.drawable.music_type);
            } else {
                sendPostView.setImageResource(R.drawable.sendpost);
            }
            // Type 182 appends 老乡 to the name before the title is truncated, so those characters
            // count toward the 10-character limit.
            if (topicType == 182) {
                topicName += "老乡";
            }
            if (titleView != null && topicName != null) {
                if (topicName.length() < 10) {
                    titleView.setText(topicName);
                } else {
                    titleView.setText(topicName.substring(0, 9) + "...");
                }

            }
            if (desc != null && !desc.equals("")) {
                descView.setText(desc);
            } else {
                descView.setText("此圈主很懒，没有写简介~");
            }
            // When binding is 1 or the type is 182, the button never shows follow: it shows the
            // heat count if heated today, otherwise the heat button. In all other cases a mark of
            // 1 means heat mode and any other mark means follow mode.
            if (binding == 1 || topicType == 182) {
                if (isTodayHeat == 1) {
                    //把已加热的显示热度
                    hotView.setVisibility(View.VISIBLE);
                    hotIconView.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.GONE);
                } else {
                    hotView.setVisibility(View.GONE);
                    hotIconView.setVisibility(View.GONE);
                    followButton.setVisibility(View.VISIBLE);
                    setFollowState(false);
                }
            } else {
                if (mark == 1) {
                    if (isTodayHeat == 1) {
                        //把已加热的显示热度
                        hotView.setVisibility(View.VISIBLE);
                        hotIconView.setVisibility(View.VISIBLE);
                        followButton.setVisibility(View.GONE);
                    } else {
                        setFollowState(false);
                    }
                } else {
                    setFollowState(true);
                }
            }
            // Counts up to 10000 are printed raw. Above that the count is divided by 10000, passed
            // through NumberUtil.roundToOneDecimal and suffixed with 万; for example, 25300 becomes
            // 2.53 before rounding. Heat uses the same rule below.
            if (threads <= 10000) {
                postCountView.setText("帖子数 " + threads);
            } else {
                float threadsNew = NumberUtil.roundToOneDecimal((float) threads / 10000);
                postCountView.setText("帖子数 " + threadsNew + "万");
            }
            if (heatNum <= 10000) {
                hotView.setText("热度 " + heatNum);
            } else {
                float heatNumNew = NumberUtil.roundToOneDecimal((float) heatNum / 10000);
                hotView.setText("热度 " + heatNumNew + "万");
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation started by the refresh listener; this is separate from
     * finishRefresh, which handles a completed heat.
     */
    public void finishRefresh2() {
        refreshLayout.finishRefresh();
    }

    /**
     * 设置关注状态
     */
    private void setFollowState(boolean isFollow) {
        // With true, draws the blue follow button and hides the heat count. With false, it shows
        // the count if the topic was already heated today. Otherwise it restyles the button as the
        // heat button in color_f15b40 without touching its visibility, so callers that need it
        // visible must set that themselves.
        if (isFollow) {
            hotView.setVisibility(View.GONE);
            hotIconView.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            followButton.setText("关注");
            followButton.setNormalBackgroundColor(getResources().getColor(R.color.white));
            followButton.setNormalTextColor(getResources().getColor(R.color.color_046FDB));
            followButton.setNormalStrokeColor(getResources().getColor(R.color.color_046FDB));
            followButton.setPressedBackgroundColor(getResources().getColor(R.color.color_046FDB));
            followButton.setPressedStrokeColor(getResources().getColor(R.color.color_046FDB));
            followButton.setPressedTextColor(getResources().getColor(R.color.color_white));
        } else {
            if (isTodayHeat == 1) {
                hotView.setVisibility(View.VISIBLE);
                hotIconView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setText("加热");
                followButton.setNormalBackgroundColor(getResources().getColor(R.color.white));
                followButton.setNormalTextColor(getResources().getColor(R.color.color_f15b40));
                followButton.setNormalStrokeColor(getResources().getColor(R.color.color_f15b40));
                followButton.setPressedBackgroundColor(getResources().getColor(R.color.color_f15b40));
                followButton.setPressedStrokeColor(getResources().getColor(R.color.color_f15b40));
                followButton.setPressedTextColor(getResources().getColor(R.color.color_white));
            }
        }
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTransparentStatusBar(PostListActivity.this);
    }

    /**
     * Dispatches on resultCode, not requestCode, so any started screen returning one of these
     * codes gets the same handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            // Codes 300 and 500 are forwarded only to the all fragment, and only if it exists.
            case 300:
                if (allFragment != null) {
                    allFragment.refresh(intent);
                }
                break;
            // Code 400 closes this screen as well.
            case 400:
                this.finish();
                break;
            // Code 403 restores the follow state from the returned mark, falling back to the
            // current mark when the extra is missing, and updates the description. topicIcon is
            // stored but the icon view is not reloaded here.
            case 403:
                if (intent != null) {
                    desc = intent.getStringExtra("desc");
                    mark = intent.getIntExtra("mark", mark);
                    topicIcon = intent.getStringExtra("topicIcon");
                    if (mark == 1) {
                        setFollowState(false);
                    } else {
                        setFollowState(true);
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        descView.setText(desc);
                    } else {
                        descView.setText("此圈主很懒，没有写简介~");
                    }
                }
                break;
            case 500:
                if (allFragment != null) {
                    allFragment.onPostPublished(intent);
                }
                break;
            // Code 520 updates only the description and ignores a null one, while 403 shows the
            // placeholder text instead.
            case 520:
                if (intent != null) {
                    desc = intent.getStringExtra("desc");
                    if (desc != null) {
                        descView.setText(desc);
                    }
                }
                break;
        }
    }

    /**
     * Treats the topic as followed: it shows the 成功关注 toast, sets mark to 1, posts it through
     * sendMark, and switches to the heat count if heated today or to the heat button otherwise.
     */
    @Override
    public void hideDialog() {
        postToast = new AttentionToast();
        postToast.setMessage("成功关注").setIcon(R.drawable.attention_like_icon).setDisplayDuration(0).show();
        progressBar.setVisibility(View.GONE);
        mark = 1;
        sendMark(mark);
        if (isTodayHeat == 1) {
            hotView.setVisibility(View.VISIBLE);
            hotIconView.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            hotView.setVisibility(View.GONE);
            hotIconView.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            setFollowState(false);
        }
    }

    /**
     * Posts a fresh what-0 message carrying the mark in its bundle to the handler taken from
     * BaseApp; it does nothing if that handler is null.
     */
    private void sendMark(int mark) {
        if (handler != null) {
            Message msg = new Message();
            Bundle b = new Bundle();
            msg.what = 0;
            b.putInt("mark", mark);
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Treats heating as done: it cancels a follow toast still showing, marks today as heated and
     * adds one to heatNum locally before formatting it like bindTopicInfo. For example, 10000
     * becomes 10001, which is over the limit and shows as 1.0001 before rounding, with 万.
     */
    @Override
    public void finishRefresh() {
        if (postToast != null) {
            postToast.cancel();
        }
        AttentionToast heatToast = new AttentionToast();
        heatToast.setMessage("加热成功").setIcon(R.drawable.attention_like_icon).setDisplayDuration(0).show();
        progressBar.setVisibility(View.GONE);
        isTodayHeat = 1;
        heatNum++;
        hotView.setVisibility(View.VISIBLE);
        hotIconView.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        if (heatNum <= 10000) {
            hotView.setText("热度 " + heatNum);
        } else {
            float heatNumNew = NumberUtil.roundToOneDecimal((float) heatNum / 10000);
            hotView.setText("热度 " + heatNumNew + "万");
        }
    }

    @Override
    public void showWarning(String content) {
        showToast(content);
    }

    /**
     * Besides the toast, this restores the follow button and hides the spinner that onClick showed
     * before a follow or heat request, undoing that loading state.
     */
    @Override
    public void showMessage(String msg) {
        showToast(msg);
        followButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the list created in initData; showNotices does not write into it.
     */
    @Override
    public List<PostNoticeData> getNotices() {
        return noticeList;
    }

    /**
     * Notices go only to the all fragment; the featured and latest tabs never receive them here.
     */
    @Override
    public void showNotices(List<PostNoticeData> noticeList) {
        allFragment.setNoticeData(noticeList);
    }

    /**
     * Any exception from the image loader is caught and printed, leaving the view as it was.
     */
    private void loadIcon(ImageView holder, String url) {
        try {
            ImageLoader.getInstance().displayImage(url, holder,
                    ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                    ImageLoaderHelper.getPostPhotoConfig().getListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回星光 头像
     */
    public void showStars(List<Them> themList) {
        // All six avatar slots are hidden first, so a shorter list leaves no stale avatars and an
        // empty list leaves them all hidden. Slots are found by the tags star_iv0 to star_iv5, so
        // entries past the sixth find no view and are skipped.
        starView0.setVisibility(View.GONE);
        starView1.setVisibility(View.GONE);
        starView2.setVisibility(View.GONE);
        starView3.setVisibility(View.GONE);
        starView4.setVisibility(View.GONE);
        starView5.setVisibility(View.GONE);

        if (themList.size() > 0) {
            starView0.setTag("star_iv0");
            starView1.setTag("star_iv1");
            starView2.setTag("star_iv2");
            starView3.setTag("star_iv3");
            starView4.setTag("star_iv4");
            starView5.setTag("star_iv5");
            View content_view = this.getWindow().getDecorView();

            for (int i = 0; i < themList.size(); i++) {
                CircleImageView starIV = (CircleImageView) content_view
                        .findViewWithTag("star_iv" + i);
                if (starIV != null) {
                    if (themList.get(i).users != null) {
                        loadAvatar(starIV, themList.get(i).users.fullAvatar, themList.get(i).users.sex);
                    } else {
                        starIV.setImageResource(R.drawable.post_head_defult);
                    }
                    starIV.setVisibility(View.VISIBLE);
                }
            }
            // On a screen exactly 480 pixels wide the sixth slot is hidden again, leaving at most
            // five avatars.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            if (width == 480) {
                starView5.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty URL shows the sex-specific default drawable at once. If the loader throws, a
     * default bitmap for the same sex is set instead.
     */
    private void loadAvatar(ImageView holder, String url, int userSex) {
        if (url != null && !url.equals("")) {
            try {
                ImageLoader.getInstance().displayImage(url, holder,
                        ImageLoaderHelper.getResourceConfig(userSex).getOptions(),
                        ImageLoaderHelper.getResourceConfig(userSex).getListener());
            } catch (Exception e) {
                Bitmap avatar = AvatarDefaults.getDefaultAvatar(context, userSex);
                holder.setImageBitmap(avatar);
            }
        } else {
            holder.setImageDrawable(getResources().getDrawable(AvatarDefaults.getDefaultAvatar(userSex)));
        }
    }

    /**
     * A new intent is made on every click; cases that start no activity simply drop it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_topic_star_list_bg:
            case R.id.iv_huoyue_img:
                //星光榜
                showMessage("圈子-活跃榜", starListBg);
                intent.setClass(context, ThemHereActivity.class);
                intent.putExtra("tid", topicId);
                intent.putExtra("fromWhere", "PostList");
                startActivity(intent);
                break;
            case R.id.send_post:
                //发帖
                if (BaseApp.isLogin()) {
                    // Topic id 2 is routed to the recommend screen instead of the post editor, and
                    // only for users of rank 4 or higher; others get a toast. Both branches use
                    // request code 102.
                    if (topicId == 2) {
                        if (BaseApp.userSession.rank >= 4) {
                            //跳转到推荐话题
                            intent.setClass(PostListActivity.this, TopicRecommendActivity.class);
                            startActivityForResult(intent, 102);
                        } else {
                            Toast.makeText(PostListActivity.this, "亲！至少四级才能推荐圈子哦！",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showMessage("频道-发帖", sendPostView);
                        intent.setClass(PostListActivity.this, PostActivity.class);
                        intent.putExtra("tid", topicId);
                        intent.putExtra("tv_post_list_title", topicName);
                        intent.putExtra("posttype", postType);
                        intent.putExtra("isTopic", false);
                        intent.putExtra("postIsFrom", "postListActivity");
                        startActivityForResult(intent, 102);
                    }

                } else {
                    openActivity(Loging_Activity.class);
                }
                break;
            // Opens the details screen only once topic info exists. heatNum is passed under the
            // key members, and results come back to onActivityResult.
            case R.id.ll_post_head_main:
            case R.id.iv_head_hava_hot:
                if (topicInfo != null) {
                    showMessage("圈子-头部", headLayout);
                    Intent mintent = new Intent(PostListActivity.this.getApplication(),
                            ChannelDetailsActivity.class);
                    mintent.putExtra("binding", binding);
                    mintent.putExtra("towntalk", topicName);
                    mintent.putExtra("author", author);
                    mintent.putExtra("desc", desc);
                    mintent.putExtra("mark", mark);
                    mintent.putExtra("tid", topicId);
                    mintent.putExtra("uid", uid);
                    mintent.putExtra("avatar", avatar);
                    mintent.putExtra("sex", sex);
                    mintent.putExtra("image", topicIcon);
                    mintent.putExtra("threads", threads);
                    mintent.putExtra("members", heatNum);
                    mintent.putExtra("posttype", postType);
                    startActivityForResult(mintent, 259);
                }
                break;
            // With a mark other than 1, this sends deleteNotice. With mark 1, it sends
            // setNoticeTop only if not heated today, so a tap after heating does nothing. Either
            // request hides the button behind the progress bar until a callback restores it, and a
            // logged-out user is sent to login with type 0.
            case R.id.tv_head_right://关注或加热
                if (BaseApp.isLogin()) {
                    if (mark != 1) {
                        progressBar.setVisibility(View.VISIBLE);
                        followButton.setVisibility(View.GONE);
                        showMessage("圈子-关注", headLayout);
                        ((PostNoticeBiz) biz).deleteNotice(topicId);
                    } else {
                        if (isTodayHeat != 1) {//未加热状态才发加热请求
                            progressBar.setVisibility(View.VISIBLE);
                            followButton.setVisibility(View.GONE);
                            showMessage("圈子-加热", followButton);
                            ((PostNoticeBiz) biz).setNoticeTop(topicId);
                        }
                    }
                } else {
                    Bundle b = new Bundle();
                    b.putInt("type", 0);
                    openActivity(Loging_Activity.class, b);
                }
                break;
        }
    }

    /**
     * Each prefs flag is cleared right after it is acted on, so each reload happens once per time
     * the flag is set; delete_notice and add_notice both just reload the notices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getBoolean("anonymity_post", false)) {
            //如果发了匿名言论
            allFragment.refreshFromTop();
            latestFragment.refreshFromBottom();
            prefs.putBoolean("anonymity_post", false);
        }
        if (prefs.getBoolean("delete_notice", false)) {
            ((PostNoticeBiz) biz).loadNotices(topicId);
            prefs.putBoolean("delete_notice", false);
        }
        if (prefs.getBoolean("add_notice", false)) {
            ((PostNoticeBiz) biz).loadNotices(topicId);
            prefs.putBoolean("add_notice", false);
        }
        // The postType 2 tip reappears on every resume until its confirm button clears fromFirst,
        // whereas cFirst is cleared as soon as the postType 3 tip is shown.
        if (postType == 2) {
            if (fromFirst)
                showTipDialog("你老乡的帖子都在这里,赶紧和他们互动起来吧！");
        } else if (postType == 3) {
            if (cFirst) {
                showTipDialog("你公司同事的帖子都在这里,赶紧和他们互动起来吧！");
                cFirst = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Analytics failures are swallowed so that super.onDestroy always runs.
        try {
            trackBrowse();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    // 显示dialog
    private void showTipDialog(String content) {
        // The dialog is shown first and its window content is then replaced with the custom
        // layout; touching outside does not dismiss it.
        dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.dgq_post_list_dialog);
        TextView text = (TextView) window
                .findViewById(R.id.tv_post_dialog_text);
        text.setText(content);
        window.findViewById(R.id.btn_post_comm_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing fromFirst stops the postType 2 tip from reappearing on the next
                // onResume.
                fromFirst = false;
                dialog.cancel();
            }
        });

    }

    /**
     * 跟踪帖子列表页面浏览量
     */
    private void trackBrowse() {
        // Measures the time since createTime both as milliseconds and as formatted text. It sends
        // both, with the topic name, id and thread count, as a PostListTrack event; any failure is
        // reported as an exception event instead.
        try {
            String timeFormat = DateUtil.formatElapsedSince(createTime);
            long timeLong = DateUtil.millisSince(createTime);
            JSONObject properties = new JSONObject();
            properties.put("saEntrance", app.getCache("saEntrance", false));
            properties.put("topicName", topicName);
            properties.put("topicId", topicId);
            properties.put("postNumber", threads);
            properties.put("browseTimeMs", timeLong);
            properties.put("browseTime", timeFormat);
            AnalyticsUtil.trackEvent("PostListTrack", properties);
        } catch (Exception e) {
            AnalyticsUtil.trackException(e.toString(), "PostListTrack");
        }
    }
}
