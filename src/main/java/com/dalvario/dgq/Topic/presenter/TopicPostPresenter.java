/*
 * Loads the threads of one topic into a TopicView and fetches the topic's detail record. loadPosts
 * goes through a cache-aware client. Its two cache callbacks only rebuild postList from the view's
 * current items; only a network success pushes data, the end marker and refresh signals to the
 * view. Paging reads the view's own count, so the view must already hold the items loaded so far.
 */
package com.dalvario.dgq.Topic.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Topic.TopicView;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.listener.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class TopicPostPresenter extends BaseRequestHelper<JjbPostDetail> {

    private TopicView view;
    private List<JjbPostDetail> postList = new ArrayList<>();

    public TopicPostPresenter(TopicView view) {
        this.view = view;
    }

    /**
     * 获取帖子列表列表
     */
    public void loadPosts(final boolean refresh, int tid) {
        // The inherited key field is set to "thid" before any callback runs, so threads are merged
        // by that field rather than by "id".
        idFieldName = "thid";
        // A refresh passes 1 as the second argument, while loading more passes view.getCount().
        AsyncRequestClient.requestWithCache(refresh ? ApiRequests.getTopicThreadList(tid, 1)
                : ApiRequests.getTopicThreadList(tid, view.getCount()), new CacheAwareCallback() {
            @Override
            public void onNetworkCache(int statusCode, String code, Object data) {
                // postList is cleared and then immediately replaced by the parse result. What the
                // view shows after a merge comes from view.getItems(), not from the earlier
                // contents of postList.
                if (refresh) postList.clear();
                postList = JsonUtils.parseKeyedResultList(data, JjbPostDetail.class, view.getItems(), idFieldName);

            }

            @Override
            public void onOfflineCache(int statusCode, String code, Object data) {
                if (refresh) postList.clear();
                postList = JsonUtils.parseKeyedResultList(data, JjbPostDetail.class, view.getItems(), idFieldName);
            }

            @Override
            public void onSuccess(int statusCode, String code, Object data) {
                if (refresh) postList.clear();
                postList = JsonUtils.parseKeyedResultList(data, JjbPostDetail.class, view.getItems(), idFieldName);

                // Only a network success reports state. It sends true with the endMark value, then
                // the merged list, then refresh2. showEmpty runs only when this is not a refresh.
                int endMark = JsonUtils.getIntValue(data, "endMark");
                view.setState(true, endMark);
                view.showData(postList);
                view.refresh2();
                if (!refresh) view.showEmpty();
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Object data) {
                // Failure reports state false with an endMark of 0 and shows the error text.
                view.setState(false,0);
                view.showToast2(error_msg);
            }
        });
    }

    /**
     * 获取话题详情
     */
    public void resolveTypeArgument(int tid) {
        // Fetches one topic's detail, parses it as a single HuaTi and hands it to view.setTopic; a
        // failure only shows the error text.
        requestSimple(ApiRequests.getTopicDetail(tid), new ResultCallback() {
            @Override
            public void onResult(int statusCode, String code, Object data) {
                HuaTi huaTi = JsonUtils.parseResults(data, HuaTi.class);
                view.setTopic(huaTi);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                view.showToast2(error_msg);
            }
        });
    }
}
