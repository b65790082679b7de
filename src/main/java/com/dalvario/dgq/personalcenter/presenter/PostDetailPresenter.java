/*
 * Loads one page of a user's threads, parses each response into JjbPostDetail objects, and passes
 * the parsed list together with the raw data to PostListView. Fresh results with code 0, network
 * cache and offline cache all go through the same parse keyed on "thid". Failures and other result
 * codes never reach the view.
 */
package com.dalvario.dgq.personalcenter.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.personalcenter.view.PostListView;
import com.dalvario.dgq.postList.model.JjbPostDetail;

import java.util.List;

/**
 * @Description: 获取帖子信息业务
 */
public class PostDetailPresenter extends BaseRequestHelper {
    PostListView view;
    Context context;

    public PostDetailPresenter(PostListView v, Context context) {
        this.view = v;
        this.context = context;
    }

    /**
     * The details list is passed to every parse without being cleared first. How new entries
     * combine with existing ones is decided by parseKeyedResultList, using the "thid" field as the
     * key.
     */
    public void loadPostDetails(int userId, final List<JjbPostDetail> details, final int page) {
        ApiRequest call = ApiRequests.getUserThreadList(userId, page);
        AsyncRequestClient.requestWithCache(call, new CacheAwareCallback() {

            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Only code 0 is parsed. Any other code falls to default and is dropped without
                // notifying the view.
                switch (code) {
                    case 0:
                        List<JjbPostDetail> arrayList = JsonUtils
                                .parseKeyedResultList(data, JjbPostDetail.class, details, "thid");
                        view.onPostsLoaded(arrayList, data);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
            }

            @Override
            public void onNetworkCache(int code, String msg, Object data) {
                // Cached data goes through exactly the same parse and view call as a fresh result.
                List<JjbPostDetail> arrayList = JsonUtils
                        .parseKeyedResultList(data, JjbPostDetail.class, details, "thid");
                view.onPostsLoaded(arrayList, data);
            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                List<JjbPostDetail> arrayList = JsonUtils
                        .parseKeyedResultList(data, JjbPostDetail.class, details, "thid");
                view.onPostsLoaded(arrayList, data);
            }
        });
    }

}
