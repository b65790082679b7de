/*
 * Holds per-instance request defaults read at construction: a Gson, the UserManager singleton, an
 * empty parameter map and the version name; the constructor ignores its Context.
 */
package com.dalvario.zhaogongzuowang.request;

import android.content.Context;

import com.google.gson.Gson;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
	Gson gson = new Gson();
	UserManager userManager = UserManager.getInstance();
	Map<String, Object> params = new HashMap<>();
	String versionName = DeviceUtil.getVersionName();

	public BaseRequest(Context context) {
	}
}
