/*
 * Static helpers that read device, app and network facts through the application context returned
 * by BaseApp.getAppContext. Model, SDK, release, hardware and brand are Build fields read once at
 * class load. The Android ID and the Wi-Fi MAC are looked up once and then cached in static
 * fields. The device ID, subscriber ID, version code and version name are looked up on every call,
 * with fixed fallbacks when the lookup fails or returns nothing. The screen size depends on
 * ScreenInfo having been initialised.
 */
package com.dalvario.dgq.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dalvario.base.BaseApp;
import com.dalvario.widget.channel.ChannelReader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class DeviceUtil {
	private static final String deviceModel = Build.MODEL;// 手机型号
	private static final String sdkVersion = Build.VERSION.SDK;// 操作系统版本
	private static String cachedValue = "";
	private static final String osRelease = android.os.Build.VERSION.RELEASE;
	private static final String hardware = Build.HARDWARE;
	private static final String brand = Build.BRAND;

	/**
	 * getVersionCode returns this unchanged when the package lookup fails, so callers see the last
	 * value found, or 10001 before any lookup succeeds.
	 */
	private static int versionCode = 10001;
	private static String versionName = "";

	private static String emptyField = "";

	private static String deviceId = "";

	private static int sentinel = -1;
	private static String subscriberIdCache = "";

	private static String subscriberId = "";

	private static String macCache = "";

	private static String ipCache = "";

	private static String androidId = "";

	private static String macAddress = "";

	private static String defaultPhone = "11111111111";

	private static String networkCache = "";

	/**
	 * 获取屏幕宽高，短边在前
	 */
	public static String getScreenSize() {
		int size[];
		size = new int[2];
		// 获取ScreenInfo中的宽高
		int width = ScreenInfo.getWidth();
		int height = ScreenInfo.getHeight();
		// 宽高交互
		if (width > height) {
			int temp = width;
			width = height;
			height = temp;
		}
		LogUtil.logError("BaseContext--->width:" + width + "--->height:" + height);
		size[0] = width;
		size[1] = height;
		String screenSize;
		screenSize = size[0] + "x" + size[1];
		return screenSize;

	}

	public static String getPackageName() {
		String packageName = null;
		packageName = getContext().getPackageName();
		return packageName;
	}

	public static int getVersionCode() {
		PackageManager packageManager = getContext().getPackageManager();
		try {
			versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 版本名
	 */
	public static String getVersionName() {
		PackageManager packageManager = getContext().getPackageManager();
		try {
			// When the lookup fails, the last name read is returned, which is empty until the
			// first success.
			versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getBrand() {
		return brand;
	}

	public static String getModel() {
		return deviceModel;
	}

	public static String getSdkVersion() {
		LogUtil.logError("BaseContext--->SDKVersion:" + sdkVersion);
		return sdkVersion;
	}

	/**
	 * 获取当前app的Channel。
	 */

	public static String getChannel(Context context) {
		// This default is kept when the lookup throws, for example when the manifest has no
		// UMENG_CHANNEL entry and get returns null.
		String channel = "jjb_release";
		try {
			ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			// The manifest value is used only when it is "_360" and ChannelReader reports
			// "jjb_release"; in every other case ChannelReader's value wins. The package lookup
			// uses the application context, while ChannelReader uses the context that was passed
			// in.
			if (appInfo.metaData.get("UMENG_CHANNEL").toString().equals("_360") && (ChannelReader.readChannel(context).equals("jjb_release"))) {
				channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
			} else {
				channel = ChannelReader.readChannel(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	public static String getOsRelease() {
		return osRelease;
	}

	public static String getCacheDirPath() {
		return getContext().getCacheDir().getAbsolutePath();
	}

	public static String getFilesDirPath() {
		return getContext().getFilesDir().getAbsolutePath();
	}

	public static String getDeviceId() {
		// The ID is queried on each call, and a null result is replaced by a fixed default.
		deviceId = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null) {
			deviceId = "863151029664635";// 默认deviceID
		}
		return deviceId;
	}

	public static String getSubscriberId() {
		subscriberId = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		// Both null and empty results fall back to a fixed default.
		if (subscriberId == null || subscriberId.equals("")) {
			subscriberId = "114228028";// 默认IMSI
		}
		return subscriberId;
	}

	public static String getAndroidId() {
		// The value is cached after the first non-empty lookup; a null result is retried on the
		// next call and returned as an empty string.
		if (androidId == null || androidId.length() == 0) {
			androidId = Secure.getString(getContext().getContentResolver(), Secure.ANDROID_ID);
		}
		return androidId == null ? "" : androidId;
	}

	@SuppressLint("WifiManagerLeak")
	public static String getMacAddress() {
		String mac = "000000000000";
		try {
			// Colons are stripped and the result is cached, so "a1:b2:c3:d4:e5:f6" becomes
			// "a1b2c3d4e5f6". Any exception, such as a null service or address, leaves the
			// twelve-zero default.
			if (macAddress == null || macAddress.length() == 0) {
				WifiManager wifiManager = (WifiManager) getContext().getSystemService(
						Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				macAddress = wifiInfo.getMacAddress().replace(":", "");
			}
			mac = macAddress == null ? "000000000000" : macAddress;
		} catch (Exception e) {
		}
		return mac;
	}

	/**
	 * 产生随机字符串 32 个字符内
	 */
	public static String randomString(int length) {
		// Takes a window of length characters from the 32 hex digits of a random UUID, starting at
		// a random offset; length must be between 0 and 32 for the substring to fit.
		String uuid = UUID.randomUUID().toString().replace("-", "");
		int ptr = new Random(System.currentTimeMillis()).nextInt();
		// For length 8 the offset is |r % 24|, which is 0 to 23, so the window ends by index 31;
		// length 32 always starts at 0.
		ptr = Math.abs(32 == length ? 0 : ptr % (32 - length));
		return uuid.substring(ptr, ptr + length);
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// No active network counts as disconnected.
		if (activeNetworkInfo == null) {
			return false;
		}
		return activeNetworkInfo.isConnected();
	}

	/**
	 * 检测wifi是否连接
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// Only the type of the active network is checked, not its isConnected state.
		if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 检测wifi是否可用
	 */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifiState = wifiNetworkInfo.getState();
		// CONNECTING counts as available, as well as CONNECTED.
		return wifiState == State.CONNECTED || wifiState == State.CONNECTING;
	}

	public static Context getContext() {
		return BaseApp.getAppContext();
	}

	/**
	 * 判断应用是否安装
	 */
	public static boolean isAppInstalled(String packageName) {
		boolean mboolean = false;
		PackageInfo info = null;
		try {
			// An uninstalled package makes getPackageInfo throw, which leaves info null and the
			// result false.
			info = getContext().getPackageManager().getPackageInfo(packageName, 0);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			System.out.println("\u6ca1\u6709\u5b89\u88c5");
		} else {
			System.out.println("\u5df2\u7ecf\u5b89\u88c5");
			mboolean = true;
		}
		return mboolean;
	}

	/**
	 * 启动应用程序
	 */
	public static void launchApp(String packageName, Context context) {
		// 获得package信息
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// An unknown package throws here and leaves info null, so the method returns without
			// starting anything.
			info = packageManager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
		}
		// 未安装则不启动
		if (info == null) {
			return;
		}
		// 查找指定的包名
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(info.packageName);
		// 获取第一个
		List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(
				resolveIntent, 0);
		// Only the first launcher activity returned by the package manager is started, through an
		// explicit component. A package without a launcher activity is skipped without notice.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// 获取默认的activity
			String packageName_defl = resolveinfo.activityInfo.name;
			// 进入应用程序
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, packageName_defl);
			intent.setComponent(cn);
			context.startActivity(intent);
		}
	}

	/**
	 * 判断是否为主App的安装包名
	 */
	public static boolean isMainApp() {
		String packageName = getPackageName();
		if (packageName
				.equalsIgnoreCase("com.dalvario.app")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(float dpValue) {
		final float scale = getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
		// + 0.5 = 28.0, so 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(float spVal) {
		// applyDimension also applies the user's font scale, and the cast truncates rather than
		// rounds.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spVal, getContext().getResources().getDisplayMetrics());
	}

	public static int px2dp(float pxValue) {
		final float scale = getContext().getResources()
				.getDisplayMetrics().density;
		// Rounded the same way: 100px at density 3 gives 33.3 + 0.5, so 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 检测当前程序是否在前台
	 */
	public static boolean isAppForeground() {
		Context context = getContext();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is fetched. The app counts as foreground when that task's top
		// activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (!TextUtils.isEmpty(tasksInfo.get(0).topActivity.getPackageName())
				&& tasksInfo.get(0).topActivity.getPackageName().equals(
						context.getPackageName())) {
			return true;
		}

		return false;
	}

	/**
	 * 获得Mac 地址，每两个字符之间插入分隔符
	 */
	public static String getMacWithSeparator(String symbol) {
		StringBuffer mac2 = new StringBuffer();
		try {
			// The interface is found through the address from getLocalIpAddress; if it reports no
			// hardware address, the Wi-Fi MAC from getMacAddress is used instead.
			InetAddress inetAddress = InetAddress.getByName(getLocalIpAddress());
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
			byte hardwareAddress[] = networkInterface.getHardwareAddress();
			String mac = null;
			if (hardwareAddress != null) {
				mac = bytesToHex(hardwareAddress);
			} else {
				mac = DeviceUtil.getMacAddress();
			}
			char ch;
			int len = mac.length();
			for (int i = 0; i < len; i++) {
				ch = mac.charAt(i);
				mac2.append(ch);
				// A separator follows every second character except the last, so "a1b2c3" with ":"
				// gives "a1:b2:c3". Any exception returns whatever was built so far, often an
				// empty string.
				if (i % 2 == 1 && i != len - 1) {
					mac2.append(symbol);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac2.toString();
	}

	/**
	 * 字节数组转为十六进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		// Each byte becomes two lowercase hex digits: -48 becomes 208 and then "d0", while 5
		// becomes "05".
		StringBuffer md5str = new StringBuffer(bytes.length);
		int digital;
		for (byte b : bytes) {
			digital = b;// 将每个字节赋值给整型
			if (digital < 0) {
				digital += 256;// 求补码
			}
			String hexstr = Integer.toHexString(digital & 0xff);
			if (hexstr.length() == 1) {// 如果长度只有1即(0到F)，则先添加0在添加新字符
				md5str.append("0").append(hexstr);
			} else {
				md5str.append(hexstr);// 如果是2个字符，如(D0)则直接添加新字符
			}
		}
		return (String.valueOf(md5str));
	}

	/**
	 * 功能:获取本地IP地址
	 */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and their addresses are scanned in enumeration order, and the first
			// address that is neither loopback nor link-local is returned, IPv4 or IPv6. Null
			// means none was found or the scan failed.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// 如果不是回环地址
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
