/*
 * Callbacks a post list screen provides for progress, errors, results, post JSON and uid lists.
 */
package com.dalvario.dgq.postList.view;

import com.dalvario.dgq.entity.UidInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 帖子的view接口
 */
public interface PostListView {
    void showProgress();

    void hideProgress();

    void showError(String result);

    void showResult(Object object);

    void showPostInfo(JSONObject jsonObject);

    void showUidList(List<UidInfo> list);
}
