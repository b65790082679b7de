/*
 * A uid with an eagerly created users record and five integer fields.
 */
package com.dalvario.dgq.entity;

public class RankDatas {
	public int uid;
	public UidInfo users = new UidInfo();
	public int jf;
	public int post;
	public int thread;
	public int good;
	public int isFollow;
}
