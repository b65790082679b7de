/*
 * Splash screen shown at launch that counts down three seconds under a skip label, then opens the
 * login screen or the main screen. onCreate fills the views and runs setup: analytics, reminder
 * times in preferences, the market icon, background services, push tags and deploy info. When the
 * activity is opened by a VIEW intent, onCreate also routes the link's query parameters through
 * FrontCoverNavigator and finishes early. onResume starts the countdown and onPause cancels it.
 * The timer's end, a skip tap and a background tap lead on to the next screen, and startTarget,
 * set to 100 by onLoginRequired, sends them to login instead.
 */
package com.dalvario.zhaogongzuowang.frontCover;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.dalvario.base.AppConfig;
import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.getui.GetuiTagManager;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.parser.DeployInfoManager;
import com.dalvario.dgq.sign.view.RegistrationActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.getui.GetuiService;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.AppConfigLoader;
import com.dalvario.util.Service.LocalService;
import com.dalvario.util.Service.RomoteService;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.OvertimeDbHelper;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.frontCover.login.FrontCoverLoginBiz;
import com.dalvario.zhaogongzuowang.frontCover.model.FrontCover;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.time.NumberUtil;

public class frontCoverActivity extends BaseActivity implements View.OnClickListener, FrontCoverCallback {

	/**
	 * Seconds shown when the countdown restarts. onResume copies this value into skipCountdown
	 * each time.
	 */
	private static int skipSeconds = 3;

	/**
	 * Writable handle opened in initViews. Handler messages 1001 and 1002 use it to clear sys_user
	 * after a login.
	 */
	private SQLiteDatabase database;
	/**
	 * Credentials read by handler messages 1001 and 1002. A login runs only when both strings are
	 * non-empty and the id is non-zero.
	 */
	private int pendingUserId;
	private String pendingAccount, pendingPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityTag = this.getClass().getSimpleName();
		super.onCreate(savedInstanceState);

