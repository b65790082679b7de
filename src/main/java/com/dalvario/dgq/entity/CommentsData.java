/*
 * Holds one comment or reply as public fields, with an optional type set through the second
 * constructor, and defines value equality over it. equals and hashCode use the same set, every
 * field except HotLastItem, so two records that differ only in HotLastItem are equal and hash
 * alike. The nested users object is compared and hashed through UidInfo's own methods. toString
 * shows only good and isCare.
 */
package com.dalvario.dgq.entity;

public class CommentsData {
	public int uid;
	public int pid;
	/**
	 * 性别， 1：男 2：女 3：私有
	 */
	public int sex;
	public int tid;
	public int thid;
	public int admin;// 判断是否为管理员
	public int type;
	public int HotLastItem;// 追踪最后一个对象
	/**
	 * 0:未标记为优质回复 1:标记为优质回复
	 */
	public int markPost;
	/**
	 * 0:未被顶过 1:被顶过
	 */
	public int sort;
	/**
	 * 0:未被踩过 1:被踩过
	 */
	public int posts;
	/**
	 * 作者 昵称
	 */
	public String author;
	/**
	 * 头像
	 */
	public String avatar;
	/**
	 * 评论内容
	 */
	public String message;
	/**
	 * 评论者感受
	 */
	public String feeling;
	/**
	 * 发帖时间
	 */
	public int adddate;
	/**
	 * 会员等级
	 */
	public int rank;
	public int topMark;// 头部标记是否为置顶
	/**
	 * users starts as a new UidInfo; if it is later set to null, equals and hashCode still handle
	 * it.
	 */
	public UidInfo users = new UidInfo(); // 用户列表全部信息
	public int updateTime;
	public int isCare;
	public int good;
	public int first;// 提帖子
	public CommentsData() {
	}

	public CommentsData(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so an instance of any subclass never equals a
		// CommentsData.
		if (o == null || getClass() != o.getClass())
			return false;

		CommentsData that = (CommentsData) o;

		if (uid != that.uid)
			return false;
		if (pid != that.pid)
			return false;
		if (sex != that.sex)
			return false;
		if (tid != that.tid)
			return false;
		if (thid != that.thid)
			return false;
		if (markPost != that.markPost)
			return false;
		if (sort != that.sort)
			return false;
		if (posts != that.posts)
			return false;
		if (adddate != that.adddate)
			return false;
		if (rank != that.rank)
			return false;
		if (topMark != that.topMark)
			return false;
		if (admin != that.admin)
			return false;
		if (first != that.first)
			return false;
		if (updateTime != that.updateTime)
			return false;
		if (good != that.good)
			return false;
		if (isCare != that.isCare)
			return false;
		if (type != that.type)
			return false;
		// The string comparisons treat null safely: two nulls match, but a null and a non-null
		// value do not.
		if (author != null ? !author.equals(that.author) : that.author != null)
			return false;
		if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null)
			return false;
		if (message != null ? !message.equals(that.message) : that.message != null)
			return false;
		if (feeling != null ? !feeling.equals(that.feeling) : that.feeling != null)
			return false;
		return users != null ? users.equals(that.users) : that.users == null;
	}

	@Override
	public int hashCode() {
		// Folds each field in with the usual multiplier of 31. Any field added to equals must also
		// be added here, or equal objects could hash differently.
		int result = uid;
		result = 31 * result + pid;
		result = 31 * result + sex;
		result = 31 * result + tid;
		result = 31 * result + thid;
		result = 31 * result + markPost;
		result = 31 * result + sort;
		result = 31 * result + posts;
		result = 31 * result + (author != null ? author.hashCode() : 0);
		result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
		result = 31 * result + (message != null ? message.hashCode() : 0);
		result = 31 * result + (feeling != null ? feeling.hashCode() : 0);
		result = 31 * result + adddate;
		result = 31 * result + rank;
		result = 31 * result + topMark;
		result = 31 * result + admin;
		result = 31 * result + first;
		result = 31 * result + (users != null ? users.hashCode() : 0);
		result = 31 * result + updateTime;
		result = 31 * result + good;
		result = 31 * result + isCare;
		result = 31 * result + type;
		return result;
	}

	@Override
	public String toString() {
		return "CommentsData{" +
				"good=" + good +
				", IsCare=" + isCare +
				'}';
	}
}
