/*
 * Callback contract reporting a percentage with a process type, or a text message.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

public abstract interface ProgressCallback {
    void onProgress(int percentage, int processType);

    void onMessage(String msg);
}
