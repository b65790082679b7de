/*
 * Reads the distribution channel name from the installed package file as the part after
 * "META-INF/channel_" in the first matching zip entry name, else the default. The result, default
 * included, is kept in a static field and returned by later calls without scanning again.
 */
package com.dalvario.widget.channel;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取安装包 META-INF 中的渠道文件(META-INF/channel_渠道名), 没有时为默认渠道
 */
public class ChannelReader {
    private static final String CHANNEL_PREFIX = "META-INF/channel_";
    private static final String DEFAULT_CHANNEL = "jjb_release";
    private static String channel;

    public static String readChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String found = DEFAULT_CHANNEL;
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            // A missing or non-file source path yields the default without opening a zip.
            if (apkPath == null || !new java.io.File(apkPath).isFile()) {
                channel = found;
                return channel;
            }
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    // E.g. an entry named "META-INF/channel_abc" gives "abc"; only the first match
                    // in entry order counts.
                    found = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                }
            }
        }
        channel = found;
        return channel;
    }
}
