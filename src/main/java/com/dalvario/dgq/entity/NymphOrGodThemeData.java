/*
 * Record of a theme: title, fsid, link and image URLs, content and demo texts, and start and end
 * dates.
 */
package com.dalvario.dgq.entity;

public class NymphOrGodThemeData {
	public String title;
	public int fsid;
	public String urlFull;
	public String imgFull;
	public String content;
	public String demo;
	public String startDate;
	public String endDate;
}
