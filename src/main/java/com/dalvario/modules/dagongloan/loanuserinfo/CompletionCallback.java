/*
 * Callback contract reporting that work completed, or failed with a message.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

public abstract interface CompletionCallback {
    void onComplete();

    void onFailure(String msg);
}
