// Tencent X5 stand-in: told when a page starts a download, the same as Android's.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
