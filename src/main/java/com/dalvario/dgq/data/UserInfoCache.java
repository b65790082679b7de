/*
 * Keeps each chat room's member list in the BaseApp cache, adding one user at a time and
 * de-duplicating after each add.
 */
package com.dalvario.dgq.data;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.easemob.hxchat.domain.DgqUserInfo;
import com.dalvario.dgq.easemob.hxchat.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室成员缓存：BaseApp 缓存里以聊天室 id 为键的成员列表
 */
public class UserInfoCache {

	public static void addUserInfo(String chatRoomId, DgqUserInfo user) {
		// A null room or a null user changes nothing.
		if (chatRoomId == null || user == null) {
			return;
		}
		Object cached = BaseApp.getInstance().getCache(chatRoomId, false);
		List<DgqUserInfo> users = new ArrayList<DgqUserInfo>();
		if (cached != null) {
			users = (List<DgqUserInfo>) cached;
		}
		// When a list was already cached, it is changed in place before being replaced by the
		// de-duplicated result.
		users.add(user);
		BaseApp.getInstance().putCache(chatRoomId, UserInfoUtils.removeDuplicateUsers(users));
	}
}
