/*
 * A bottom-anchored panel that lets the user share a post, photo, medal or web page to an in-app
 * friends circle, QQ, Qzone, WeChat chat or WeChat Moments. onCreate sizes the window, initViews
 * binds the buttons, and initData reads the intent extras picked by the "from_where" source key,
 * cleans up the title and content, and builds a fallback URL. onClick logs per-source events and
 * calls one method per channel. A successful QQ, Qzone or WeChat share goes through
 * shareToWeixinFriendsReport, which chains a share log request, then notifyShareCount, then
 * sendShareMessage to the app-wide handler. initData must run after initViews because it sets
 * visibility and listeners on the bound views.
 */
package com.dalvario.dgq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.MyFriends.MyFriendsActivity;
import com.dalvario.dgq.entity.BaseDeployInfo;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.share.ShareHelper;
import com.dalvario.dgq.share.ShareListener;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.dgq.parser.DeployInfoManager;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享页
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Besides being the in-app circle button, this view is used for post() to get back to the UI
	 * thread in both WeChat share methods.
	 */
	private TextView shareToCircleView;
	private TextView shareToQqView;
	private Context activityContext;
	private ShareHelper shareHelper;
	/**
	 * Source key read from the "from_where" extra; initData, onClick, shareToMyFriends and every
	 * result callback branch on it, so it must be set before any button is clicked.
	 */
	String fromWhere;
	RequestSender dataHelper;
	private Handler handler;
	private TextView shareToQzoneView;
	private TextView shareToWeixinView;
	private TextView shareToWeixinCircleView;
	/**
	 * Taken from the intent for sources that send it; otherwise initData builds it from shareType
	 * and shareLink.
	 */
	String shareUrl;
	String imageUrl;
	String shareTitle;
	/**
	 * Handles both WeChat targets: the first argument is false for a chat share and true for
	 * Moments.
	 */
	private ShareImageSaver weixinShareHelper;
	private String icon;
	String shareContent;
	String shareLink;
	/**
	 * Missing tid or thid extras leave these at 0; thid is later sent to shareFaceScore after a
	 * share succeeds.
	 */
	int tid;
	int thid;
	/**
	 * Passed to buildShareUrl for the fallback URL and to addShareLog when a share is reported.
	 */
	int shareType;
	private int recommendTid;
	private String recommendIcon;
	private String author;
	private int sex;
	int uid;
	private BaseDeployInfo deployInfo;
	private IWXAPI weixinApi;
	private LinearLayout dividerLayout;
	/**
	 * Read only for BigViewAdapater and forwarded unchanged to MyFriendsActivity.
	 */
	private int fsid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_setup_share_activity);
		// Tapping outside the panel closes it, and that close also goes through the overridden
		// finish, so the exit animation plays.
		setFinishOnTouchOutside(true);
		activityContext = this;

		// Full width, wrapped height and bottom gravity make the window sit as a sheet at the
		// bottom; the enter animation here pairs with the exit animation in finish.
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		overridePendingTransition(R.anim.lc_pop_enter, 0);
		// initData dereferences the views that initViews finds, so this order must stay.
		initViews();
		initData();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit animation replaces the default one on every close
		// path, including cancel and the share callbacks.
		overridePendingTransition(0, R.anim.lc_pop_exit);
	}

	@Override
	protected void initViews() {
		shareToCircleView = (TextView) findViewById(R.id.tv_share_to_circle);
		dividerLayout = (LinearLayout) findViewById(R.id.ll_view_line);
		shareToQqView = (TextView) findViewById(R.id.tv_share_to_qq);
		shareToQzoneView = (TextView) findViewById(R.id.tv_share_to_qzone);
		shareToWeixinView = (TextView) findViewById(R.id.tv_share_to_weixin);
		shareToWeixinCircleView = (TextView) findViewById(R.id.tv_share_to_weixin_circle);
		((TextView) findViewById(R.id.tv_pop_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only closes the panel; nothing is shared or reported.
						finish();
					}
				});

	}

	@Override
	protected void initData() {
		shareHelper = new ShareHelper(activityContext, this);
		weixinShareHelper = new ShareImageSaver(activityContext);
		dataHelper = new RequestSender(activityContext);
		// Used only to check that WeChat is installed and supports the API before either WeChat
		// share starts.
		weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");

		// Application-wide handler that receives the share-done message; sendShareMessage checks
		// it for null.
		handler = BaseApp.getInstance().getHandler();
		// Supplies the fallback subtitle when a WebviewCreditActivity source sends no usable
		// description.
		deployInfo = DeployInfoManager.getInstance().getDeployInfo(true);
		Intent iin = getIntent();
		// Without this extra no fields are read and fromWhere stays null.
		if (iin.hasExtra("from_where")) {
			fromWhere = iin.getStringExtra("from_where");
			// 帖子
			if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
				tid = iin.getIntExtra("tid", 0);
				thid = iin.getIntExtra("thid", 0);
				recommendTid = iin.getIntExtra("recommendTid", 0);
				recommendIcon = getIntent().getStringExtra("recommendIcon");
				shareType = iin.getIntExtra("shareType", 0);
				imageUrl = getIntent().getStringExtra("image");
				shareContent = getIntent().getStringExtra("message");
				shareTitle = getIntent().getStringExtra("towntalk");
				shareUrl = getIntent().getStringExtra("url");
				author = iin.getStringExtra("author");
				sex = iin.getIntExtra("sex", 0);
			} else if (fromWhere.equalsIgnoreCase("ChannelDetailsActivity")) { // 频道
				tid = iin.getIntExtra("tid", 0);
				thid = iin.getIntExtra("thid", 0);
				shareType = iin.getIntExtra("shareType", 0);
				imageUrl = getIntent().getStringExtra("image");
				shareContent = getIntent().getStringExtra("message");
				shareTitle = getIntent().getStringExtra("towntalk");
				author = iin.getStringExtra("author");
			} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) { // 评论
				tid = iin.getIntExtra("tid", 0);
				thid = iin.getIntExtra("thid", 0);
				shareType = iin.getIntExtra("shareType", 0);
				imageUrl = getIntent().getStringExtra("image");
				shareContent = getIntent().getStringExtra("message");
				shareTitle = getIntent().getStringExtra("towntalk");
				author = iin.getStringExtra("author");
				sex = iin.getIntExtra("sex", 0);
				shareUrl = getIntent().getStringExtra("url");
			} else if (fromWhere.equalsIgnoreCase("CommentsActivityList")) { // 评论的list
				tid = iin.getIntExtra("tid", 0);
				thid = iin.getIntExtra("thid", 0);
				shareType = iin.getIntExtra("shareType", 0);
				imageUrl = getIntent().getStringExtra("image");
				shareContent = getIntent().getStringExtra("message");
				shareTitle = getIntent().getStringExtra("towntalk");
				author = iin.getStringExtra("author");
				sex = iin.getIntExtra("sex", 0);
			} else if (fromWhere.equalsIgnoreCase("BigViewAdapater")) {
				thid = iin.getIntExtra("thid", 0);
				fsid = iin.getIntExtra("fsid", 0);
				sex = iin.getIntExtra("sex", 0);
				uid = iin.getIntExtra("uid", 0);
				shareType = iin.getIntExtra("shareType", 0);
				imageUrl = getIntent().getStringExtra("image");
				author = iin.getStringExtra("author");
				shareContent = getIntent().getStringExtra("message");
			} else if (fromWhere.equalsIgnoreCase("MedalShowActivity")) {
				imageUrl = getIntent().getStringExtra("image");
				shareType = iin.getIntExtra("shareType", 0);
				shareContent = getIntent().getStringExtra("message");
			} else if (fromWhere.equalsIgnoreCase("WebviewActivity")) {
				shareUrl = getIntent().getStringExtra("url");
				shareTitle = getIntent().getStringExtra("share_title");
				shareContent = getIntent().getStringExtra("share_desc");
				icon = getIntent().getStringExtra("icon");
				// Web page shares always use the app logo URL from ApiConfig as the image,
				// whatever the page shows.
				imageUrl = ApiConfig.logoUrl;
			} else if (fromWhere.equalsIgnoreCase("WebviewCreditActivity")) {
				shareUrl = getIntent().getStringExtra("url");
				shareTitle = getIntent().getStringExtra("share_title");
				shareContent = getIntent().getStringExtra("share_desc");
				// An empty description or the literal text "null" is treated as missing, so the
				// deploy subtitle is shown.
				if (shareContent == null || shareContent.equals("")
						|| shareContent.equals("null")) {
					shareContent = deployInfo.shareSubtitle;
				}
				imageUrl = getIntent().getStringExtra("image");
			}
		}
		// Content loses surrounding spaces and every CR and LF, then is cut to 24 characters. For
		// example "  Hi\r\nthere  " becomes "Hithere", and a 30-character text keeps its first 24.
		if (!TextUtils.isEmpty(shareContent)) {
			shareContent = shareContent.trim().replaceAll("\r", "");
			shareContent = shareContent.replaceAll("\n", "");
			if (shareContent.length() > 24) {
				shareContent = shareContent.substring(0, 24);
			}
		}
		// The title loses its line breaks too, but it has no length limit.
		if (!TextUtils.isEmpty(shareTitle)) {
			shareTitle = shareTitle.trim().replaceAll("\r", "");
			shareTitle = shareTitle.replaceAll("\n", "");
		}
		// Web page shares cannot go to the in-app circle, so its button and the divider next to it
		// are hidden.
		if (fromWhere.equalsIgnoreCase("WebviewActivity")) {
			shareToCircleView.setVisibility(View.GONE);
			dividerLayout.setVisibility(View.GONE);
		} else {
			shareToCircleView.setVisibility(View.VISIBLE);
			dividerLayout.setVisibility(View.VISIBLE);
		}
		// Built with 0 as its first argument; it is used only when the source gave no URL.
		shareLink = ApiRequests.buildPlayJson(0, tid, thid);
		if (shareUrl == null || shareUrl.equals("")) {
			// An empty or null URL falls back to the helper-built link.
			shareUrl = shareHelper.buildShareUrl(shareType, shareLink);
		}
		shareToCircleView.setOnClickListener(this);
		shareToQqView.setOnClickListener(this);
		shareToQzoneView.setOnClickListener(this);
		shareToWeixinView.setOnClickListener(this);
		shareToWeixinCircleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 分享到打工圈
		case R.id.tv_share_to_circle:
			// Sharing to the in-app circle needs a logged-in user; otherwise the login flow starts
			// and the panel stays open.
			if (BaseApp.isLogin()) {
				if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
					// Event codes differ by source and by channel; ChannelDetailsActivity logs
					// nothing at click time.
					logManager.logOperation("613", OpType.onClick);
				} else if (fromWhere
						.equalsIgnoreCase("ChannelDetailsActivity")) {
				} else if (fromWhere
						.equalsIgnoreCase("CommentsActivity")) {
					// For CommentsActivity a message is shown, anchored to the circle view,
					// instead of an event being logged.
					showMessage("帖子-分享-打工圈圈友",shareToCircleView);
				}
				shareToMyFriends();
			} else {
				goLogin();
			}
			break;
		// 分享到微信
		case R.id.tv_share_to_weixin:
			if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
				logManager.logOperation("614", OpType.onClick);
			} else if (fromWhere
					.equalsIgnoreCase("ChannelDetailsActivity")) {
			} else if (fromWhere
					.equalsIgnoreCase("BigViewAdapater")) {
				logManager.logOperation("616", OpType.onClick);
			}  else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
				showMessage("帖子-分享-微信好友",shareToCircleView);
			}
			// For web pages the title and content trade places and the image is cleared before the
			// WeChat share reads them.
			if(fromWhere.equalsIgnoreCase("WebviewActivity")){
				String s=shareTitle;
				shareTitle=shareContent;
				shareContent=s;
				imageUrl=null;
			}
			// Without an installed WeChat that supports the API, only a toast is shown and the
			// panel stays open.
			if (weixinApi.isWXAppInstalled()
					&& weixinApi.isWXAppSupportAPI()) {
				shareToWeixin();
			} else {
				showToast("您未安装微信，请选择其他分享方式");
			}
			break;
		// 分享到微信朋友圈
		case R.id.tv_share_to_weixin_circle:
			if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
				logManager.logOperation("615", OpType.onClick);
			} else if (fromWhere
					.equalsIgnoreCase("ChannelDetailsActivity")) {
			} else if (fromWhere
					.equalsIgnoreCase("BigViewAdapater")) {
				logManager.logOperation("617", OpType.onClick);
			} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
				showMessage("帖子-分享-微信朋友圈",shareToCircleView);
			}
			if(fromWhere.equalsIgnoreCase("WebviewActivity")){
				String s=shareTitle;
				shareTitle=shareContent;
				shareContent=s;
				imageUrl=null;
			}
			if (weixinApi.isWXAppInstalled()
					&& weixinApi.isWXAppSupportAPI()) {
				shareToWeixinCircle();
			} else {
				showToast("您未安装微信，请选择其他分享方式");
			}
			break;
		// 分享到QQ
		case R.id.tv_share_to_qq:
			if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
				logManager.logOperation("616", OpType.onClick);
			} else if (fromWhere
					.equalsIgnoreCase("ChannelDetailsActivity")) {
			} else if (fromWhere
					.equalsIgnoreCase("BigViewAdapater")) {
				logManager.logOperation("618", OpType.onClick);
			} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
				showMessage("帖子-分享-QQ好友",shareToCircleView);
			}
			// QQ and Qzone have no install check here; their outcome comes back through the
			// ShareListener callback.
			shareToQq();
			break;
		// 分享到Qzone
		case R.id.tv_share_to_qzone:
			if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
				logManager.logOperation("617", OpType.onClick);
			} else if (fromWhere
					.equalsIgnoreCase("ChannelDetailsActivity")) {

			} else if (fromWhere
					.equalsIgnoreCase("BigViewAdapater")) {
				logManager.logOperation("619", OpType.onClick);
			} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
				showMessage("帖子-分享-QQ空间",shareToCircleView);
			}
			shareToQzone();
			break;
		default:
			break;
		}
	}

	/**
	 * 好友互动
	 */
	private void shareToMyFriends() {
		// Forwards a source-specific set of share fields to MyFriendsActivity; a source with no
		// branch here, such as CommentsActivityList, sends only from_where.
		Intent intent = new Intent();
		intent.setClass(activityContext, MyFriendsActivity.class);
		if (fromWhere.equalsIgnoreCase("PostedAdapter")) {
			intent.putExtra("thid", thid);
			intent.putExtra("post_image", imageUrl);
			intent.putExtra("post_content", shareContent);
			intent.putExtra("author", author);
			intent.putExtra("towntalk", shareTitle);
			intent.putExtra("recommendTid", recommendTid);
			intent.putExtra("recommendIcon", recommendIcon);
		} else if (fromWhere.equalsIgnoreCase("ChannelDetailsActivity")) {
			intent.putExtra("tid", tid);
			intent.putExtra("thid", thid);
			intent.putExtra("post_image", imageUrl);
			intent.putExtra("post_content", shareContent);
			intent.putExtra("author", author);
			intent.putExtra("towntalk", shareTitle);
		} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
			intent.putExtra("thid", thid);
			intent.putExtra("post_image", imageUrl);
			intent.putExtra("post_content", shareContent);
			intent.putExtra("author", author);
			intent.putExtra("towntalk", shareTitle);
		} else if (fromWhere.equalsIgnoreCase("NymphListAdapater")) {
			// This source forwards only the post id.
			intent.putExtra("thid", thid);

		} else if (fromWhere.equalsIgnoreCase("BigViewAdapater")) {
			intent.putExtra("thid", thid);
			intent.putExtra("fsid", fsid);
			intent.putExtra("post_image", imageUrl);
			intent.putExtra("post_content", shareContent);
			intent.putExtra("author", author);
			intent.putExtra("sex", sex);
			// Photo shares use a fixed title here, because initData reads none for this source.
			intent.putExtra("towntalk", "爱拍拍");
			intent.putExtra("uid", uid);
		} else if (fromWhere.equalsIgnoreCase("MedalShowActivity")) {
			intent.putExtra("towntalk", "勋章");
			intent.putExtra("post_content", shareContent);
			// A medal is credited to the current user's nickname from the session, not to an
			// author extra.
			intent.putExtra("author", BaseApp.userSession.nickname);
			intent.putExtra("post_image", imageUrl);
		} else if (fromWhere.equalsIgnoreCase("WebviewCreditActivity")) {
			intent.putExtra("url", shareUrl);
			intent.putExtra("towntalk", shareTitle);
			intent.putExtra("post_content", shareContent);
			intent.putExtra("post_image", imageUrl);
		}
		// Always added so that MyFriendsActivity can tell which fields to expect.
		intent.putExtra("from_where", fromWhere);
		startActivity(intent);
		// Closes the panel once the friends screen is started.
		finish();
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQq() {
		// errorCode -1 resets the CutePetShare flag and closes the panel; 0 reports and logs the
		// share; any other code is ignored and the panel stays open.
		shareHelper.shareToQQ(this, shareUrl, shareTitle, shareContent, imageUrl,
				new ShareListener() {

					@Override
					public void onShareResult(int errorCode, String broadMsg,
							Bundle extraInfo, Bitmap bitmap) {
						switch (errorCode) {
						case -1:
							//萌宠活动的分享
							prefs.putBoolean("CutePetShare", false);
							finish();
							break;
						case 0:
							// This report call also closes the panel, so the logging below runs
							// after finish has been requested.
							shareToWeixinFriendsReport(shareType, "qq");
							if (fromWhere.equals("PostedAdapter")) {
								logManager.logOperation("620", OpType.onClick);
							} else if (fromWhere
									.equals("ChannelDetailsActivity")) {
								logManager.logOperation("645", OpType.onClick);
							} else if (fromWhere
									.equalsIgnoreCase("BigViewAdapater")) {
								logManager.logOperation("630", OpType.onClick);
							}
							else if(!fromWhere.equalsIgnoreCase("WebviewCreditActivity")){
								//萌宠活动的分享
								if(fromWhere.equalsIgnoreCase("cutePet")){
									prefs.putBoolean("CutePetShare",true );
								} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
									logManager.logOperation("640", OpType.onClick);
								}
							}
							break;
						}
					}
				});
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		// Same flow as shareToQq but reports the channel as "qqzone" and uses its own log codes.
		shareHelper.shareToQzone(this, shareUrl, shareTitle, shareContent, imageUrl,
				new ShareListener() {

					@Override
					public void onShareResult(int errorCode, String broadMsg,
							Bundle extraInfo, Bitmap bitmap) {
						switch (errorCode) {
						case -1:
							//萌宠活动的分享
							prefs.putBoolean("CutePetShare", false);
							
							finish();
							break;
						case 0:
							shareToWeixinFriendsReport(shareType, "qqzone");
							if (fromWhere.equals("PostedAdapter")) {
								logManager.logOperation("621", OpType.onClick);
							} else if (fromWhere
									.equals("ChannelDetailsActivity")) {
								logManager.logOperation("646", OpType.onClick);
							} else if (fromWhere
									.equalsIgnoreCase("BigViewAdapater")) {
								logManager.logOperation("631", OpType.onClick);
							}
							else if(!fromWhere.equalsIgnoreCase("WebviewCreditActivity")){
								//萌宠活动的分享
								if(fromWhere.equalsIgnoreCase("cutePet")){
									prefs.putBoolean("CutePetShare",true );
								} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
									logManager.logOperation("641", OpType.onClick);
								}
							}
							break;
						}
					}
				});
	}

	/**
	 * 分享回报接口
	 * 
	 * @param qqfriends 分享渠道
	 */
	public void shareToWeixinFriendsReport(int shareType, final String qqfriends) {
		// Both onSuccess and onFailure go on to notifyShareCount, so the score update is sent
		// whether or not the share log succeeds.
		ApiRequest url = ApiRequests.addShareLog(shareType, qqfriends, null);
		AsyncRequestClient.request(url, new ResultListener() {

			@Override
			public void onSuccess(int what, String reason, Object result) {
				notifyShareCount();
			}

			@Override
			public void onFailure(int what, String reason, Object result) {
				notifyShareCount();
			}
		});
		// The loading message and finish run at once without waiting for the response; the
		// callbacks above arrive after the panel has been asked to close.
		showLoading("感谢你的分享，帮助打工圈更快的成长！");
		((BaseActivity) activityContext).finish();
	}

	private void notifyShareCount() {
		//通知分享人气值
		final ApiRequest shareFaceScore = ApiRequests.shareFaceScore(thid);    
		AsyncRequestClient.request(shareFaceScore, new ResultListener() {

			@Override
			public void onSuccess(int what, String reason, Object result) {
				sendShareMessage();
			}

			@Override
			public void onFailure(int what, String reason, Object result) {
			}
		});
	}

	/**
	 * Sends message code 2 with is_share set to 1 to the app handler; when the handler is null
	 * nothing is sent.
	 */
	private void sendShareMessage() {
		if (handler != null) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = 2;
			bundle.putInt("is_share", 1);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWeixin() {
		// loadImageSync blocks, so the image is loaded on a new thread and the result is handed
		// back to the UI thread through post before the share call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = ImageLoader.getInstance().loadImageSync(
						imageUrl);
				shareToCircleView.post(new Runnable() {
					@Override
					public void run() {
						Bitmap b = null;
						// If the remote image fails to load, a thumbnail of the launcher icon is
						// used; if that also decodes to null, a null bitmap is passed on.
						if (loaded != null) {
							b = ImageUtils2.createThumbnail(loaded);
						} else {
							Bitmap bit = BitmapFactory.decodeResource(
									activityContext.getResources(),
									R.drawable.ic_launcher);
							if (bit != null) {
								b = ImageUtils2.createThumbnail(bit);
							}
						}
						// false selects a chat share, as opposed to the true used for Moments in
						// shareToWeixinCircle.
						weixinShareHelper.shareToWeixin(false, shareUrl, shareTitle,
								shareContent, b,
								new ShareImageSaver.WeixinShareListener() {

									@Override
									public void onShareResult(int errorCode,
											String broadMsg) {
										// 0 reports the share as "wx" and logs it; -1 resets the
										// CutePetShare flag and closes the panel; any other code
										// leaves the panel open.
										switch (errorCode) {
										case 0:
											shareToWeixinFriendsReport(
													shareType, "wx");
											if (fromWhere
													.equals("PostedAdapter")) {
												logManager.logOperation("618",
														OpType.onClick);
											} else if (fromWhere
													.equals("ChannelDetailsActivity")) {
												logManager.logOperation("643",
														OpType.onClick);
											} else if (fromWhere
													.equalsIgnoreCase("BigViewAdapater")) {
												logManager.logOperation("628",
														OpType.onClick);
											}
											else if(!fromWhere.equalsIgnoreCase("WebviewCreditActivity")){
												//萌宠活动的分享
												if(fromWhere.equalsIgnoreCase("cutePet")){
													prefs.putBoolean("CutePetShare",true );
												} else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
													logManager.logOperation("638",
															OpType.onClick);
												}
											}
											break;
										case -1:
											//萌宠活动的分享
											prefs.putBoolean("CutePetShare", false);
											
											finish();
											break;
										}

									}
								});
					}
				});
			}
		}).start();
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWeixinCircle() {
		// Same as shareToWeixin, except it passes true for Moments, reports "wxfriends" and uses
		// different log codes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = ImageLoader.getInstance().loadImageSync(
						imageUrl);
				shareToCircleView.post(new Runnable() {
					@Override
					public void run() {
						Bitmap b = null;
						if (loaded != null) {
							b = ImageUtils2.createThumbnail(loaded);
						} else {
							Bitmap bit = BitmapFactory.decodeResource(
									activityContext.getResources(),
									R.drawable.ic_launcher);
							if (bit != null) {
								b = ImageUtils2.createThumbnail(bit);
							}
						}
						// true selects WeChat Moments; the title, content and URL are the fields
						// as they stand after any swap done in onClick.
						weixinShareHelper.shareToWeixin(true, shareUrl, shareTitle,
								shareContent, b,
								new ShareImageSaver.WeixinShareListener() {

									@Override
									public void onShareResult(int errorCode,
											String broadMsg) {
										switch (errorCode) {
										case 0:
											shareToWeixinFriendsReport(
													shareType, "wxfriends");
											if (fromWhere
													.equals("PostedAdapter")) {
												logManager.logOperation("619",
														OpType.onClick);
											} else if (fromWhere
													.equals("ChannelDetailsActivity")) {
												logManager.logOperation("644",
														OpType.onClick);
											} else if (fromWhere
													.equalsIgnoreCase("BigViewAdapater")) {
												logManager.logOperation("629",
														OpType.onClick);
											}else if(!fromWhere.equalsIgnoreCase("WebviewCreditActivity")){
												//萌宠活动的分享
												if(fromWhere.equalsIgnoreCase("cutePet")){
													prefs.putBoolean("CutePetShare",true );
												}else if (fromWhere.equalsIgnoreCase("CommentsActivity")) {
													logManager.logOperation("639",
															OpType.onClick);
												}
											}
											break;
										case -1:
											//萌宠活动的分享
											prefs.putBoolean("CutePetShare", false);
											
											finish();
											
											break;
										}

									}
								});
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// The content view is replaced with the dgq_null_act layout before the base teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
