/*
 * Dialog that shares a link with text and a thumbnail to WeChat chat, WeChat Moments, QQ or Qzone,
 * after checking that the target app is installed. The constructor stores the share data, falls
 * back to ApiConfig.logoUrl when no image URL is given, and builds the views at once through
 * initView. QQ and Qzone go through ShareHelper, log an operation with sourceId on success and
 * report the outcome to the ShareCallback. The two WeChat paths load the image on a worker thread,
 * then hand a thumbnail to ShareImageSaver on the UI thread and only show a toast. Every dismissal
 * also reports onFailure through the dismiss listener.
 */
package com.dalvario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.share.ShareHelper;
import com.dalvario.dgq.share.ShareListener;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SharePopDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout rootLayout;
	private TextView cancelView;
	private Context context;
	private Activity activity;
	private ShareHelper shareHelper;
	private ShareImageSaver imageShareHelper;
	private LocalDbManager statisticsHelper;
	private String sourceId;
	private String shareContent;
	private String shareUrl;
	private String imageUrl;
	private ShareCallback callback;

	/**
	 * @param sourceId 来源Id, 用于发送统计
	 * @param shareContent 分享内容
	 * @param shareUrl 分享url
	 * @param imageUrl 图片url
	 */
	public SharePopDialog(Context context, final Activity activity, final String sourceId, String shareContent, String shareUrl, String imageUrl) {
		super(context, R.style.bottom_dialog);
		this.context = context;
		this.activity = activity;
		this.sourceId = sourceId;
		this.shareContent = shareContent;
		this.imageUrl = TextUtils.isEmpty(imageUrl) ? ApiConfig.logoUrl : imageUrl;
		this.shareUrl = shareUrl;
		// Views are built in the constructor rather than in onCreate, so the content view and
		// window size are set as soon as the dialog is constructed.
		initView(context);
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public void initView(Context context){
		statisticsHelper = LocalDbManager.getInstance(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.share_pop_activity,null);
		setContentView(view);
		
		rootLayout = (RelativeLayout) view.findViewById(R.id.share_out);
		cancelView = (TextView) view.findViewById(R.id.tv_pop_cancel);
		
		LinearLayout weixinLayout = (LinearLayout) view.findViewById(R.id.ll_gift_invit_weixin);
		LinearLayout weixinFriendLayout= (LinearLayout) view.findViewById(R.id.ll_gift_invit_weixinF);
		LinearLayout qqLayout= (LinearLayout) view.findViewById(R.id.ll_gift_invit_qq);
		LinearLayout qzoneLayout= (LinearLayout) view.findViewById(R.id.ll_gift_invit_zone);
		
		shareHelper = new ShareHelper(context, activity);
		imageShareHelper = new ShareImageSaver(context);
		
		// Taps on the outer share_out layout and on the cancel text both dismiss the dialog; the
		// four LinearLayouts each start a share through onClick.
		rootLayout.setOnClickListener(this);
		weixinFriendLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qzoneLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Runs on every dismissal, including those after a successful QQ or Qzone share and after
		// each WeChat share, so the callback may receive onFailure as well as onSuccess.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					callback.onFailure();
				}
			}
		});

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度设置
		// The height is four sevenths of the screen height in integer math: 1920 pixels gives 7680
		// / 7 = 1097.
		lp.height = d.heightPixels*4/7; // 高度设置
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.share_out:
		case R.id.tv_pop_cancel:
			dismiss();
			break;
		case R.id.ll_gift_invit_weixin:
			// Each target first checks that its app package is installed; if it is not, the code
			// only shows a toast and leaves the dialog open.
			if(DeviceUtil.isAppInstalled("com.tencent.mm")){
				shareToWeixin();
			}else{
				BaseApp.showToast("您未安装微信");
			}
			break;
		case R.id.ll_gift_invit_weixinF:
			if(DeviceUtil.isAppInstalled("com.tencent.mm")){
				shareToWeixinCircle();
			}else{
				BaseApp.showToast("您未安装微信");
			}
			break;
		case R.id.ll_gift_invit_qq:		
			if(DeviceUtil.isAppInstalled("com.tencent.mobileqq")){
				shareToQq();
			}else{
				BaseApp.showToast("您未安装QQ");
			}
			break;
		case R.id.ll_gift_invit_zone:
			if(DeviceUtil.isAppInstalled("com.tencent.mobileqq")){
				shareToQzone();
			}else{
				BaseApp.showToast("您未安装QQ");
			}
			break;
		default:
			break;
		}
	}
	
	private void shareToQq() {
		shareHelper.shareToQQ(activity, shareUrl, shareContent, shareContent, imageUrl, new ShareListener() {			
			@Override
			public void onShareResult(int errCode, String errMsg, Bundle bundle,
					Bitmap bitmap) {
				// Only codes 0 and -1 are handled; any other result leaves the dialog open and
				// calls no callback.
				switch (errCode) {
				case 0:
					statisticsHelper.logOperation("616", sourceId, OpType.onClick);
					dismiss();
					if (callback != null) {
						callback.onSuccess();
					}
					break;
				case -1:
					BaseApp.showToast("分享失败");
					dismiss();
					if (callback != null) {
						callback.onFailure();
					}
					break;
				}		
			}
		});
	}
	
	private void shareToQzone() {
		shareHelper.shareToQzone(activity, shareUrl, shareContent, shareContent, imageUrl, new ShareListener() {			
			@Override
			public void onShareResult(int errCode, String errMsg, Bundle bundle,
					Bitmap bitmap) {
				switch (errCode) {
				case 0:
					statisticsHelper.logOperation("617", sourceId, OpType.onClick);
					dismiss();
					if (callback != null) {
						callback.onSuccess();
					}
					break;
				case -1:
					BaseApp.showToast("分享失败");
					dismiss();
					if (callback != null) {
						callback.onFailure();
					}
					break;
				}
			}
		});
	}

	private void shareToWeixin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// loadImageSync blocks until the image is loaded, so it runs on this worker
				// thread; the result is posted through rootLayout so the share runs on the UI
				// thread.
				final Bitmap image = ImageLoader.getInstance().loadImageSync(imageUrl);
				rootLayout.post(new Runnable() {					
					@Override
					public void run() {
						Bitmap thumbnailBitmap = null;
						// A failed load yields a null image, and the share then goes ahead with a
						// null thumbnail.
						if (image != null) {
							thumbnailBitmap = ImageUtils2.createThumbnail(image);
						}
						// Differs from shareToWeixinCircle only in passing false here instead of
						// true; the result listener shows a toast and calls no ShareCallback
						// method.
						imageShareHelper.shareToWeixin(false, shareUrl, shareContent, shareContent, thumbnailBitmap, new ShareImageSaver.WeixinShareListener() {
							@Override
							public void onShareResult(int errCode, String errMsg) {
								switch (errCode) {
								case 0:
									BaseApp.showToast("分享成功");
									break;
								case -1:
									BaseApp.showToast("分享失败");
									break;
								}
							}						
						});
						// The dialog is dismissed right after the share starts, without waiting
						// for its result, and this fires the dismiss listener.
						dismiss();
					}
				});
			}
		}).start();
	}

	private void shareToWeixinCircle() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap image = ImageLoader.getInstance().loadImageSync(imageUrl);
				rootLayout.post(new Runnable() {					
					@Override
					public void run() {
						Bitmap thumbnailBitmap = null;
						if (image != null) {
							thumbnailBitmap = ImageUtils2.createThumbnail(image);
						}
						// Same flow as shareToWeixin, with the flag set to true.
						imageShareHelper.shareToWeixin(true, shareUrl, shareContent, shareContent, thumbnailBitmap, new ShareImageSaver.WeixinShareListener() {
							@Override
							public void onShareResult(int errCode, String errMsg) {
								switch (errCode) {
								case 0:
									BaseApp.showToast("分享成功");
									break;
								case -1:
									BaseApp.showToast("分享失败");
									break;
								}
							}						
						});
						dismiss();
					}
				});
			}
		}).start();
	}

	public interface ShareCallback {
		void onSuccess();
		void onFailure();
	}
}
