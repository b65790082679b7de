/*
 * Shows a web page or raw HTML in the com.tencent.smtt.sdk WebView and lets the page drive native
 * screens. initData reads the intent extras: URL or HTML, ad flags, origin and status.
 * configureWebView installs the page client, chrome client and download listener, and exposes a
 * JsOperation to scripts as "client". refreshUi then picks the header or ad bar and loads the
 * content. In ad-detail mode a countdown keeps the reward button disabled; the button then reports
 * the click and opens a registration screen. Page file inputs pass through showImageChooser,
 * camera request 2 or gallery request 3, and onActivityResult, which hands a value to
 * fileCallback.
 */
package com.dalvario.dgq;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.AppConfig;
import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.net.ApkDownloader;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.modules.dagongloan.update.DgdUpdateActivity;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.LongClickDialog;
import com.dalvario.widget.SharePopDialog;
import com.dalvario.widget.share.ShareDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.LoginFrom;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;
import com.dalvario.zhaogongzuowang.social.QqShareAuth;
import com.dalvario.zhaogongzuowang.factorybeauty.view.FactoryBeautyActivity;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.userManage.model.JjbUser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class WebviewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Pending upload callback from the page. openFileChooser sets it only while it is null, and
	 * onActivityResult clears it after every delivery, so only one chooser request is served at a
	 * time.
	 */
	ValueCallback<Uri> fileCallback;
	@SuppressWarnings("deprecation")
	private TextView totalMoneyView;
	private com.tencent.smtt.sdk.WebView webView;
	private LinearLayout loadingLayout, errorLayout;
	private Button retryButton, getMoneyButton;
	ImageView exitButton;
	/**
	 * Set by onReceivedError and reset by onPageStarted; onPageFinished reads it to decide between
	 * the error layout and the page.
	 */
	private boolean pageError = false;
	/**
	 * refreshUi loads loadUrl when it is non-empty and falls back to htmlContent only otherwise.
	 * retryUrl holds the last failing URL for the retry button.
	 */
	private String loadUrl = "", retryUrl = "", fromWhere, htmlContent;
	/**
	 * isLoggedIn controls the money bar and isAdDetail swaps the normal header for the ad bar;
	 * both are read by refreshUi.
	 */
	private boolean isLoggedIn = false, isAdDetail = false;
	private String adId, adMoney = "";
	private RelativeLayout headLayout, adLayout;
	private LinearLayout moneyLayout;
	private TextView titleView, adBackView, adMoneyView;
	@SuppressLint("InlinedApi")
	private ProgressBar progressBar;
	RequestClient requestHelper;
	private ImageView backButton;
	Context activityContext;
	Activity activity;
	/**
	 * Number shown on the reward button. initData reseeds it and each countdown tick decrements
	 * it, so the label follows this field rather than the timer's remaining milliseconds.
	 */
	private int countdownSeconds = 10;
	private ApkDownloader apkDownloader;
	/**
	 * Used only by handleDownloadResult for its failure dialog.
	 */
	private AlertDialogHelper confirmDialog;

	/**
	 * initViews must run before initData, because initData attaches listeners and the progress bar
	 * to the views looked up there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_webview_activity);

		initViews();
		initData();
	}

	/**
	 * Only looks up views by id; content, listeners and WebView settings are applied later in
	 * initData.
	 */
	@Override
	protected void initViews() {
		headLayout = (RelativeLayout) findViewById(R.id.rl_bbs_head);
		adLayout = (RelativeLayout) findViewById(R.id.rl_ad);
		moneyLayout = (LinearLayout) findViewById(R.id.ll_my_total_money);
		exitButton = (ImageView) findViewById(R.id.btn_bbs_exit);
		adBackView = (TextView) findViewById(R.id.tv_ad_back);
		getMoneyButton = (Button) findViewById(R.id.btn_ad_getMoney);
		adMoneyView = (TextView) findViewById(R.id.tv_ad_money);
		totalMoneyView = (TextView) findViewById(R.id.tv_my_total_money);

		retryButton = (Button) findViewById(R.id.btn_retry);

		webView = (com.tencent.smtt.sdk.WebView) findViewById(R.id.wv_webview);
		loadingLayout = (LinearLayout) findViewById(R.id.LL_pb);
		errorLayout = (LinearLayout) findViewById(R.id.LL_err);

		titleView = (TextView) findViewById(R.id.tv_webView_title);
		backButton = (ImageView) findViewById(R.id.btn_bbs_back);
	}

	/**
	 * When the app cache returns a value, it replaces loadUrl and forces the logged-in, non-ad
	 * layout, so refreshUi reloads that page each time the screen comes back.
	 */
	@Override
	protected void onResume() {
		Object html = BaseApp.getInstance().getCache("",
				true);
		if (html != null) {
			loadUrl = (String) html;
			loadUrl = loadUrl.replace("",
					BaseApp.accountManager.user.jjbUid);
			isLoggedIn = true;
			isAdDetail = false;
			refreshUi();

		}
		// Reads the pet-share flag and the success path that sharePet stores. When the origin and
		// flag conditions hold, the path is appended to the guide base URL and loaded.
		boolean CutePetShare = prefs.getBoolean("CutePetShare", false);
		String CutePetShareSuccessUrl = prefs.getString("CutePetShareSuccessUrl",
				"");
		if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("")
				&& CutePetShare && !TextUtils.isEmpty(CutePetShareSuccessUrl)) {
			webView.loadUrl("http://api.develop.app.example/web/guide/cutepet/"
					+ CutePetShareSuccessUrl);
		}
		super.onResume();
	}

	/**
	 * 在 WebView 顶部添加横向进度条
	 */
	@SuppressWarnings("deprecation")
	private void addProgressBar() {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		AbsoluteLayout.LayoutParams abl = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0);
		progressBar.setLayoutParams(abl);
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		progressBar.setMax(100);
		webView.addView(progressBar);
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void initData() {
		activityContext = this;
		activity = this;
		requestHelper = new RequestClient(activityContext);
		// The progress bar must exist before configureWebView installs MyWebChrome, because
		// onProgressChanged uses it without a null check.
		addProgressBar();
		// Picks a whole number of seconds from 10 to 19: Math.random() is in [0,1), so 10 + r*10
		// is in [10,20), and the cast truncates. For example, r = 0.37 gives 13.7, which becomes
		// 13.
		countdownSeconds = (int) (10 + Math.random() * 10);
		confirmDialog = new AlertDialogHelper(activityContext);
		apkDownloader = new ApkDownloader(activity);
		Intent intent = getIntent();
		if (intent != null) {
			loadUrl = intent.getStringExtra("loadurl");
			htmlContent = intent.getStringExtra("html_str");
			// Placeholders are filled only when the extra is non-empty, so a missing URL is not
			// dereferenced. "[ ]" becomes the user's id and "[deviceToken]" becomes the session's
			// location code.
			if (!TextUtils.isEmpty(loadUrl)) {
				loadUrl = loadUrl.replace("", BaseApp.accountManager.user.jjbUid);
				loadUrl = loadUrl.replace("[ ]", BaseApp.accountManager.user.jjbUid);
				loadUrl = loadUrl.replace("[deviceToken]", BaseApp.userSession.locationCode);
			}
			isLoggedIn = intent.getBooleanExtra("", false);
			isAdDetail = intent.getBooleanExtra("isAdDetail", false);
			adMoney = intent.getStringExtra("adMoney");
			adId = intent.getStringExtra("");
			fromWhere = intent.getStringExtra("from_where");
			// The extra key is spelled "stauts"; goDgd reads the resulting status to choose
			// between opening the loan entrance and finishing.
			status = intent.getIntExtra("stauts", 0);
		}
		// Clients and the script bridge are installed before refreshUi issues the first load, so
		// the first page already sees "client" and reports its progress and errors.
		configureWebView();
		// The countdown takes milliseconds, so 13 seconds becomes 13000.
		startCountdown(countdownSeconds * 1000);
		refreshUi();
		exitButton.setOnClickListener(this);
		adBackView.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		getMoneyButton.setOnClickListener(this);
		// Only image hits, or images wrapped in links, open the save dialog and consume the long
		// press by returning true. Other hits return false so the WebView's default handling still
		// runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onLongClick(View v) {
				final com.tencent.smtt.sdk.WebView.HitTestResult hitResult = webView
						.getHitTestResult();
				// 如果是图片类型或者是带有图片链接的类型
				if (hitResult.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE
						|| hitResult.getType() == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					final LongClickDialog longClickDialog = new LongClickDialog(
							WebviewActivity.this);
					longClickDialog.show();
					longClickDialog
							.setActionListener(new LongClickDialog.ActionListener() {
								@Override
								public void onSave() {
									String imageUri = hitResult.getExtra();// 如果是带有图片链接的类型，那么获取该图片链接
									if (!TextUtils.isEmpty(imageUri)) {
										ImageUtils2.downloadImage(imageUri);
									} else {
										showToast("图片地址不存在");
									}
									longClickDialog.dismiss();
								}

								@Override
								public void onCancel() {
									longClickDialog.dismiss();
								}
							});

					return true;
				}
				return false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * Applies the current flags to the layout and starts loading. HTML content is loaded with an
	 * about:blank base, zoom enabled and the largest text size, using the mimeType and encoding
	 * fields.
	 */
	private void refreshUi() {
		adMoneyView.setText("+" + adMoney);
		if (isLoggedIn) {
			moneyLayout.setVisibility(View.VISIBLE);
			totalMoneyView
					.setText("" + BaseApp.userSession.totalMoney);
		} else {
			moneyLayout.setVisibility(View.GONE);
		}
		if (isAdDetail) {
			headLayout.setVisibility(View.GONE);
			adLayout.setVisibility(View.VISIBLE);
		} else {
			headLayout.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(loadUrl))
			webView.loadUrl(loadUrl);
		else if (!TextUtils.isEmpty(htmlContent)) {
			try {
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
				webView.loadDataWithBaseURL("about:blank", htmlContent,
						mimeType, encoding, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The exit button steps back through web history first and finishes only when there is none.
	 * The retry button reloads the URL recorded by onReceivedError.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bbs_exit:
			if (webView.canGoBack()) {
				webView.goBack();
				return;
			} else {
				finish();
			}
			break;
		case R.id.btn_retry:
			webView.loadUrl(retryUrl);
			break;
		case R.id.tv_ad_back:
			// When opened from the front cover screen, leaving the ad page reopens the main screen
			// first, so the user isn't left without a root screen.
			if (fromWhere != null && fromWhere.equals("frontCoverActivity")) {
				openActivity(MainFragmentActivity.class);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_ad_getMoney:
			// Reports the ad click. A method value of 0 is handled as success: the button is
			// greyed out and disabled, a positive money value updates the session, and the
			// registration screen opens with adMoney parsed as an integer. Result 601 tells the
			// opener, started by viewAd with request 601, to finish itself.
			ApiRequest request = ApiRequests.reportAdClick(adId);
			requestHelper.request(request, new ResultListener() {

				@Override
				public void onSuccess(int method, String url, Object json) {
					if (method == 0) {
						getMoneyButton
								.setBackgroundResource(R.drawable.dgq_bg_btn_cancel);
						getMoneyButton.setEnabled(false);
						int money = requestHelper.getJsonInt(json, "money");
						if (money > 0) {
							BaseApp.userSession.updateIntField("money", money);
						}
						Intent intent = new Intent(context,
								com.dalvario.dgq.sign.view.RegistrationActivity.class);
						intent.putExtra("isregesition", 2);
						intent.putExtra("money", Integer.parseInt(adMoney));
						intent.putExtra("num", 0);
						BaseApp.getInstance().putCache("", ApiConfig.getAdListUrl());
						startActivity(intent);
						setResult(601);
					} else {
						// On a non-zero method, the listener's url argument is shown as the toast
						// text, as in onFailure.
						showToast(url);
					}
				}

				@Override
				public void onFailure(int method, String url, Object json) {
					showToast(url);
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Back is always consumed. It goes back in web history when possible, except for one origin
	 * that closes at once, and finishes the activity when there is no history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				if (fromWhere != null && fromWhere.equals("")) {
					finish();
				} else {
					webView.goBack();
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The button is greyed out and disabled while the timer runs. CountDownTimer calls onTick
	 * immediately on start and then about once per second. From 13 the label therefore shows 12
	 * first and counts down, and onFinish re-enables the button with the orange background.
	 */
	@SuppressLint("NewApi")
	private void startCountdown(int milllisInFuture) {
		getMoneyButton.setBackgroundResource(R.drawable.dgq_bg_btn_cancel);
		new CountDownTimer(milllisInFuture, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				countdownSeconds--;
				getMoneyButton.setEnabled(false);
				getMoneyButton.setText(countdownSeconds + "");
			}

			@Override
			public void onFinish() {
				getMoneyButton.setEnabled(true);
				getMoneyButton.setBackgroundResource(R.drawable.dgq_bg_btn_orange);
				getMoneyButton.setText("");
			}
		}.start();
	}

	/**
	 * Passed to loadDataWithBaseURL in refreshUi when raw HTML is shown.
	 */
	final String mimeType = "text/html";
	final String encoding = "UTF-8";

	/**
	 * The chrome client shows JavaScript alerts as toasts and confirms them at once, so the page
	 * script isn't left waiting. It updates the title bar, drives the progress bar and serves file
	 * inputs.
	 */
	public class MyWebChrome extends com.tencent.smtt.sdk.WebChromeClient {

		@Override
		public boolean onJsAlert(com.tencent.smtt.sdk.WebView arg0, String arg1,
				String arg2, com.tencent.smtt.export.external.interfaces.JsResult arg3) {

			Toast.makeText(WebviewActivity.this.getApplicationContext(), arg2,
					Toast.LENGTH_SHORT).show();
			arg3.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
			titleView.setText(title);
		}

		@Override
		public boolean onJsConfirm(com.tencent.smtt.sdk.WebView arg0, String arg1,
				String arg2, com.tencent.smtt.export.external.interfaces.JsResult arg3) {
			return super.onJsConfirm(arg0, arg1, arg2, arg3);
		}

		@Override
		public boolean onJsPrompt(com.tencent.smtt.sdk.WebView arg0, String arg1,
				String arg2, String arg3,
				com.tencent.smtt.export.external.interfaces.JsPromptResult arg4) {
			return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
		}

		/**
		 * A request that arrives while another is pending is ignored, so the first callback stays
		 * the one that receives the result. The other overloads all forward here.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {

			if (fileCallback == null) {
				fileCallback = uploadFile;
				showImageChooser();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			openFileChooser(uploadFile, "");
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String capture) {
			openFileChooser(uploadFile, acceptType);
		}

		/**
		 * At 95 or above the bar is hidden instead of waiting for 100. Below that it is made
		 * visible again if an earlier load had hidden it.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
			if (newProgress >= 95) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Bridge object registered as "client" in configureWebView. Its annotated methods are the
	 * calls the page can make: reading user data, opening native screens, sharing images and
	 * sending analytics. Several post work to the WebView or the main looper before touching
	 * views.
	 */
	public class JsOperation {
		Context context;
		public JsOperation(Context context) {
			this.context = context;
		}

		public void sendInfoToJs(View view) {
			webView.loadUrl("http://api1.app.example/index.php?m=G&c=H5");
		}

		@JavascriptInterface
		public String getJjbUserId() {
			String userInfoStr = "";
			try {
				String UserId = prefs.getString("jjbuserid", "");
				String LoginTime = prefs.getString("jjblogintime", "");
				String CheckCode = prefs.getString("jjbcheckcode", "");

				List<String> list = new ArrayList<String>();
				list.add(UserId);
				list.add(LoginTime);
				list.add(CheckCode);

				userInfoStr = DesCrypto.encrypt(JsonUtils.toJsonSafe(list), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userInfoStr;
		}

		@JavascriptInterface
		public boolean getUserType() {
			return BaseApp.isLogin();// 已登录
		}

		@JavascriptInterface
		public void editInfo() {
			openActivity(SetIEditorialTwoActivity.class);
		}

		@JavascriptInterface
		public void refreshWebView() {
			// The reload is posted to the WebView's queue instead of being called directly from
			// inside the bridge call.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.reload();
				}
			});
		}

		@JavascriptInterface
		public String getAppVserion() {
			return DeviceUtil.getVersionName();
		}

		@JavascriptInterface
		public int getAppUserLength() {
			return BaseApp.getInstance().getUserLength();
		}

		/**
		 * Joins the groupUin and key fields from the JSON into one URI and launches it as a new
		 * task. If no activity can open it, a toast says the version doesn't support it; malformed
		 * JSON is only printed.
		 */
		@JavascriptInterface
		public void joinQQGroup(String json2Str) {
			if (!TextUtils.isEmpty(json2Str)) {
				try {
					JSONObject jsonObject = new JSONObject(json2Str);
					if (jsonObject != null) {
						String joinKey = jsonObject.optString("groupUin");
						String qqNum = jsonObject.optString("key");
						Intent intent = new Intent();
						intent.setData(Uri.parse(joinKey + qqNum));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							activity.startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(activity, "当前版本不支持",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Constant answers that let the page detect that it runs inside this app.
		 */
		@JavascriptInterface
		public boolean isApp() {
			return true;
		}

		@JavascriptInterface
		public int getAppType() {
			return 1;
		}

		/**
		 * 跳转webview
		 * 
		 * @param loadUrl
		 * @param htmlStr
		 * @param title
		 * @param adMoney
		 */
		@JavascriptInterface
		public void viewAd(String loadUrl, String htmlStr, String title,
				String adMoney) {
			Message message = new Message();
			message.obj = htmlStr;
			message.what = 0;
			messageHandler.sendMessage(message);
			Intent intent = new Intent();
			intent.setClass(context, WebviewActivity.class);
			intent.putExtra("isAdDetail", true);
			intent.putExtra("loadurl", loadUrl);
			intent.putExtra("", title);
			intent.putExtra("adMoney", adMoney);
			startActivityForResult(intent, 601);
		}

		@JavascriptInterface
		public void downloadApp(String url) {
			Intent intent = new Intent(context, DownLoadAPPActivity.class);
			startActivity(intent);
		}

		@JavascriptInterface
		public void toPersonCenter(int uid) {
			Intent intent = new Intent(WebviewActivity.this, PersionalCenterActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}

		@SuppressLint("NewApi")
		@JavascriptInterface
		public void goDgd() {
			if (status != 1) {
				prefs.putBoolean("tv_right_found_job", true);
				trackEvent("");
				Intent intent = new Intent();

				int fromType = intent.getIntExtra("from", 2);
				intent.setClass(activityContext, LoanEntranceActivity.class);
				WebviewActivity.this.startActivityForResult(intent, 500);
			} else {
				FashionStatue.Builder().Repay_bottom_index = 1;
				finish();
			}
		}

		@SuppressLint("NewApi")
		@JavascriptInterface
		public void toReport() {
			try {
				com.cmic.sso.sdk.auth.AuthnHelper.getInstance(context).getTokenExp("",
						"", "3", new com.cmic.sso.sdk.auth.TokenListener() {
							@Override
							public void onGetTokenComplete(JSONObject code) {
								if (code != null) {
									String resultCode = code
											.optString("resultCode");
									if ("".equals(resultCode)) {
										new Handler(Looper.getMainLooper())
												.post(new Runnable() {
													@Override
													public void run() {
														AnalyticsUtil.trackElementClick("一键授权报名");
														String token = code
																.optString(("token"));
														String openId = code
																.optString(("openId"));
														// The request uses a 30 second timeout and carries
														// the token in the query string.
														AsyncHttpClient client = new AsyncHttpClient();
														String url = AppConfig
																.getBaseUrl()
																+ "cm/get_mobile?token="
																+ token;
														client.setTimeout(30000);
														new RequestParams()
																.add("token",
																		token);
														try {
															client.get(
																	url,
																	new AsyncHttpResponseHandler() {
																		@Override
																		public void onSuccess(
																				int statusCode,
																				Header[] headers,
																				byte[] bytes) {
																			try {
																				String resultStr = new String(
																						bytes,
																						"UTF-8");
																				if (!TextUtils
																						.isEmpty(resultStr)) {
																					JSONObject jsonObject = new JSONObject(
																							resultStr);
																					int errCode = jsonObject
																							.optInt("errorCode");
																					if (errCode == 0) {
																						String phone = jsonObject
																								.optJSONArray(
																										"results")
																								.getString(
																										0);
																						// 号码作为 JS 字符串字面量转义后传入
																						webView.loadUrl("javascript:showReporDoalig("
																								+ JSONObject.quote(phone)
																								+ ")");
																					} else {
																						webView.loadUrl("javascript:showReporDoalig()");
																					}
																				}
																			} catch (UnsupportedEncodingException e) {
																				e.printStackTrace();
																				webView.loadUrl("javascript:showReporDoalig()");
																			} catch (JSONException e) {
																				e.printStackTrace();
																				webView.loadUrl("javascript:showReporDoalig()");
																			}
																		}

																		@Override
																		public void onFailure(
																				int statusCode,
																				Header[] headers,
																				byte[] responseBody,
																				Throwable error) {
																			webView.loadUrl("javascript:showReporDoalig()");
																		}
																	});
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
									} else if (!"".equals(resultCode)) {
										webView.loadUrl("javascript:showReporDoalig()");
									}
								}
							}
						});
				// Registers a handler for the SDK's tv_other_mobile element that takes the same
				// no-number fallback as a failed lookup. Exceptions from the SDK setup are
				// swallowed.
				com.cmic.sso.sdk.utils.rglistener.RegistListener.getInstance().add("tv_other_mobile",
						new com.cmic.sso.sdk.utils.rglistener.CustomInterface() {

							@Override
							public void onClick(Context arg0) {
								webView.loadUrl("javascript:showReporDoalig()");
							}
						});
			} catch (Exception e) {
			}

		}

		/**
		 * 获取用户手机号码
		 */
		@JavascriptInterface
		public String getMobile() {
			String userMobile = "";
			UserManager userManager = UserManager.getInstance();
			if (userManager != null) {
				JjbUser user = userManager.user;
				if (user != null) {
					userMobile = user.mobile;
				}
			}
			return userMobile;
		}

		@JavascriptInterface
		public void shareUrl(String Title, String sContent, String icon,
				String url) {
			SharePopDialog mSharePopDialog = new SharePopDialog(
					WebviewActivity.this, activity, Title, sContent, icon, url);
			mSharePopDialog.setCallback(new SharePopDialog.ShareCallback() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onFailure() {

				}
			});
			mSharePopDialog.show();
		}

		@SuppressWarnings("deprecation")
		@JavascriptInterface
		public void shareImgToWechatCircleForUrl(final String imgUrl) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = ImageLoader.getInstance()
							.loadImageSync(imgUrl);
					webView.post(new Runnable() {
						@Override
						public void run() {
							ShareImageSaver shareImager=new ShareImageSaver(context);
							shareImager.shareToWeixin(true, bitmap, "", new ShareImageSaver.WeixinShareListener() {
								@Override
								public void onShareResult(int code, String message) {
								}
							});
						}
					});
				}
			}).start();
		}

		@JavascriptInterface
		public void shareImgToWechatCircleForBase64(String imgBase64) {
			// The Base64 variants decode on the calling thread, because no network wait is
			// involved.
			Bitmap bitmap = ImageUtils2.decodeBase64Bitmap(imgBase64);
			ShareImageSaver shareImager=new ShareImageSaver(context);
			shareImager.shareToWeixin(true, bitmap, "", new ShareImageSaver.WeixinShareListener() {
				@Override
				public void onShareResult(int code, String message) {
				}
			});
		}

		@JavascriptInterface
		public void shareImgToWechatForBase64(String imgBase64) {
			Bitmap bitmap = ImageUtils2.decodeBase64Bitmap(imgBase64);
			ShareImageSaver shareImager=new ShareImageSaver(context);
			shareImager.shareToWeixin(true, bitmap, "", new ShareImageSaver.WeixinShareListener() {
				@Override
				public void onShareResult(int code, String message) {
				}
			});
		}

		@JavascriptInterface
		public void shareImgToWechatForUrl(final String imgUrl) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = ImageLoader.getInstance()
							.loadImageSync(imgUrl);
					webView.post(new Runnable() {
						@Override
						public void run() {
							ShareImageSaver shareImager=new ShareImageSaver(context);
							shareImager.shareToWeixin(true, bitmap, "", new ShareImageSaver.WeixinShareListener() {
								@Override
								public void onShareResult(int code, String message) {
								}
							});
						}
					});
				}
			}).start();
		}

		@JavascriptInterface
		public void shareImgToQQForUrl(final String sFile) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
							sFile);
					final String temp = ImageUtils2.saveBitmap(bitmap);
					webView.post(new Runnable() {
						@Override
						public void run() {
							QqShareAuth qqra = new QqShareAuth(context,
									activity);
							qqra.shareImage(activity, true, temp, "");
						}
					});
				}
			}).start();

		}

		@JavascriptInterface
		public void shareImgToQQForBase64(final String imgBase64) {
			Bitmap bitmap = ImageUtils2.decodeBase64Bitmap(imgBase64);
			String temp = ImageUtils2.saveBitmap(bitmap);
			// A null save result is replaced by an empty path rather than passed on as null.
			if (temp == null) {
				temp = "";
			}
			QqShareAuth qqra = new QqShareAuth(context, activity);
			qqra.shareImage(activity, true, temp, "");
		}

		@JavascriptInterface
		public void shareImgToQzoneForUrl(final String sFile) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
							sFile);
					final String temp = ImageUtils2.saveBitmap(bitmap);
					webView.post(new Runnable() {
						@Override
						public void run() {
							QqShareAuth qqra = new QqShareAuth(context,
									activity);
							qqra.shareImage(activity, false, temp, "");
						}
					});
				}
			}).start();

		}

		@JavascriptInterface
		public void shareImgToQzoneForBase64(String imgBase64) {
			Bitmap bitmap = ImageUtils2.decodeBase64Bitmap(imgBase64);
			String temp = ImageUtils2.saveBitmap(bitmap);
			if (temp == null) {
				temp = "";
			}
			QqShareAuth qqra = new QqShareAuth(context, activity);
			qqra.shareImage(activity, false, temp, "");
		}

		@JavascriptInterface
		public void downloadImgToSdFOrBase64(String imgBase64) {
			Bitmap bitmap = ImageUtils2.decodeBase64Bitmap(imgBase64);
			String temp = ImageUtils2.saveBitmapToGallery(bitmap);
			showToast("" + temp + "");
		}

		@JavascriptInterface
		public void downloadImgToSdForUrl(final String sUrl) {
			ImageUtils2.downloadImage(sUrl);

		}

		@JavascriptInterface
		public void shareUrlNew(String title, String url, String text,
				String iconurl) {
			SharePopDialog sharePopDialog = new SharePopDialog(
					WebviewActivity.this, activity, title, url,
					text, iconurl);
			sharePopDialog.setCallback(new SharePopDialog.ShareCallback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure() {

				}
			});
			sharePopDialog.show();
		}

		/**
		 * 用户圈跳转
		 */
		@JavascriptInterface
		public void toStar(String title, String URL) {
			Intent intent = new Intent();
			intent.setClass(context, WebviewActivity.class);
			intent.putExtra("webView_title", title);
			intent.putExtra("loadurl", URL);
			startActivity(intent);
		}

		/**
		 * 是否已登录
		 */
		@JavascriptInterface
		public boolean geUserType() {
			return BaseApp.isLogin();
		}

		@JavascriptInterface
		public void toStareditor(int type) {
			if (BaseApp.isLogin()) {
				Intent intent = new Intent(context,
						FactoryBeautyActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 789);
			} else {
				BaseApp.ActivityStackProvider.getInstance().addActivity(
						WebviewActivity.this);
				Intent intent = new Intent(context, Loging_Activity.class);
				intent.putExtra("LogingTYpe", 2);
				startActivityForResult(intent, 789);
			}
		}

		@JavascriptInterface
		public void toLogingAct() {
			BaseApp.loginFrom = LoginFrom.frontCoverActivity;
			BaseApp.ActivityStackProvider.getInstance().addActivity(
					WebviewActivity.this);
			Intent intent = new Intent(context, Loging_Activity.class);
			intent.putExtra("LogingTYpe", 2);
			startActivityForResult(intent, 789);
		}

		@SuppressWarnings("deprecation")
		@JavascriptInterface
		public void setSaClickTitle(String title) {
			AnalyticsUtil.trackElementClick(title, headLayout);
		}

		@JavascriptInterface
		public void setSaTrack(String title, String json) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				AnalyticsUtil.trackEvent(title, jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 点击分享宠物按钮
		 * 
		 * @param url
		 * @param title
		 * @param sContent
		 * @param icon
		 * @param successurl
		 */
		@JavascriptInterface
		public void sharePet(String url, String title, String sContent,
				String icon, String successurl) {
			prefs.putString("CutePetShareSuccessUrl", successurl);
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtra("from_where", "");
			intent.putExtra("url", "http://api.develop.app.example/web/guide/cutepet/" + url);
			intent.putExtra("from_where", "");
			intent.putExtra("share_title", title);
			intent.putExtra("share_desc", sContent);
			intent.putExtra("icon", icon);
			startActivity(intent);
		}

		/**
		 * 领养宠物成功
		 * 
		 * @param url
		 */
		@JavascriptInterface
		public void cutePetFinish(String url) {
			// Stored only; nothing shown here reads CutePetUrl.
			prefs.putString("CutePetUrl", url);
		}

		@JavascriptInterface
		public void finishWebAct() {
			finish();
		}
		
		@JavascriptInterface
		public void toWagesMall(String enterName,boolean bflag) {
			Intent intent = new Intent();
			intent.setClass(context, WebviewCreditActivity.class);
			intent.putExtra("loadurl", enterName);
			intent.putExtra("", bflag);
			context.startActivity(intent);
		}
		
		
		
		@JavascriptInterface
		public void toTopic(int tag_Id){
			Intent intent = new Intent();
			intent.setClass(context, TopicStatusAcivity.class);
			intent.putExtra("", tag_Id);
			context.startActivity(intent);
		}
		
		@JavascriptInterface
		public void shareData(int type){
			new ShareDialog(WebviewActivity.this, activity, type).show();
		}

	}
	
	/**
	 * Filled from the "stauts" extra in initData and defaults to 0; only goDgd reads it.
	 */
	public int status = 0;
	/**
	 * what 1 opens the update screen with the model for request 1009, and -1 shows a dialog whose
	 * callback ignores its code. In the shown code the only caller is onActivityResult, which
	 * passes 1.
	 */
	private void handleDownloadResult(int what, final DownLoadModel downLoadModel) {
		if(1==what){
			Intent intent=new Intent(context,DgdUpdateActivity.class);
			intent.putExtra("downLoadModel", downLoadModel);
			startActivityForResult(intent, 1009);
		}else if(-1==what){
			confirmDialog.showDialogByType(0, "", "",
					new AlertDialogHelper.ResultCallback() {
						@Override
						public void onResult(int requestCode) {
							switch (requestCode) {
							default:
								break;
							}
						}
					});
		}      	 
	 }

	/**
	 * The bridge is registered under "client", so page scripts call window.client.method(...). The
	 * user agent gains a version marker: for version code 57 it ends with
	 * ;_android{"version":"57"}_android, which lets the server recognize the app build.
	 */
	private void configureWebView() {
		webView.setWebViewClient(new UrlWebViewClient());
		webView.setWebChromeClient(new MyWebChrome());
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setDownloadListener(new DownloadStartListener());
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsOperation(activityContext), "client");
		webView.getSettings().setUseWideViewPort(true);// 设为使用宽视图模式
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setDomStorageEnabled(true);
		String _ua = webView.getSettings().getUserAgentString() + ";_android"
				+ "{\"version\":\"" + DeviceUtil.getVersionCode() + "\"}"
				+ "_android";
		webView.getSettings().setUserAgentString(_ua);
	}

	private class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
			errorLayout.setVisibility(View.INVISIBLE);
			return handleUrl(view, url);
		}

		@Override
		public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
			// Each new load clears the error flag, so a failure on a previous page doesn't hide
			// the new one.
			pageError = false;
			loadingLayout.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
			// The failing URL is kept so the retry button can reload exactly that address.
			pageError = true;
			retryUrl = failingUrl;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
			// The page and the error layout are mutually exclusive, and the loading overlay is
			// hidden in both cases.
			if (pageError) {
				errorLayout.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
			} else {
				errorLayout.setVisibility(View.INVISIBLE);
				view.setVisibility(View.VISIBLE);
			}
			loadingLayout.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}

		/**
		 * URLs containing openType=newNative open in a new instance of this screen. The dial
		 * branch passes the URI to ACTION_DIAL. In the last branch http and https return false so
		 * the WebView loads them itself, and other schemes go to ACTION_VIEW, where a missing
		 * handler is printed. Every other branch returns true, so the WebView doesn't load the
		 * URL.
		 */
		public Boolean handleUrl(com.tencent.smtt.sdk.WebView view, String url) {
			Uri myUri = Uri.parse(url);
			if (myUri.toString().contains("openType=newNative")) {
				Intent intent = new Intent();
				intent.putExtra("loadurl", url);
				intent.setClass(WebviewActivity.this, WebviewActivity.class);
				startActivity(intent);
				return true;
			} else if (url.startsWith("")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, myUri);
				startActivity(intent);
				return true;
			} else {
				try {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return false;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					activity.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

		}
	}

	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// If the package reported by DeviceUtil is installed it is launched. The download
			// notification is shown in either case.
			if (DeviceUtil.isAppInstalled(DeviceUtil.getPackageName())) {
				DeviceUtil.launchApp(DeviceUtil.getPackageName(),
						activityContext);
			}
			apkDownloader.showDownloadNotification(url, "正在下载客户端,成功后将自动安装");
		}
	}

	/** SDCard是否存在 */
	public final boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			Toast.makeText(this, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Item 0 opens the camera and item 1 opens the gallery. compressPath is set to a compress.jpg
	 * file in a freshly created temp directory once the choice is made, before the picked image
	 * comes back and is compressed by getPickedImageUri.
	 */
	protected final void showImageChooser() {
		if (isSdCardMounted()) {
			final String[] items = { "", "从相册中选择" };
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WebviewActivity.this,
					R.style.Translucent_NoTitle);
			builder.setTitle("");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 系统照相
						openCamera();
						break;
					case 1:// 从相册选择
						pickImage();
						break;
					default:
						break;
					}

					compressPath = Environment.getExternalStorageDirectory()
							.getPath() + "/exampleapp/temp";
					File cf = new File(compressPath);
					cf.mkdirs();
					compressPath += File.separator + "compress.jpg";
				}
			});
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}

	String photoPath;
	Uri photoUri;
	String compressPath = "";

	/**
	 * Each photo gets a timestamped file, such as .../exampleapp/temp/1700000000000.jpg. Its
	 * parent folders are created, or a file left at that path is deleted, and the camera writes to
	 * it through EXTRA_OUTPUT. Request code 2 sends the result to the camera branch of
	 * onActivityResult.
	 */
	private void openCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoPath = Environment.getExternalStorageDirectory().getPath()
				+ "/exampleapp/temp/" + System.currentTimeMillis() + ".jpg";
		File file = new File(photoPath);
		if (!file.exists()) {
			File dir = new File(file.getParent());
			dir.mkdirs(); // create folders where write files
		} else if (file.exists()) {
			file.delete();
		}
		photoUri = Uri.fromFile(file);

		i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(i, 2);
	}

	private void saveCapturedImage() {
		insertImageIntoGallery(new File(photoPath));
	}

	/**
	 * Inserts a MediaStore row pointing at the file's absolute path, so the captured photo appears
	 * in the gallery.
	 */
	private void insertImageIntoGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * Clears the last compressed output before picking. Request code 3 sends the result to
	 * getPickedImageUri.
	 */
	private void pickImage() {
		ImageUtils2.deleteFile(compressPath);

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, null), 3);
	}

	/**
	 * Resolves the picked content URI to a file path through the DATA column. Only paths ending in
	 * .png, .jpg or .gif, in any letter case, are compressed into compressPath and returned as a
	 * file URI; for example, IMG_1.jpg passes and a.webp is rejected. A null cursor or rejected
	 * path shows a toast, and the method returns null.
	 */
	private Uri getPickedImageUri(Intent d) {
		Uri pickedUri = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(d.getData(), filePathColumn, null, null,
				null);
		if (cursor == null) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);

		cursor.moveToFirst();

		Log.i("afterChosePic getCount", cursor.getCount() + "");
		String picturePath = cursor.getString(columnIndex);
		if (picturePath == null
				|| !(picturePath.toUpperCase().endsWith(".PNG")
						|| picturePath.toUpperCase().endsWith(".JPG") || picturePath
						.toUpperCase().endsWith(".GIF"))) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
					.show();
		} else {
			pickedUri = Uri.fromFile(ImageUtils2.compressImageFile(
					picturePath, compressPath));
		}
		return pickedUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == 500 && requestCode == 500) {
				Intent intent = getIntent();
				DownLoadModel downLoadModel=(DownLoadModel) data.getSerializableExtra("downLoadModel");
				handleDownloadResult(1, downLoadModel);
			}
			if (resultCode == 601)
				finish();
			if (resultCode != Activity.RESULT_CANCELED && fileCallback != null) {
				Uri result;
				if (requestCode == 2) {
					saveCapturedImage();
					result = photoUri;
				} else {
					result = requestCode == 3 ? getPickedImageUri(data) : null;
				}
				fileCallback.onReceiveValue(result);
				fileCallback = null;
				super.onActivityResult(requestCode, resultCode, data);
			} else if (fileCallback != null && (requestCode == 2 || requestCode == 3)) {
				// 取消拍照或选图时也要回调，否则网页无法再次选择文件
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			}
		} catch (Exception e) {
			// Any exception, for example from a null data intent, still answers the page with null
			// so the upload isn't left pending.
			if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			}
		}

	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper. viewAd posts
	 * its message here, and only what 0 is handled, by pinging the URL.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				String url = (String) message.obj;
				pingUrl(url);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fire-and-forget GET on a new thread with 3 second connect and read timeouts. The response is
	 * never read, and every error is ignored.
	 */
	protected void pingUrl(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL urll = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) urll
							.openConnection();
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					conn.setRequestMethod("GET");
					conn.connect();
				} catch (Exception e) {

				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
