package com.dalvario.dgq.AddFriend.model;

import com.dalvario.dgq.entity.enums.SearchAndInviteType;

import java.io.Serializable;

/**
 * A person in the add-friend lists (contacts, townsmen, colleagues) or in a search: who it is,
 * whether the user follows them, the list it belongs to and, for contacts, its row tag.
 */
public class SearchOrInviteInfo implements Serializable {
	private int uid;
	private int fid;
	private int sex;
	private int rank;
	private int isFollow;
	private String avatar;
	private String nickname;
	private String signature;
	private int tag;
	private SearchAndInviteType searchAndInviteType;

	public int getUid() {
		return uid;
	}

	public int getFid() {
		return fid;
	}

	public int getSex() {
		return sex;
	}

	public int getRank() {
		return rank;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public SearchAndInviteType getSearchAndInviteType() {
		return searchAndInviteType;
	}

	public void setSearchAndInviteType(SearchAndInviteType searchAndInviteType) {
		this.searchAndInviteType = searchAndInviteType;
	}
}
