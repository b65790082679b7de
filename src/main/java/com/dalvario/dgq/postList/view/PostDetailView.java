/*
 * Extends DataView for JjbPostDetail data, adding one more message callback.
 */
package com.dalvario.dgq.postList.view;

import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.view.DataView;

/**
 * 帖子的view接口
 */
public interface PostDetailView extends DataView<JjbPostDetail> {

	void showToast4(String message);

}
