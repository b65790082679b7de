/*
 * Builds a list of non-system apps that have running services or processes, and can return it as
 * JSON. getAppList clears the shared static list, fills it through one of two collectors chosen by
 * SDK level, then drops entries with a repeated app name. Both collectors map a process name to a
 * package, look it up in PackageManager, skip system apps and unknown packages, and append to the
 * same list. The list returned is that static object, so a later call clears and refills a list a
 * caller may still hold.
 */
package com.dalvario.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class RunningAppUtil {


    private static List<AppInfo> appList = new ArrayList<>();


    /**
     * 用来获取手机当前正在运行的app list
     */
    public static List<AppInfo> getAppList(Context context) {
        appList.clear();

        // Levels above 21 read running services; level 21 and below use getRunningAppProcesses.
        if(Build.VERSION.SDK_INT > 21) {
            collectRunningServices(context);
        }else {
            collectRunningProcesses(context);
        }

        if(appList == null || appList.size() <= 0){
            return appList;
        }

        // Duplicates are matched on appName, not package. An earlier entry is removed when a later
        // one has the same label, so [X, Y, Z] with X and Z sharing a label becomes [Y, Z].
        for (int i = 0; i < appList.size(); i++) {
            for (int j = i+1; j < appList.size(); j++) {
                if (appList.get(i).appName.equals(appList.get(j).appName)) {
                    appList.remove(i);
                    i--;
                    break;
                }
            }
        }

        return appList;
    }


    /**
     * 返回 app list json 字符串
     */
    public static String getAppListJson(Context context) {
        List<AppInfo> list = getAppList(context);
        // An empty list returns the empty string without calling toJsonSafe.
        if (list != null && list.size() > 0) {

            return JsonUtils.toJsonSafe(list);
        } else {
            return "";
        }
    }


    /**
     * 通过手机进程 获取非系统的app list
     */
    private static void collectRunningProcesses(Context context) {
        // The process name, cut before its first colon, is the package name for the lookups below.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // Each process is looked up on its own; a name PackageManager does not know is logged and
        // skipped while the rest continue.
        for (int i = 0; i < procInfos.size(); i++) {
            String processName = procInfos.get(i).processName;
            if(processName != null){
                processName = processName.split(":")[0];
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);

                    // Both lookups use the same package name, and if either throws
                    // NameNotFoundException nothing is added for this process.
                    PackageInfo packageInfo = pm.getPackageInfo(processName, PackageManager.GET_CONFIGURATIONS);
                    String appName = (String) pm.getApplicationLabel(appInfo);



                    // 判断是否是系统应用
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        AppInfo info = new AppInfo();
                        info.appName = appName;
                        info.packageName = packageInfo.packageName;
                        info.versionName = packageInfo.versionName;
                        info.versionCode = packageInfo.versionCode;
                        appList.add(info);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 通过处理services 获取非系统的后台app list
     */
    public static void collectRunningServices(Context context){
        // Each running service is wrapped as a process record; only pkgList is read later.
        List<ActivityManager.RunningAppProcessInfo> recentTasks = new ArrayList<>();
        final PackageManager packageManager = context.getPackageManager();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Several services of one app give
        // repeated entries, which getAppList later collapses by app name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if(services != null && services.size() > 0){
            for (ActivityManager.RunningServiceInfo service : services) {
                // The process name is cut at its first colon to get the package name, so
                // a.b:remote becomes a.b.
                String packagename = service.process.split(":")[0];
                ActivityManager.RunningAppProcessInfo activityInfo = new ActivityManager.RunningAppProcessInfo();
                activityInfo.pkgList = new String[]{packagename};
                activityInfo.pid = service.pid;
                activityInfo.processName = service.process;
                activityInfo.uid = service.uid;
                recentTasks.add(activityInfo);
            }
        }

        if(recentTasks == null || recentTasks.size() <= 0){
            return;
        }

        for (int i = 0; i < recentTasks.size(); i++) {
            String processName = recentTasks.get(i).pkgList[0];
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);

                PackageInfo packageInfo = pm.getPackageInfo(processName, PackageManager.GET_CONFIGURATIONS);
                String appName = (String) pm.getApplicationLabel(appInfo);



                // 判断是否是系统应用
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    AppInfo info = new AppInfo();
                    info.appName = appName;
                    info.packageName = packageInfo.packageName;
                    info.versionName = packageInfo.versionName;
                    info.versionCode = packageInfo.versionCode;
                    appList.add(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
