/*
 * Dispatches incoming socket JSON frames by their "type" field. Each branch stores data through
 * the static message, friend and counter stores, then tells the UI in one of three ways: a local
 * broadcast, a Handler looked up in the app cache under "messageHandler" or "chatCallbackHandler",
 * or a system notification. One singleton holds the sound pool, vibrator and quiet-hours checker.
 * On every call, handleMessage refreshes the preference flags and inBackground before branching,
 * and notifyOrQueue and showNotification read those fields afterwards. Alerts are throttled by a
 * timestamp kept in the app cache, which shouldNotify compares against and overwrites on each
 * call.
 */
package com.dalvario.dgq.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.NotifyActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.data.MessageDao;
import com.dalvario.dgq.data.NumberDao;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.data.sqlite.SqliteMessageDao;
import com.dalvario.dgq.data.sqlite.SqliteNumberDao;
import com.dalvario.dgq.entity.message.Friend;
import com.dalvario.dgq.net.TextCache;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.util.SignStatus;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ChatMessageHandler {
	/**
	 * Built by the first getInstance call and reused afterwards, so a context passed to later
	 * calls is ignored.
	 */
	private static ChatMessageHandler instance;
	private Context context;
	private Vibrator vibrator = null;
	private SoundPool soundPool;
	/**
	 * These flags are overwritten at the start of every handleMessage call, so changed settings
	 * apply from the next frame on.
	 */
	boolean soundEnabled;
	boolean vibrateEnabled;
	private boolean commentNotifyEnabled;
	private boolean fansNotifyEnabled;
	private boolean homeNotifyEnabled;
	private boolean signNotifyEnabled;
	private PrefsManager prefs;

	private int ringSoundId;
	private int messageSoundId;

	/**
	 * Set in handleMessage from DeviceUtil.isAppForeground(). notifyOrQueue and the "good" branch
	 * choose their path on it, and showNotification forwards it to NotifyActivity.
	 */
	private boolean inBackground = false;
	private Handler messageHandler;
	private Handler chatCallbackHandler;

	private BaseApp appStore;

	private TextCache threadStore;
	/**
	 * These public static stores are assigned by the constructor when the singleton is first
	 * built.
	 */
	public static MessageDao chatStore;
	public static FriendDao friendStore;
	public static NumberDao redDotStore;
	private QuietHoursChecker quietHours;
	private LocalBroadcastManager broadcastManager;

	private ChatMessageHandler(Context context) {
		appStore = BaseApp.getInstance();
		this.context = context;
		threadStore = TextCache.getInstance();
		chatStore = new SqliteMessageDao(context);
		friendStore = new ContextStatsReporter(context);
		prefs = PrefsManager.getInstance();
		redDotStore = new SqliteNumberDao(context);
		broadcastManager = LocalBroadcastManager.getInstance(context);
		// Seeds the time_notify cache entry before any shouldNotify call, because
		// getLastNotifyTime unboxes whatever is cached there.
		recordNotifyTime();
		// Allows up to 10 simultaneous streams on the system stream. Both sounds load
		// asynchronously, and ringSoundId is the one playRingSound plays.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		ringSoundId = soundPool.load(context, R.raw.ring, 1);
		messageSoundId = soundPool.load(context, R.raw.msg, 1);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		quietHours = new QuietHoursChecker(context);
	}

	public static ChatMessageHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMessageHandler(context);
		}
		return instance;
	}

	private void sendLocalBroadcast(Intent intent) {
		if (intent != null) {
			broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Any exception in any branch, such as malformed JSON, a missing required key or a non-numeric
	 * uid, is caught at the end and only printed. The frame is then dropped, and store writes made
	 * before the failure stay in place.
	 */
	public void handleMessage(String json) {
		try {
			vibrateEnabled = prefs.getBoolean("isshock", false);
			soundEnabled = prefs.getBoolean("issongopen", true);
			commentNotifyEnabled = prefs.getBoolean("isCommentNoty", true);
			fansNotifyEnabled = prefs.getBoolean("isAgreeNoty", false);
			homeNotifyEnabled = prefs.getBoolean("", true);
			signNotifyEnabled = prefs.getBoolean("isSignNoty", true);
			inBackground = DeviceUtil.isAppForeground();
			JSONObject jsonObj = new JSONObject(json);
			String type = jsonObj.getString("type");
			int from;
			String body;
			String adddate;
			String mid;
			int status;
			String sn;
			if (type.equals("ping")) {
				status = jsonObj.optInt("status");
				// optInt yields 0 for a missing key, so a ping without device or status fields
				// also triggers the needDevice and needLoginSocket broadcasts.
				if (jsonObj.optInt("device") == 0) {
					sendLocalBroadcast(new Intent("needDevice"));
				}

				if (status == 0) {
					sendLocalBroadcast(new Intent("needLoginSocket"));
				}
			} else if (type.equals("logout")) {
				status = jsonObj.optInt("status");
				Intent intent = new Intent("logout");
				intent.putExtra("status", status);
				sendLocalBroadcast(intent);
			} else if (type.equals("")) {
				status = jsonObj.optInt("status");
				from = jsonObj.optInt("");
				switch (status) {
				// Only status -8 is handled: the uid read into from is removed from the friend
				// list and a counter is incremented. Any other status is ignored.
				case -8:
					friendStore.removeFriend(BaseApp.userSession.uid, from);
					redDotStore.increment("", BaseApp.userSession.uid);
					break;
				}
			} else if (type.equals("")) {
				if (BaseApp.isLogin()
						&& jsonObj.optInt("") == prefs.getInt("dgduserid", 0)) {
					prefs.putBoolean("", true);
					prefs.putBoolean("homeMessage", true);
					sendLocalBroadcast(new Intent("reddot"));

				}
			} else if (type.equals("post")) {
				// Acts only when logged in and the frame's uid matches the session uid. The frame
				// is saved as a system message under id -200, its counter is incremented, and
				// notifyOrQueue routes it with code 509.
				if (BaseApp.isLogin()
						&& jsonObj.optInt("") == BaseApp.userSession.uid) {
					body = jsonObj.optString("body");
					adddate = jsonObj.optString("adddate");
					if (adddate == null) {
						adddate = String
								.valueOf(System.currentTimeMillis() / 1000L);
					}

					friendStore.saveSystemMessage(-200, body, adddate, BaseApp.userSession.uid);
					redDotStore.increment("post", BaseApp.userSession.uid);
					notifyOrQueue("",
							"", type,
							jsonObj, 509);
				}
			} else if (type.equals("fans")) {
				if (BaseApp.isLogin()
						&& jsonObj.optInt("") == BaseApp.userSession.uid) {
					body = jsonObj.optString("body");
					adddate = jsonObj.optString("adddate");
					if (adddate == null) {
						adddate = String
								.valueOf(System.currentTimeMillis() / 1000L);
					}

					friendStore.saveSystemMessage(-400, body, adddate, BaseApp.userSession.uid);

					notifyOrQueue("",
							"", type,
							jsonObj, 512);
				}
			} else if (type.equals("thread")) {
				// This branch has no login check, unlike post, fans and good. The raw frame is
				// also cached in TextCache under the hashed "thread" key.
				body = jsonObj.optString("body");
				adddate = jsonObj.optString("adddate");
				if (adddate == null) {
					adddate = String.valueOf(System.currentTimeMillis() / 1000L);
				}

				friendStore.saveSystemMessage(-500, body, adddate, BaseApp.userSession.uid);
				mid = CacheKeys.hash("thread");
				threadStore.putText(mid, json);
				// A registered Handler receives code 511. When none is cached, only that step is
				// skipped, and the thread flag and reddot broadcast still happen.
				Object handlerCache = appStore.getCache("messageHandler", false);
				if (handlerCache != null) {
					messageHandler = (Handler) handlerCache;
					Message msg = new Message();
					msg.what = 511;
					messageHandler.sendMessage(msg);
				}

				prefs.putBoolean("thread", true);
				sendLocalBroadcast(new Intent("reddot"));
			} else if (type.equals("good")) {
				if (BaseApp.isLogin()
						&& jsonObj.optInt("") == BaseApp.userSession.uid) {
					body = jsonObj.optString("body");
					adddate = jsonObj.optString("adddate");
					if (adddate == null) {
						adddate = String
								.valueOf(System.currentTimeMillis() / 1000L);
					}

					friendStore.saveSystemMessage(-300, body, adddate, BaseApp.userSession.uid);
					redDotStore.increment("good", BaseApp.userSession.uid);
					// In the background path the reddot broadcast and the 508 Handler message are
					// sent whether or not the throttle passes. In the other path only the
					// throttled alerts and a notification happen. Every alert here also needs
					// fansNotifyEnabled.
					if (inBackground == true) {
						if (shouldNotify(2000)) {
							if ((vibrateEnabled) && (fansNotifyEnabled)) {
								vibrator.vibrate(500L);
							}
							if ((soundEnabled) && (fansNotifyEnabled)) {
								playRingSound();
							}
						}
						sendLocalBroadcast(new Intent("reddot"));
						Object handlerCache = appStore.getCache(
								"messageHandler", false);
						if (handlerCache != null) {
							messageHandler = (Handler) handlerCache;
							Message msg = new Message();
							msg.what = 508;
							messageHandler.sendMessage(msg);
						}
					} else if (shouldNotify(2000)) {
						if (vibrateEnabled && fansNotifyEnabled) {
							vibrator.vibrate(500L);
						}
						if (soundEnabled && fansNotifyEnabled) {
							playRingSound();
						}
						if (fansNotifyEnabled) {
							showNotification("",
									"", type,
									jsonObj.toString());
						}
					}
				}
			} else if (type.equals("push")) {
				// shouldNotify runs before the sign-push check, so a sign push dropped because the
				// user already signed today still resets the throttle timestamp.
				if (shouldNotify(2000)) {
					String title = jsonObj.optString("title");
					body = jsonObj.optString("body");
					if (jsonObj.optString("pushtype").equalsIgnoreCase("sign")
							&& SignStatus.isSignedToday()) {
						return;
					}
					int pushId = jsonObj.optInt("pushid");
					// Only positive push ids are acknowledged through the pushConfirm broadcast;
					// an absent key gives 0 and is skipped.
					if (pushId > 0) {
						Intent intent = new Intent("pushConfirm");
						intent.putExtra("pushID", pushId);
						sendLocalBroadcast(intent);
					}
					// The acknowledgement above is sent whatever signNotifyEnabled is; only the
					// notification depends on it.
					if (this.signNotifyEnabled)
						showNotification(title, body, type, jsonObj.toString());
				}
			} else if (type.equals("login")) {
				status = jsonObj.optInt("status");
				if (status == 0)
					sendLocalBroadcast(new Intent("LoginSocketOK"));
			} else if (type.equals("presence")) {
				from = jsonObj.optInt("from");
				status = jsonObj.optInt("status");
				// The Friend carries only uid and online status; it goes both to updateFriend and
				// to the Handler as code 504.
				Friend np = new Friend();
				np.setOffline(status);
				np.setUid(from);
				friendStore.updateFriend(np, BaseApp.userSession.uid);
				Object handlerCache = appStore.getCache("messageHandler", false);
				if (handlerCache != null) {
					messageHandler = (Handler) handlerCache;
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("friend", np);
					msg.setData(bundle);
					msg.what = 504;
					messageHandler.sendMessage(msg);
				}
			} else if (type.equals("roster")) {
				// body is itself a JSON object keyed by uid strings, and each value is a nested
				// JSON string that is parsed again. For example,
				// {"15":"{\"nick\":\"a\",\"status\":1}"} becomes one Friend with uid 15.
				List<Friend> friends = new ArrayList();
				body = jsonObj.optString("body");
				JSONObject rosterObj = new JSONObject(body);
				Iterator iter = rosterObj.keys();
				while (iter.hasNext()) {
					String k = (String) iter.next();
					adddate = rosterObj.getString(k);
					JSONObject friendObj = new JSONObject(adddate);
					Friend friend = new Friend();
					friend.setNickname(friendObj.optString("nick"));
					friend.setOffline(friendObj.optInt("status"));
					friend.setSex(friendObj.optInt(""));
					friend.setAvatar(friendObj.optString("avatar"));
					friend.setFeeling(friendObj.optString("feeling"));
					friend.setRank(friendObj.optInt("rank"));
					// A non-numeric key throws here, out of the loop. No friend from that roster
					// is saved and no Handler message is sent.
					friend.setUid(Integer.parseInt(k));
					friends.add(friend);
				}
				// An empty roster skips the save, but the Handler still receives code 505 with the
				// whole raw frame.
				if (friends.size() != 0) {
					friendStore.save(friends, BaseApp.userSession.uid);
				}

				Object handlerCache = appStore.getCache("messageHandler", false);
				if (handlerCache != null) {
					messageHandler = (Handler) handlerCache;
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("friends", json);
					msg.setData(bundle);
					msg.what = 505;
					messageHandler.sendMessage(msg);
				}
			} else if (type.equals("chat")) {
				// Only chat frames whose from is 20000 are handled. They are stored as system
				// messages under id -100, and code 513 makes notifyOrQueue notify without checking
				// a per-type flag.
				if (BaseApp.isLogin() && jsonObj.optInt("from") == 20000) {
					body = jsonObj.optString("body");
					adddate = jsonObj.optString("adddate");
					if (adddate == null) {
						adddate = String
								.valueOf(System.currentTimeMillis() / 1000L);
					}

					friendStore.saveSystemMessage(-100, body, adddate, BaseApp.userSession.uid);

					notifyOrQueue("",
							"", type,
							jsonObj, 513);
				}
			} else if (type.equals("confirmchat")) {
				if (jsonObj.has("")) {
					mid = jsonObj.optString("mid");
					sn = jsonObj.optString("");
					status = jsonObj.optInt("status");
					adddate = jsonObj.optString("adddate");
					if (adddate == null) {
						adddate = String
								.valueOf(System.currentTimeMillis() / 1000L);
					}

					// Updates the stored status of the sent message identified by sn and mid. The
					// chat callback Handler then gets sn as msg.obj with code 510.
					chatStore.updateStatus(sn, mid, adddate, BaseApp.userSession.uid,
							status);

					Object handlerCache = appStore.getCache(
							"chatCallbackHandler", false);
					if (handlerCache != null) {
						chatCallbackHandler = (Handler) handlerCache;
						Message msg = new Message();
						msg.what = 510;
						msg.obj = sn;
						chatCallbackHandler.sendMessage(msg);
					}
				}
			} else if (type.equals("task_dialog")) {
				if (BaseApp.isLogin()) {
					Intent intent = new Intent("renwujiangliaction");
					// getString throws if content, title or money is missing, so the broadcast is
					// skipped in that case.
					String desc = jsonObj.getString("content");
					String title = jsonObj.getString("title");
					String money = jsonObj.getString("money");
					intent.putExtra("DESC", desc);
					intent.putExtra("TITLE", title);
					intent.putExtra("MONEY", money);
					sendLocalBroadcast(intent);
				}
			} else if ((type.equals("medal")) && (BaseApp.isLogin()))
				if (shouldNotify(5000)) {
					// Medal frames use a longer 5000 ms throttle. adddate is reused here to carry
					// the desc text into the recMedal broadcast.
					int uid = jsonObj.optInt("");
					String medal_name = jsonObj.optString("medal_name");
					String medal_icon = jsonObj.optString("icon");
					adddate = jsonObj.optString("desc");
					int money = jsonObj.optInt("money");
					int experience = jsonObj.optInt("experience");
					Intent intent = new Intent("recMedal");
					intent.putExtra("", uid);
					intent.putExtra("medal_name", medal_name);
					intent.putExtra("icon", medal_icon);
					intent.putExtra("experience", experience);
					intent.putExtra("desc", adddate);
					intent.putExtra("money", money);
					sendLocalBroadcast(intent);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When inBackground is set, a registered messageHandler gets msgType and no notification is
	 * shown. With no handler registered, a throttled notification is shown instead, and the reddot
	 * broadcast follows either way. When inBackground is not set, only the throttled notification
	 * runs. Code 509 needs commentNotifyEnabled, 512 needs fansNotifyEnabled, 513 needs no flag,
	 * and other codes show nothing.
	 */
	private void notifyOrQueue(String title, String body, String type,
			JSONObject origin, int msgType) {
		if (inBackground == true) {
			Object handlerCache = appStore.getCache("messageHandler", false);
			if (handlerCache != null) {
				messageHandler = (Handler) handlerCache;
				Message msg = new Message();
				msg.what = msgType;
				messageHandler.sendMessage(msg);
			} else if (shouldNotify(2000)) {
				switch (msgType) {
				case 509:
					if (this.commentNotifyEnabled)
						showNotification(title, body, type, origin.toString());
					break;
				case 512:
					if (fansNotifyEnabled)
						showNotification(title, body, type, origin.toString());
					break;
				case 513:
					showNotification(title, body, type, origin.toString());
					break;
				}
			}
			sendLocalBroadcast(new Intent("reddot"));
		} else if (shouldNotify(2000)) {
			switch (msgType) {
			case 509:
				if (this.commentNotifyEnabled)
					showNotification(title, body, type, origin.toString());
				break;
			case 512:
				if (fansNotifyEnabled)
					showNotification(title, body, type, origin.toString());
				break;
			case 513:
				showNotification(title, body, type, origin.toString());
				break;
			}
		}
	}

	/**
	 * Sound is attached by type: always for chat, for post and fans only when both the type flag
	 * and soundEnabled are on, and for push when signNotifyEnabled is on. Other types get no
	 * sound.
	 */
	private void showNotification(String title, String body, String type,
			String jsonMessage) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(this.context);
		if (type.equals("chat"))
			builder.setSound(Uri.parse("android.resource://"
					+ context.getPackageName() + ""));
		else if (type.equals("post")) {
			if (this.commentNotifyEnabled && soundEnabled)
				builder.setSound(Uri.parse("android.resource://"
						+ context.getPackageName() + ""));
		} else if (type.equals("fans")) {
			if (fansNotifyEnabled && soundEnabled)
				builder.setSound(Uri.parse("android.resource://"
						+ context.getPackageName() + ""));
		} else if (type.equals("push")) {
			if (this.signNotifyEnabled)
				builder.setSound(Uri.parse("android.resource://"
						+ context.getPackageName() + ""));
		}
		builder.setContentTitle(title);
		builder.setContentText(body);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setNumber(1);

		Notification notification = builder.getNotification();
		// Auto-cancel removes the notification once tapped. FLAG_CANCEL_CURRENT below replaces any
		// earlier pending intent, so the extras always belong to this message.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent broadcastIntent = new Intent(context,
				NotifyActivity.class);
		broadcastIntent.putExtra("notifType", type);
		broadcastIntent.putExtra("jsonData", jsonMessage);
		broadcastIntent.putExtra("isBackground", inBackground);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The fixed id 1 makes each new notification replace the previous one instead of stacking.
		nm.notify(1, notification);
	}

	private long getLastNotifyTime() {
		return ((Long) appStore.getCache("time_notify", false)).longValue();
	}

	private void recordNotifyTime() {
		long current = System.currentTimeMillis();
		appStore.putCache("time_notify", Long.valueOf(current));
	}

	/**
	 * Returns true only when quiet hours allow it and more than defaultDelay ms have passed since
	 * the previous call. The time is recorded before the check, so every call resets the window,
	 * allowed or not. Example: previous call at 10,000 ms, now 11,500 ms, defaultDelay 2000 gives
	 * a delay of 1500 and returns false, and the next call measures from 11,500.
	 */
	private boolean shouldNotify(int defaultDelay) {
		long delay = System.currentTimeMillis() - getLastNotifyTime();

		recordNotifyTime();

		return (quietHours.isAllowed(delay)) && (delay > defaultDelay);
	}

	/**
	 * Plays the ring sound at half volume on both channels, with priority 0, no loop and normal
	 * rate.
	 */
	private void playRingSound() {
		soundPool.play(ringSoundId, 0.5F, 0.5F, 0, 0, 1.0F);
	}
}
