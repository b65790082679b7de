/*
 * Loads an image from a URL into an ImageView with Universal Image Loader, taking display options
 * and a listener from the helper config for the given resource id.
 */
package com.dalvario.util;

import android.widget.ImageView;

import com.dalvario.dgq.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtil {
	/**
	 * 显示图片
	 */
	  public static void displayImage(String url, ImageView view,
	   int loadImgResId) {
	  ImageLoader.getInstance().displayImage(url, view,
	   ImageLoaderHelper.getResourceConfig(loadImgResId).getOptions(),
	   ImageLoaderHelper.getResourceConfig(loadImgResId).getListener());

	 }

}
