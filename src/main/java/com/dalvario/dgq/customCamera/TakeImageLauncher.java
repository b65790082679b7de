package com.dalvario.dgq.customCamera;

import android.content.Context;
import android.content.Intent;

import com.dalvario.dgq.TakeImageActivity;
import com.dalvario.dgq.entity.TakeImageInfo;

/**
 * Opens TakeImageActivity, which takes the picture from the album or the camera, crops it and
 * writes it where the TakeImageInfo says.
 */
public class TakeImageLauncher {

	public static void launch(Context context, TakeImageInfo info) {
		Intent intent = new Intent(context, TakeImageActivity.class);
		intent.putExtra("takeimageinfo", info);
		context.startActivity(intent);
	}
}
