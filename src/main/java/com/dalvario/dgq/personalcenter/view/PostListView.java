/*
 * Callback that delivers a post list together with its raw response object.
 */
package com.dalvario.dgq.personalcenter.view;

import com.dalvario.dgq.postList.model.JjbPostDetail;

import java.util.List;

/**
 * 帖子
 */

public interface PostListView {
    void onPostsLoaded(List<JjbPostDetail> list, Object object);
}
