package com.dalvario.dgq.customCamera;

import android.content.Context;
import android.content.Intent;

import com.dalvario.dgq.TakeImageActivity;
import com.dalvario.dgq.entity.TakeImageInfo;
import com.dalvario.dgq.entity.enums.PhotoOrCamera;

/**
 * Opens TakeImageActivity, which takes the picture from the album or the camera, crops it and
 * writes it where the TakeImageInfo says.
 */
public class TakeImageLauncher {

	public static void launch(Context context, TakeImageInfo info) {
		// TakeImageActivity opens the camera for 10 and the album for 20.
		TakeImageActivity.pickMode = info.photoOrCamera == PhotoOrCamera.camera ? 10 : 20;
		Intent intent = new Intent(context, TakeImageActivity.class);
		intent.putExtra("takeimageinfo", info);
		context.startActivity(intent);
	}
}
