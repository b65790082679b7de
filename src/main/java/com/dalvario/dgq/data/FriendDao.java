/*
 * Per-user storage contract for the friend and conversation list; every method takes the logged-in
 * uid so that accounts stay separate.
 */
package com.dalvario.dgq.data;

import com.dalvario.dgq.entity.message.Friend;

import java.util.List;

/**
 * 好友列表（含系统消息会话：uid -100 系统通知、-200 评论、-300 点赞、-400、-500），按登录用户分开保存。
 * read_status 是该会话的未读数。
 */
public interface FriendDao {

	void save(List<Friend> friends, int myUid);

	void updateFriend(Friend friend, int myUid);

	void removeFriend(int myUid, int uid);

	void saveSystemMessage(int uid, String message, String adddate, int myUid);

	void updateFriendMessage(int uid, String avatar, String lastMessage, String lastTime, String feeling,
			String nickname, int myUid, int rank, int isWaiter, int sex, int jobPos);

	/**
	 * Sets the unread count to the given value rather than adding to it.
	 */
	void updateFriendStatus(int myUid, int uid, int readStatus);
}
