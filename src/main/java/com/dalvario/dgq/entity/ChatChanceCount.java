/*
 * Keeps chat-allowance bookkeeping in static helpers. isExistChat reads a per-user marker from
 * TextCache, addChatChance increments a "chat_count" stored through PrefsManager, and
 * setChanceCount combines a tid tier with that count to give the chats left.
 */
package com.dalvario.dgq.entity;

import android.content.Context;

import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.net.TextCache;
import com.dalvario.dgq.util.PrefsManager;

public class ChatChanceCount {

	/**
	 * A static shared by every caller, holding the last value setChanceCount computed.
	 */
	private static int chat_chance;// 聊天机会

	/**
	 * 判断是否需要新开聊天：聊天不存在且type不为1时返回true
	 * 
	 * @param context
	 * @param toAddId
	 * @param type
	 */
	public static boolean isExistChat(Context context, int toAddId, int type) {
		// Returns true only when the cached marker for toAddId is not "yes" and type is not 1; a
		// null read counts as no marker.
		boolean isExistChat = false;
		String key = CacheKeys.hash("" + toAddId);
		String isExistChatTemp = TextCache.getInstance().readText(key);
		if (isExistChatTemp == null) {
			isExistChatTemp = "";
		}
		// == 当存在的时候
		if (isExistChatTemp.equals("yes")) {
			isExistChat = true;
		} else {
			isExistChat = false;
		}
		if (type == 1) {
			isExistChat = true;
		}
		return !isExistChat;
	}

	/**
	 * 使用之后，增长聊天机会数目
	 * 
	 * @param context
	 */
	public static void addChatChance(Context context) {
		PrefsManager spf = PrefsManager.getInstance();
		spf.putInt("chat_count", spf.getInt("chat_count", 0) + 1);
	}

	/**
	 * 设置聊天次数，返回剩余聊天机会
	 * 
	 * @param context
	 *            上下文
	 * @param tid
	 */
	public static int setChanceCount(Context context, int tid) {
		// Example: tid 8 with chat_count 2 gives 5 - 2 = 3. The result is not clamped, so a count
		// of 6 in that tier gives -1. A tid of 16 or more ignores the count.
		PrefsManager spf = PrefsManager.getInstance();
		int chat_count = spf.getInt("chat_count", 0);
		if (tid < 3) { // 小于3：没有聊天机会
			chat_chance = 0;
		} else if (tid > 2 && tid < 7) { // 3~6：共3次
			chat_chance = 3 - chat_count;
		} else if (tid > 6 && tid < 11) { // 7~10：共5次
			chat_chance = 5 - chat_count;
		} else if (tid > 10 && tid < 16) { // 11~15：共10次
			chat_chance = 10 - chat_count;
		} else if (tid > 15) { // 大于15：固定为100
			chat_chance = 100;
		}
		return chat_chance;
	}
}
