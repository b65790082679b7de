/*
 * Handles a tap on a pushed notification. Each resume schedules a message that, 500 ms later,
 * clears all notifications, turns the "jsonData" extra into a Bundle cached in the app under
 * "message", "topic" or "thread", and then opens MainFragmentActivity and finishes. If parsing
 * yields no bundle and the "isBackground" extra is true, it only finishes. onPause removes the
 * pending message, so leaving within the delay skips this step until the next resume schedules it
 * again.
 */
package com.dalvario.dgq;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.zhaogongzuowang.R;

import org.json.JSONObject;

public class NotifyActivity extends BaseActivity {
	boolean isBackground = false;
	Bundle extras;
	NotificationManager notificationManager;
	Context context;
	Bitmap coverBitmap = null;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the tag is already in place while the base class runs its
		// own onCreate.
		activityTag = "frontCoverActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_notify);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

	@Override
	public void initViews() { }

	@Override
	protected void onPause() {
		if (handler != null) {
			handler.removeMessages(1);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					notificationManager.cancelAll();
					// parseNotifyBundle also sets isBackground, so it must run before the check
					// below reads that flag.
					extras = parseNotifyBundle();
					if (extras == null) {
						if (isBackground) {
							finish();
						} else {
							openMainAndFinish();
						}
					} else {
						openMainAndFinish();
					}
					break;
				default:
					break;
				}
			}
		};
		Message m = new Message();
		m.what = 1;
		// A message with what 1 is the only case handleMessage acts on; the 500 ms delay is the
		// window in which onPause can still cancel it.
		handler.sendMessageDelayed(m, 500);
	}

	@Override
	public void initData() {
		context = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void openMainAndFinish() {
		openActivity(MainFragmentActivity.class);
		finish();
	}

	/** 解析服务器传来的通知 **/
	private Bundle parseNotifyBundle() {
		Bundle mBundle = null;
		Intent intent = this.getIntent();
		String strJson = intent.getStringExtra("jsonData");
		isBackground = intent.getBooleanExtra("isBackground", false);
		try {
			if (strJson != null && !strJson.equals("")) {
				JSONObject object = new JSONObject(strJson);
				// getString throws when "type" is missing, and like invalid JSON this ends in the
				// catch, which returns null.
				String type = object.getString("type");
				if (type.equals("chat") || type.equals("fans") || type.equals("good")
						|| type.equals("post") || type.equals("sys")
						|| type.equals("thread")) {
					// These types cache a bundle that holds only the type; any type not listed
					// here and not "push" returns null.
					mBundle = new Bundle();
					mBundle.putString("type", type);
					app.putCache("message", mBundle);
				} else if (type.equals("push")) {
					// 是主题推送与回复推送
					String pushtype = object.optString("pushtype");
					int pushid = object.optInt("pushid");
					if (pushtype == null || pushtype.equals("")) {
						return mBundle;
					}
					String data = object.optString("data");
					if (data == null || data.equals("")) {
						return mBundle;
					}

					// The string form of the "data" value is parsed as a second JSON object that
					// holds the push details.
					JSONObject object2 = new JSONObject(data);
					// "topic" is matched ignoring case but "thread" is matched exactly; for
					// example, data {"tid":5} under pushtype "Topic" caches tid 5, pushid 0 if
					// pushid is absent, and an empty towntalk.
					if (pushtype.equalsIgnoreCase("topic")) {
						// 主题推送
						mBundle = new Bundle();
						int tid = object2.optInt("tid", 0);
						String towntalk = object2.optString("towntalk");
						mBundle.putInt("tid", tid);
						mBundle.putInt("pushid", pushid);
						mBundle.putString("towntalk", towntalk);
						app.putCache("topic", mBundle);
					} else if (pushtype.equals("thread")) {
						// 回复跟帖的推送
						mBundle = new Bundle();
						mBundle.putInt("pushid", pushid);
						mBundle.putString("url", object2.optString("url"));
						mBundle.putInt("tid", object2.optInt("tid", 0));
						mBundle.putInt("thid", object2.optInt("thid"));
						mBundle.putString("message",
								object2.optString("message"));
						mBundle.putString("author", object2.optString("author"));
						mBundle.putString("color", object2.optString("color"));
						mBundle.putString("datetime",
								object2.optString("datetime"));
						mBundle.putString("avatar", object2.optString("avatar"));
						mBundle.putInt("sex", object2.optInt("sex"));
						mBundle.putString("feeling",
								object2.optString("feeling"));
						app.putCache("thread", mBundle);
					}
				}
			}
		} catch (Exception ex) {
			mBundle = null;
		}
		return mBundle;
	}
}
