/*
 * Pairs a Universal Image Loader DisplayImageOptions with an ImageLoadingListener so
 * ImageLoaderHelper can return both together for a displayImage call. Both stay null until their
 * setters run.
 */
package com.dalvario.dgq.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageDisplayConfig {
	private DisplayImageOptions options;
	private ImageLoadingListener listener;
	public ImageLoadingListener getListener() {
		return listener;
	}

	public void setListener(ImageLoadingListener listener) {
		this.listener = listener;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

}
