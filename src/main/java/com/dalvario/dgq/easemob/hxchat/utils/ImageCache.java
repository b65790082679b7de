/*
 * Process-wide in-memory cache of decoded chat bitmaps keyed by file path, dropping the least
 * recently used entries once its byte budget is full.
 */
package com.dalvario.dgq.easemob.hxchat.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Chat images already decoded, by file path, within an eighth of the memory the app may use.
 */
public class ImageCache {

    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The budget is maxMemory / 8 in bytes; for example, a 256 MB heap allows 32 MB of
        // bitmaps.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in bytes so each entry counts in the same unit as the budget.
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public Bitmap putBitmap(String key, Bitmap bitmap) {
        // Returns the bitmap that was stored under this key before, or null if there was none.
        return cache.put(key, bitmap);
    }
}
