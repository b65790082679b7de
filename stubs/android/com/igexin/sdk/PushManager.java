// Getui push stand-in: no push service is reached; tags are kept once initialize has been called.
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    /** The result code the app's GetuiTagManager reads as "service not initialised". */
    private static final int NOT_INITIALIZED = 20004;

    private boolean initialized;
    private Tag[] tags = new Tag[0];

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        initialized = true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        if (!initialized) {
            return NOT_INITIALIZED;
        }
        this.tags = tags.clone();
        return 0;
    }
}
