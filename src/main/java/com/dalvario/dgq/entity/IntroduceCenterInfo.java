/*
 * Plain holder of a title string and a content string.
 */
package com.dalvario.dgq.entity;

public class IntroduceCenterInfo {
	public String title;
	public String content;
}
