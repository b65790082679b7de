/*
 * Builds Universal Image Loader display settings for post photos, default avatars, plain images
 * and two corner radii, keeping each in a static field so all callers share it. getDefaultOptions
 * also sets up the global ImageLoader on first use, with a memory cache sized from the screen and
 * a disk cache under the external cache directory. Callers such as the gesture screens pass
 * getOptions() and getListener() of one config straight into ImageLoader.displayImage.
 */
package com.dalvario.dgq.image;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * Lazily built display options shared across the app. Each getter builds its config on the first
 * call and returns that same instance on every later call; getResourceConfig builds it again when
 * the requested default avatar changes.
 */
public class ImageLoaderHelper {

	private static DisplayImageOptions defaultOptions = null;
	private static ImageDisplayConfig postPhotoConfig;
	private static ImageDisplayConfig resourceConfig;
	/**
	 * Drawable id that resourceConfig was built with; compared on every call to tell whether a
	 * rebuild is needed.
	 */
	private static int resourceConfigAvatar;
	private static ImageDisplayConfig plainConfig;
	private static ImageDisplayConfig smallRoundedConfig;
	private static ImageDisplayConfig roundedConfig;

	public static ImageDisplayConfig getPostPhotoConfig() {

		if (postPhotoConfig == null) {

			postPhotoConfig = new ImageDisplayConfig();
			ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving bitmap
			// memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.post_photogra)
					.showImageForEmptyUri(R.drawable.post_photogra)
					.showImageOnFail(R.drawable.post_photogra)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			postPhotoConfig.setListener(animateFirstListener);
			postPhotoConfig.setOptions(options);
		}
		return postPhotoConfig;
	}

	public static ImageDisplayConfig getResourceConfig(int defaultAvatarType) {
		// Example: two calls whose types map to the same drawable return the same object, while
		// alternating between types with different drawables builds a new config, listener
		// included, on every call. The activities here call it twice per displayImage with the
		// same sex, so the second call returns the first call's object.
		int avatarResource = AvatarDefaults.getDefaultAvatar(defaultAvatarType);
		if (resourceConfig == null || resourceConfigAvatar != avatarResource) {
			resourceConfigAvatar = avatarResource;
			resourceConfig = new ImageDisplayConfig();
			ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(avatarResource)
					.showImageForEmptyUri(avatarResource)
					.showImageOnFail(avatarResource)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.build();
			resourceConfig.setListener(animateFirstListener);
			resourceConfig.setOptions(options);
		}
		return resourceConfig;
	}

	public static ImageDisplayConfig getPlainConfig() {
		if (plainConfig == null) {
			plainConfig = new ImageDisplayConfig();
			ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			// No placeholder images are set, so nothing is shown while loading, for an empty URI
			// or on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			plainConfig.setListener(animateFirstListener);
			plainConfig.setOptions(options);
		}
		return plainConfig;
	}
	public static ImageDisplayConfig getSmallRoundedConfig() {
		if (smallRoundedConfig == null) {
			smallRoundedConfig = new ImageDisplayConfig();
			ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			// Rounds corners with a radius of DeviceUtil.dp2px(1.0f); getRoundedConfig below uses
			// 4.0f and is otherwise the same.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageOnLoading(R.drawable.post_photogra)
					.showImageForEmptyUri(R.drawable.post_photogra)
					.showImageOnFail(R.drawable.post_photogra)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(DeviceUtil.dp2px(1.0f)))
					.build();
			smallRoundedConfig.setListener(animateFirstListener);
			smallRoundedConfig.setOptions(options);
		}
		return smallRoundedConfig;
	}
	public static ImageDisplayConfig getRoundedConfig() {
		if (roundedConfig == null) {
			roundedConfig = new ImageDisplayConfig();
			ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageOnLoading(R.drawable.post_photogra)
					.showImageForEmptyUri(R.drawable.post_photogra)
					.showImageOnFail(R.drawable.post_photogra)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(DeviceUtil.dp2px(4.0f)))
					.build();
			roundedConfig.setListener(animateFirstListener);
			roundedConfig.setOptions(options);
		}
		return roundedConfig;
	}
	/**
	 * Of the getters here, only this one initialises ImageLoader. Unlike the configs, it sets no
	 * failure image and decodes with ImageScaleType.EXACTLY.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		if (defaultOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.showImageOnLoading(R.drawable.post_photogra);
			builder.showImageForEmptyUri(R.drawable.post_photogra);
			builder.considerExifParams(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			defaultOptions = builder.build();
		}
		// Initialisation happens once per process; later calls skip it and just return the cached
		// options.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(BaseApp.getAppContext());

			configBuilder.memoryCacheSize(getMemoryCacheSize());

			try {
				File cacheDir = new File(BaseApp.getAppContext().getExternalCacheDir()
						+ File.separator + "images");
				// 500 * 1024 * 1024 is 524,288,000 bytes, within int range. If LruDiskCache throws
				// IOException, the stack trace is printed and the loader is built without a custom
				// disk cache.
				configBuilder
						.diskCache(new LruDiskCache(
								cacheDir,
								DefaultConfigurationFactory
										.createFileNameGenerator(),
								500 * 1024 * 1024));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().init(configBuilder.build());
		}
		return defaultOptions;
	}

	private static int getMemoryCacheSize(){
		DisplayMetrics dm = BaseApp.getAppContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		// Room for three screens' worth of 4-byte-per-pixel bitmaps: a 1080 x 1920 display gives
		// 1080 * 1920 * 4 * 3 = 24,883,200 bytes.
		return (w * h * 4 * 3);
	}

}
