/*
 * Serializable user record whose identity is its uid alone: equals and hashCode ignore every other
 * field.
 */
package com.dalvario.dgq.entity;

import java.io.Serializable;

public class UidInfo implements Serializable {
	public int uid;
	public String nickname;
	public int sex;
	public String fullAvatar;
	public String avatar;
	public int rank;
	public String signature;
	public int addtime;
	public int role;
	public int status;
	public int isFollow;
	public int topMark;
	public int age;

	/**
	 * The avatar shown for the user is the full URL.
	 */
	public String getAvatar() {
		return fullAvatar;
	}

	public int getSex() {
		return sex;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Two records with the same uid are equal even if nicknames or avatars differ, so a
		// HashSet keeps only one of them.
		return uid == ((UidInfo) o).uid;
	}

	@Override
	public int hashCode() {
		// Uses uid directly, matching equals, so equal records share a hash code.
		return uid;
	}
}
