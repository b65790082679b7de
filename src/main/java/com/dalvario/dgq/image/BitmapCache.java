package com.dalvario.dgq.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 从图片加载器的内存缓存里取已经加载过的图片
 */
public class BitmapCache {

	/**
	 * Null when the URL has not been loaded yet (or the loader is not set up).
	 */
	public static Bitmap getBitmap(String url) {
		if (url == null || !ImageLoader.getInstance().isInited()) {
			return null;
		}
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}
}