		// When the task already holds other activities and this is the launcher's MAIN/LAUNCHER
		// intent, the app is already running. The splash then closes at once instead of stacking a
		// second copy on top.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent != null) {
				final String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.jjb_front_cover);
		requestCode = 0;
		// 记加班渠道
		BaseApp.getInstance().putCache("saEntrance", "记加班");

		//内网测试
		if ("release".equals("debug")) {
			prefs.putBoolean("isBeta", isBeta);
			if (isBeta) {
				new ApiConfig();
				ApiConfig.setJjbHost(ApiConfig.jjbPreHost);
				ApiConfig.setDgdHost(ApiConfig.dgdPreHost);
				ApiConfig.setDgqHost(ApiConfig.dgqPreHost);
			}
		}
		// Views and setup run before the deep link check, so analytics, services and push start
		// even when the link sends the user elsewhere.
		initViews();
		initData();

		final Intent intent = getIntent();
		// 如果被协议启动
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// A VIEW intent with no data URI leaves the normal countdown in charge.
			final Uri uri = intent.getData();
			if (uri == null) {
				return;
			}
			// action picks the target screen, value is its argument, and from records the sharing
			// channel.
			String action = uri.getQueryParameter("action");
			String value = uri.getQueryParameter("value");
			String from = uri.getQueryParameter("from");
			// 记投递方式
			if (!TextUtils.isEmpty(from) && DbDecimalUtils.isNumeric(from)) {
				// A numeric from of 1 to 5 replaces the default entrance label, and any other
				// number resets it to the default. An empty or non-numeric from leaves the label
				// untouched.
				final int delivery = Integer.parseInt(from);
				if (delivery == 1) {
					BaseApp.getInstance().putCache("saEntrance", "短信");
				} else if (delivery == 2) {
					BaseApp.getInstance().putCache("saEntrance", "QQ好友");
				} else if (delivery == 3) {
					BaseApp.getInstance().putCache("saEntrance", "QQ空间");
				} else if (delivery == 4) {
					BaseApp.getInstance().putCache("saEntrance", "微信好友");
				} else if (delivery == 5) {
					BaseApp.getInstance().putCache("saEntrance", "微信朋友圈");
				} else {
					BaseApp.getInstance().putCache("saEntrance", "记加班");
				}
			}
			// 跳转到指定页面
			if (DbDecimalUtils.isNumeric(action)) {
				// Actions 1 to 5 open a screen and finish the splash; for example
				// action=3&value=42 opens the comments screen with thid 42. Any other number falls
				// to default, and the countdown carries on.
				final int nAction = Integer.parseInt(action);
				switch (nAction) {
					case 1:
						FrontCoverNavigator.openWebview(frontCoverActivity.this, value);
						finish();
						break;

					case 2:
						FrontCoverNavigator.openMainFragment(frontCoverActivity.this, value);
						finish();
						break;

					case 3:
						FrontCoverNavigator.openComments(frontCoverActivity.this, value);
						finish();
						break;

					case 4:
						FrontCoverNavigator.openRegistration(frontCoverActivity.this);
						finish();
						break;

					case 5:
						FrontCoverNavigator.openMainFragmentTab(frontCoverActivity.this);
						finish();
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public Resources getResources() {// 禁止app字体大小跟随系统字体大小调节
		// Runs on every call and resets the configuration to defaults, so the font scale stays at
		// 1 whatever the system font size is.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTransparentStatusBar(this);
    }

	@Override
    protected void initViews() {
		// Opened here because the handler's login messages write to this database.
		database = OvertimeDbHelper.getInstance(BaseApp.getAppContext()).getWritableDatabase();
		marketIcon = (ImageView) findViewById(R.id.iv_shoufa);
		backgroundLayout = (FrameLayout) findViewById(R.id.RL_BG);
		skipText = (TextView) findViewById(R.id.tv_tiaoguo);
		skipLayout = (LinearLayout) findViewById(R.id.ll_tiaoguo);
		adImage = (ImageView) findViewById(R.id.splash_guanggao);
		afterContentLayout = (RelativeLayout) findViewById(R.id.rl_after_content);
		userDayLayout = (LinearLayout) findViewById(R.id.ll_user_day);
		userDayText = (TextView) findViewById(R.id.tv_user_day);
		bgNoSplashImage = (ImageView) findViewById(R.id.iv_bg_no_splash);
		final ImageView splashBottom = (ImageView) findViewById(R.id.splash_bottom);
		// The bottom logo's resource id is read from the APP_LOGO manifest meta-data.
		splashBottom.setImageResource(AppConfig.getMetaDataInt(this, "APP_LOGO"));
	}
	
	@Override
	protected void initData() {
		AnalyticsUtil.trackScreenView("闪屏页", this);
		// Three seconds with one-second ticks. onResume creates a replacement only if this one is
		// missing.
		skipTimer = new SkipCountDownTimer(3000, 1000);
		trackEvent("app-open");
		// All setup steps share one try, so an exception in any step skips the steps after it. The
		// click listeners below sit outside the try and are always attached.
		try {
			prefsHelper = PrefsManager.getInstance();
			skipDisabled = com.dalvario.zhaogongzuowang.base.DeviceInfo.isNotJobBuntingApp();
			loginBiz = new FrontCoverLoginBiz(this, context, this);
			SharedPreferences mSettingSharePre =  BaseApp.getAppContext().getSharedPreferences("user_remind_info", Context.MODE_PRIVATE);

			// Each launch rewrites the reminder to hour 20 with a fresh minute from
			// randomBetween(0, 30).
			mSettingSharePre.edit().putInt("alarm_hour", 20).commit();
			int random = NumberUtil.randomBetween(0, 30);
			mSettingSharePre.edit().putInt("alarm_min", random).commit();

			String afterTime = mSettingSharePre.getString("SATURDAT_TIME", "");
			// The Saturday time is filled only when it is empty or starts with 12. It then becomes
			// "20:" plus a minute from randomBetween(30, 60), so 45 gives "20:45".
			if(TextUtils.isEmpty(afterTime) || afterTime.startsWith("12")){
				int saturday = NumberUtil.randomBetween(30, 60);
				mSettingSharePre.edit().putString("SATURDAT_TIME", "20:" + saturday).commit();
			}

			// 渠道号对应更新icon
			updateMarketIcon();
			//是否第一次打开应用
			isFirstLaunch = settings.getBoolean("isfirst", true);
			// Both services are started each time the splash is created.
			startService(new Intent(this, RomoteService.class));
			startService(new Intent(this, LocalService.class));
			// 初始化推送
			initPush();
			DeployInfoManager.getInstance().fetchDeployInfo();
		}catch (Exception e){
			e.printStackTrace();
		}

		skipText.setOnClickListener(this);
		skipLayout.setOnClickListener(this);
		backgroundLayout.setOnClickListener(this);

	}

	private void updateMarketIcon() {
		// The device key is uploaded before the icon is chosen, whatever the channel.
		DeployInfoManager.getInstance().uploadDeviceKey();

		// 按渠道设置市场图标
		if (com.dalvario.zhaogongzuowang.base.DeviceInfo.isChannelMatch(this)) {
			// Channel names map to drawables, and an unmatched channel hides the icon.
			// QQyingyongbao is matched ignoring case and set as the image; the others are set as
			// the background.
			String channel = DeviceUtil.getChannel(this);
			if (channel.equals("androidMarket") || channel.equals("jiuyi")|| channel.equals("baidu")) {
				marketIcon.setBackgroundResource(R.drawable.icon_baidu);
			} else if(channel.equals("lenovo")){
				marketIcon.setBackgroundResource(R.drawable.icon_lenovo);
			}else if(channel.equals("_360")){
				marketIcon.setBackgroundResource(R.drawable.icon_360);
			}else if(channel.equalsIgnoreCase("QQyingyongbao")){
				marketIcon.setImageResource(R.drawable.icon_qqyingyongbao);
			}else if(channel.equals("huawei")){
				marketIcon.setBackgroundResource(R.drawable.icon_huawei);
			}else if (channel.equals("taobao")||channel.equals("PP")) {
				marketIcon.setBackgroundResource(R.drawable.pp);
			}else if (channel.equals("jinli")) {
				marketIcon.setBackgroundResource(R.drawable.icon_jinli);
			}else if (channel.equals("xiaomi")) {
				marketIcon.setBackgroundResource(R.drawable.icon_xiaomi);
		    }else{
				marketIcon.setVisibility(View.GONE);
			}
		} else {
			marketIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Drives the skip label and leaves the splash when time runs out, reading and writing the
	 * activity's skipCountdown.
	 */
	class SkipCountDownTimer extends CountDownTimer {
		public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The count drops before it is shown, so from 3 the first tick reads 2, and it is
			// clamped so it never goes below 0.
			skipCountdown--;
			if (skipCountdown <= 0) {
				skipCountdown = 0;
			}// 当时间小于0,变成时间为0
			skipText.setText("跳过" + skipCountdown + "秒");
		}

		@Override
		public void onFinish() {
			skipText.setText("跳过0秒");
			// startTarget 100 means the login helper asked for login. Any other value opens the
			// main screen with a fade.
			if(startTarget == 100){
				openActivity(Loging_Activity.class);
			}else {
				openActivity(MainFragmentActivity.class);
				overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
			}
			finish();
		}
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.ECLAIR)
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.RL_BG:// 点击背景进入指定页面
				// Message 3 makes the handler drop any queued message 1.
				if (uiHandler != null)
					uiHandler.sendEmptyMessage(3);
				// On first launch a background tap does nothing more and the countdown keeps
				// running. Otherwise the ad target opens and the splash closes.
				if (!isFirstLaunch) {
					AnalyticsUtil.trackElementClick("闪屏", backgroundLayout);
					openAdTarget();
					finish();
				}
				break;
			case R.id.tv_tiaoguo:
			case R.id.ll_tiaoguo:// 点击跳过进入主页面
				AnalyticsUtil.trackElementClick("闪屏-跳过", skipLayout);
				// When skipping is disabled the tap is only tracked, and the splash waits for the
				// timer. Otherwise the timer is cancelled first, so onFinish cannot open a second
				// screen.
				if (!skipDisabled) {
					app.putCache("saEntrance", "记加班");
					if (skipTimer != null)
						skipTimer.cancel();
					if(startTarget == 100){
						openActivity(Loging_Activity.class);
					}else {
						openActivity(MainFragmentActivity.class);
						overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
					}
					finish();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// lockState is inherited, and while it is 1 the countdown does not start. Otherwise the
		// count resets to skipSeconds and the timer starts over, so returning from the background
		// always shows a full three seconds.
		if (lockState == 1) {
			uiHandler.sendEmptyMessage(3);
		} else {
			if (skipTimer == null) {
				skipTimer = new SkipCountDownTimer(3000, 1000);
			}
			skipCountdown = skipSeconds;
			skipTimer.start();
		}

		// Home URL and holiday data are reloaded on every resume.
		AppConfigLoader loader = new AppConfigLoader(BaseApp.getAppContext());
		loader.loadHomeUrl();
		loader.syncHolidays();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops onFinish from opening a screen while the splash is hidden.
		// onResume restarts the timer.
		if (skipTimer != null) {
			skipTimer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 320 clears lockState. onActivityResult runs before onResume, so the
		// countdown then starts in that onResume.
		if (resultCode == 320) {
			lockState = 0;
		}
	}

	/**
	 * Created with no looper argument, so it is bound to the main thread that builds the activity.
	 * Each case is chosen by msg.what.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// updateUUID
					settings.putBoolean("uuidSyncedMySQL", true);
					break;
				case 2:
					removeMessages(msg.what);
					// 安全退出
					BaseApp.userSession.logout();
					// Message 2 ends the user session, then kills the process with System.exit(0).
					System.exit(0);
					break;
				case 3:// 关闭定时器
					// Removes any message 1 still waiting in the queue.
					removeMessages(1);
					break;
				case 1001:
					// 1001 and 1002 behave the same way. They log in with the pending credentials
					// only when both strings are non-empty and pendingUserId is non-zero, then
					// delete every row from sys_user.
					if (!TextUtils.isEmpty(pendingAccount) && !TextUtils.isEmpty(pendingPassword) && pendingUserId != 0) {
						loginBiz.login(pendingAccount, pendingPassword);
						database.execSQL("delete from sys_user");
					}
					break;
				case 1002:
					if (!TextUtils.isEmpty(pendingAccount) && !TextUtils.isEmpty(pendingPassword) && pendingUserId != 0) {
						loginBiz.login(pendingAccount, pendingPassword);
						database.execSQL("delete from sys_user");
					}
					break;
				default:
					break;
			}
			// Also discards any copies of the same code still queued, so a burst of identical
			// messages is handled once.
			removeMessages(msg.what);// 移除发送
		}
	};

	private LinearLayout skipLayout;
	private LinearLayout userDayLayout;
	private RelativeLayout afterContentLayout;
	private TextView skipText;
	private TextView userDayText;
	private FrameLayout backgroundLayout;
	/**
	 * Seconds left on the label, reset from skipSeconds on each resume.
	 */
	private int skipCountdown=3;
	private ImageView adImage;
	private ImageView bgNoSplashImage;
	ImageView marketIcon;
	private FrontCoverLoginBiz loginBiz;

	private SkipCountDownTimer skipTimer;
	/**
	 * Read from the isfirst setting with a default of true. While it is true, a background tap
	 * does not leave the splash.
	 */
	private boolean isFirstLaunch;
	/**
	 * Splash ad whose type picks the target in openAdTarget. When it is null, the main screen
	 * opens.
	 */
	private FrontCover adCover;
	private boolean isBeta = false;//是否是内测环境

	private void openAdTarget() {
		// Any exception here is caught and nothing opens, for example parseInt rejecting value.
		// onClick still finishes the splash.
		try {
			// Cancels the countdown so onFinish cannot open another screen after this one.
			if (skipTimer != null)
				skipTimer.cancel();
			Intent intent = new Intent();
			//开启页面目标  100 跳转到登录
			if(startTarget == 100){
				openActivity(Loging_Activity.class);
			}else {
				// 打点配置闪屏渠道
				if (adCover != null) {
					app.putCache("saEntrance", "首页闪屏");
					// Type 1 opens a web page with the ad title. The progress flag is added only
					// when value equals ApiConfig.newYearUrl.
					if (adCover.type == 1) {
						intent.setClass(context, WebviewActivity.class);
						intent.putExtra("from_where", "frontCoverActivity");
						intent.putExtra("webView_title", adCover.title);
						intent.putExtra("loadurl", adCover.value);
						intent.putExtra("is_first", false);
						intent.putExtra("from_promote", true);
						if (!TextUtils.isEmpty(adCover.value)) {
							if (ApiConfig.newYearUrl.equals(adCover.value)) {
								intent.putExtra("showProgress", true);
							}
						}
						startActivity(intent);
					}else if(adCover.type == 2){
						// Types 2 and 3 parse value as an int, so "42" gives thid 42 for comments
						// or value 42 for the main screen.
						intent.setClass(context, CommentsActivity.class);
						intent.putExtra("thid", Integer.parseInt(adCover.value));
						context.startActivity(intent);
					}else if(adCover.type == 3){
						intent.setClass(this, MainFragmentActivity.class);
						intent.putExtra("type", adCover.type);
						intent.putExtra("value", Integer.parseInt(adCover.value));
						startActivity(intent);
					}else if(adCover.type == 4){
						intent.setClass(context, RegistrationActivity.class);
						startActivity(intent);
					}else if(adCover.type == 5){
						intent.setClass(this, MainFragmentActivity.class);
						intent.putExtra("type", adCover.type);
						startActivity(intent);
					} else if (adCover.type == 9) {
						intent.setClass(context, WebviewActivity.class);
						intent.putExtra("webView_title", adCover.title);
						intent.putExtra("loadurl", adCover.value);
						intent.putExtra("is_first", false);
						intent.putExtra("from_promote", true);
						intent.putExtra("showProgress", true);
						startActivity(intent);
					}else{
						// Any other type falls back to the main screen and restores the default
						// entrance label, as a null cover does below.
						app.putCache("saEntrance", "记加班");
						intent.setClass(this, MainFragmentActivity.class);
						overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
						startActivity(intent);
					}
				} else {
					app.putCache("saEntrance", "记加班");
					intent.setClass(this, MainFragmentActivity.class);
					overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
					startActivity(intent);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key-down as unhandled without calling the base class.
        return false;
    }

	private void initPush() {
		// Getui push is initialised with GetuiService before the tags are set.
		PushManager.getInstance().initialize(context, GetuiService.class);

		// Tags combine the session's sex, a fixed app tag and the current version name after
		// tagVer_.
		String[] tags = {
				"tagSex_" + BaseApp.userSession.sex,
				"tagApp_jjb",
				"tagVer_" + DeviceUtil.getVersionName()
		};
		GetuiTagManager.setTags(context, tags);

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onPrepared() {

	}

	/**
	 * 0 by default. A value of 100 sends the timer's end, the skip tap and the background tap to
	 * the login screen.
	 */
	private int startTarget = 0;
	@Override
	public void onLoginRequired() {
		//要跳转的目标 设置为到登录界面 100
		startTarget = 100;
	}
	// 判断是否跳过
	boolean skipDisabled = false;


}
