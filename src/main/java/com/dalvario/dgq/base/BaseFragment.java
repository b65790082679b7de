/*
 * Gives fragments a shared setup. onCreate copies the hosting activity, database manager,
 * preference helpers, user manager, request sender and screen size into public fields, and
 * registers the fragment on the default EventBus until onDestroy. Subclasses supply initViews and
 * initData, and use the helpers for toasts, analytics events, starting activities and a single
 * loading dialog.
 */
package com.dalvario.dgq.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.time.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
	protected EventBus eventBus = EventBus.getDefault();
	public Context context;
	public BaseApp application;
	public LocalDbManager dbManager;
	public com.dalvario.zhaogongzuowang.userManage.manager.UserManager userManager;
	public PrefsHelper loginHelper;
	public PrefsManager appSettings;
	public int screenWidth, screenHeight;
	public PrefsManager sharedSettings;
	public RequestSender helper;
	private LoadingDialog loadingDialog;

	protected abstract void initViews(View initView);

	protected abstract void initData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is paired with the unregister in onDestroy, so the fragment receives
		// main-thread events only between the two calls.
		eventBus.register(this);
		context = getActivity();
		dbManager = LocalDbManager.getInstance(context);
		loginHelper = new PrefsHelper(context);
		appSettings = PrefsManager.getInstance();
		application = (BaseApp) getActivity().getApplication();
		// The user manager is the application's static accountManager, so every fragment shares
		// one instance, and its profile is loaded again each time a fragment is created.
		userManager = BaseApp.accountManager;
		/** 加载用户资料 **/
		userManager.load();
		helper = new RequestSender(context);
		// Width and height are the display's pixel size in its orientation at the moment onCreate
		// runs, and they are read only here.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		sharedSettings = PrefsManager.getInstance();
	}
	
	protected void trackEvent(String eventId){
		MobclickAgent.onEvent(context, eventId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);

	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(DrawerModel event) {

	}

	/**
	 * 打开Activity
	 */
	protected void openActivity(Class<?> pClass) {
		openActivityWithExtras(pClass, null);
	}

	protected void openActivityWithExtras(Class<?> pClass, Bundle pBundle) {
		// Any exception from building or starting the intent is swallowed, so a failed launch does
		// nothing; a null bundle adds no extras.
		try {
			Intent intent = new Intent();
			intent.setClass(getActivity(), pClass);
			if (pBundle != null) {
				intent.putExtras(pBundle);
			}
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * 显示加载进度
	 */
	public void showLoading(String pTitle, boolean pProgress) {
		// Each call dismisses any dialog still showing before creating a new one.
		hideLoading();
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.showLoadingOptional(pTitle, pProgress);
	}
	
	/**
	 * 隐藏加载进度
	 */
	public void hideLoading() {
		// The reference is kept after dismissing, so calling this repeatedly, or before any dialog
		// exists, has no effect.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 手动给统计按钮及View赋值
	 */
	public void bindTextViews(String pageKey, View... views){
		AnalyticsUtil.trackElementClick(pageKey,views);
	}
	
}
