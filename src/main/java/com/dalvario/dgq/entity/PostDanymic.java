package com.dalvario.dgq.entity;

import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.postList.model.JjbTolkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:帖子动态
 */
public class PostDanymic extends Object {
	public int uid;
	public String fullAvatar;
	public int admin;
	public int age;
	public int fid;
	public int hotDatetime;
	public int isFollow;
	public int isTop;
	public int picNumber;
	/**
	 * response统一字段类型 1. 积累币 2. 帖子 3. 扫描坑爹气 4. 扫描个人信息 5. 采纳答案
	 */
	public String modelType;
	/**
	 * This and users start non-null, like the lists and music objects below.
	 */
	public JjbTolkInfo towntalkInfo = new JjbTolkInfo();

	/***
	 * 用户信息
	 */
	public UidInfo users = new UidInfo();
	/**
	 * 索引
	 */
	public int thid;
	/**
	 * 0: 1: '活动' 2: '投票'
	 */
	public int is_type;
	/**
	 * 帖子标题
	 */
	public String topicTitle;

	/**
	 * 帖子点击量
	 */
	public int threadDisplays;
	/**
	 * 个人中心我的发布 回复 消息 0未被顶过 1被顶过
	 */
	public int is_follow = 1;
	public String tag;

	/**
	 * 积累币问答
	 */
	public int status;
	/**
	 * 积累币问答
	 */
	public String signature;
	/**
	 * fid=37 如何赚米 帖子状态 2 为精华
	 */
	public int isEssence;
	/**
	 * fid=37 如何赚米 用户当前积分
	 */
	public int rank;
	/**
	 * fid=37 如何赚米 点赞图片数
	 */
	public int good;
	/**
	 * fid=37 如何赚米 积累币问答 点赞状态 1 已点赞
	 */
	public int goodstatus;
	/**
	 * fid=37 如何赚米
	 */
	public List<UidInfo> goodUidAvatar = new ArrayList<UidInfo>();
	// 最后评论的时间
	public int lastpostAt;

	/**
	 * 1：文字 2 :图文 3：视频
	 */
	public int type;
	/*
	 * 图文新增内容
	 */
	public String textMessage;

	/**
	 * Starts as an empty string, while the other String fields start null.
	 */
	public String longMessage = "";
	public PostImages images = new PostImages();
	public String desc;
	/**
	 * 帖子id
	 */
	public int tid;
	/**
	 * 精品币，帖子提醒次数 ，积累币问答 点赞次数
	 */
	public int posts;
	/**
	 * 帖子创建时间戳
	 */
	public int adddate;
	/**
	 * 回复信息修改成最热
	 */
	public int f_count;
	/**
	 * 回复信息修改成最热(昵称)
	 */
	public String f_nickname;

	public String avatar;
	public String author;
	/**
	 * 1：男 2：女
	 */
	public int sex;
	public String nickname;

	public String city;

	public int updateTime;

	/**
	 * 回复数
	 */
	public int fcount;

	/**
	 * fnick and fcount are separate fields from f_nickname and f_count above; setting one pair
	 * leaves the other unchanged.
	 */
	public String fnick;
	/**
	 * 创建或者修改的时间
	 */
	public long newtime;
	/**
	 * Separate from admin above; the two are not kept in step.
	 */
	public int is_admin;
	/**
	 * 精华帖子的加入时间
	 */
	public int essenceTime;
	/**
	 * 是否隐藏帖子
	 */
	public int isHide;
	/**
	 * 置顶帖子刷新编辑置顶前将帖子发帖时间告诉后台
	 */
	public int topTime;
	/**
	 * 论坛帖子搜索b内容
	 */
	public int isSearch;

	/**
	 * 扫描坑爹气新增内容
	 */
	public String recommendIcon;
	public String recommendTitle;
	public String recommendInfo;
	public int recommendTid;

	/**
	 * Held as a String, not a number.
	 */
	public String imagesSize;
	public int tpid;
	/**
	 * 音乐ID
	 */
	public String musicID;
	/**
	 * 音乐名称
	 */
	public String musicName;
	/**
	 * 专辑
	 */
	public String songPic;
	/**
	 * 歌词
	 */
	public String lyric_url;
	/**
	 * 歌手
	 */
	public String singer;
	/**
	 * 播放地址
	 */
	public String musicURL;
	/**
	 * 音乐是否有效
	 */
	public int musicChcek;
	/**
	 * 音乐播放状态
	 */
	public MusicPlayerStatus musicPlayerStatus = MusicPlayerStatus.stop;
	/**
	 * 播放数量
	 */
	public int music_listen;
	/**
	 * 音乐实体类
	 */
	public JjbMusicInfo musicInfo = new JjbMusicInfo();
	/**
	 * 是否置顶
	 */
	public int topMark = 0;
	/** 个人中心 打标签逻辑 */
	public int posttype;// 1 积累币社区2 积累币热点3 积累币问答

	/**
	 * 接入个人中心 新对象更新
	 */
	public List<PostDanymic> scanInfoList = new ArrayList<PostDanymic>();
}
