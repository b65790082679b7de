/*
 * Immutable width and height pair that compares by value, so it can serve as a hash map key.
 */
package com.dalvario.dgq.util;

/**
 * 图片宽高
 */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageSize)) return false;
		return width == ((ImageSize) o).width && height == ((ImageSize) o).height;
	}

	@Override
	public int hashCode() {
		// For example, 100x50 hashes to 31*100+50 = 3150.
		return 31 * width + height;
	}
}
