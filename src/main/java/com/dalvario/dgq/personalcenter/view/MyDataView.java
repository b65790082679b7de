/*
 * Callbacks for the profile tab's photo list and its raw medal response.
 */
package com.dalvario.dgq.personalcenter.view;

import com.dalvario.dgq.personalcenter.model.MyPhoto;

import java.util.List;

/**
 * 我的资料数据
 */

public interface MyDataView {
    void onPhotosLoaded(List<MyPhoto> myPhotos);
    void onMedalsLoaded(Object object);
}
