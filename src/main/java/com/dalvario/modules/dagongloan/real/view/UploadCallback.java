/*
 * Callbacks reporting upload errors by key, status changes and text messages.
 */
package com.dalvario.modules.dagongloan.real.view;

public interface UploadCallback {


    void onUploadError(String key, String value);

    void onStatusChanged(int status);

    void onMessage(String message);
}
