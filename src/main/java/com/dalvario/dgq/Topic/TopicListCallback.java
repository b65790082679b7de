/*
 * Receives a loaded HuaTi topic list, or an int error type on failure.
 */
package com.dalvario.dgq.Topic;

import com.dalvario.dgq.main.model.HuaTi;

import java.util.List;

/**
 * 话题请求的回调
 *
 */
public interface TopicListCallback {

    void setTopicList(List<HuaTi> mList);

    void onLoadError(int type);
}
