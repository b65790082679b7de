/*
 * Singleton that reads picture paths from the media store and groups them by folder. init must be
 * called with a Context before getAll or getFolders, because the context stays null until then.
 * getFolders builds on getAll, so both read the store afresh on each call.
 */
package com.dalvario.dgq.util.select;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册里的图片（新的在前），并按所在文件夹分组。
 */
public class ImageSelector {
	private static ImageSelector instance;
	private Context context;

	public static synchronized ImageSelector getInstance() {
		if (instance == null) {
			instance = new ImageSelector();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public List<ImageItem> getAll() {
		List<ImageItem> items = new ArrayList<ImageItem>();
		// Only the file path column is read, so index 0 below is that path; rows come newest first
		// by date added.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				items.add(item);
			}
			cursor.close();
		}
		// AlbumActivity reads the first item: with no pictures the list holds its camera cell ("cache") alone.
		if (items.isEmpty()) {
			ImageItem camera = new ImageItem();
			camera.imagePath = "cache";
			items.add(camera);
		}
		return items;
	}

	/**
	 * @param refresh 为 true 时先重新读取相册（每次都会重新读取）
	 */
	public List<ImageFolder> getFolders(boolean refresh) {
		Map<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
		for (ImageItem item : getAll()) {
			// The placeholder has no real folder, so an empty album gives an empty folder list.
			if ("cache".equals(item.imagePath)) continue;
			File parent = new File(item.imagePath).getParentFile();
			// The grouping key is only the parent directory's own name; for example,
			// /a/Camera/x.jpg goes under "Camera".
			String name = parent == null ? "" : parent.getName();
			ImageFolder folder = folders.get(name);
			if (folder == null) {
				folder = new ImageFolder();
				folder.name = name;
				folder.images = new ArrayList<ImageItem>();
				folders.put(name, folder);
			}
			folder.images.add(item);
		}
		// LinkedHashMap keeps first-seen order, so the folder holding the newest picture comes
		// first, and each folder lists its pictures newest first.
		return new ArrayList<ImageFolder>(folders.values());
	}
}
