/*
 * Shows the user's reward-money screen. A header shows the extractable, cumulative and extracted
 * amounts above a list of entries, and a button's action depends on the first entry's
 * receiveStatus. initViews binds the views and inflates the header, and initData wires the
 * listeners and starts a refresh that calls presenter.refresh(). The NewsOrderView callbacks
 * showList and showEntity set currentEntity, summaryEntity, pendingAmount and cashedAmount.
 * onClick reads these to show a dialog, show a toast or open the bank-choice screen, and
 * onActivityResult reloads the summary after a withdrawal.
 */
package com.dalvario.modules.licai.NewsOrder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.CashPostal.CPChooseBankActivity;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.Main.HavingCommentsActivity;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;
import com.dalvario.modules.licai.NewsOrder.adapter.NewsOrderAdapter;
import com.dalvario.modules.licai.NewsOrder.presenter.NewsOrderPresenter;
import com.dalvario.modules.licai.NewsOrder.view.NewsOrderView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版理财金
 */
public class MyBBinActivity extends CustomBaseActivity<CustomBaseBiz>
	implements View.OnClickListener, NewsOrderView {

	private RelativeLayout topLayout;
	private FrameLayout backLayout; // 返回键
	private TextView centerText; // 名称
	private ImageView rightImage; // 右边图标
	private TextView haveCashText; // 已提取的理财金
	private TextView newsCashText; // 累计理财金
	/**
	 * An empty string means nothing can be withdrawn; showError and showEntity reset it to "", and
	 * onClick opens the withdrawal screen only when it is non-empty.
	 */
	private String pendingAmount = ""; // 当前未提现的理财金
	private TextView getMoneyButton; // 立即提取理财金的按钮
	/**
	 * This is the one list the adapter is built over, and getOrders returns it, so entries put
	 * into it show once showList calls notifyDataSetChanged.
	 */
	private List<MyBBinEntity> entities = new ArrayList<MyBBinEntity>();
	private TextView getCashText; // 可提取的理财金
	private View headView;
	private AutoListView listView; // 列表
	private NewsOrderAdapter adapter; // 适配器
	private MyBBinEntity summaryEntity; // 总的实体类
	private String cashedAmount;
	/**
	 * This is the first list entry; its receiveStatus (1 withdrawable, 2 withdrawn and awaiting
	 * arrival, 3 received) drives the button text and what a click does.
	 */
	private MyBBinEntity currentEntity;
	private NewsOrderPresenter presenter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_bbin;
	}

	@Override
	protected void initViews() {
		listView = (AutoListView) findViewCached(R.id.alv_bbin_list);
		topLayout = (RelativeLayout) findViewCached(R.id.rl_top_main);
		backLayout = (FrameLayout) findViewCached(R.id.fl_left_back);
		centerText = (TextView) findViewCached(R.id.tv_center_txt);
		rightImage = (ImageView) findViewCached(R.id.iv_right_image);
		getMoneyButton=(TextView)findViewCached(R.id.btn_bbin_getMymoney);
		headView = getLayoutInflater().inflate(
				R.layout.activity_my_bbin_head, null);
		getCashText=(TextView)headView.findViewById(R.id.tv_bbin_getCash);
		newsCashText=(TextView)headView.findViewById(R.id.tv_bbin_havenewsCash);
		haveCashText=(TextView)headView.findViewById(R.id.tv_bbin_haveCash);

	}

	@Override
	protected void initData() {
		/** 增加埋点统计 */
		trackEvent("wd_lcj");
		topLayout.setBackgroundColor(Color.parseColor("#FF6744"));
		presenter = new NewsOrderPresenter(this);
		centerText.setText("我的理财金");
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.lc_news_problem);
		backLayout.setOnClickListener(this);
		// Pull-to-refresh is off, so the startRefresh call below is the only trigger for the
		// initial load here.
		listView.setRefreshMode(ALVRefreshMode.DISABLE);
		// The header is added as not selectable, so list positions are one higher than indexes
		// into entities.
		listView.addHeaderView(headView, null, false);
		adapter = new NewsOrderAdapter(this, entities);
		
		// The listener is set before startRefresh so that the refresh it starts can reach
		// presenter.refresh.
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			
			@Override
			public void onRefresh() {
				presenter.refresh();
				
			}
		});
		listView.startRefresh();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty list means there is nothing to open; the header at position 0 cannot be
				// clicked because it was added as not selectable.
				if (entities.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("index", 3);
					// 列表带有头部，位置需减一
					intent.putExtra("id", entities.get(position-1).id);
					intent.setClass(MyBBinActivity.this,
							HavingCommentsActivity.class);
					startActivity(intent);
					slideInAnim();
				}
			}
			
		});
		listView.setAdapter(adapter);
		
		getMoneyButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		getMoneyButton.setClickable(true);

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.btn_bbin_getMymoney:
			// Nothing happens until showList has set currentEntity and showEntity has set
			// summaryEntity.
			if(currentEntity!=null){
				if(summaryEntity!=null){
					// When isTakeOut is false, the dialog is shown whatever the receiveStatus is.
					if (!currentEntity.isTakeOut) {
						showDialog("暂无可取出");
					} else {
						if (currentEntity.receiveStatus == 1) {
							// If status is 1 but no pending amount arrived, the click does
							// nothing.
							if(!pendingAmount.equals("")){
								// 点击提取按钮时的埋点统计
				        		trackEvent("wd_lcjan");
								Intent intent = new Intent();
								intent.setClass(this,
										CPChooseBankActivity.class);
								intent.putExtra("id", currentEntity.id);
								intent.putExtra("repayMoney",
										pendingAmount);
								intent.putExtra("type", 1);
								// onActivityResult reacts when the result code it receives is 811.
								startActivityForResult(intent, 811);
								slideInAnim();
							}
						} else if (currentEntity.receiveStatus == 2) {
							showToast("已提取" + cashedAmount + "元,预计7个工作日内到账");
						} else if (currentEntity.receiveStatus == 3) {
							showToast("您已成功领取理财金");
						}
						}
				}
			}
			break;
		case R.id.fl_left_back:
			finish();
			break;
		case R.id.iv_right_image:
			Intent webIntent = new Intent();
			webIntent.putExtra("topTitle", "活动说明");
			webIntent.putExtra("fromWhere", "XieYi");
			webIntent.setClass(context, TextWebActivity.class);
			webIntent.putExtra("loadurl", AppConfig.activityDescUrl);
			startActivity(webIntent);
			slideInAnim();
			break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting receiveStatus to 2 locally makes later clicks show the withdrawn toast at once;
		// the loadEntity reload then lets showEntity rewrite the button with the fresh
		// cumulativeProfits.
		if (resultCode == 811) {
			// 在该界面 调接口
			presenter.loadEntity();
			String money = data.getStringExtra("capitalall");// 取出来的理财金金额
			getMoneyButton.setText("已提取" + money + "元,预计7个工作日内到账");
			getMoneyButton.setPadding(50, 15, 50, 15);
			// 重新调用接口之后进行赋值
			currentEntity.receiveStatus = 2;
			cashedAmount = money;
		}

	}

	@Override
	public void showList(List<MyBBinEntity> entities) {
		adapter.notifyDataSetChanged();
		// Only the first entry sets the button. Status 2 shows a loading text until showEntity
		// replaces it with the withdrawn amount.
		if (entities != null && entities.size() > 0) {
			currentEntity = entities.get(0);
			if (currentEntity.receiveStatus == 1) {
				getMoneyButton.setText("提取奖励");
			} else if (currentEntity.receiveStatus == 2) {
				getMoneyButton.setText("加载中...");
			} else if (currentEntity.receiveStatus == 3) {
				getMoneyButton.setText("已领取");
			}
		}
	}

	@Override
	public void showError(String msg) {
		showToast(msg);
		pendingAmount = "";
	}

	@Override
	public List<MyBBinEntity> getOrders() {
		return entities;
	}

	@Override
	public void showEntity(MyBBinEntity entity) {
			if (entity != null) {
				// A null cumulativeProfits is treated the same as no summary at all, which clears
				// pendingAmount.
				if (entity.cumulativeProfits != null) {
	        		summaryEntity = entity;
	    			pendingAmount=entity.extractingProfits;
	    			cashedAmount = entity.cumulativeProfits;
	    			if (currentEntity != null && currentEntity.receiveStatus == 2) {
	    				getMoneyButton.setText("已提取" + cashedAmount + "元,预计7个工作日内到账");
	    				getMoneyButton.setPadding(50, 15, 50, 15);
	    			}
	        		getCashText.setText(entity.extractingProfits);
	        		newsCashText.setText(entity.cumulativeProfits);
	        		// This appends the unit "元" at size 26 after the two cumulative amounts; the
	        		// extractable amount gets no unit.
	        		TextUtil.appendSizeSpanText(newsCashText, "元", 26);
	        		haveCashText.setText(entity.extractedProfits);
	        		TextUtil.appendSizeSpanText(haveCashText, "元", 26);
				}else{
					pendingAmount="";
				}
			}else{
				pendingAmount="";
			}
	}
}
