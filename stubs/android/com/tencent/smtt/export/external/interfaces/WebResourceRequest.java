// Tencent X5 stand-in: the request of a page load that failed.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceRequest {
    final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }
}
