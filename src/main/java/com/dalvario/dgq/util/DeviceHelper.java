package com.dalvario.dgq.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dalvario.dgq.entity.MyFile;

import java.io.File;

/**
 * 查找下载目录里的安装包
 */
public class DeviceHelper {
	private Context context;
	private String apkDir = Environment.getExternalStorageDirectory().getPath() + "/otherapp";

	public DeviceHelper(Context context) {
		this.context = context;
	}

	/**
	 * Looks in the download folder for an APK of the given package. A file with a null package
	 * name is returned when there is none.
	 */
	public MyFile findApkFile(String packageName) {
		File[] files = new File(apkDir).listFiles();
		if (files != null && packageName != null) {
			for (File file : files) {
				if (!file.getName().endsWith(".apk")) {
					continue;
				}
				PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
				if (info != null && packageName.equals(info.packageName)) {
					return new MyFile(file.getPath(), info.packageName);
				}
			}
		}
		return new MyFile(null, null);
	}
}
