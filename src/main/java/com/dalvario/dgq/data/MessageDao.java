/*
 * Storage contract that records a sent message's server id, date and status by its sn.
 */
package com.dalvario.dgq.data;

/**
 * 聊天消息的发送状态（按 sn）
 */
public interface MessageDao {

	void updateStatus(String sn, String mid, String adddate, int myUid, int status);
}
