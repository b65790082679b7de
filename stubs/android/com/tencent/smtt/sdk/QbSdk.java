// Tencent X5 stand-in: the X5 engine is not used here; pages are shown by Android's own WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {
    private QbSdk() {
    }

    /** Nothing to set up: the stand-in's WebView is Android's. */
    public static void initX5Environment(Context context, Object callback) {
    }
}
