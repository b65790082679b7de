/*
 * Caches bitmaps at two levels, both keyed by a hash of the URL: an in-memory LruCache capped at
 * one eighth of the heap, and compressed files in a cache directory. saveBitmap puts the bitmap in
 * memory, trims the directory, then writes the file. loadBitmap tries memory first, then decodes
 * the file, refreshes its modification time and promotes the bitmap into memory. Trimming deletes
 * the least recently modified files first, which is why reads touch the file. One instance is
 * shared through getInstance.
 */
package com.dalvario.dgq.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;

import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.util.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * 图片缓存(内存 + 本地文件)
 */
public class ImageCache {
    private static final String TAG =  FileUtil.classNameOf(ImageCache.class);
    private LruCache<String, Bitmap> memoryCache;

    private Hashtable<String, Integer> keyMap;
    Context context;
    BitmapFactory.Options decodeOptions;
    private File cacheDir;
    private int minFreeMb = 10; //最小可用存储空间(MB)
    private static ImageCache instance = null;

    /**
     * Synchronized so that two threads cannot each build an instance; the Context from the first
     * call is the one the instance keeps.
     */
    public synchronized static ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    private ImageCache(Context context) {
        this.context = context;
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // maxMemory is converted to KB, so the budget is in KB: a 256 MB heap gives 262144 KB and
        // a 32768 KB cache.
        final int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSizeKb(key, bitmap);
            }

            protected int bitmapSizeKb(String key, Bitmap bitmap) {
                // Reports size in KB to match the budget: a 1000x1000 ARGB_8888 bitmap has 4000
                // row bytes, so 4000*1000/1024 = 3906.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        keyMap = new Hashtable<String, Integer>();
        cacheDir = FileUtil.getOrCreateDir(context, "Android/data/com.dalvario.dgq/image");
        decodeOptions = new BitmapFactory.Options();

    }

    /**
     * Description: 将图片放入内存
     *
     * @param url
     * @param bitmap
     */
    private void putMemory(String url, Bitmap bitmap) {
        // 内存中是否存在
        Bitmap cached = getMemory(url);
        // Only the first bitmap stored under a key is kept, and a null bitmap is never inserted.
        if (cached == null && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * Description:从内存中获取图片
     *
     * @param url
     *            缓存键
     * @return Bitmap
     */
    public Bitmap getMemory(String url) {
        return memoryCache.get(url);
    }


    /**
     * Description:把图片存入本地和内存
     *
     * @param url
     * @param bitmap
     * @param isPng
     *            是否按PNG格式保存
     */
    public void saveBitmap(String url, Bitmap bitmap, Boolean isPng) {
        try {
            if (url == null || url.equals(""))
                return;
            // The hash serves as both the memory key and the file name, so loadBitmap must hash
            // the same way to find it.
            String fileNameNew = CacheKeys.hash(url);
            // 首先放入内存
            putMemory(fileNameNew, bitmap);
            // 放入文件
            cleanupDir(cacheDir.getPath());// 清理指定缓存文件夹
            // PNG is used when the URL ends in PNG (any case) or isPng is true, and JPEG
            // otherwise; a null isPng with a non-PNG URL fails to unbox, and the catch below
            // leaves only the memory copy.
            if (url.toUpperCase().endsWith("PNG") || isPng) {
                FileUtil.saveBitmap(cacheDir, fileNameNew, bitmap, Bitmap.CompressFormat.PNG);
            } else {
                FileUtil.saveBitmap(cacheDir, fileNameNew, bitmap, Bitmap.CompressFormat.JPEG);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Description:从本地或者内存(内存优先)获取图片
     *
     * @param url
     * @return Bitmap
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            if (url == null || url.equals(""))
                return null;
            String fileNameNew = CacheKeys.hash(url);
            // 首先从内存中查找
            if (getMemory(fileNameNew) != null) {
                return getMemory(fileNameNew);
            }
            // 从缓存中获取
            if (FileUtil.isFileInDir(cacheDir, fileNameNew)
                    && FileUtil.sizeOf(new File(cacheDir, fileNameNew)) > 0) {
                String filePath = cacheDir.getPath() + File.separator + fileNameNew;
                // decodeFile gives null for an unreadable file; putMemory then skips it and null
                // is returned.
                bitmap = BitmapFactory.decodeFile(filePath);
                // Marks the file as recently used so that the oldest-first trim in cleanupDir
                // spares it.
                touchFile(filePath);
                putMemory(fileNameNew, bitmap);
                return bitmap;
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * 清理指定缓存文件夹
     *
     * @param dir
     *            要清理目录
     */
    private boolean cleanupDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return true;
        }
        //外部存储已挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            int dirSize = 0;
            //目录大小
            for (int i = 0; i < files.length; i++) {
                dirSize += files[i].length();
            }
            //dir > 40M or avail is less than minFreeMb
            if ((dirSize > 1024 * 1024 * 40) || (minFreeMb > getAvailableMb())) {
                // Deletes 40% of the files plus one, oldest first: with 10 files, (int)(4.0 + 1) =
                // 5 are removed.
                int removeFactor = (int) ((0.4 * files.length) + 1);
                Arrays.sort(files, new AgeComparator());
                for (int i = 0; i < removeFactor && i < files.length; i++) {
                    files[i].delete();
                    keyMap.clear();
                }
            }
            if (getAvailableMb() > (1024 * 1024 * 40)) {
                return true;
            }
        }
        return false;
    }

    private int getAvailableMb() {
        String root = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(root);
        double sdFree = stat.getAvailableBlocks();
        // Available blocks times block size, divided by 1048576 to give MB; 2560000 blocks of 4096
        // bytes give 10000.
        return (int) (stat.getBlockSize() * sdFree / 1048576);
    }

    public void touchFile(String fileName) {
        File f = new File(fileName);
        f.setLastModified(System.currentTimeMillis());
    }

    private class AgeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object 	rhs) {
            File lhsFile = (File) lhs;
            File rhsFile = (File) rhs;
            return compareByModified(lhsFile, rhsFile);
        }

        public int compareByModified(File lhsFile, File rhsFile) {
            // Sorts in ascending modification time, so the oldest files come first, where the trim
            // loop deletes.
            return lhsFile.lastModified() > rhsFile.lastModified() ? 1
                    : (lhsFile.lastModified() == rhsFile.lastModified() ? 0 : -1);
        }
    }







}
