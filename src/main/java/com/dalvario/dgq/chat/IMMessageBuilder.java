/*
 * Builds the JSON strings sent to the IM socket. newMessage puts the shared header (version, type,
 * package name, referer "android") on an IMUser, each build method adds its own fields, and Gson
 * serialises the result.
 */
package com.dalvario.dgq.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.message.IMUser;

public class IMMessageBuilder {
	String version = "";
	Gson gson = new Gson();
	String appId = BaseApp.packageName;
	String deviceId;

	public IMMessageBuilder(Context context) {
		this.deviceId = DeviceUtil.getChannel(context);
		// Protocol version that newMessage stamps on every message.
		this.version = "1.4";
	}

	public IMUser newMessage(String type) {
		IMUser m = new IMUser();
		m.setVersion(this.version);
		m.setType(type);
		m.setAppid(BaseApp.packageName);
		m.setReferer("android");
		return m;
	}

	public String buildLoginMessage() {
		IMUser m = newMessage("login");
		m.setUser(BaseApp.userSession.uid);
		m.setPassword(BaseApp.getNickname());
		return gson.toJson(m);
	}

	public String buildDeviceMessage() {
		IMUser m = newMessage("device");
		m.setFrom(BaseApp.userSession.uid);
		m.setBody(BaseApp.userSession.locationCode);
		return gson.toJson(m);
	}

	public String buildLogoutMessage() {
		IMUser m = newMessage("logout");
		return gson.toJson(m);
	}

	/**
	 * Generates a fresh 32-character random sn for each confirmation. If building throws, the
	 * method returns an empty string.
	 */
	public String buildConfirmChatMessage(String mid, int uid) {
		String json = "";
		try {
			String sn = DeviceUtil.randomString(32);
			IMUser m = newMessage("confirmchat");
			m.setUser(uid);
			m.setMid(mid);
			m.setSn(sn);
			json = gson.toJson(m);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Returns an empty string if building or serialisation throws.
	 */
	public String buildConfirmPushMessage(int pushId) {
		String json = "";
		try {
			IMUser m = newMessage("confirmpush");
			m.setPushID(pushId);
			json = gson.toJson(m);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return json;
	}
}
