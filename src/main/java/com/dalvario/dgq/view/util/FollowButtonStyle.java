/*
 * Maps a follow flag to a background drawable; only exactly 1 counts as followed.
 */
package com.dalvario.dgq.view.util;

import com.dalvario.zhaogongzuowang.R;

/**
 * 关注按钮背景：1 已关注，其他未关注。
 */
public class FollowButtonStyle {

	public static int getBackgroundRes(int isFollow) {
		return isFollow == 1 ? R.drawable.attention_like_icon : R.drawable.attention_notlike_icon;
	}
}
