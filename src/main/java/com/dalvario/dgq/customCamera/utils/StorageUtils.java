/*
 * Returns the external storage root path when it is mounted, otherwise the application's internal
 * files directory.
 */
package com.dalvario.dgq.customCamera.utils;

import android.os.Environment;

import com.dalvario.base.BaseApp;

public final class StorageUtils {

	public static String getStoragePath() {
		String path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = BaseApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
		}	
		return path;
	}
}
