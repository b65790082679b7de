/*
 * Static helpers for an alert dialog, a short toast and a blocking bitmap download; dismissLoading
 * does nothing.
 */
package com.dalvario.dgq.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * QQ 登录用到的提示和下载工具
 */
public class AppUtils {

	public static void showMessage(Context context, String message, String title) {
		// The positive button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * No loading dialog is kept here, so there is nothing to close.
	 */
	public static void dismissLoading() {
	}

	/**
	 * Blocking download; null when it fails.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			// This blocks on the network. Android rejects network calls on the main thread, and
			// that exception lands in the catch and yields null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, so null covers that case too.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
