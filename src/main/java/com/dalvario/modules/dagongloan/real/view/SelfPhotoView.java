/*
 * Callbacks for reporting upload results and loading a photo from a URL.
 */
package com.dalvario.modules.dagongloan.real.view;

/**
 * Description : 手持照View层
 */
public interface SelfPhotoView {

    void onUploadSuccess(int status);

    void onUploadFailed(String message);

    void loadPhotoFromUrl(String url);
}
