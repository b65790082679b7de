/*
 * Shows the signed-in user's friends, follows and fans as three paged lists under a tab strip, and
 * decides what tapping a user does. The MyFriendsBiz presenter supplies each page's list view and
 * empty views, loads pages, and reports back through the MyFriendsView callbacks. A type code ties
 * each tab to its state: 0 for friends, 1 for follows and 2 for fans. That code selects the list,
 * adapter, page counter and list view in getPage, showEndMark, showUsers and showLoadResult.
 * Extras from the launching screen are kept in fields and forwarded to the share screen when a
 * user is tapped.
 */
package com.dalvario.dgq.MyFriends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.MyFriends.adapter.MyFriendsAdapter;
import com.dalvario.dgq.MyFriends.biz.MyFriendsBiz;
import com.dalvario.dgq.MyFriends.view.MyFriendsView;
import com.dalvario.dgq.ShareToFriendActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.adapter.ViewPagerAdapter;
import com.dalvario.dgq.base.ActivityStack;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.parser.FansAndLikesParser;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

/**
 * @describe 我的好友
 */

public class MyFriendsActivity extends ActivityStack implements View.OnClickListener, MyFriendsView {

    /**
     * Created first in onCreate, because initViews already asks it for each page's list view.
     */
    private MyFriendsBiz presenter;

    private TextView titleText;
    private ImageView backButton; // 返回按钮
    /**
     * The three lists are passed to their adapters in initData. showUsers later replaces these
     * fields with the lists the presenter returns, and the item click handlers read the fields.
     */
    private List<UidInfo> friendList = new ArrayList<>(); // 好友集合
    private List<UidInfo> followList = new ArrayList<>(); // 关注集合
    private List<UidInfo> fansList = new ArrayList<>(); // 粉丝集合
    private MyFriendsAdapter friendAdapter; // 好友适配器
    private MyFriendsAdapter fansAdapter; // 粉丝适配器
    private MyFriendsAdapter followAdapter; // 关注适配器
    private TextView friendCountText, followCountText, fansCountText; // ListView头部显示文本

    /**
     * Stays "" unless the launching Intent carries from_where. In that case openUserProfile
     * returns early and tapping a user does nothing.
     */
    private String fromWhere = ""; // 从哪里进入
    private int tid;
    private int thid = 0;
    String nickname = "";
    // 以下是几种界面的跳转传来的数据--beginline
    private int fsId;
    private int sex;
    private int sourceUid;
    private int recommendTid;
    private String recommendIcon;
    private String postContent = "", postImage = "", towntalk = "";
    private String author = "";
    private String roomId, roomName, roomImage;
    /**
     * Kept at -1 unless the screen is opened from ChatActivity. parseIntent then reads roomsex
     * with a default of 2.
     */
    private int roomSex = -1;
    private String url;
    // 以下是几种界面的跳转传来的数据end
    private FansAndLikesParser userDataStore;

    private Context context;
    /**
     * These counters start at 0 and are reset to 1 by a pull refresh. showEndMark advances them,
     * and getPage reports them to the presenter.
     */
    private int friendPage, fansPage, followPage; // 好友关注数据page
    private int friendCount, fansCount, followCount; // 粉丝关注好友数目

    private AutoListView friendListView;
    private AutoListView followListView;
    private AutoListView fansListView;

    private View friendPageView, followPageView, fansPageView; // viewpager的page布局
    private List<View> pageViews = new ArrayList<>(); // page布局集合
    private List<String> tabTitles = new ArrayList<>(); // tab标题集合

    private MagicIndicator magicIndicator; // tab指示条
    private ViewPager viewPager; // 横向滑动viewpager

