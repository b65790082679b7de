/*
 * Loads a user's photo list and medal list and hands both to MyDataView. Photos are parsed after
 * the caller-supplied list is cleared, so that list reflects only the latest response, while
 * medals are forwarded as raw data. A failure on either request reports null to the view, so its
 * photo and medal handlers must accept null.
 */
package com.dalvario.dgq.personalcenter.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.personalcenter.model.MyPhoto;
import com.dalvario.dgq.personalcenter.view.MyDataView;
import com.dalvario.listener.KeyedCallback;

import java.util.List;

/**
 * @Description: 我的照片业务
 */


public class PhotoPresenter extends BaseRequestHelper {
    MyDataView view;
    Context context;
    public PhotoPresenter(MyDataView v, Context context) {
        this.view = v;
        this.context = context;
    }

    /**
     * The caller's list is cleared in every success callback before being passed to the parser
     * along with the JSON text from object.toString().
     */
    public void loadPhotoList(final List<MyPhoto> photos, int userID) {
        ApiRequest call = ApiRequests.getUserPhotoList(userID);
        requestSimple(call, new KeyedCallback() {
            @Override
            public void onPut(String key, Object object) {
                // Clearing first makes onPut, onUpdate and onResult each replace the contents
                // instead of appending. If more than one of them fires, the list still reflects
                // only the last response.
                photos.clear();
                List<MyPhoto> arrayList = JsonUtils
                        .parseResultList(object.toString(),
                                MyPhoto.class, photos);
                view.onPhotosLoaded(arrayList);
            }

            @Override
            public void onUpdate(String key, Object object) {
                photos.clear();
                List<MyPhoto> arrayList = JsonUtils
                        .parseResultList(object.toString(),
                                MyPhoto.class, photos);
                view.onPhotosLoaded(arrayList);
            }

            @Override
            public void onResult(int resCode, String msgTxt, Object object) {
                photos.clear();
                List<MyPhoto> arrayList = JsonUtils
                        .parseResultList(object.toString(),
                                MyPhoto.class, photos);
                view.onPhotosLoaded(arrayList);
            }

            @Override
            public void onFailure(int resCode, String msgTxt) {
                // The view gets null rather than an empty list on failure, which distinguishes a
                // failed request from a user with no photos.
                view.onPhotosLoaded(null);
            }
        });
    }

    /**
     * Loads the user's medal list. Every callback, including both cache paths, forwards the raw
     * data to onMedalsLoaded, and a failure sends null.
     */
    public void resolveTypeArgument(int userID) {
        ApiRequest call = ApiRequests.getMedalList(userID);
        AsyncRequestClient.requestWithCache(call, new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                view.onMedalsLoaded(data);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                view.onMedalsLoaded(null);
            }

            @Override
            public void onNetworkCache(int code, String msg, Object data) {
                view.onMedalsLoaded(data);
            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                view.onMedalsLoaded(data);
            }
        });
    }
}
