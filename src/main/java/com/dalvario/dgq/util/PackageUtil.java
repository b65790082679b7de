/*
 * Lists the package names of installed apps in the order the package manager returns them; flag 0
 * asks for no extra details.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	/**
	 * 已安装应用的包名
	 */
	public static List<String> getInstalledPackages(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}
}
