/*
 * Data holder of one post in a list, carrying its author, circle, images, likes, music and ad
 * content. Every nested object and list starts as a non-null empty instance, so a fresh object can
 * be read without null checks.
 */
package com.dalvario.dgq.postList.model;

import com.dalvario.dgq.entity.JjbMusicInfo;
import com.dalvario.dgq.entity.PostImages;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import java.util.ArrayList;
import java.util.List;

public class JjbPostDetail {
	public int uid;
	public int tid;
	public int thid;
	public int tpid;
	public int type;
	public int posttype;
	public int showType;
	public String author;
	public String city;
	public String textMessage;
	public String image;
	public int good;
	public int goodstatus;
	public int posts;
	public int isFollow;
	public int isEssence;
	public int threadDisplays;
	public String topicTitle;
	public int musicChcek;
	/**
	 * Starts at stop for each new instance.
	 */
	public MusicPlayerStatus musicPlayerStatus = MusicPlayerStatus.stop;
	public String appPackage;
	public int app_id;
	public PostImages images = new PostImages();
	public List<UidInfo> goodUidAvatar = new ArrayList<UidInfo>();
	public List<UidInfo> goodInfoList = new ArrayList<UidInfo>();
	public UidInfo users = new UidInfo();
	public JjbTolkInfo towntalkInfo = new JjbTolkInfo();
	public JjbTolkInfo recomTowntalkInfo = new JjbTolkInfo();
	public JjbMusicInfo musicInfo = new JjbMusicInfo();
	/**
	 * Ad fields of the post: link, id, date, text, image, sort, type and package name.
	 */
	public Content content = new Content();
	public static class Content {
		public String url;
		public int adid;
		public String adddate;
		public String desc;
		public String image;
		public int sort;
		public int type;
		public String app_package;
	}
}
