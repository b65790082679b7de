/*
 * Static helpers for user lists and the logged-in session. removeDuplicateUsers drops later users
 * with a repeated uid and then hands the list to sortByAdmin. currentUserInfo and currentUserJson
 * build a DgqUserInfo from BaseApp.userSession. The remaining methods post to a Handler cached in
 * BaseApp, test list membership, and filter selected images out of image or path lists.
 */
package com.dalvario.dgq.easemob.hxchat.utils;

import android.os.Handler;
import android.os.Message;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.easemob.hxchat.domain.DgqUserInfo;
import com.dalvario.dgq.entity.DownLoadInfo;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.util.select.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserInfoUtils  {
	
	/**
	 * The list is changed in place, and the first occurrence of each uid is kept. The inner loop
	 * walks from the end, so a removal never shifts indices still to be checked. For example, uids
	 * [5,3,5,3] become [5,3,3] and then [5,3]. A null list becomes a new empty list.
	 */
	public static List<DgqUserInfo> removeDuplicateUsers(List<DgqUserInfo> list) {
		// 把集合之间的重复数据去掉
		if (list != null) {
			for (int i = 0; i < list.size() - 1; i++) {
				for (int j = list.size() - 1; j > i; j--) {
					if (list.get(j).uid == list.get(i).uid) {
						list.remove(j);
					}
				}
			}
		} else {
			list = new ArrayList<DgqUserInfo>();
		}

		return sortByAdmin(list);
	}

	
	/**
	 * Copies profile fields from BaseApp.userSession. is_waiter is not copied here.
	 */
	public static DgqUserInfo currentUserInfo(){
		DgqUserInfo userInfo=new DgqUserInfo();
		userInfo.uid=BaseApp.userSession.uid;
		userInfo.avatar=BaseApp.userSession.fullAvatar;
		userInfo.sex=BaseApp.userSession.sex;
		userInfo.nickname=BaseApp.userSession.nickname;
		userInfo.rank=BaseApp.userSession.rank;
		return userInfo;
	}
	
	public static String currentUserJson(){
		// Returns null when nobody is logged in. This version also copies isWaiter into is_waiter.
		if(BaseApp.isLogin()){
			DgqUserInfo userInfo=new DgqUserInfo();
			userInfo.uid=BaseApp.userSession.uid;
			userInfo.avatar=BaseApp.userSession.fullAvatar;
			userInfo.sex=BaseApp.userSession.sex;
			userInfo.nickname=BaseApp.userSession.nickname;
			userInfo.rank=BaseApp.userSession.rank;
			userInfo.is_waiter=BaseApp.userSession.isWaiter;
			return JsonUtils.toUserJson(userInfo);
		}
		return null;
	}
	
	public static List<DgqUserInfo> sortByAdmin(List<DgqUserInfo> listInfo) {
		
		if (listInfo != null) {
			// Higher isAdmin values come first. Collections.sort is stable, so users with equal
			// isAdmin keep their earlier order. The list is sorted in place and then returned.
			Collections.sort(listInfo, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					DgqUserInfo userInfo0 = (DgqUserInfo) arg0;
					DgqUserInfo userInfo1 = (DgqUserInfo) arg1;
					if (userInfo0.isAdmin > userInfo1.isAdmin) {
						return -1;
					} else if (userInfo0.isAdmin < userInfo1.isAdmin) {
						return 1;
					} else {
						return 0;
					}

				}
			});
		} else {
			listInfo = new ArrayList<DgqUserInfo>();
		}

		return listInfo;
	}
	
	public static List<DgqUserInfo> sortByRank(List<DgqUserInfo> listInfo) {
		
		if (listInfo != null) {
			// Higher rank comes first, and equal ranks are ordered by nickname descending. Because
			// uppercase letters compare lower than lowercase in String.compareTo, descending order
			// puts capitalised names after lowercase ones.
			Collections.sort(listInfo, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					DgqUserInfo userInfo0 = (DgqUserInfo) arg0;
					DgqUserInfo userInfo1 = (DgqUserInfo) arg1;
					if (userInfo0.rank > userInfo1.rank) {
						return -1;
					} else if(userInfo0.rank == userInfo1.rank){
						// 首字母大写的话，排在后面
						return -userInfo0.nickname.compareTo(userInfo1.nickname);
					}else {
						return 1;
					}

				}
			});
		} else {
			listInfo = new ArrayList<DgqUserInfo>();
		}

		return listInfo;
	}

	/**
	 * Sends a message to the handler registered under the given tag.
	 * @param handler
	 * @param tag
	 * @param MessageWhat
	 * @param objMessage
	 */
	public static void sendMessageToHandler(Handler handler,String tag,int MessageWhat,Object objMessage) {
		// The target handler is looked up by tag in the BaseApp cache. Nothing is sent when
		// there is no entry.
		Object objActivity = BaseApp.getInstance().getCache(tag,false);
		if (objActivity != null) {
			// The object cached under tag must be a Handler, or this cast throws. Its what and obj
			// fields come from the arguments.
			Handler myHandler = (Handler) objActivity;
			Message msg = new Message();
			msg.what = MessageWhat;
			msg.obj = objMessage;
			myHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 数据判断是否存在
	 * @param listDown
	 * @param appInfo
	 */
	public static boolean containsApp(List<DownLoadInfo> listDown, DownLoadInfo appInfo) {
		if(listDown!=null){
			for (int i = 0; i < listDown.size(); i++) {
				// app_id values are compared with ==, and appInfo must not be null.
				if (listDown.get(i).app_id == appInfo.app_id) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 数据判断是否存在
	 * @param listDown
	 * @param appPackage
	 */
	public static boolean containsPackage(List<JjbPostDetail> listDown, String appPackage) {
		if(listDown!=null){
			for (int i = 0; i < listDown.size(); i++) {
				// Each entry's content must be non-null for this comparison.
				if (listDown.get(i).content.app_package.equals(appPackage)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Returns a new list of the selectImages whose imagePath is not in list. Neither input is
	 * modified. Each remove call drops the first matching element, and each rejected item was
	 * added once.
	 */
	public static List<ImageItem> excludeSelectedImages(List<String> list,List<ImageItem> selectImages) {
		List<ImageItem> rejectImage = new ArrayList<ImageItem>();
		List<ImageItem> str = new ArrayList<ImageItem>();
		for (int i = 0; i < selectImages.size(); i++) {
			
			str.add(selectImages.get(i));
			if (list.contains(selectImages.get(i).imagePath)) {
				rejectImage.add(selectImages.get(i));
			}
		}
		for (int j = 0; j < rejectImage.size(); j++) {
			str.remove(rejectImage.get(j));
		}
		return str;
	}
	/**
	 * Returns a copy of tataPaths without any path that appears as a selected image's imagePath.
	 * removeAll drops every occurrence, including duplicates in tataPaths.
	 */
	public static List<String> excludeSelectedPaths(List<String> tataPaths,List<ImageItem> selectImages) {
		List<String> rejectImage = new ArrayList<String>();
		List<String> str = new ArrayList<String>();
		for (int i = 0; i < tataPaths.size(); i++) {
			str.add(tataPaths.get(i));
		}
		for (int i = 0; i < selectImages.size(); i++) {
			if (tataPaths.contains(selectImages.get(i).imagePath)) {
				rejectImage.add(selectImages.get(i).imagePath);
			}
		}
		str.removeAll(rejectImage);
		return str;
	}
}
