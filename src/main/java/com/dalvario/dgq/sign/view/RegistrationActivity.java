/*
 * Runs the daily sign-in screen. It shows a month calendar under a weekday title row, three streak
 * reward tiles for 7, 14 and 28 days, a coin balance with a sign or redeem button, and a paged
 * ranking list with monthly and cumulative tabs. initViews looks up the views and attaches the
 * inflated header to the list, and initData needs those views, so it must run after. initData
 * builds SignPresenter, which reports back through the SignCallback methods below. Those callbacks
 * fill the cached lists totalList and monthList, copy the active tab into the shared displayList,
 * and set canSign, which decides what the button does.
 */
package com.dalvario.dgq.sign.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.WebviewCreditActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.sign.adapter.RegistrationAdapter;
import com.dalvario.dgq.sign.adapter.SignCalendarAdapter;
import com.dalvario.dgq.sign.adapter.WeekdayTitleAdapter;
import com.dalvario.dgq.sign.model.SignDetial;
import com.dalvario.dgq.sign.model.SignTotal;
import com.dalvario.dgq.sign.presenter.SignPresenter;
import com.dalvario.dgq.sign.weight.CombinationGift;
import com.dalvario.dgq.sign.weight.SignDialog;
import com.dalvario.dgq.sign.weight.SodukuGridView;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 签到
 */
public class RegistrationActivity extends CustomBaseActivity implements View.OnClickListener, SignCallback {

	/**
	 * 日历gridview
	 */
	private SodukuGridView contentGrid;
	/**
	 * 详细日历在月视图中的适配器
	 */
	private SignCalendarAdapter detailAdapter = null;
	/**
	 * Number of cells the calendar adapter receives: the offset getMondayBasedWeekday returns for
	 * the 1st of the month plus the month's day count. For example, an offset of 3 and a 30-day
	 * month give 33.
	 */
	private int dayCount;

	/**
	 * year and month are parsed from dateString, which has the shape year-month-day, so month is
	 * 1-based.
	 */
	private int year = 0;
	private int month = 0;
	private String dateString = "";

	private TextView moneyText;
	private TextView dayText;
	private TextView monthText;
	private SodukuGridView titleGrid;
	private TextView signButton;
	/**
	 * True until showSignTotal reports todayIsSign == 1 or onSignSuccess runs. While true the
	 * button signs in; once false it opens the coin exchange.
	 */
	private boolean canSign = true;
	private FavorLayout favorLayout;// 点赞

	private SignPresenter presenter;
	private List<SignDetial> signDetails;//签到日历（上方）记录

	private CombinationGift giftSeven;
	private CombinationGift giftFourteen;
	private CombinationGift giftTwentyEight;
	private MultipleStatusView statusView;
	private TextView ruleText;
	/**累计签到、每月榜单列表*/
	private AutoListView listView;
	//累计签到列表页数
	private int totalPage = 1;
	//每月签到列表页数
	private int monthPage = 1;
	//当前列表模式   0：累计签到列表   1：每月签到列表
	private int listMode = 0;
	/*累计签到最总数据*/
	private List<SignTotal> totalList;
	/*每月签到最总数据*/
	private List<SignTotal> monthList;
	/*实际展示的列表数据*/
	private List<SignTotal> displayList;
	/*签到列表适配器*/
	private RegistrationAdapter listAdapter;

	/*累计签到、每月榜单切换RadioGroup*/
	private RadioGroup tabGroup;
	/**每月签到RadioButton*/
	private RadioButton monthRadio;
	/**累计签到RadioButton*/
	private RadioButton totalRadio;
	/*签到入口*/
	private String entrance;

	/**
	 * Fixes dateString, year and month when the activity object is created, so later parsing in
	 * initData sees that same moment.
	 */
	public RegistrationActivity(){
		super();
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
		dateString = dateFormat.format(date);
		year = Integer.parseInt((dateString.split("-"))[0]);
		month = Integer.parseInt((dateString.split("-"))[1]);
	}
	/**
	 * Day-of-month on which the 7, 14 and 28 day streaks are reached. showSignDetails computes
	 * them, hands them to the calendar adapter and compares them with today to unlock the gift
	 * tiles.
	 */
	private int sevenDayIndex;
	private int fourteenDayIndex;
	private int twentyEightDayIndex;
	@Override
	protected int getLayoutId() {
		return R.layout.sign_activity;
	}

