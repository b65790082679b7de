/*
 * Supplies this app's settings to the base model: the SDK roster and debug mode are off, and the
 * process name is the package name. Friend and robot user maps are read from the contacts database
 * through a new ContactDbHelper on each load.
 */
package com.dalvario.dgq.easemob.hxchat;

import android.content.Context;

import com.dalvario.dgq.easemob.applib.model.DefaultHXSDKModel;
import com.dalvario.dgq.easemob.hxchat.db.ModelStore;
import com.dalvario.dgq.easemob.hxchat.db.ContactDbHelper;
import com.dalvario.dgq.easemob.hxchat.domain.RobotUser;
import com.dalvario.dgq.easemob.hxchat.domain.User;

import java.util.Map;

/**
 * 自定义HXSDKModel
 */
public class HxSdkModel extends DefaultHXSDKModel {

	public HxSdkModel(Context context) {
		super(context);
	}

	@Override
	public boolean useHxRoster() {
		return false;
	}
	
	@Override
	public boolean isDebugMode() {
		return false;
	}

	
	/**
	 * 从数据库读取好友user list
	 * @return
	 */
	public Map<String, User> loadUsers() {
		ContactDbHelper dao = new ContactDbHelper(context);
		return dao.getContactList();
	}

	public Map<String, RobotUser> loadRobotUsers() {
		ContactDbHelper dao = new ContactDbHelper(context);
		return dao.getRobotUserList();
	}
	
	/**
	 * 清空缓存
	 */
	public void clearModelCache(){
		// Called after a successful logout to empty the shared ModelStore instance.
		ModelStore.getInstance().clear();
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

}
