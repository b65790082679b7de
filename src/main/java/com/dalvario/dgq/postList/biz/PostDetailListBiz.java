/*
 * Loads thread lists for a PostDetailView through the base helper's list request and maps each
 * callback onto view updates. Both loaders set idFieldName to "thid" before requesting. Each
 * passes the view's current items and count along with the action type. The callbacks set the
 * view's state flag and number, show the data and refresh. Only onPageLoaded also calls showEmpty.
 */
package com.dalvario.dgq.postList.biz;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.postList.view.PostDetailView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;

import java.util.List;

public class PostDetailListBiz extends BaseRequestHelper<JjbPostDetail> {

    private final PostDetailView view;

    public PostDetailListBiz(PostDetailView view) {
        this.view = view;
    }

    public void loadPostPage(ALVActionType type,int pagenum,int thid) {
        // idFieldName is a field of the base helper instance, so it is assigned again on every
        // load rather than once.
        idFieldName = "thid";
        requestListDetailed(ApiRequests.getThreadList(pagenum, view.getCount(), thid),type,view.getItems(),new ListCallback<JjbPostDetail>() {
            @Override
            public void onPageLoaded(int total, List<JjbPostDetail> data,int pages) {
                view.setState(true,pages);
                view.showData(data);
                view.refresh2();
                view.showEmpty();
            }

            @Override
            public void onLoaded(List<JjbPostDetail> data) {
                // Here onLoaded reports true with 0, whereas loadPostList reports the same
                // callback with false.
                view.setState(true,0);
            }

            @Override
            public void onError(int code, String msg) {
                view.setState(false,0);
                view.showToast4(msg);
            }

            @Override
            public void onLoadedPage(List<JjbPostDetail> data,int total) {
                // The second argument goes to setState unchanged, just as pages does in
                // onPageLoaded.
                view.setState(true,total);
                view.showData(data);
                view.refresh2();
            }
        });

    }

    public void loadPostList(ALVActionType type,int thid) {
        idFieldName = "thid";
        requestListDetailed(ApiRequests.getTownTalkHotList(thid, view.getCount()),type,view.getItems(),new ListCallback<JjbPostDetail>() {

            @Override
            public void onPageLoaded(int total, List<JjbPostDetail> data,int pages) {
                view.setState(true,pages);
                view.showData(data);
                view.refresh2();
                view.showEmpty();
            }

            @Override
            public void onLoaded(List<JjbPostDetail> data) {
                view.setState(false,0);
            }

            @Override
            public void onError(int code, String msg) {
                view.setState(false,0);
                view.showToast4(msg);
            }

            @Override
            public void onLoadedPage(List<JjbPostDetail> data, int pages) {
                view.setState(true,pages);
                view.showData(data);
                view.refresh2();
            }
        });
    }
}
