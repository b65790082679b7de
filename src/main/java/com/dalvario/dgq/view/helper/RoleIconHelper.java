/*
 * Shows or hides a role badge on an ImageView: role 0 removes it with GONE, and any other value,
 * negatives included, sets the badge drawable and shows it.
 */
package com.dalvario.dgq.view.helper;

import android.view.View;
import android.widget.ImageView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 身份图标：role 为 0 的普通用户不显示。
 */
public class RoleIconHelper {

	public static void setRoleIcon(int role, ImageView view) {
		if (role == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setImageResource(R.drawable.dgq_role_icon);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only delegates to setRoleIcon, so both names behave the same.
	 */
	public static void showRoleIcon(int role, ImageView view) {
		setRoleIcon(role, view);
	}
}
