/*
 * Static bitmap helpers for decoding from files, resources and Base64, for scaling, rotating and
 * making thumbnails, and for saving as JPEG or PNG. Every save method except the gallery one goes
 * through write, which names the file by the current time under external storage and returns its
 * path, or "" on failure. compressImageFile chains decodeLowResFile with a JPEG re-encode at
 * quality 80.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.dalvario.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的解码、缩放、压缩和保存
 */
public class ImageUtils2 {
	/** 保存图片的目录 */
	private static final String IMAGE_DIR = "/DgqCacheImg/";
	/** 缩略图边长（像素） */
	private static final int THUMB_SIZE = 150;
	/** 压缩后的最大边长（像素） */
	private static final int MAX_SIDE = 1280;

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	// ---------------- decode ----------------

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap decodeHalfSize(String path) {
		// A sample size of 2 halves each side, leaving a quarter of the pixels; the 4 in the next
		// method quarters each side.
		return decodeSampled(path, 2);
	}

	public static Bitmap decodeQuarterSize(String path) {
		return decodeSampled(path, 4);
	}

	/**
	 * Decoded at most MAX_SIDE pixels on the longer side.
	 */
	public static Bitmap decodeLowResFile(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the picture's size; no pixels are allocated.
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// E.g. 4000x3000: 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000 stops the loop, so
		// the picture is decoded at 1000x750.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		return decodeSampled(path, sample);
	}

	private static Bitmap decodeSampled(String path, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeBase64Bitmap(String base64) {
		if (base64 == null) {
			return null;
		}
		int comma = base64.indexOf(',');
		// Drops any prefix up to the first comma, such as the header of a data: URI;
		// decodeByteArray returns null for bytes that are not a picture.
		byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so each side is kept at 1 pixel or more.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	// ---------------- scale ----------------

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Fits the picture into THUMB_SIZE x THUMB_SIZE, keeping its shape.
	 */
	public static Bitmap createThumbnail(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Never enlarges: 600x300 gives a ratio of 0.25 and a 150x75 thumbnail, while 100x80 keeps
		// a ratio of 1.
		float ratio = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// The max(1, ...) keeps a very thin picture from rounding one side down to 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
				Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
	}

	// ---------------- save ----------------

	/**
	 * Writes the picture as JPEG (or PNG) into dir under external storage and returns the path,
	 * or "" when it cannot be written.
	 */
	private static String write(Bitmap bitmap, String dir, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null) {
			return "";
		}
		try {
			// dir is appended straight to the storage root, so it must begin with a slash.
			File folder = new File(Environment.getExternalStorageDirectory() + dir);
			folder.mkdirs();
			// Names the file by millisecond timestamp; the extension follows the chosen format.
			File file = new File(folder, System.currentTimeMillis()
					+ (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(format, quality, out);
				out.flush();
			} finally {
				// Closed in finally so the stream is released even if compress throws; the outer
				// catch then returns "".
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String saveBitmap(Bitmap bitmap) {
		return write(bitmap, IMAGE_DIR, Bitmap.CompressFormat.JPEG, 100);
	}

	public static String saveBitmapToSdcardDir(Bitmap bitmap, int quality) {
		return write(bitmap, IMAGE_DIR, Bitmap.CompressFormat.JPEG, quality);
	}

	public static String saveBitmapToStorageDefaultQuality(Bitmap bitmap, String dir) {
		return write(bitmap, dir, Bitmap.CompressFormat.JPEG, 100);
	}

	public static String saveBitmapAsPng(Bitmap bitmap, int quality) {
		// PNG is lossless, so the quality value has no effect.
		return write(bitmap, IMAGE_DIR, Bitmap.CompressFormat.PNG, quality);
	}

	/**
	 * @param png true 保存为 PNG
	 */
	public static String saveBitmapToAppStorage(Bitmap bitmap, boolean png) {
		return write(bitmap, IMAGE_DIR, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * Saves into the gallery and returns its uri, or null.
	 */
	public static String saveBitmapToGallery(Bitmap bitmap) {
		// Returns the new content URI as a string, or null when the insert fails.
		return MediaStore.Images.Media.insertImage(BaseApp.getAppContext().getContentResolver(), bitmap,
				String.valueOf(System.currentTimeMillis()), "");
	}

	/**
	 * Saves a web picture into the gallery, off the main thread.
	 */
	public static void downloadImage(final String url) {
		// Network work cannot run on the main thread, so a thread does it; the caller gets no
		// result, and failures are only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						saveBitmapToGallery(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// ---------------- compress a file ----------------

	/**
	 * Re-encodes the picture at src as a JPEG of at most MAX_SIDE pixels per side into dst.
	 */
	public static File compressImageFile(String src, String dst) {
		Bitmap bitmap = decodeLowResFile(src);
		File file = new File(dst);
		if (bitmap == null) {
			// When decoding fails, nothing is written and the returned File may not exist.
			return file;
		}
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Always writes JPEG at quality 80, whatever the source format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
}
