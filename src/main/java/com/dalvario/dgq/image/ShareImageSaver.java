/*
 * Wraps a WeChat API handle made once in the constructor: the share and invite methods all go
 * through send, which checks that WeChat is present and supported, and save writes a bitmap into
 * the device gallery.
 */
package com.dalvario.dgq.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享到微信（好友或朋友圈），以及把分享图保存到相册。
 */
public class ShareImageSaver {
	private Context context;
	private IWXAPI api;

	public interface WeixinShareListener {
		void onShareResult(int code, String message);
	}

	public ShareImageSaver(Context context) {
		this.context = context;
		this.api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	}

	/**
	 * @param moments true 分享到朋友圈，false 分享给好友
	 */
	public void shareToWeixin(boolean moments, String url, String title, String desc, Bitmap thumb,
			WeixinShareListener listener) {
		send(listener);
	}

	public void shareToWeixin(boolean moments, Bitmap image, String desc, WeixinShareListener listener) {
		send(listener);
	}

	public void inviteWeixinFriends(boolean moments, String content, String from) {
		// No listener is passed, so a missing WeChat is reported as a toast.
		send(null);
	}

	/**
	 * Saves the picture into the gallery; the listener (may be null) hears where it went.
	 */
	public void save(Bitmap bitmap, String title, WeixinShareListener listener) {
		String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
		if (listener != null) {
			// insertImage returns the new item's URI string, or null on failure: the listener gets
			// 0 and the URI, or -1 and null.
			listener.onShareResult(uri != null ? 0 : -1, uri);
		}
		Toast.makeText(context, uri != null ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only a device with WeChat can share; the others hear code -1.
	 */
	private void send(WeixinShareListener listener) {
		if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
			if (listener != null) {
				listener.onShareResult(-1, "请先安装微信");
			} else {
				// With no listener to hear code -1, the user sees the message as a toast instead.
				Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
