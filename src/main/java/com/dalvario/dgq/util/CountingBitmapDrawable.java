package com.dalvario.dgq.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * Recycles its bitmap once it is neither displayed nor cached, but only after it has been cached
 * at least once.
 */
public class CountingBitmapDrawable extends BitmapDrawable {

    private int cacheRefCount;
    private int displayRefCount;
    private boolean hasBeenCached;

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void updateDisplayRef(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
            } else {
                displayRefCount--;
            }
        }
        recycleIfUnused();
    }

    public void updateCacheRef(boolean incrementRefCount) {
        synchronized (this) {
            if (incrementRefCount) {
                cacheRefCount++;
                hasBeenCached = true;
            } else {
                cacheRefCount--;
            }
        }
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // hasValidBitmap keeps the same bitmap from being recycled twice.
        if (displayRefCount <= 0 && cacheRefCount <= 0 && hasBeenCached && hasValidBitmap()) {
            Log.i("CountingBitmapDrawable", "No longer being used or cached so recycling. " + toString());
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
