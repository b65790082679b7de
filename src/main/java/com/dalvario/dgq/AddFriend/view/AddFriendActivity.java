/*
 * Builds a three-page screen for finding and inviting friends: a contacts page, a hometown-fellow
 * page and a colleague page, shown in a ViewPager driven by a TabLayout. onCreate runs initViews
 * and then initData; the first inflates the pages and their list headers, the second creates
 * helpers, adapters and presenters before wiring lists, tabs and click handlers. The presenters
 * call back through the SearchInviteView methods, and loadSearchResult fills whichever list,
 * adapter and list view it is handed, then updates the colleague or fellow header from any
 * "extraInfo" block. Hometown and company binding in BaseApp.userSession decide whether each page
 * shows its list or a bind prompt.
 */
package com.dalvario.dgq.AddFriend.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AddFriend.adapter.SearchOrInviteAdapter;
import com.dalvario.dgq.AddFriend.adapter.TabPagerAdapter;
import com.dalvario.dgq.AddFriend.model.SearchOrInviteInfo;
import com.dalvario.dgq.AddFriend.presenter.JjbTolkPresenter;
import com.dalvario.dgq.AddFriend.presenter.SearchOrInvitePresenter;
import com.dalvario.dgq.CompanyListActivity;
import com.dalvario.dgq.SearchOrInviteActivity;
import com.dalvario.dgq.adapter.CityAdapter;
import com.dalvario.dgq.adapter.ProvinceAdapter;
import com.dalvario.dgq.base.LoginRequiredActivity;
import com.dalvario.dgq.data.ContactDao;
import com.dalvario.dgq.data.sqlite.SqliteContactDao;
import com.dalvario.dgq.entity.CityModel;
import com.dalvario.dgq.entity.ProvinceModel;
import com.dalvario.dgq.entity.SearchOrInviteInfoOther;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.SearchAndInviteType;
import com.dalvario.dgq.parser.SearchInviteParser;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.share.ShareHelper;
import com.dalvario.dgq.util.AreaXmlParser;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles clicks for every header row and empty-state control, and serves as the view the two
 * presenters report back to.
 */
public class AddFriendActivity extends LoginRequiredActivity implements OnClickListener, SearchInviteView {

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout myPhoneLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout qqLayout;

    private ViewPager viewPager;
    private List<View> pages;
    private View contactsPage, fellowPage, colleaguePage;
    /**
     * Each list is handed to its adapter in initData and is later filled in place by
     * loadSearchResult, so the lists must not be replaced after the adapters are built.
     */
    private List<SearchOrInviteInfo> contactsList, fellowList, colleagueList;
    private AutoListView contactsListView, fellowListView, colleagueListView;
    private SearchOrInviteAdapter contactsAdapter, fellowAdapter, colleagueAdapter;
    private ImageView fellowEmptyIcon;
    private ImageView colleagueEmptyIcon;
    private TextView fellowEmptyText, colleagueEmptyText;
    private TextView fellowEmptyButton;
    private TextView colleagueEmptyButton;

    /**
     * Built in initTopViews and added as list headers in initViews: the invite rows, the bound
     * factory's name and size, and the hometown with its member count.
     */
    private View contactsHeader;
    private View fellowHeader;
    private View colleagueHeader;

    private SearchOrInvitePresenter searchPresenter;
    private JjbTolkPresenter companyPresenter;

    /*----------------------------------模块分割线----------------------------------*/

    private TabLayout tabLayout;
    private List<String> tabTitles;

    private SearchInviteParser resultParser;
    private RequestSender friendHelper;

    /*----------------------------------模块分割线----------------------------------*/
    private LinearLayout colleagueSearchLayout;
    private RelativeLayout colleagueListLayout;
    private TextView colleagueFactoryName, colleagueFactoryNum;
    private Button factoryExchangeButton;

    /*----------------------------------模块分割线----------------------------------*/
    private LinearLayout fellowSearchLayout;
    private RelativeLayout fellowListLayout;
    private TextView hometownView, hometownNumView;

    /*----------------------------------模块分割线----------------------------------*/

    private LinearLayout contactsSearchLayout;

