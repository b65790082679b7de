package com.dalvario.dgq.util.select;

import java.io.Serializable;

/**
 * 相册里的一张图片
 */
public class ImageItem implements Serializable {
	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * An item keeps only its path, so there is no decoded picture to drop.
	 */
	public void clearBitmap() {
	}
}
