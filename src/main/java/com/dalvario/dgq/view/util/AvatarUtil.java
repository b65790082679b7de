package com.dalvario.dgq.view.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.zhaogongzuowang.R;

/**
 * AvatarDefaults under the name the rank list uses, with its photo placeholder.
 */
public class AvatarUtil extends AvatarDefaults {

	public static int getAvatarResource(int sex) {
		return getSexIcon(sex);
	}

	public static Bitmap getDefaultPhoto(Context context) {
		return getResourceBitmap(context, R.drawable.post_photogra);
	}
}
