/*
 * Storage contract for per-user counters: add one, or set a value outright.
 */
package com.dalvario.dgq.data;

/**
 * 红点数（按登录用户和类型，如 post、good）
 */
public interface NumberDao {

	void increment(String type, int myUid);

	void setNumber(String type, int myUid, int number);
}
