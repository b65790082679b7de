/*
 * Loads pages of topics, ten per request, into a list owned by the caller, and passes the merged
 * result to a TopicListCallback. Page 1 empties the caller's list first, so a refresh replaces the
 * old entries while later pages merge into them. The onPut, onUpdate and onResult callbacks all
 * run the same steps: merge the response keyed by "id", push the list to the view, then pass the
 * response's endMark value to onLoadError. On failure the view receives null instead of a list.
 */
package com.dalvario.dgq.Topic.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Topic.TopicListCallback;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.KeyedCallback;

import java.util.List;

/**
 * Description:话题列表数据加载Presenter
 */
public class TopicListPresenter extends BaseRequestHelper {
    private Context context;
    private TopicListCallback topicView;

    public TopicListPresenter(Context ctx, TopicListCallback view) {
        this.context = ctx;
        this.topicView = view;
    }

    /**
     * 获取话题列表
     * page 页码
     * list 话题列表集合
     */
    public void loadTopics(List<HuaTi> list, int page) {

        // The second argument is the fixed page size of 10.
        requestDetailed(ApiRequests.getTopicList(page, 10), new KeyedCallback() {
            @Override
            public void onPut(String code, Object data) {
                // The caller's list is cleared in place, so any adapter that holds the same list
                // instance loses its old items before the new ones arrive.
                if (page == 1) {
                    list.clear();
                }
                // The response is parsed together with the existing list, using the "id" field as
                // the key, and the returned list is what reaches the view.
                List<HuaTi> list1 = JsonUtils.parseKeyedResultList(data, HuaTi.class, list, "id");
                topicView.setTopicList(list1);
                // The endMark integer from the response is what onLoadError receives on every
                // successful callback.
                int intField = JsonUtils.getIntField(data, "endMark");
                topicView.onLoadError(intField);
            }

            @Override
            public void onUpdate(String code, Object data) {
                if (page == 1) {
                    list.clear();
                }
                List<HuaTi> list1 = JsonUtils.parseKeyedResultList(data, HuaTi.class, list, "id");
                topicView.setTopicList(list1);
                int intField = JsonUtils.getIntField(data, "endMark");
                topicView.onLoadError(intField);
            }

            @Override
            public void onResult(int statusCode, String code, Object data) {
                if (page == 1) {
                    list.clear();
                }
                List<HuaTi> list1 = JsonUtils.parseKeyedResultList(data, HuaTi.class, list, "id");
                topicView.setTopicList(list1);
                int intField = JsonUtils.getIntField(data, "endMark");
                topicView.onLoadError(intField);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failure hands setTopicList a null list, so the implementation has to handle
                // null.
                topicView.setTopicList(null);

            }
        });
    }
}
