/*
 * Provides static helpers for decoding, rotating and scaling, saving, and converting bitmaps and
 * drawables. Decode and scale failures from lack of memory are logged or absorbed rather than
 * thrown; callers get null or the original bitmap back.
 */
package com.dalvario.dgq.customCamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Decodes at full size in ARGB_8888; a null path or running out of memory returns null.
	 */
	public static Bitmap decodeFile(String filePath) {
		Bitmap result = null;
		if (null != filePath) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				result = BitmapFactory.decodeFile(filePath, opts);
			} catch (OutOfMemoryError e) {
				Logger.debug("higo", e.toString());
			}
		}
		return result;
	}

	public static Bitmap decodeBytes(byte[] data, BitmapFactory.Options opts) {
		Bitmap result = null;
		try {
			// Any Throwable, including OutOfMemoryError, is logged and yields null, so callers can
			// retry with a larger sample size.
			result = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Throwable t) {
			Logger.debug(t.toString());
		}
		return result;
	}

	/**
	 * Rotates by degrees and shrinks so both sides fit within size. With no rotation, a bitmap
	 * within size + 10 on both sides is returned as is. Example: 3200x2400 with size 1600 scales
	 * by min(0.5, 0.667) = 0.5, giving 1600x1200. Smaller bitmaps are never enlarged.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int degrees, float size, boolean recycleSrc) {
		if (null == src) {
			return null;
		}

		if (degrees == 0) {
			if (src.getWidth() <= size + 10 && src.getHeight() <= size + 10) {
				return src;
			}
		}

		Matrix m = new Matrix();
		if (degrees != 0) {
			m.setRotate(degrees);
		}

		float ratio = Math.min(size / (float)src.getWidth(), size / (float)src.getHeight());
		if (ratio < 1) {
			m.postScale(ratio, ratio);
		}
		Logger.debug("degrees: " + degrees + ", scale: " + ratio);

		Bitmap dest;
		try {
			 dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			// Out of memory returns the source unrotated and unscaled.
			return src;
		}

		if (dest != null && src != dest) {
			if (recycleSrc) {
				src.recycle();
			}
			src = dest;
		}

		return src;
	}

	public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		// An existing file is deleted first, so the new stream starts empty.
		if (file.isFile()) {
			file.delete();
		}

		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Logger.debug(e.toString());
			return false;
		}

		try {
			// Returns compress's result; the finally block closes the stream whether it succeeds
			// or throws.
			return bitmap.compress(format, quality, outputStream);
		} finally {
			try {
				outputStream.close();
			} catch (IOException e) {
				Logger.debug(e.toString());
			}
		}
	}

	public static InputStream toInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100 into memory, so transparency is not kept.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	//将Drawable转化为InputStream
	public static InputStream drawableToStream(Drawable d ){
		Bitmap bitmap = drawableToBitmap(d);
		return toInputStream(bitmap);
	}

	//将 Drawable转化为Bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Opaque drawables use RGB_565, which needs half the memory of ARGB_8888; others keep an
		// alpha channel.
		Bitmap bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	//将资源中的图片转化为inputStream显示在imageview中
	public static void showDrawable(Context context, int id, ImageView img_view){
		try{
			InputStream is = drawableToStream(context.getResources().getDrawable( id));
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds=false;
			img_view.setImageBitmap(BitmapFactory.decodeStream(is,null,opts));
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
	}

}
