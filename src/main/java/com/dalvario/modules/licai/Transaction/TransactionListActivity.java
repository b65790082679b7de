/*
 * Hosts a two-tab ViewPager of transaction lists, a TransBuyFragment and a TransNoBuyFragment,
 * under a header with two clickable tab titles. The "index" extra decides the mode. A value of 1
 * shows the investment labels and, depending on "isSuccessBuyer", either the tabs and pager or an
 * empty-state layout. Any other value shows the trade-record labels and logs an analytics event.
 * Tab clicks move the pager, and onPageSelected then recolors the titles and swaps the indicator
 * bars, so the tab styling follows page changes from both swipes and clicks.
 */
package com.dalvario.modules.licai.Transaction;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.licai.Main.adapter.MainFragmentPagerAdapter;
import com.dalvario.modules.licai.Transaction.fragment.TransBuyFragment;
import com.dalvario.modules.licai.Transaction.fragment.TransNoBuyFragment;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TransactionListActivity extends CustomBaseActivity<CustomBaseBiz> implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private FrameLayout backLayout;

    private TextView titleText, buyingTitleText,goingOutTitleText;

    private LinearLayout buyingLayout,topLayout,noBuyLayout,goingOutLayout;

    private View buyingIndicator,goingOutIndicator;

    private ViewPager viewPager;



    private TextView rightBuyText;

    /**
     * Pager pages in tab order: index 0 is the first tab and index 1 the second. onClick and
     * onPageSelected both rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_layout;
    }

    @Override
    protected void initViews() {
        titleText = (TextView)findViewById(R.id.tv_center_txt);
        backLayout = (FrameLayout)findViewById(R.id.fl_left_back);
        viewPager = (ViewPager)findViewById(R.id.transaction_viewpager);
        buyingTitleText = (TextView)findViewById(R.id.tv_buying_title);
        buyingIndicator  = findViewById(R.id.v_buying_title);
        goingOutTitleText = (TextView)findViewById(R.id.tv_goingout_title);
        goingOutIndicator = findViewById(R.id.v_goingout_title);
        goingOutLayout = (LinearLayout)findViewCached(R.id.ll_goingout_title);
        buyingLayout = (LinearLayout)findViewCached(R.id.ll_buying_title);
        topLayout = (LinearLayout)findViewCached(R.id.ll_trans_top);
        noBuyLayout = (LinearLayout)findViewCached(R.id.ll_trans_nobuy_item);
        rightBuyText = (TextView)findViewCached(R.id.tv_trans_rightbuy);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Both extras default to 0. A missing "index" selects trade-record mode, and a missing
        // "isSuccessBuyer" selects the empty state in investment mode.
        int currentItem = intent.getIntExtra("index",0);
        int isSuccess = intent.getIntExtra("isSuccessBuyer",0);
        //判断是从哪儿进入我的投资的交易模块的
        if(currentItem == 1){
            titleText.setText("我的投资");
            buyingTitleText.setText("持有中");
            goingOutTitleText.setText("已结束");
            //判断是否购买过，决定显示与否的内容的布局
            if(isSuccess == 1){
                topLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                noBuyLayout.setVisibility(View.GONE);
            }else{
                noBuyLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }

        }else{
            MobclickAgent.onEvent(context,"wd_lsjy");
            topLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noBuyLayout.setVisibility(View.GONE);
            titleText.setText("交易记录");
            buyingTitleText.setText("买入");
            goingOutTitleText.setText("取出");
        }

        // Fragments and adapter are set up in both modes, even when the empty state hides the
        // pager.
        fragments.add(TransBuyFragment.newInstance());
        fragments.add(TransNoBuyFragment.newInstance());

        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(),fragments));
        // The pager does not report its initial page 0 to this listener, so onPageSelected does
        // not style the first tab at start.
        viewPager.addOnPageChangeListener(this);
        bindClickListeners();
    }

    private void bindClickListeners(){
        buyingLayout.setOnClickListener(this);
        goingOutLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        rightBuyText.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the second tab. The selected title turns lc_blue
        // with a visible indicator. The other title turns lc_nopre, and its indicator becomes
        // INVISIBLE, so it keeps its space in the header.
        if(position == 0){
            buyingTitleText.setTextColor(getResources().getColor(R.color.lc_blue));
            buyingIndicator.setVisibility(View.VISIBLE);
            goingOutTitleText.setTextColor(getResources().getColor(R.color.lc_nopre));
            goingOutIndicator.setVisibility(View.INVISIBLE);
        }
        else{
            buyingTitleText.setTextColor(getResources().getColor(R.color.lc_nopre));
            buyingIndicator.setVisibility(View.INVISIBLE);
            goingOutTitleText.setTextColor(getResources().getColor(R.color.lc_blue));
            goingOutIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.fl_left_back:   //返回
                finish();
                break;
            case R.id.ll_buying_title: //切换到Fragment0
                // setCurrentItem fires onPageSelected only when the page actually changes.
                // Clicking the tab already shown therefore restyles nothing.
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_goingout_title: //切换到Fragment1
                viewPager.setCurrentItem(1);
                break;
            // Link in the empty-state layout. It opens MainFragmentActivity and finishes this
            // screen, so Back does not return to the empty list.
            case R.id.tv_trans_rightbuy:
                openActivity(MainFragmentActivity.class);
                finish();
                break;
        }
    }
}
