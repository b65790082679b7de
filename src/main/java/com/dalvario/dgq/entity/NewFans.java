/*
 * Pairs an eagerly created users record with a datetime string.
 */
package com.dalvario.dgq.entity;

public class NewFans {
	public UidInfo users = new UidInfo();
	public String datetime;
}
