/*
 * Deletes the direct entries of a cache directory and can toast how much space they took. The size
 * is measured with FileUtil before deleting. It is reported in MB above 1024 KB and in KB
 * otherwise. The context is cast to BaseActivity on the MB path, so it must be one there.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;

import java.io.File;

public class CacheCleaner {

	public static void clearCache(File itemPicDir, Context context,
			boolean isHint) {
		if (itemPicDir != null && itemPicDir.exists()
				&& itemPicDir.isDirectory()) {
			// The size is taken before deletion, because deleted files can no longer be measured.
			long size = FileUtil.sizeOf(itemPicDir);
			int length = 0;
			// 去删除文件夹下的文件
			File[] itemPicList = itemPicDir.listFiles();
			// 去删除
			for (File file : itemPicList) {
				// File.delete only removes files and empty subdirectories, so non-empty subfolders
				// stay.
				file.delete();
				length += file.length();
			}
			// Bytes become KB by integer division. For example, 3,145,728 bytes is 3072 KB; that
			// is above 1024, so the text reads 3 MB.
			size = size / 1024;
			// A message is shown only when isHint is false.
			if (!isHint)
				if (size > 1024) {
					((BaseActivity) context)
							.showLoading("已清除" + size / 1024 + "MB缓存");
					Toast.makeText(context, "已清除" + size / 1024 + "MB缓存",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "已清除" + size + "KB缓存",
							Toast.LENGTH_SHORT).show();
				}
		}
	}

}
