/*
 * Records every successfully loaded bitmap together with its target ImageView so a caller can
 * release them later through recycle(). recycle() clears the image from each view, empties both
 * lists and requests garbage collection. Both lists grow with each completed load until recycle()
 * runs.
 */
package com.dalvario.dgq.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RecyclingImageListener implements ImageLoadingListener {

	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// If recording the load throws an exception or runs out of memory, everything collected so
		// far is released.
		try {
			bitmaps.add(loadedImage);
			imageViews.add((ImageView) view);
		} catch (Exception e) {
			recycle();
		} catch (OutOfMemoryError e) {
			recycle();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	public void recycle() {
		try {
			for (ImageView imageView : imageViews) {
				imageView.setImageBitmap(null);
			}
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
				}
			}

			bitmaps.clear();
			imageViews.clear();
			// System.gc only requests a collection; the runtime may ignore it.
			System.gc();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

}
