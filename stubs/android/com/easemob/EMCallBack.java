// Easemob replacement (a local chat store, no network): told how a send or a logout went.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
