/*
 * Holds a tid with its newPostCount and showTop integers.
 */
package com.dalvario.dgq.entity;

public class TopicLocalDBInfo {
	public int tid;
	public int newPostCount;
	public int showTop;
}
