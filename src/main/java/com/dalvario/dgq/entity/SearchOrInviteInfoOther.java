/*
 * Holds a towntalk string with a members count and a tid.
 */
package com.dalvario.dgq.entity;

public class SearchOrInviteInfoOther {
	public String towntalk;
	public int members;
	public int tid;
}
