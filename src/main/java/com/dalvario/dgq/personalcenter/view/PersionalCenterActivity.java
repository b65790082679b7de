/*
 * Profile screen for the user whose uid comes in the intent. The header first shows the author
 * name and avatar passed in, then is redrawn whenever the presenter hands data to onDataLoaded,
 * which parses it into editorial; the three pages are built on the first delivery only. Admins
 * also ask the presenter for permissions, and onJurisdictionsLoaded shows the disable button only
 * when that list is non-empty. The ScrollableLayout's helper always points at the selected page's
 * fragment, so the head collapses and expands against that page's list.
 */
package com.dalvario.dgq.personalcenter.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.EditorialParser;
import com.dalvario.dgq.personalcenter.adapter.TabPagerAdapter;
import com.dalvario.dgq.personalcenter.presenter.JurisdictionPresenter;
import com.dalvario.dgq.personalcenter.scrollablelayoutlib.ScrollableLayout;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心：头部资料（头像、昵称、签名、关注/粉丝），关注按钮，以及资料、帖子、圈子三个页签。
 * 管理员可在此禁用该用户。
 */
public class PersionalCenterActivity extends BaseActivity implements JurisdictionView, View.OnClickListener {

    private int uid;
    /**
     * Starts empty and is handed to the parser to fill; the data page receives whatever this holds
     * at the moment the pages are built.
     */
    private EditorialEntity editorial = new EditorialEntity();
    private JurisdictionPresenter presenter;
    private ScrollableLayout scrollableLayout;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView signView;
    private TextView countView;
    private Button followButton;
    private Button disableButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Order matches the tab titles: data, posts, circles.
     */
    private final List<BaseCenterFragment> fragments = new ArrayList<>();
    /**
     * Follow state as last set by the loaded profile or a successful request; a failed request
     * leaves it unchanged.
     */
    private boolean following;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_persional_center);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        scrollableLayout = (ScrollableLayout) findViewById(R.id.sl_center);
        avatarView = (ImageView) findViewById(R.id.iv_center_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_center_nickname);
        signView = (TextView) findViewById(R.id.tv_center_sign);
        countView = (TextView) findViewById(R.id.tv_center_count);
        followButton = (Button) findViewById(R.id.btn_center_follow);
        disableButton = (Button) findViewById(R.id.btn_center_disable);
        viewPager = (ViewPager) findViewById(R.id.vp_center);
        tabLayout = (TabLayout) findViewById(R.id.tl_center);
        findViewById(R.id.iv_center_back).setOnClickListener(this);
        followButton.setOnClickListener(this);
        disableButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra gives uid 0.
        uid = getIntent().getIntExtra("uid", 0);
        nicknameView.setText(getIntent().getStringExtra("author"));
        String avatar = getIntent().getStringExtra("avatar");
        if (avatar != null) {
            ImageLoader.getInstance().displayImage(avatar, avatarView);
        }
        // One's own center has no follow button.
        followButton.setVisibility(uid == BaseApp.userSession.uid ? View.GONE : View.VISIBLE);
        presenter = new JurisdictionPresenter(this, this, new LoadingDialog(this));
        presenter.resolveTypeArgument(uid);
        // Only admins ask for permissions, so the disable button can be switched on only for them.
        if (BaseApp.userSession.isAdmin == 1) {
            presenter.loadJurisdiction(uid, 1);
        }
    }

    private void initPages() {
        fragments.clear();
        fragments.add(CenterMyDataFragment.newInstance(editorial, uid));
        fragments.add(CenterPostFragment.newInstance(uid, 0));
        fragments.add(CenterChannelFragment.newInstance(uid));
        List<String> titles = new ArrayList<>();
        titles.add("资料");
        titles.add("帖子");
        titles.add("圈子");
        // A limit of 3 keeps all three pages alive, so switching tabs never rebuilds a page.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        // The first page is selected after setup, and onPageSelected keeps the helper in step
        // afterwards, so the layout's isAtTop check always asks the visible page.
        scrollableLayout.getHelper().setScrollableView(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.getHelper().setScrollableView(fragments.get(position));
            }
        });
    }

    @Override
    public void onDataLoaded(Object object) {
        // The current editorial is passed in for the parser to fill; a null result stops here
        // before any view is touched.
        editorial = new EditorialParser().parseEditorial(object, editorial);
        if (editorial == null) {
            return;
        }
        nicknameView.setText(editorial.nickname);
        following = editorial.isFollow == 1;
        followButton.setText(following ? "已关注" : "关注");
        if (editorial.fullAvatar != null) {
            ImageLoader.getInstance().displayImage(editorial.fullAvatar, avatarView);
        }
        if (editorial.userInfo != null) {
            signView.setText(editorial.userInfo.signature);
            countView.setText("关注 " + editorial.userInfo.followNum + "   粉丝 " + editorial.userInfo.fansNum);
        }
        // Later deliveries refresh only the header; the pages, and the editorial given to the data
        // page, stay as first built.
        if (viewPager.getAdapter() == null) {
            initPages();
        }
    }

    @Override
    public void onJurisdictionsLoaded(List<Jurisdiction> list) {
        // A null list and an empty list both hide the button.
        disableButton.setVisibility(list != null && !list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageShown(String msg) {
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_center_back:
                finish();
                break;
            case R.id.btn_center_follow:
                // When not signed in, the user is sent to log in and onClick returns without a
                // request.
                if (!BaseApp.isLogin()) {
                    goLogin();
                    return;
                }
                // The request is picked from the current state: unfollow while following, follow
                // otherwise.
                AsyncRequestClient.request(following ? ApiRequests.cancelFollow(uid) : ApiRequests.addFollow(uid),
                        new ResultListener() {
                            @Override
                            public void onSuccess(int status, String msg, Object object) {
                                // Flipped only on success; on failure the server message is
                                // toasted and the button keeps its text.
                                following = !following;
                                followButton.setText(following ? "已关注" : "关注");
                            }

                            @Override
                            public void onFailure(int status, String msg, Object object) {
                                showToast(msg);
                            }
                        });
                break;
            case R.id.btn_center_disable:
                presenter.disableUser(uid);
                break;
        }
    }
}
