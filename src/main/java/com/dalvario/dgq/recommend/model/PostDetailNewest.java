/*
 * Data holder of one post: author, circle, text, images, likes and music. The nested objects and
 * the liker list start as non-null empty instances.
 */
package com.dalvario.dgq.recommend.model;

import com.dalvario.dgq.entity.JjbMusicInfo;
import com.dalvario.dgq.entity.PostImages;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import java.util.ArrayList;
import java.util.List;

public class PostDetailNewest {
	public int uid;
	public int tid;
	public int thid;
	public int type;
	public String author;
	public String city;
	public String textMessage;
	public int good;
	public int goodstatus;
	public int posts;
	public int displays;
	public int musicChcek;
	public MusicPlayerStatus musicPlayerStatus = MusicPlayerStatus.stop;
	public PostImages images = new PostImages();
	public List<GoodUidAvatarBean> goodUidAvatar = new ArrayList<GoodUidAvatarBean>();
	public UidInfo users = new UidInfo();
	public JjbTolkInfo towntalkInfo = new JjbTolkInfo();
	public JjbMusicInfo musicInfo = new JjbMusicInfo();
	/**
	 * One liker shown by avatar: uid, avatar URL and sex.
	 */
	public static class GoodUidAvatarBean {
		public int uid;
		public String fullAvatar;
		public int sex;
	}
}
