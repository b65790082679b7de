/*
 * Display contract that MyFriendsBiz drives for the friend, follow and fan lists, and also the
 * source of the page numbers it requests.
 */
package com.dalvario.dgq.MyFriends.view;

import com.dalvario.dgq.entity.UidInfo;

import java.util.List;

public interface MyFriendsView {
	void showCounts(int friends,int follows,int friendFlag);
	void showUsers(List<UidInfo> users, int page);
	void showLoadResult(boolean isSuccess, int endMark, int page);
	void showEndMark(int page);
	void showError(String msg);
	/**
	 * Called before each request to turn the caller's page number into the one sent to the server.
	 */
	int getPage(int page);
}
