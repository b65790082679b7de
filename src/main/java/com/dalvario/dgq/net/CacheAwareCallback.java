/*
 * Extends ResultListener with two callbacks for cached text: one used when offline and one used
 * while a network request is still going out.
 */
package com.dalvario.dgq.net;

public interface CacheAwareCallback extends ResultListener {

    /**
     * 当无网络情况下调用,如果有缓存
     */
    void onOfflineCache(int status, String msg, Object obj);

    /**
     * 当发送网络请求的时候,有缓存
     */
    void onNetworkCache(int status, String msg, Object obj);
}
