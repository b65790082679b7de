/*
 * Maps a sex code to drawable ids for default avatars and sex icons, and decodes them into bitmaps
 * on demand. Codes 0 and 1 each get their own picture; any other value falls back to the neutral
 * image.
 */
package com.dalvario.dgq.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 默认头像和性别图标。性别：0 女，1 男，其他（2）未知。
 */
public class AvatarDefaults {

	public static int getDefaultAvatar() {
		return R.drawable.defult_sex;
	}

	public static int getDefaultAvatar(int sex) {
		// E.g. sex 2 or -1 returns the neutral avatar, the same one the no-argument version
		// returns.
		return sex == 0 ? R.drawable.defult_women : sex == 1 ? R.drawable.defult_man : R.drawable.defult_sex;
	}

	public static Bitmap getDefaultAvatar(Context context, int sex) {
		return decode(context, getDefaultAvatar(sex));
	}

	public static Bitmap getDefaultAvatar(Context context) {
		return decode(context, getDefaultAvatar());
	}

	/**
	 * 照片加载前和失败时显示的图
	 */
	public static Bitmap getDefaultPhoto(Context context) {
		return decode(context, R.drawable.post_photogra);
	}

	/**
	 * The dark backdrop behind a photo being rated.
	 */
	public static Drawable getDefaultBackground(Context context) {
		return new ColorDrawable(Color.rgb(0x22, 0x22, 0x22));
	}

	/**
	 * The sex icon of a user (ViewHolder.setImageBitmapRes hands in the sex).
	 */
	public static Bitmap getResourceBitmap(Context context, int sex) {
		return decode(context, getSexIcon(sex));
	}

	private static Bitmap decode(Context context, int resId) {
		// Decodes a new bitmap on every call; nothing is cached.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static int getSexIcon(int sex) {
		// The male and female icons differ from the avatars, but an unknown code still uses the
		// neutral avatar image.
		return sex == 0 ? R.drawable.dgq_sex_woman : sex == 1 ? R.drawable.dgq_sex_man : R.drawable.defult_sex;
	}

	public static Bitmap getSexBitmap(Context context, int sex) {
		// Gives the same result as getResourceBitmap.
		return getResourceBitmap(context, sex);
	}

	public static void setSexIcon(ImageView view, int sex) {
		view.setImageResource(getSexIcon(sex));
	}
}
