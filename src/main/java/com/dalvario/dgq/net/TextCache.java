/*
 * Stores text as files in the app's files directory under names the caller supplies; RequestSender
 * passes payload hashes. putText clears the directory once it grows past 5 MB and then writes the
 * file. readText checks an in-memory LruCache before falling back to the file, and remove deletes
 * the file. One instance is handed out through getInstance.
 */
package com.dalvario.dgq.net;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.util.FileUtil;

import java.io.File;

/**
 * Title: 文件缓存类
 * <p>
 * Description: 缓存目录超过5MB时先清空再写入。
 */
public class TextCache {

    private static final String TAG = FileUtil.classNameOf(TextCache.class);
    private static final String cacheDirPath = DeviceUtil.getFilesDirPath();
    Context context = BaseApp.getInstance();
    private LruCache<String, String> memoryCache;
    private File cacheDir;
    public static TextCache instance;

    public static TextCache getInstance() {
        if (instance == null) {
            instance = new TextCache();
        }
        return instance;
    }

    private TextCache() {
        //内存
        int maxMem = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        memoryCache = new LruCache<String, String>(maxMem / 8) {
            @Override
            protected int sizeOf(String key, String text) {
                return textSizeKb(key, text);
            }

            protected int textSizeKb(String key, String text) {
                // A text of 5000 chars counts as 5000/2/1024 = 2, and anything under 2048 chars
                // counts as 0.
                return text.length() / 2 / 1024;
            }
        };
        //创建缓存目录
        cacheDir = FileUtil.getOrCreateDir(context, cacheDirPath);
    }

    public String getMemory(String key) {
        return memoryCache.get(key);
    }

    public void putText(String url, String data) {
        // The size check runs before the write, so the directory can pass 5 MB by one file until
        // the next put.
        if (FileUtil.sizeOf(cacheDir) > 5 * 1024 * 1024)
            FileUtil.deleteFileTree(cacheDir, false);
        FileUtil.writeInternalFile(context, url, data);
    }

    public void remove(String key) {
        try {
            // Failures are ignored, so removing a key that has no file has no visible effect.
            String path = cacheDirPath + File.separator + key;
            FileUtil.deleteFileByPath(path);
        } catch(Exception ex) {
        }
    }

    public String readText(String url) {
        String value = null;
        String path = cacheDirPath + File.separator + url;
        // A memory hit skips the disk; otherwise only an existing, non-empty file is read, and
        // null is returned otherwise.
        if (getMemory(url) != null) {
            value = getMemory(url);
        } else {
            boolean exists = FileUtil.isPathExists(path);
            long size = FileUtil.sizeOf(new File(cacheDirPath, url));
            if (exists && size > 0) {
                value = FileUtil.readFileText(path);
            }
        }
        return value;
    }
}
