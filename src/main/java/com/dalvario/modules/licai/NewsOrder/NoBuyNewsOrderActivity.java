/*
 * Screen for a reward that is not yet active: it records a tracking event and routes three taps.
 * The claim button opens CommentsActivity for the new-user product, with the shared tab index set
 * to 1. The back area closes the screen, and the promo text opens the activity description page in
 * TextWebActivity.
 */
package com.dalvario.modules.licai.NewsOrder;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.base.GlobalState;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.lcComments.CommentsActivity;
import com.dalvario.zhaogongzuowang.R;

/**
 * 新版理财金展示未激活的订单
 */
public class NoBuyNewsOrderActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener{
	
	private FrameLayout backLayout; // 返回键
	private TextView titleText;//标题
	private TextView promoText; // 活动说明
	private Button getMoneyButton; // 领取理财金
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_licai_money;
	}

	@Override
	protected void initViews() {
		backLayout = (FrameLayout) findViewCached(R.id.fl_left_back);
		titleText=(TextView)findViewCached(R.id.tv_center_txt);
		getMoneyButton=(Button)findViewCached(R.id.btn_money_getlicaimoney);
		promoText=(TextView)findViewCached(R.id.tv_money_huodonghint);
	}

	@Override
	protected void initData() {
		// 增加埋点统计
		trackEvent("wd_lcjwlq");
		titleText.setText("我的理财金");
		getMoneyButton.setOnClickListener(this);
		promoText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_money_getlicaimoney:
				Intent intent=new Intent();
				// tabIndex is a static field on AppConfig, so this value stays set for any code
				// that reads it after this screen.
				AppConfig.tabIndex=1;
				intent.putExtra("isFinance", 1);
				// Id and prdId come from AppConfig and must be set before this button is
				// pressed. The key here is "Id", which differs in case from the "id" used
				// elsewhere.
				intent.putExtra("Id", AppConfig.newHandProductId);
				intent.putExtra("prdId", AppConfig.newHandPrdId);
				intent.putExtra("fromwhere", "NoBuyActivity");
				intent.setClass(this, CommentsActivity.class);
				// Unlike the description link, this launch plays no slideInAnim.
				startActivity(intent);
			break;
		case R.id.fl_left_back:
			finish();
			break;
		case R.id.tv_money_huodonghint:
			Intent webIntent = new Intent();
			webIntent.putExtra("topTitle", "活动说明");
			webIntent.putExtra("fromWhere", "XieYi");
			// These are the same extras and URL as the question icon in MyBBinActivity, so both
			// screens open the same description page.
			webIntent.setClass(context, TextWebActivity.class);
			webIntent.putExtra("loadurl", AppConfig.activityDescUrl);
			startActivity(webIntent);
			slideInAnim();
			break;
			
		}
	}

}