    private Activity activity;
    private Context context;
    /**
     * Written by the spinner listeners in initCityPicker and read by showHometownConfirm; city is
     * reset to empty when the confirmation is cancelled or a key reaches an unlocked dialog.
     */
    protected String province;
    protected String city;
    /**
     * Taken from the tid in a colleague result's extraInfo and passed to companyPresenter.
     */
    private int companyId;
    /**
     * Last status passed to showFailure; openCompanyList treats -1 as a binding still under
     * review.
     */
    private int applyStatus;
    /**
     * Cursor width and the margin that centres it within one third of the screen, set in
     * initCursor; PageChangeListener reads both in its field initializers, so initCursor must run
     * before initTabs.
     */
    private int cursorWidth;
    private int cursorOffset;
    /**
     * Set when OK is pressed in the hometown picker and cleared when the confirmation returns -1;
     * showHometownDialog adds its key listener only while this is false.
     */
    protected boolean hometownLocked;
    private AlertDialog hometownDialog;
    private AlertDialogHelper messageDialog;
    private ProvinceAdapter provinceAdapter;
    protected CityAdapter cityAdapter;

    /*-----------------------分享组件初始化------------------------*/
    private ShareHelper shareHelper;
    private ShareImageSaver weixinInviter;
    private RequestClient localCache;
    ContactDao contactHelper;

    /**
     * Index of the last selected page, used as the start position of the cursor animation.
     */
    public int currentPage;

    /**
     * Read and cleared when the colleague tab is selected, causing one rebind of that list.
     */
    public boolean needReloadColleague;
    boolean pendingLoad = true;
    List<Map<String, Object>> hintItems = new ArrayList<Map<String, Object>>();

    /**
     * initData attaches listeners to views that initViews looks up, so the two calls cannot swap
     * places.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_add_friend);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        // openCompanyList stores "isband" = 1 before opening the company list when no company is
        // bound; on return the colleague page is rebuilt from the possibly new bindingTid, and the
        // flag is removed so this runs once per trip.
        if (prefs.getInt("isband", 0) == 1) {
            initColleagueList();
            prefs.remove("isband");
        }
        super.onResume();
    }

    @Override
    protected void onAuthenticated() {

    }

    /**
     * Filled in initData from shareHelper.getShareContent(3, null) and sent with both the WeChat
     * and QQ invites.
     */
    String shareContent = "";

    /**
     * Assigns context first because initTopViews inflates with it. The headers it builds must
     * exist before addHeaderView below.
     */
    @Override
    protected void initViews() {
        context = this;
        activity = this;
        initTopViews();
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.tv_back);
        titleText.setText("查找和邀请好友");
        viewPager = (ViewPager) findViewById(R.id.vp_add_friends);
        tabLayout = (TabLayout) findViewById(R.id.add_fri_tab);

        pages = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        // The pages are inflated without a parent; they are only placed in the pages list here.
        contactsPage = inflater.inflate(R.layout.dgq_search_invite_contacts, null);
        fellowPage = inflater.inflate(R.layout.dgq_search_invite_fellow, null);
        colleaguePage = inflater.inflate(R.layout.dgq_search_invite_colleague, null);

        // All three page layouts reuse the same ids, so each lookup must go through its own page
        // view rather than through the activity.
        contactsSearchLayout = (LinearLayout) contactsPage.findViewById(R.id.ll_search);
        fellowSearchLayout = (LinearLayout) fellowPage.findViewById(R.id.ll_search);
        colleagueSearchLayout = (LinearLayout) colleaguePage.findViewById(R.id.ll_search);

        fellowListLayout = (RelativeLayout) fellowPage.findViewById(R.id.rl_post_list);
        colleagueListLayout = (RelativeLayout) colleaguePage.findViewById(R.id.rl_post_list);

        fellowEmptyIcon = (ImageView) fellowPage.findViewById(R.id.btn_search_data);
        fellowEmptyText = (TextView) fellowPage.findViewById(R.id.tv_search_no_data);
        fellowEmptyButton = (TextView) fellowPage.findViewById(R.id.tv_search_no_bnt);
        colleagueEmptyIcon = (ImageView) colleaguePage.findViewById(R.id.btn_search_data);
        colleagueEmptyText = (TextView) colleaguePage.findViewById(R.id.tv_search_no_data);
        colleagueEmptyButton = (TextView) colleaguePage.findViewById(R.id.tv_search_no_bnt);

