/*
 * Public-field record of one post: author identity and ids, message with image and images, colour,
 * datetime, the good, posts and displays counters, tag, towntalk, posttype, attached music fields
 * and a recommended item.
 */
package com.dalvario.dgq.entity;

import java.util.List;

public class PostDetail {
	public int uid;
	public int tid;
	public int thid;
	public String author;
	public String avatar;
	public int sex;
	public String message;
	public String image;
	public List images;
	public String color;
	public String datetime;
	public int good;
	public int goodstatus;
	public int posts;
	public int displays;
	public String tag;
	public String towntalk;
	public int posttype;
	public String musicID;
	public String musicName;
	public String musicURL;
	public int music_listen;
	public String lyric_url;
	public String singer;
	public String recommendIcon;
	public String recommendTitle;
	public int recommendTid;
}