    private AlertDialogHelper upgradeDialog; // 升级提示对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in this order because initViews needs the presenter to find the list views, and
        // initData needs the page views that initViews inflates.
        setContentView(R.layout.dgq_my_friends);
        presenter = new MyFriendsBiz(this);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.tv_back);
        titleText.setText("我的好友");
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.myfriends_viewpager);

        // Each tab gets its own instance inflated from the same layout. None is attached to a
        // parent here; ViewPagerAdapter places them in the pager.
        friendPageView = getLayoutInflater().inflate(R.layout.friend_pager_item, null, false);
        followPageView = getLayoutInflater().inflate(R.layout.friend_pager_item, null, false);
        fansPageView = getLayoutInflater().inflate(R.layout.friend_pager_item, null, false);

        friendListView = presenter.findListView(friendPageView);
        followListView = presenter.findListView(followPageView);
        fansListView = presenter.findListView(fansPageView);
    }

    @Override
    protected void initData() {
        // Must be set before the init*Tab methods, which inflate their header views through this
        // context.
        context = this;
        parseIntent(); // 获取intent数据

        upgradeDialog = new AlertDialogHelper(context);

        userDataStore = new FansAndLikesParser();

        // 列表适配器
        friendAdapter = new MyFriendsAdapter(friendList, 0, this);
        followAdapter = new MyFriendsAdapter(followList, 1, this);
        fansAdapter = new MyFriendsAdapter(fansList, 2, this);

        // The order here fixes page indices 0, 1 and 2 as friends, follows and fans. This matches
        // tabTitles and the onPageSelected checks.
        pageViews.add(friendPageView);
        pageViews.add(followPageView);
        pageViews.add(fansPageView);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only records an analytics event for the page that became visible; indices
                // outside 0 to 2 are ignored.
                if (i==0){
                    AnalyticsUtil.trackElementClick("我的好友-好友", viewPager);
                }else if (i==1){
                    AnalyticsUtil.trackElementClick("我的好友-关注", viewPager);
                }else if (i==2){
                    AnalyticsUtil.trackElementClick("我的好友-粉丝", viewPager);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initTabIndicator();
        initFriendTab(); // 好友页面
        initFollowTab(); // 关注页面
        initFansTab(); // 粉丝页面

        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    private void initFansTab() {
        // 粉丝页面ListView配置
        fansListView.setEmptyView(presenter.findEmptyLayout(fansPageView));
        fansListView.setRefreshMode(ALVRefreshMode.FOOT);
        // The header shows the fan count and takes list position 0. The click handler below
        // therefore subtracts one.
        View fansHead = LayoutInflater.from(context).inflate(R.layout.myfriend_headview, null, false);
        fansCountText = (TextView) fansHead.findViewById(R.id.tv_friend_desc);
        fansListView.addHeaderView(fansHead);
        fansListView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts paging at 1 before the presenter reloads. Load-more
                // leaves the counter as showEndMark last set it.
                fansPage = 1;
                // Type 2 routes the presenter's results to the fans list, adapter and list view in
                // the callbacks below.
                presenter.loadFollows(ALVActionType.onRefresh,2,fansList);
            }
        });
        fansListView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                presenter.loadFollows(ALVActionType.onload, 2, fansList);
            }
        });
        fansListView.setAdapter(fansAdapter);
        fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AnalyticsUtil.trackElementClick("我的好友-粉丝-列表", fansListView);
                // position含列表头部，减1得到数据下标
                if (fansList.size() > position - 1 && position - 1 >= 0) {
                    openUserProfile(position - 1, fansList.get(position - 1).uid, fansList);
                }
            }
        });

        presenter.findEmptyDesc(fansPageView).setText("你还没有粉丝哦");
    }

    private void initFollowTab() {
        // 关注页面ListView配置
        followListView.setEmptyView(presenter.findEmptyLayout(followPageView));
        followListView.setRefreshMode(ALVRefreshMode.FOOT);
        View followHead = LayoutInflater.from(context).inflate(R.layout.myfriend_headview, null, false);
        followCountText = (TextView) followHead.findViewById(R.id.tv_friend_desc);
        followListView.addHeaderView(followHead);
        followListView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Follows tab: same wiring as the fans tab, but with type 1 and its own list,
                // counter and header.
                followPage = 1;
                presenter.loadFans(ALVActionType.onRefresh, 1, followList);
            }
        });
        followListView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                presenter.loadFans(ALVActionType.onload, 1, followList);
            }
        });
        followListView.setAdapter(followAdapter);
        followListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AnalyticsUtil.trackElementClick("我的好友-关注-列表", followListView);
                // Same header offset as the fans tab. With 3 follows, positions 1 to 3 map to
                // indices 0 to 2, and any other position does nothing.
                if (followList.size() > position - 1 && position - 1 >= 0) {
                    openUserProfile(position - 1, followList.get(position - 1).uid, followList);
                }
            }
        });
        presenter.findEmptyDesc(followPageView).setText("你还没有关注任何人");
    }

    private void initFriendTab() {
        // 好友页面ListView配置
        friendListView.setRefreshMode(ALVRefreshMode.FOOT);
        friendListView.setEmptyView(presenter.findEmptyLayout(friendPageView));

        View head = LayoutInflater.from(context).inflate(R.layout.myfriend_headview, null, false);
        friendCountText = (TextView) head.findViewById(R.id.tv_friend_desc);
        friendListView.addHeaderView(head);
        friendListView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                friendPage = 1;
                presenter.loadFriends(ALVActionType.onRefresh, 0, friendList);
            }
        });
        friendListView.setOnLoadListener(new AutoListView.LoadListener() {

            @Override
            public void onLoadMore() {
                presenter.loadFriends(ALVActionType.onload, 0, friendList);
            }
        });
        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtil.trackElementClick("我的好友-好友-列表", friendListView);
                // Same header offset, applied to friendList.
                if (friendList.size() > position - 1 && position - 1 >= 0) {
                    openUserProfile(position - 1, friendList.get(position - 1).uid, friendList);
                }
            }
        });

        presenter.findEmptyDesc(friendPageView).setText("你还没有共同好友哦");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing in initData starts a load. Each list is asked to refresh here on every resume,
        // including the first one after onCreate, so the data is reloaded whenever the screen
        // returns to the foreground.
        fansListView.notifyRefresh();
        followListView.notifyRefresh();
        friendListView.notifyRefresh();
    }

    /**
     * 初始化tab指示条和viewpager的联动
     */
    private void initTabIndicator() {
        tabTitles.add("好友");
        tabTitles.add("关注");
        tabTitles.add("粉丝");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {

                // The titles are added just above before this adapter is set, so the count is 3.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // The titles are ColorTransitionPagerTitleView instances, so their text colour
                // blends between the normal and selected colours set below as the pager scrolls.
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.dp2px(16.0F));
                simplePagerTitleView.setNormalColor(Color.parseColor("#7f7f7f"));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_046FDB));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager. The indicator follows through the
                        // ViewPagerHelper binding made at the end of this method.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a 2dp high, 16dp wide line with 1dp rounded corners under the selected
                // title. It accelerates out of the old tab and decelerates into the new one.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 16.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#046fdb"));

                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // The title container is available once the navigator is set on the indicator. Its
        // children get a splitter drawable between them, inset by 15dp.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Links pager scrolling and selection to the indicator so the line and title colours track
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 获取Intent数据
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // Extras are read only when from_where is present. Each known source fills its own set of
        // fields, and every other field keeps its default.
        if (intent.hasExtra("from_where")) {
            fromWhere = intent.getStringExtra("from_where"); // 哪里来的请求
            // Matching is case-insensitive here and in openUserProfile, except for the
            // mineFragment check, which uses equals.
            if (fromWhere.equalsIgnoreCase("PostedAdapter") || fromWhere.equalsIgnoreCase("CommentsActivity")) {
                thid = intent.getIntExtra("thid", 0); // 帖子的thid
                recommendTid = intent.getIntExtra("recommendTid", 0);
                recommendIcon = intent.getStringExtra("recommendIcon");
            } else if (fromWhere.equalsIgnoreCase("ChannelDetailsActivity")) {
                tid = intent.getIntExtra("tid", 0);
                thid = intent.getIntExtra("thid", 0);
            } else if (fromWhere.equalsIgnoreCase("BigViewAdapater")) {
                thid = intent.getIntExtra("thid", 0);
                fsId = intent.getIntExtra("fsid", 0);
                sex = intent.getIntExtra("sex", 0);
                sourceUid = intent.getIntExtra("uid", 0);
            } else if (fromWhere.equalsIgnoreCase("ChatActivity")) {
                roomId = intent.getStringExtra("roomid");
                roomName = intent.getStringExtra("roomname");
                roomImage = intent.getStringExtra("roomimage");
                roomSex = intent.getIntExtra("roomsex", 2);
            } else if (fromWhere.equalsIgnoreCase("WebviewCreditActivity")) {
                url = intent.getStringExtra("url");
            }
            // These four are read for every source. getStringExtra returns null for a missing key,
            // so an absent extra replaces the "" defaults with null.
            postContent = intent.getStringExtra("post_content"); // 帖子内容
            postImage = intent.getStringExtra("post_image"); // 帖子图片
            author = intent.getStringExtra("author"); // 作者
            towntalk = intent.getStringExtra("towntalk");
        }
    }

    /**
     * 从个人中心进入时打开用户主页，否则等级大于2时跳转分享页，不足时提示升级
     */
    protected void openUserProfile(final int position, int uid, List<UidInfo> list) {
        // Without a known source, taps are ignored.
        if (fromWhere == null || fromWhere.equals(""))
            return;
        // Opened from the personal center, a tap shows the tapped user's profile and skips the
        // rank check.
        if (fromWhere.equals("mineFragment")) {
            Intent intent = new Intent(this, PersionalCenterActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        } else {
            // Otherwise a share needs rank above 2. For example, rank 3 opens
            // ShareToFriendActivity, while rank 2 gets the upgrade dialog.
            if (BaseApp.userSession.rank > 2) {
                Intent intent = new Intent();
                intent.setClass(this, ShareToFriendActivity.class);

                // BigViewAdapater shares this branch with the two post sources, so all three send
                // the same extras. For a post source, fsId and sex keep their zero defaults
                // because parseIntent did not set them. sex is sent under the key aipaisex.
                if (fromWhere.equalsIgnoreCase("PostedAdapter") || fromWhere.equalsIgnoreCase("CommentsActivity") || fromWhere
                        .equalsIgnoreCase("BigViewAdapater")) {
                    intent.putExtra("thid", thid);
                    intent.putExtra("fsid", fsId);
                    intent.putExtra("aipaisex", sex);
                    intent.putExtra("recommendTid", recommendTid);
                    intent.putExtra("recommendIcon", recommendIcon);
                    intent.putExtra("uid", uid);
                } else if (fromWhere.equalsIgnoreCase("ChannelDetailsActivity")) {
                    intent.putExtra("tid", tid);
                    intent.putExtra("thid", thid);
                } else if (fromWhere.equalsIgnoreCase("ChatActivity")) {
                    intent.putExtra("roomid", roomId);
                    intent.putExtra("roomname", roomName);
                    intent.putExtra("roomimage", roomImage);
                    intent.putExtra("roomsex", roomSex);
                    // Chat shares store the tapped user's nickname in a field. This branch does
                    // not add it to the Intent.
                    nickname = list.get(position).nickname;
                } else if (fromWhere.equalsIgnoreCase("WebviewCreditActivity")) {
                    intent.putExtra("url", url);
                }
                intent.putExtra("post_content", postContent);
                intent.putExtra("post_image", postImage);
                // The author extra carries the tapped user's nickname, not the author value that
                // parseIntent read.
                intent.putExtra("author", list.get(position).nickname);
                intent.putExtra("towntalk", towntalk);
                intent.putExtra("avatar", list.get(position).fullAvatar);
                intent.putExtra("from_where", fromWhere);
                intent.putExtra("friend_uid", list.get(position).uid);
                intent.putExtra("my_uid", BaseApp.userSession.uid);
                intent.putExtra("sex", list.get(position).sex);
                intent.putExtra("rank", list.get(position).rank);

                // Started for a result with request code 20001.
                startActivityForResult(intent, 20001);
            } else { // 弹出对话框，提示升级
                showUpgradeDialog();
            }
        }
    }

    /**
     * Treats the new user as both a friend and a follow. It appends to both lists, bumps both
     * counts, redraws the headers and jumps to the friends tab without animation. A null argument
     * does nothing.
     */
    public void addUser(UidInfo uid) {
        if (uid != null) {
            friendList.add(uid);
            friendAdapter.notifyDataSetChanged();
            followList.add(uid);
            followAdapter.notifyDataSetChanged();

            friendCount++;
            followCount++;
            refreshCountTexts();
            viewPager.setCurrentItem(0, false);
        }
    }

    /** 等级大于2才可以分享，升级提示对话框 */
    private void showUpgradeDialog() {
        // Only mode 0 is acted on; any other mode just closes with no further action.
        upgradeDialog.showDialogByTypeWithCancel(2, "等级大于2时，才可以分享哦~", "如何升级？", "知道了",
                new AlertDialogHelper.ResultCallback() {

                    @Override
                    public void onResult(int mode) {
                        switch (mode) {
                        case 0:
                            try {
                                Intent intent = new Intent();
                                // The session id and uid are packed into JSON, encrypted with
                                // DesUtil and appended to the page URL as the data parameter. The
                                // level page opens in WebviewActivity.
                                JSONObject data = new JSONObject();
                                data.put("session", BaseApp.userSession.sessionId);
                                data.put("uid", BaseApp.userSession.uid);
                                String encrypted = DesUtil.encrypt(data.toString());
                                String loadurl = "http://api.service.example/index.php?m=Dgq&c=Order&json=1&data=" + encrypted;
                                intent.setClass(context, WebviewActivity.class);
                                intent.putExtra("loadurl", loadurl);
                                intent.putExtra("webView_title","我的等级");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        default:
                            break;
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
        // Both the back arrow and the title text close the screen.
        case R.id.tv_back: // 点击返回按钮和title
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public int getPage(int type) {
        if (type == 0) {
            return friendPage;
        } else if (type == 1) {
            return followPage;
        } else if (type == 2) {
            return fansPage;
        }
        // Any code other than 0, 1 or 2 asks for page 1.
        return 1;
    }

    @Override
    public void showEndMark(int type) {
        // Advances the page counter of the given tab, so the next load-more requests the following
        // page. Unknown codes change nothing.
        if (type == 0) {
            friendPage++;
        } else if (type == 1) {
            followPage++;
        } else if (type == 2) {
            fansPage++;
        }
    }

    @Override
    public void showUsers(List<UidInfo> userList, int type) {
        if (type == 0) {
            // Replaces the field with the presenter's list and tells the adapter to redraw.
            friendList = userList;
            friendAdapter.notifyDataSetChanged();
        } else if (type == 1) {
            followList = userList;
            followAdapter.notifyDataSetChanged();
        } else if (type == 2) {
            fansList = userList;
            fansAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCounts(int friendCount, int fansCount, int followCount) {
        this.friendCount = friendCount;
        this.fansCount = fansCount;
        this.followCount = followCount;
        refreshCountTexts();
    }

    private void refreshCountTexts() {
        // Needs all three header TextViews, which exist only after the three init*Tab methods have
        // run in initData.
        friendCountText.setText("您有" + friendCount + "位相互关注的好友");
        fansCountText.setText("您有" + fansCount + "位粉丝");
        followCountText.setText("您关注了" + followCount + "位圈友");
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showLoadResult(boolean clearAll, int endmark, int type) {
        if (type == 0) {
            friendListView.onLoadComplete(clearAll);
            friendListView.setEndMark(endmark);
        } else if (type == 1) {
            followListView.onLoadComplete(clearAll);
            followListView.setEndMark(endmark);
        } else if (type == 2) {
            fansListView.onLoadComplete(clearAll);
            fansListView.setEndMark(endmark);
        }
    }
}
