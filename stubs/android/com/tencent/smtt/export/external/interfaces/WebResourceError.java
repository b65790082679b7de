// Tencent X5 stand-in: the error of a page load that failed.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    final android.webkit.WebResourceError error;

    public WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }
}
