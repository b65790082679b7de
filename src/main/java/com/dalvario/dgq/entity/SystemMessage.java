/*
 * Public-field record of a message: type, texts, link, params, image, article_id and snid.
 */
package com.dalvario.dgq.entity;

public class SystemMessage {
	public int type;
	public String title;
	public String message;
	public String content;
	public String url;
	public String params;
	public String fullImage;
	public int article_id;
	public int snid;
}