        contactsListView = (AutoListView) contactsPage.findViewById(R.id.pull_contacts_list);
        fellowListView = (AutoListView) fellowPage.findViewById(R.id.pull_search_fellow_list);
        colleagueListView = (AutoListView) colleaguePage.findViewById(R.id.pull_search_colleague_list);

        // The contacts page never shows a bind prompt, and its list refreshes only from the head,
        // while the fellow and colleague lists refresh at both ends.
        contactsSearchLayout.setVisibility(View.GONE);
        contactsListView.setRefreshMode(ALVRefreshMode.HEAD);
        fellowListView.setRefreshMode(ALVRefreshMode.BOTH);
        colleagueListView.setRefreshMode(ALVRefreshMode.BOTH);

        // Headers are added here, before initData sets an adapter on each list view.
        contactsListView.addHeaderView(contactsHeader);
        fellowListView.addHeaderView(fellowHeader);
        colleagueListView.addHeaderView(colleagueHeader);

        // The order of this list fixes the page indices used by onClick and onPageSelected: 0
        // contacts, 1 fellow, 2 colleague.
        pages.add(contactsPage);
        pages.add(fellowPage);
        pages.add(colleaguePage);
    }

    @Override
    protected void initData() {
        shareHelper = new ShareHelper(this, activity);
        shareContent = shareHelper.getShareContent(3, null);
        weixinInviter = new ShareImageSaver(context);
        localCache = new RequestClient(context);
        messageDialog = new AlertDialogHelper(context);
        friendHelper = new RequestSender(context);
        resultParser = new SearchInviteParser();
        contactHelper = new SqliteContactDao(context);
        // The lists must exist before the adapters, which receive them.
        contactsList = new ArrayList<SearchOrInviteInfo>();
        fellowList = new ArrayList<SearchOrInviteInfo>();
        colleagueList = new ArrayList<SearchOrInviteInfo>();
        contactsAdapter = new SearchOrInviteAdapter(context, contactsList, SearchAndInviteType.contacts);
        fellowAdapter = new SearchOrInviteAdapter(context, fellowList, SearchAndInviteType.fellow);
        colleagueAdapter = new SearchOrInviteAdapter(context, colleagueList, SearchAndInviteType.colleague);
        // Both presenters get this activity as the view they report to.
        searchPresenter = new SearchOrInvitePresenter(this);
        companyPresenter = new JjbTolkPresenter(this);

        // Each init sets a refresh listener and an adapter, so it needs the adapters and
        // searchPresenter built above.
        initContactsList();
        initFellowList();
        initColleagueList();

        // initCursor comes first because the PageChangeListener created in initTabs reads
        // cursorOffset and cursorWidth when it is constructed.
        initCursor();
        initTabs();

        // The empty-state icon and button carry the same ids on the fellow and colleague pages, so
        // onClick tells them apart by the pager's current item.
        backButton.setOnClickListener(this);
        myPhoneLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        fellowEmptyIcon.setOnClickListener(this);
        colleagueEmptyIcon.setOnClickListener(this);
        fellowEmptyButton.setOnClickListener(this);
        colleagueEmptyButton.setOnClickListener(this);
        factoryExchangeButton.setOnClickListener(this);
    }

    /**
     * Inflates the three list headers and keeps references to their rows and text views; initViews
     * calls it before the headers are added.
     */
    private void initTopViews() {
        contactsHeader = View.inflate(context, R.layout.dgq_add_friends_item_top, null);
        myPhoneLayout = (RelativeLayout) contactsHeader.findViewById(R.id.rl_add_friends_my_phone);
        weixinLayout = (RelativeLayout) contactsHeader.findViewById(R.id.rl_add_friends_weixin);
        qqLayout = (RelativeLayout) contactsHeader.findViewById(R.id.rl_add_friends_qq);

        colleagueHeader = View.inflate(this, R.layout.dgq_include_search_colleague_top, null);
        colleagueFactoryName = (TextView) colleagueHeader.findViewById(R.id.tv_colleague_top_factory_full);
        colleagueFactoryNum = (TextView) colleagueHeader.findViewById(R.id.tv_colleague_top_factory_num);
        factoryExchangeButton = (Button) colleagueHeader.findViewById(R.id.btn_colleague_top_factory_exchange);

        fellowHeader = View.inflate(this, R.layout.dgq_include_search_fellow_top, null);
        hometownView = (TextView) fellowHeader.findViewById(R.id.tv_fellow_top_hometown);
        hometownNumView = (TextView) fellowHeader.findViewById(R.id.tv_fellow_top_hometown_num);
    }

    /**
     * Dispatches on view id. The empty-state ids are shared by two pages, so for them the current
     * page decides: 1 toggles the hometown picker, 2 opens the company list and 0 does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.rl_add_friends_my_phone:
                openActivity(SearchOrInviteActivity.class);
                break;
            case R.id.rl_add_friends_weixin:
                // The analytics label and the tapped row go to showMessage before the invite is
                // sent.
                showMessage("关注-查找和邀请好友-邀请微信好友", weixinLayout);
                weixinInviter.inviteWeixinFriends(false, shareContent, "AddFriendActivity");
                break;
            case R.id.rl_add_friends_qq:
                showMessage("关注-查找和邀请好友-邀请QQ好友", qqLayout);
                shareHelper.shareToQQ(activity, shareContent, "AddFriendActivity");
                break;
            case R.id.btn_search_data:
            case R.id.tv_search_no_bnt:
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        break;
                    case 1:
                        // The picker is created on demand; a tap while it is showing closes it
                        // instead of opening a second one.
                        if (hometownDialog == null || !hometownDialog.isShowing()) {
                            showHometownDialog();
                        } else {
                            hometownDialog.dismiss();
                        }
                        break;
                    case 2:
                        openCompanyList();
                        break;
                }
                break;
            case R.id.btn_colleague_top_factory_exchange:
                openCompanyList();
                break;
        }
    }

    /**
     * Adds a placeholder item tagged 1 only when the contacts list is empty, so repeated calls add
     * at most one; then the recent count and page size follow the list size, e.g. an empty list
     * becomes one item and both are set to 1.
     */
    @Override
    public void showLoading() {
        contactsAdapter.setRecentType(1);
        SearchOrInviteInfo temp = new SearchOrInviteInfo();
        temp.setTag(1);
        if (contactsList.size() == 0) {
            contactsList.add(temp);
        }
        contactsAdapter.setRecentCount(contactsList.size());
        contactsListView.setPageSize(contactsList.size());
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the contacts list's refresh state and stores the endMark the presenter read.
     */
    @Override
    public void updateSearchTab(boolean isRefresh, int endMark) {
        contactsListView.onLoadComplete(isRefresh);
        contactsListView.setEndMark(endMark);
    }

    /**
     * Same placeholder rule as showLoading, but the recent count and page size are left as they
     * are.
     */
    @Override
    public void hideLoading2() {
        SearchOrInviteInfo temp = new SearchOrInviteInfo();
        temp.setTag(1);
        if (contactsList.size() == 0) {
            contactsList.add(temp);
        }
        contactsAdapter.notifyDataSetChanged();
    }

    @Override
    public List<SearchOrInviteInfo> getSearchResults() {
        return this.contactsList;
    }

    /**
     * On onRefresh the list is cleared first so the new results replace the old ones; any other
     * action type appends. The endMark from the JSON goes to the list view. With an extraInfo
     * block, a colleague result updates the factory header, stores tid and resolves it through
     * companyPresenter, a fellow result updates the hometown header, and any other tag parses it
     * without using it.
     */
    @Override
    public void loadSearchResult(final SearchOrInviteAdapter adapter, final AutoListView listView,
            final List<SearchOrInviteInfo> list, ALVActionType type, Object resultJson, SearchAndInviteType tag) {
        if (type.equals(ALVActionType.onRefresh)) {
            list.clear();
        }
        resultParser.parseSearchInfos(list, resultJson);
        adapter.notifyDataSetChanged();
        int mEndMark = JsonUtils.getIntValue(resultJson, "endMark");
        listView.setEndMark(mEndMark);
        if (JsonUtils.getJsonObject(resultJson, "extraInfo") != null) {
            SearchOrInviteInfoOther other = new SearchOrInviteInfoOther();
            other = resultParser.parseSearchInfoOther(other, resultJson);
            if (tag == SearchAndInviteType.colleague) {
                colleagueFactoryName.setText(other.towntalk);
                // The colleague count carries a unit suffix; the fellow count is shown as a bare
                // number.
                colleagueFactoryNum.setText(other.members + "人");
                companyId = other.tid;
                companyPresenter.resolveTypeArgument(companyId);
            } else if (tag == SearchAndInviteType.fellow) {
                hometownView.setText(other.towntalk);
                hometownNumView.setText("" + other.members);
            }
        }
    }

    /**
     * Only stores the status, which openCompanyList consults later.
     */
    @Override
    public void showFailure(int status) {
        this.applyStatus = status;
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * Shows the fellow list in place of the bind prompt and rebinds it so a refresh reloads
     * fellows.
     */
    @Override
    public void clearResults() {
        fellowListLayout.setVisibility(View.VISIBLE);
        fellowSearchLayout.setVisibility(View.GONE);
        bindListView(fellowAdapter, fellowListView, fellowList, SearchAndInviteType.fellow);
    }

    /**
     * Puts the fellow page back to its bind prompt and empties the stored hometown, which
     * initFellowList treats the same as no hometown.
     */
    @Override
    public void refreshList() {
        fellowListLayout.setVisibility(View.GONE);
        fellowSearchLayout.setVisibility(View.VISIBLE);
        bindListView(fellowAdapter, fellowListView, fellowList, SearchAndInviteType.fellow);
        BaseApp.userSession.updateStringField("hometown", "");
    }

    /**
     * These contract methods return fixed values or do nothing in this activity.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List<SearchOrInviteInfo> getItems() {
        return null;
    }

    @Override
    public void showData(List<SearchOrInviteInfo> arg0) {

    }

    @Override
    public void refresh2() {

    }

    @Override
    public void setState(boolean isRefresh, int tState) {
    }

    @Override
    public void showEmpty() {

    }

    /*-------------------------模块分割线--------------------------*/
    private void initContactsList() {
        // Pull-to-refresh on the contacts list reloads through searchPresenter.loadList with
        // onRefresh, so loadSearchResult clears before adding.
        contactsListView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                searchPresenter.loadList(ALVActionType.onRefresh);
            }
        });
        contactsListView.notifyRefresh();
        contactsListView.setAdapter(contactsAdapter);
        contactsAdapter.notifyDataSetChanged();
    }

    /*-------------------------模块分割线--------------------------*/

    private void initFellowList() {
        // A null or empty hometown counts as unset and shows the bind prompt with the location
        // icon; otherwise the fellow list is shown and bound.
        if (BaseApp.userSession.hometown == null || BaseApp.userSession.hometown.equalsIgnoreCase("")) {
            fellowListLayout.setVisibility(View.GONE);
            fellowSearchLayout.setVisibility(View.VISIBLE);
            fellowEmptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn_dingwei));
            fellowEmptyText.setText("设置你的家乡，认识老乡");
            fellowEmptyButton.setText("绑定家乡");
        } else {
            fellowListLayout.setVisibility(View.VISIBLE);
            fellowSearchLayout.setVisibility(View.GONE);
            bindListView(fellowAdapter, fellowListView, fellowList, SearchAndInviteType.fellow);
        }
    }

    private void initColleagueList() {
        // A bindingTid of 0 means no company is bound, so the bind prompt replaces the list.
        if (BaseApp.userSession.bindingTid == 0) {
            colleagueListLayout.setVisibility(View.GONE);
            colleagueSearchLayout.setVisibility(View.VISIBLE);
            colleagueEmptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.icn_tongshi));
            colleagueEmptyText.setText("绑定在职公司，看看哪些同事在玩打工圈");
            colleagueEmptyButton.setText("绑定公司");
        } else {
            colleagueListLayout.setVisibility(View.VISIBLE);
            colleagueSearchLayout.setVisibility(View.GONE);
            bindListView(colleagueAdapter, colleagueListView, colleagueList, SearchAndInviteType.colleague);
        }
    }

    /*-------------------------模块分割线--------------------------*/
    private void bindListView(final SearchOrInviteAdapter adapter, final AutoListView listView,
            final List<SearchOrInviteInfo> list, final SearchAndInviteType type) {
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                searchPresenter.loadColleagues(adapter, listView, list, ALVActionType.onRefresh, type);
            }
        });
        listView.notifyRefresh();
        listView.setAdapter(adapter);
    }

    /*-------------------------模块分割线--------------------------*/

    private void initTabs() {
        // Titles are added in the same order as the pages list, so title i labels page i.
        tabTitles = new ArrayList<String>();
        tabTitles.add("找好友");
        tabTitles.add("找老乡");
        tabTitles.add("找同事");
        viewPager.setAdapter(new TabPagerAdapter(pages, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(1);
        viewPager.setCurrentItem(0);
        // This uses the pager's single legacy listener slot, which is separate from the listener
        // setupWithViewPager adds.
        viewPager.setOnPageChangeListener(new PageChangeListener(tabLayout));
    }

    /**
     * The cursor bitmap's width sets cursorWidth, and the offset centres it within one third of
     * the screen; for example a screenWidth of 1080 and a 60-pixel bitmap give (360 - 60) / 2 =
     * 150, with integer division truncating any odd remainder.
     */
    private void initCursor() {
        Bitmap tab_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.jjb_detail_cursor);
        cursorWidth = tab_bmp.getWidth();
        cursorOffset = (screenWidth / 3 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
    }

    /**
     * pageStep is the distance between two cursor positions, offset on both sides plus the width;
     * with the numbers above that is 150 * 2 + 60 = 360, one third of the screen.
     */
    class PageChangeListener implements OnPageChangeListener {
        private TabLayout tabLayout;
        private View currentTabView;
        int pageStep = cursorOffset * 2 + cursorWidth;
        int scrollRange = (cursorOffset * 2 + cursorWidth) * 5;

        public PageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {
        }

        /**
         * Records an analytics click for the selected tab only when that tab has a custom view;
         * tabs without one are not tracked. Selecting the colleague tab also rebinds its list once
         * if needReloadColleague was set.
         */
        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    currentTabView = this.tabLayout.getTabAt(0).getCustomView();
                    if (currentTabView != null) {
                        AnalyticsUtil.trackElementClick("关注-查找和邀请好友-找好友", currentTabView);
                    }
                    break;
                case 1:
                    currentTabView = this.tabLayout.getTabAt(1).getCustomView();
                    if (currentTabView != null) {
                        AnalyticsUtil.trackElementClick("关注-查找和邀请好友-找老乡", currentTabView);
                    }

                    break;
                case 2:
                    currentTabView = this.tabLayout.getTabAt(2).getCustomView();
                    if (currentTabView != null) {
                        AnalyticsUtil.trackElementClick("关注-查找和邀请好友-找同事", currentTabView);
                    }

                    if (needReloadColleague) {
                        needReloadColleague = false;
                        bindListView(colleagueAdapter, colleagueListView, colleagueList, SearchAndInviteType.colleague);
                    }
                    break;
            }
            // The translation runs from the previous page's cursor position to the new one, so
            // currentPage is updated only after it is read; going from page 0 to 2 with a step of
            // 360 gives 0 to 720.
            Animation animation = new TranslateAnimation(pageStep * currentPage, pageStep * index, 0, 0);
            currentPage = index;
            animation.setFillAfter(true);
            animation.setDuration(300);
        }
    }

    /*-------------------------模块分割线--------------------------*/

    public void showHometownDialog() {
        hometownDialog = new AlertDialog.Builder(this).create();
        hometownDialog.show();
        // Touches outside do not close the picker; only its buttons or a key can.
        hometownDialog.setCanceledOnTouchOutside(false);
        Window window = hometownDialog.getWindow();
        window.setContentView(R.layout.dgq_topic_myfellow_pop);
        Spinner province = (Spinner) window.findViewById(R.id.sp_myfellow_province);
        Spinner city = (Spinner) window.findViewById(R.id.sp_myfellow_city);
        Button ok = (Button) window.findViewById(R.id.btn_myfellow_ok);
        Button no = (Button) window.findViewById(R.id.btn_myfellow_no);
        initCityPicker(province, city, ok);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When OK is pressed, province and city hold the last spinner choices, which
                // showHometownConfirm reads.
                hometownLocked = true;
                showHometownConfirm();
                hometownDialog.cancel();
            }
        });

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hometownDialog.cancel();
            }
        });
        // On any key the listener clears city and returns false, so the key is still handled as
        // usual, e.g. back still closes the dialog.
        if (!hometownLocked) {
            hometownDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    AddFriendActivity.this.city = "";
                    return false;
                }
            });
        }
    }

    /**
     * Reads the raw city resource into text and parses provinces from it; on
     * XmlPullParserException the stack trace is printed and both spinners stay without adapters.
     */
    private void initCityPicker(final Spinner _province, final Spinner _city, final Button ok) {
        AreaXmlParser parser = new AreaXmlParser();
        StringBuffer buffer = parser.readStreamToBuffer(getResources().openRawResource(R.raw.citys));
        try {
            final List<ProvinceModel> provinces = parser.parseProvinces(buffer.toString());
            provinceAdapter = new ProvinceAdapter(provinces, context);
            _province.setAdapter(provinceAdapter);
            _province.setOnItemSelectedListener(new OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // Index 0 disables OK, so the first province entry can never be confirmed.
                    if (position == 0) {
                        ok.setEnabled(false);
                    } else {
                        ok.setEnabled(true);
                    }

                    // province is written on every selection, index 0 included, and each selection
                    // builds a new city adapter and listener over that province's cities.
                    province = provinces.get(position).getProvince();
                    final List<CityModel> citys = provinces.get(position).getCity_list();
                    cityAdapter = new CityAdapter(citys, R.layout.dgq_province_city_item);
                    _city.setAdapter(cityAdapter);
                    _city.setOnItemSelectedListener(new OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1, int cityPosition, long arg3) {
                            // the province position decides whether a city is taken
                            if (position == 0) {
                                city = "";
                            } else {
                                city = citys.get(cityPosition).getCity();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message joins the chosen province and city with a city suffix. Result code -1 unlocks
     * the picker and clears city, code 0 stores only city as the hometown and searches with it,
     * and other codes do nothing.
     */
    protected void showHometownConfirm() {
        String string = "您选择的家乡是：" + this.province + this.city + "市";
        String string2 = "家乡选择后无法更改，请谨慎提交 ";
        messageDialog.showFullDialog(string, string2, "确定", "取消", new AlertDialogHelper.ResultCallback() {
            @Override
            public void onResult(int code) {
                switch (code) {
                    case -1:
                        hometownLocked = false;
                        city = "";
                        break;
                    case 0:
                        BaseApp.userSession.updateStringField("hometown", city);
                        searchPresenter.search(city);
                        break;
                }
            }
        });
    }

    /*-------------------------模块分割线--------------------------*/

    private void openCompanyList() {
        // With no company bound, "isband" is stored so onResume rebuilds the colleague page on
        // return, and the list opens without a result. With one bound, status -1 shows a toast;
        // otherwise the list opens for a result with request code 100 and a source extra.
        // sourceFlag is set to 2 before either launch.
        if (BaseApp.userSession.bindingTid == 0) {
            prefs.putInt("isband", 1);
            CompanyListActivity.sourceFlag = 2;
            Intent i = new Intent();
            i.setClass(context, CompanyListActivity.class);
            i.putExtra("posttype", 3);
            startActivity(i);
        } else {
            if (applyStatus == -1) {
                showToast("您申请绑定的公司正在审核中");
            } else {
                CompanyListActivity.sourceFlag = 2;
                Intent i = new Intent();
                i.setClass(context, CompanyListActivity.class);
                i.putExtra("posttype", 3);
                i.putExtra("frow_where", "searchorinvite");
                startActivityForResult(i, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
