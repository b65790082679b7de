package com.dalvario.dgq.customCamera.utils;

import java.io.File;

/**
 * Where the camera screen saves a photo: a new file named by the time under the storage root.
 */
public final class PhotoFiles {

	public static File createPhotoFile() {
		File dir = new File(StorageUtils.getStoragePath(), "dalvario/photo");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}
}
