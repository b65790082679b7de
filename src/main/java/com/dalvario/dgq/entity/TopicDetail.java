package com.dalvario.dgq.entity;

public class TopicDetail {
    public int type;
    /**
     * thread and users start non-null.
     */
    public PostDetail thread = new PostDetail();
    public String image;
    public String title;
    public String desc;
    /**
     * The default is an #AARRGGBB hex string with eight digits after the hash.
     */
    public String color = "#ff72c1f5";
    public String avatar;
    public String icon;
    public int total;
    public int adid;
    public int uid;
    public int tid; // 帖子id
    public String author;
    public String url;
    public int sex;
    public int posttype; // 1为积累币社区
    public int flag;
    /**
     * posts and threads are Strings here, while JjbTopicEntity keeps threads as an int.
     */
    public String posts;
    public String threads;
    public String check_time;
    public String textMessage;
    public String datetime;
    public UidInfo users = new UidInfo();
    public String towntalk;
   public int showTop;//是否置顶
	public int mark;//是否优质
	public int displays; //浏览数
	public int members; //成员数，圈子人数
	public int postStatus;//是不是闭贴
	public int newPostCount;//新消息数
	public int binding;//绑定圈子模式 1免费圈子 2积累币绑定圈，趣直播绑定圈
	/**
	 * An int here, while JjbTopicEntity keeps the same flag as the String isDisabled.
	 */
	public int is_disabled;//该圈子被封的状态，1是封圈，0是未封
	public int companyStatus;//计算是否进入公司圈标记
	public int topMark;
	/** 只有积累币圈标记  0为哗哗 1为个税 2为社保 3为存款 4为基金 5为保险 6为证券 7为房贷 8为汇率 9为黄金 */
	public int sort;
	/** 该推广的主键id */
	public int thid;
}
