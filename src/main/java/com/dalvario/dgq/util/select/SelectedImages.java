/*
 * Keeps a shared static list of selected image items and a string map, and decodes an image file
 * into a bitmap scaled down by a power of two so that neither side is over 1000 pixels.
 * decodeScaled reads the file twice: the first pass gets only the bounds, and the second decodes
 * the pixels with the chosen sample size.
 */
package com.dalvario.dgq.util.select;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectedImages {

	public static int sampleSize = 0;

	public static ArrayList<ImageItem> images = new ArrayList<ImageItem>();

	public static HashMap<String, String> pathCache = new HashMap<String, String>();

	// 清除选中的图片。
	public static void clearImages() {
		for (int i = 0; i < images.size(); i++) {
			images.get(i).clearBitmap();
		}
		images.clear();
	}


	public static Bitmap decodeScaled(String path) throws IOException {

		BufferedInputStream bis = null;

		Bitmap b = null;
		int scale = 0;

		int SCREEN_WIDTH_PIXELS = 1000;
		int SCREEN_HEIGHT_PIXELS = 1000;
		try {

			bis = new BufferedInputStream(new FileInputStream(new File(path)));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(bis, null, options);
			bis.close();
			int tempWidth = options.outWidth;
			int tempHeight = options.outHeight;
			// 每次减半，直到宽高都不超过限制
			while (true) {
				if ((tempWidth >> scale) > SCREEN_WIDTH_PIXELS
						|| (tempHeight >> scale) > SCREEN_HEIGHT_PIXELS) {
					scale++;
				} else {
					break;
				}
			}

			// The first stream was used up by the bounds pass and closed, so a fresh stream is
			// opened for the real decode.
			bis = new BufferedInputStream(new FileInputStream(new File(path)));

			// Example: a 3000x2000 image needs scale 2 (750x500), so inSampleSize is 4.
			options.inSampleSize = (int) Math.pow(2d, (double) scale);
			options.inJustDecodeBounds = false;
			b = BitmapFactory.decodeStream(bis, null, options);
		} finally {
			if (bis != null) {
				bis.close();
			}
		}

		return b;
	}
}
