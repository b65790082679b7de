// Tencent X5 stand-in: a value handed back to a page (e.g. a picked file), the same as Android's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