	@Override
	protected void initViews() {
		//头布局
		View funnyView = LayoutInflater.from(this).inflate(R.layout.sign_head,null);
		//日历部分
		titleGrid = (SodukuGridView) funnyView.findViewById(R.id.gridview_title);
		contentGrid = (SodukuGridView) funnyView.findViewById(R.id.gridview_content);
		//三份礼物部分
		giftSeven = (CombinationGift) funnyView.findViewById(R.id.cbt1);
		giftFourteen = (CombinationGift) funnyView.findViewById(R.id.cbt2);
		giftTwentyEight = (CombinationGift) funnyView.findViewById(R.id.cbt3);
		//更多规则
		ruleText = (TextView) findViewById(R.id.tv_guize);
		//点赞部分
		favorLayout = (FavorLayout) findViewById(R.id.fl_like_bg);
		//上部分  工币
		moneyText = (TextView) funnyView.findViewById(R.id.sign_tv_money);
		//初始化listview
		listView = (AutoListView) findViewById(R.id.sign_alv);
		//上面添加
		listView.addHeaderView(funnyView);

		//签到顶布局中间月的位置
		monthText = (TextView) funnyView.findViewById(R.id.tv_month);
		//多状态
		statusView = (MultipleStatusView) findViewById(R.id.sign_mu);
		// The loading state stays until showSignTotal switches to content or showLoadError
		// switches to error.
		statusView.showLoading();
		//签到上面的文字部分
		dayText = (TextView) funnyView.findViewById(R.id.sign_tv_day);
		//立即签到
		signButton = (TextView) funnyView.findViewById(R.id.tv_to_sign);

		monthRadio  = (RadioButton) funnyView.findViewById(R.id.sign_rb_1);
		totalRadio  = (RadioButton) funnyView.findViewById(R.id.sign_rb_2);
		tabGroup = (RadioGroup) funnyView.findViewById(R.id.sign_rg);
		//签到规则
		ruleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtil.trackElementClick("签到-规则",new View[]{ruleText});
				openActivity(SignRules.class);
			}
		});
	}

	/**
	 * The start point must be set before addFavor so the new favor starts at (x, y).
	 */
	public void playFavorAnimation(int x, int y) {
		favorLayout.setStartPoint(x, y);
		favorLayout.addFavor();
	}


	@Override
	protected void initStatusBar() {
		StatusBarUtil.setStatusBarColor(this,Color.parseColor("#FFFFFF"), 112);
	}

	@Override
	protected void initData() {
		entrance = getIntent().getStringExtra("saEntrance");
		totalList = new ArrayList<>();
		monthList = new ArrayList<>();
		displayList = new ArrayList<>();
		presenter = new SignPresenter(this,this);
		//绑定日历标题
		WeekdayTitleAdapter titleAdapter = new WeekdayTitleAdapter(this);
		titleGrid.setAdapter(titleAdapter);
		// configureGrid returns the same instance it received, so this reassignment keeps the same
		// grid.
		titleGrid = configureGrid(titleGrid, Color.parseColor("#FFFFFF"));
		contentGrid = configureGrid(contentGrid, Color.parseColor("#FFFFFF"));
		contentGrid.setClickable(false);
		titleGrid.setClickable(false);
		contentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//填充当前月份信息
		year = Integer.parseInt((dateString.split("-"))[0]);
		month = Integer.parseInt((dateString.split("-"))[1]);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The calendar is moved to day 1 of the current month. getActualMaximum then gives that
		// month's length, and the formatted date is parsed back so getMondayBasedWeekday can find
		// the leading offset.
		Calendar  calender = Calendar.getInstance(Locale.CHINA);
		calender.set(Calendar.DAY_OF_MONTH, 1);
		String mondayDate = dateFormat.format(calender.getTime()); 
		int firstMonday = com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(DateUtil.parseDate(mondayDate));
		dayCount = firstMonday + calender.getActualMaximum(Calendar.DAY_OF_MONTH);
		//七日福利
		giftSeven.bind(false,R.drawable.dailingqu_gift, "7天", "无资格", "奖励10工币");
		//十四日福利
		giftFourteen.bind(false,R.drawable.dailingqu_gift, "14天", "无资格", "幸运抽奖x2");
		//二十八日福利
		giftTwentyEight.bind(false,R.drawable.dailingqu_gift, "28天", "无资格", "幸运抽奖x4");
		//加载签到信息
		presenter.loadSignTotal();
		//加载签到日历
		signDetails = new ArrayList<>();
		presenter.loadSignDetails();
		//点击监听
		giftSeven.setClickListener(new CombinationGift.ClickListener(){
			@Override
			public void onClick() {
				//暂无点击事件
			}
		});

		giftFourteen.setClickListener(new CombinationGift.ClickListener(){
			@Override
			public void onClick() {
				logManager.logOperation("649",OpType.onClick);
				Intent intent = new Intent();
				intent.setClass(context, WebviewCreditActivity.class);
				intent.putExtra("webView_title", "");
				// Passes whatever setShopUrls last stored, which is null if it has not been called
				// yet.
				intent.putExtra("loadurl", giftUrlFourteen);
				startActivity(intent);
			}
		});

		giftTwentyEight.setClickListener(new CombinationGift.ClickListener(){
			@Override
			public void onClick() {
				logManager.logOperation("650",OpType.onClick);
				Intent intent = new Intent();
				intent.setClass(context, WebviewCreditActivity.class);
				intent.putExtra("webView_title", "");
				intent.putExtra("loadurl", giftUrlTwentyEight);
				startActivity(intent);
			}
		});

		signButton.setOnClickListener(this);
		//绑定列表
		listView.setRefreshMode(ALVRefreshMode.FOOT);
		listAdapter = new RegistrationAdapter(RegistrationActivity.this,displayList,true,this,2);
		listView.setAdapter(listAdapter);
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				// listMode picks which tab's next page to request; each tab passes its own cache
				// and page counter.
				if(listMode == 0){
					presenter.loadTopList(totalList,totalPage);
				} else{
					presenter.loadTopListNext(monthList,monthPage);
				}
			}
		});

		// A page counter still at 1 means that tab has loaded nothing, so the first page is
		// requested; otherwise the cached list is copied back into displayList. Both tabs reset
		// the footer end mark so paging can resume after switching.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
					case R.id.sign_rb_1:
						AnalyticsUtil.trackElementClick("签到-每月榜",new View[]{monthRadio});
						if(monthPage == 1){
							presenter.loadTopListNext(monthList,monthPage);
						} else{
							listView.setEndMark(0);
							listView.resetFooter();
							displayList.clear();
							displayList.addAll(monthList);
						}
						listMode = 1;
						break;
					case R.id.sign_rb_2:
						displayList.clear();
						AnalyticsUtil.trackElementClick("签到-累计榜",new View[]{totalRadio});
						if(totalPage == 1){
							listView.setEndMark(0);
							listView.resetFooter();
							presenter.loadTopList(totalList,totalPage);
						} else {
							listView.setEndMark(0);
							listView.resetFooter();
							displayList.addAll(totalList);
						}
						listMode = 0;
						break;
				}
				listAdapter.setDisplayMode(listMode);
				listAdapter.notifyDataSetChanged();
			}
		});
		// Checking the monthly tab fires the listener above, which loads the first monthly page.
		monthRadio.performClick();
		// After a sign-in from a list row, the current user's totalGood is set to signday in both
		// caches. If a row matched, displayList is rebuilt from the active tab.
		listAdapter.setSignListener(new RegistrationAdapter.OnSignListener() {
			@Override
			public void onSigned(int signday) {
				boolean needRefresh = false;
				for (int i = 0; i < totalList.size(); i++) {
					if(totalList.get(i).uid == BaseApp.userSession.uid){
						totalList.get(i).totalGood = signday;
						needRefresh = true;
					}
				}
				for (int i = 0; i < monthList.size(); i++) {
					if(monthList.get(i).uid == BaseApp.userSession.uid){
						monthList.get(i).totalGood = signday;
						needRefresh = true;
					}
				}
				if(needRefresh == true){
					displayList.clear();
					if(listMode == 1){
						displayList.addAll(monthList);
					} else {
						displayList.addAll(totalList);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_to_sign:
				if(canSign){
					logManager.logOperation("647", OpType.onClick);
					AnalyticsUtil.trackElementClick("签到-签到按钮",new View[]{signButton});
					// loadMyRank is the presenter call made for signing in. The outcome returns
					// through onSignSuccess or showMessage.
					presenter.loadMyRank();
				}else{
					logManager.logOperation("648", OpType.onClick);
					AnalyticsUtil.trackElementClick("签到-工币兑换",new View[]{signButton});
					if(BaseApp.userSession.loggedIn){
						Intent  intent=new Intent();
						intent.setClass(context, WebviewCreditActivity.class);
						// shop_url is read from the cached init_data JSON. Any parse failure is
						// caught and printed, and then no page opens.
						String getData = PrefsManager.getInstance().getString("init_data", "");
						JSONObject bsDatajObject;
						try {
							bsDatajObject = new JSONObject(getData);
							JSONObject resultObject = bsDatajObject.getJSONObject("results");
							String urlStr = resultObject.getString("shop_url");
							// The token is appended directly after shop_url, so the stored URL
							// must already end where a query parameter can start.
							intent.putExtra("loadurl", urlStr + "userinfo=" + BaseApp.getInstance().buildUserToken());
							intent.putExtra("isgGqcc", true);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(context, Loging_Activity.class);
						context.startActivity(intent);
					}
				}
				break;
		}
	}

	/**
	 * Sets seven columns with no spacing, then pads the left side by half the pixels lost to
	 * integer division. For example, a width of 1080 gives 154 per cell, 1078 in use, and a
	 * padding of 1.
	 */
	private SodukuGridView configureGrid(SodukuGridView gridView, int color){
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		gridView.setBackgroundColor(color);//设置颜色
		Display display = this.getWindowManager().getDefaultDisplay();
		//日历每个格子的宽
		int per = display.getWidth()/7;
		gridView.setPadding((display.getWidth() - per * 7)/2, 0, 0, 0);//增加间隔
		return gridView;
	}
	@Override
	public void showSignTotal(SignTotal total) {
		// Content is shown even when total is null, which leaves the header texts unchanged.
		statusView.showContent();
		if (total != null) {
			String currentMonth = DateUtil.currentYearMonth();
			// Takes characters 0–4 and 5–7 of currentYearMonth as year and two-digit month.
			monthText.setText(currentMonth.substring(0, 4)+"年"+currentMonth.substring(5, 7)+"月");
			moneyText.setText("" +total.money);
			dayText.setText("总签到" + total.totalSign + "天");

			if (total.todayIsSign == 1) {
				signButton.setText("工币兑换");
				canSign = false;
			} else {
				signButton.setText("签到");
				canSign = true;
			}
		}
	}

	@Override
	public void showLoadError(String error) {
		statusView.showError();
		showToast(error);
	}

	@Override
	public void showSignDetails(List<SignDetial> list) {
		if (list != null && list.size() > 0) {
			signDetails = list;
			boolean systemToday = false;
			for (int i = 0; i < signDetails.size(); i++) {
				if(signDetails.get(i).date != null && signDetails.get(i).date.length() >= 10){
					int date = Integer.parseInt(signDetails.get(i).date.substring(8,10));
					signDetails.get(i).signDate = date;
				}
				// systemToday becomes true if any entry is dated today, as given by
				// com.dalvario.zhaogongzuowang.time.DateUtil.getToday().
				if (signDetails.get(i).date != null) {
					if (signDetails.get(i).date.equals(com.dalvario.zhaogongzuowang.time.DateUtil.getToday())) {
						systemToday = true;
					}
				}
			}
			//假如今天没有签到   取系统的时间当做今天的时间去求7日  14日  28日签到减去的时间差
			if(signDetails != null && signDetails.size() > 0){
				int sysToday = Integer.parseInt(com.dalvario.zhaogongzuowang.time.DateUtil.getToday().substring(8,10));

				// With fewer than N sign-ins, the milestone is projected forward as today + N −
				// count. One more is subtracted when today is not yet signed, since today can
				// still count. For example, on day 10 with 3 entries including today, the 7-day
				// milestone is 14; without today it is 13. With N or more entries, the milestone
				// is the signDate of the Nth entry in list order.
				int pageLeft = signDetails.size();
				if(list.size() < 7){
					if(systemToday == true){
						sevenDayIndex = (sysToday + 7 - pageLeft);
					} else {
						sevenDayIndex = (sysToday + 7 - pageLeft - 1);
					}
				} else {
					sevenDayIndex = list.get(6).signDate;
				}


				if(list.size() < 14){
					if(systemToday == true){
						fourteenDayIndex = (sysToday + 14 - pageLeft);
					} else {
						fourteenDayIndex = (sysToday + 14 - pageLeft - 1);
					}
				} else {
					fourteenDayIndex = list.get(13).signDate;
				}

				if(list.size() < 28){
					if(systemToday == true){
						twentyEightDayIndex = (sysToday + 28 - pageLeft);
					} else {
						twentyEightDayIndex = (sysToday + 28 - pageLeft - 1);
					}
				} else {
					twentyEightDayIndex = list.get(27).signDate;
				}
			} else {
				sevenDayIndex = 7;
				fourteenDayIndex = 14;
				twentyEightDayIndex = 28;
			}
			detailAdapter = new SignCalendarAdapter(this, dayCount,year, month, signDetails,sevenDayIndex,fourteenDayIndex,twentyEightDayIndex);
			contentGrid.setAdapter(detailAdapter);
		} else {
			//如果一次签到都没请求到  也要处理签到7日   14日   28日
			int sysToday = Integer.parseInt(com.dalvario.zhaogongzuowang.time.DateUtil.getToday().substring(8,10));
			sevenDayIndex = (sysToday + 7 - 1);
			fourteenDayIndex = (sysToday + 14-  1);
			twentyEightDayIndex = (sysToday + 28 - 1);

			signDetails = new ArrayList<>();
			detailAdapter = new SignCalendarAdapter(this, dayCount,year, month, signDetails,sevenDayIndex,fourteenDayIndex,twentyEightDayIndex);
			contentGrid.setAdapter(detailAdapter);
		}
		int sysToday = Integer.parseInt(com.dalvario.zhaogongzuowang.time.DateUtil.getToday().substring(8,10));
		// A tile unlocks only when today has reached its milestone and more than N − 1 records
		// exist.
		if(sysToday >= sevenDayIndex && signDetails.size() > 6){//在这里判断系统今天是否大于等于签到七天  获取完整的数据后再处理
			giftSeven.bind(true,R.drawable.seven_gift, "7天", "已领取", "奖励10工币");
		} 
		if(sysToday >= fourteenDayIndex && signDetails.size() > 13){//今天已达到十四日节点  并且签到数大于13
			giftFourteen.bind(true,R.drawable.seven2_gift, "14天", "可抽奖", "幸运抽奖x2");
		} 
		if(sysToday >= twentyEightDayIndex && signDetails.size() > 27){//今天已达到二十八日节点  并且签到数大于27
			giftTwentyEight.bind(true,R.drawable.seven4_gift, "28天", "可抽奖", "幸运抽奖x4");
		}
	}

	@Override
	public void onSignSuccess(SignTotal total) {
		// Analytics runs only for a non-empty entrance. Any exception there is caught, so the
		// screen update below still happens.
		try {
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(entrance)) {
				jsonObject.put("saEntrance", entrance);
				jsonObject.put("signCount", total.totalSign);
				AnalyticsUtil.trackEvent("signEvent", jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (total != null) {
			new SignDialog(this,"").show();
			moneyText.setText("" + total.money);
			dayText.setText("累计签到" + (total.totalSign) + "天");
			signButton.setText("积分兑换");
			canSign = false;

			//实时添加签到
			SignDetial signDetial = new SignDetial();
			int date = Integer.parseInt(com.dalvario.zhaogongzuowang.time.DateUtil.getToday().substring(8,10));
			signDetial.signDate = date;
			signDetails.add(signDetial);
			if(detailAdapter != null){
				detailAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showMessage(String msg) {
		showToast(msg);
	}

	private String giftUrlFourteen;
	private String giftUrlTwentyEight;
	@Override
	public void setShopUrls(String afterFourteen, String afterTwentyEight) {
		giftUrlFourteen = afterFourteen;
		giftUrlTwentyEight = afterTwentyEight;
	}

	@Override
	public void showTotalList(List<SignTotal> list) {
		// The presenter was handed totalList and the page number. Its returned list replaces the
		// cache wholesale and becomes the display, so it must hold every page loaded so far.
		// Incrementing totalPage also marks the tab as loaded for the tab listener.
		totalList = list;
		displayList.clear();
		displayList.addAll(list);
		totalPage++;
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void showTotalListEnd(int endMark) {
		// Stores the end flag, then ends the footer's loading state.
		listView.setEndMark(endMark);
		listView.onLoadComplete(true);
	}

	@Override
	public void showMonthList(List<SignTotal> list) {
		// Same as showTotalList, but for the monthly cache and monthPage.
		monthList = list;
		displayList.clear();
		displayList.addAll(list);
		monthPage++;
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void showMonthListEnd(int endMark) {
		listView.setEndMark(endMark);
		listView.onLoadComplete(true);
	}
}
