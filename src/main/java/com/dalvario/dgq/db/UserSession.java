/*
 * Holds the signed-in user's profile as public fields, filled from a JSON string kept in
 * preferences under loginInfonew. The constructor loads it at once, and each field update rewrites
 * that JSON and reloads it. With no stored JSON, every field gets a logged-out default. When
 * BaseApp reports a login, logout blanks the JSON, issues a new session id, removes three stored
 * keys, empties the topic counters and reloads through BaseApp.userSession. The chat and
 * UserManager logouts run whether or not that check passes.
 */
package com.dalvario.dgq.db;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSession {
	public String locationCode="";
	/**
	 * Set to true only after userInfo.rankInfo.rank has been read successfully.
	 */
	public boolean loggedIn;
	public int uid, rankLevel, sex;
	public int rank, isWaiter, friendNum, isAdmin;
	public String nickname, mobile, hometown = "", company, myCity = "";
	public String password = "";
	public String fullAvatar;
	public int sessionFlagA, sessionFlagB, bindingTid, hometownTid;
	public int experiencePoints, payPoints, myCityCode;
	public String defeat, cid = "";
	public String sessionId = "", sessionToken = "";
	public String extraInfoA = "", extraInfoB = "";
	LocalDbManager localDb;
	public int userType;
	public String loginTime, checkCode ;
	public String feeling, currentToast = "";
	public int totalMoney;

	private PrefsManager prefs;
	/**
	 * 账户ID =0 未登录账户
	 */
	public int accountId;
	public UserSession(Context context) {
		this.prefs = PrefsManager.getInstance();
		this.localDb = LocalDbManager.getInstance(context);
		this.locationCode= DeviceUtil.getDeviceId();
		loadUserInfo();
	}

	public void loadUserInfo() {
		try {
			// The session id is 32 random characters, created once and persisted; logout replaces
			// it.
			String loginInfo = prefs.getString("loginInfonew", "");
			// cid is read whether or not a user is stored.
			cid = prefs.getString("cid", "");
			String PHPSESSID = prefs.getString("PHPSESSID", "");
			if (PHPSESSID.equals("")) {
				PHPSESSID = DeviceUtil.randomString(32);
				prefs.putString("PHPSESSID", PHPSESSID);
			}
			this.sessionId = PHPSESSID;
			// Empty JSON means logged out. rankLevel, cid and locationCode are not reset here.
			if (loginInfo == null || loginInfo.length() == 0) {
				// clear user data
				this.uid = 0;
				this.nickname = "";
				this.mobile = "0";
				this.sex = 2;
				this.loggedIn = false;
				this.password = "";
				this.fullAvatar = "";
				this.sessionFlagA = this.sessionFlagB = 0;
				this.sessionToken = "";
				this.bindingTid = 0;
				this.myCity = "";
				this.myCityCode = 0;
				this.rank = 0;
				this.isWaiter = 0;
				this.isAdmin = 0;
				this.extraInfoA = "";
				this.extraInfoB = "";
				this.experiencePoints = 0;
				this.payPoints = 0;
				this.defeat = "";
				this.userType = 0;
				this.hometown = "";
				this.hometownTid = 0;
				this.friendNum = 0;
				this.company = "";
				this.accountId=0;
				this.loginTime = "";
				this.checkCode = "";
				this.feeling = "";
				this.totalMoney = 0;
			} else {
				// parse userinfo to object
				JSONObject jo = new JSONObject(loginInfo);
				// These get calls throw if userInfo, rankInfo or rank is missing. The catch then
				// leaves every field, loggedIn included, at its previous value.
				JSONObject userInfo = jo.getJSONObject("userInfo");
				JSONObject rankInfo = userInfo.getJSONObject("rankInfo");
				this.rankLevel = rankInfo.getInt("rank");

				// uid, nickname, mobile and similar fields come from the top level; isAdmin, rank,
				// friendNum, hometown and the points come from userInfo.
				this.uid = jo.optInt("uid");
				this.nickname = jo.optString("nickname");
				this.mobile = jo.optString("mobile");
				this.sex = jo.optInt("sex");
				this.loggedIn = true;
				this.password = jo.optString("pwd");
				this.fullAvatar = jo.optString("fullAvatar");
				this.bindingTid = jo.optInt("bindingTid");
				this.myCity = jo.optString("myCity");
				this.myCityCode = jo.optInt("myCityCode");
				this.isWaiter = jo.optInt("isWaiter");
				this.isAdmin = userInfo.optInt("isAdmin");
				this.company = jo.optString("company");
				this.defeat = jo.optString("defeat");
				this.userType = jo.optInt("userType");
				this.rank = userInfo.optInt("rank");
				this.accountId = jo.optInt("id");
				this.loginTime = jo.optString("Logintime");
				this.checkCode = jo.optString("Checkcode");
				this.friendNum = userInfo.optInt("friendNum");
				this.hometown = userInfo.optString("hometown");
				this.hometownTid = userInfo.optInt("hometownTid");
				this.experiencePoints = userInfo.optInt("experiencePoints");
				this.payPoints = userInfo.optInt("payPoints");
				// rank becomes the larger of userInfo.rank and rankInfo.rank: 3 and 5 give 5.
				if(rankLevel > rank)
					this.rank = rankLevel;
				this.feeling = jo.optString("feeling");
				this.totalMoney = jo.optInt("money");
			}

			if(!this.loggedIn) {
				// Resets the stored cidbind flag to 0 whenever no user is loaded.
				prefs.putInt("cidbind", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearLocalSession() {
	}

	public void logout() {
		if (BaseApp.isLogin()) {
			clearLocalSession();
			prefs.putBoolean("loginout", true);
			// A fresh 32-character id, so the next session does not reuse the old one.
			String phpSession = DeviceUtil.randomString(32);
			prefs.putString("PHPSESSID", phpSession);
			prefs.putString("loginInfonew", "");
			prefs.remove("dgquserid");
			prefs.remove("dgqcheckcode");
			prefs.remove("dgqlogintime");
			this.localDb.clearTopicCounts(); // 亲,退出之后要清除缓存数据哦
			// Reloads through the shared BaseApp.userSession rather than this object.
			BaseApp.userSession.loadUserInfo();
		}
		// 清理环信的登录状态
		if (ChatLoginChecker.isLoggedIn()) {
		    ChatLoginChecker.getInstance().logout();
		}
		// 清理用户管理模块的登录状态
		UserManager.getInstance().logout();
	}

	// ----------------------------
	// 重要方法 loginInfo 数据的更新
	public void updateIntField(String key, final int value) {
		updateField(key, Integer.valueOf(value));
	}

	public void updateStringField(String key, String value) {
		updateField(key, value);
	}

	/**
	 * Does nothing while no user is stored. Otherwise it overwrites matching keys anywhere in the
	 * stored JSON, saves the JSON back and reloads every field. For example, updateIntField("sex",
	 * 1) changes sex at every level where it already exists.
	 */
	private void updateField(String key, Object field) {
		try {
			String loginInfo = this.prefs.getString("loginInfonew", "");
			if (loginInfo == null || loginInfo.equals(""))
				return;
			JSONObject jo = new JSONObject(loginInfo);
			updateFieldIn(key, field, jo);
			this.prefs.putString("loginInfonew", jo.toString());
			this.loadUserInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Walks arrays and objects depth-first. Only a key that already holds a non-container value is
	 * overwritten, so a key is never added and a nested object under that key is never replaced. A
	 * non-object array element throws, and the catch ends the walk of that array.
	 */
	public void updateFieldIn(String key, Object field, Object ele) {
		try {
			if (ele instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) ele).length(); i++) {
					updateFieldIn(key, field, ((JSONArray) ele).getJSONObject(i));
				}
			}

			if (ele instanceof JSONObject) {
				Iterator<?> kit = ((JSONObject) ele).keys();
				while (kit.hasNext()) {
					String k = kit.next().toString();

					Object v = ((JSONObject) ele).get(k);
					if (v != null) {
						if (v instanceof JSONArray) {
							updateFieldIn(key, field, v);
						} else if (v instanceof JSONObject) {
							updateFieldIn(key, field, v);
						} else {
							if (k.equals(key)) {
								((JSONObject) ele).put(key, field);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
