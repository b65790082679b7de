/*
 * Loads one page of a thread's comments and pushes them into the CommentsView, together with the
 * page's extraInfo block and end marker. The request carries view.getCount() and the page index.
 * Parsed comments are merged into the comments field, which persists across loadPage calls on the
 * same presenter, and the merged list is shown each time. The type argument is passed through
 * unchanged to the view's show and update calls.
 */
package com.dalvario.dgq.Comments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Comments.view.CommentsView;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.parser.CommentsParser;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.KeyedCallback;

import java.util.ArrayList;
import java.util.List;

public class CommentPagePresenter extends BaseRequestHelper<Object>{
    private CommentsView view;
    /**
     * Accumulates across pages, because each parse receives the current list and its return value
     * replaces it.
     */
    private List<CommentsData> comments = new ArrayList<>();
    private CommentsParser listHelper;
    private LoadingDialog loadingDialog;

    public CommentPagePresenter(CommentsView view, CommentsParser listHelper, LoadingDialog loadingDialog) {
        this.view = view;
        this.listHelper = listHelper;
        this.loadingDialog = loadingDialog;
    }

    /*加载指定页数据*/
    public void loadPage(int threadId, int pageIndex, List<CommentsData> hots, ALVActionType type){
        requestDetailed(ApiRequests.getThreadPosts(threadId,view.getCount(),pageIndex), new KeyedCallback<Object>() {
            @Override
            public void onPut(String key, Object data) {
                int endMark = JsonUtils.getIntValue(data,"endMark");
                // onPut only updates the state flag and end marker, and parses no comments.
                view.setState(false,endMark);
            }

            @Override
            public void onUpdate(String key, Object data) {
                // onUpdate passes a fixed end marker of 1 instead of reading endMark from the
                // data.
                view.setState(true,1);
                /*获取主题评论*/
                comments = listHelper.parseComments(comments,data);
                /*获取标识*/
                CommentsData extra = JsonUtils.parseField(data, CommentsData.class,"extraInfo");
                view.showComments(comments,type);
                view.updateComment(extra,type);
                view.refresh2();
            }

            @Override
            public void onResult(int code, String message, Object data) {
                int endMark = JsonUtils.getIntValue(data,"endMark");
                view.setState(true, endMark);
                /*获取主题评论*/
                comments = listHelper.parseComments(comments,data);
                /*获取标识*/
                CommentsData extra = JsonUtils.parseField(data, CommentsData.class,"extraInfo");
                view.showComments(comments,type);
                view.updateComment(extra,type);
                view.refresh2();
                // Only the onResult path calls showEmpty, and it does so after the list and extra
                // info are shown.
                view.showEmpty();
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure reports state false with end marker 1 and leaves the accumulated
                // comments untouched.
                view.setState(false,1);
            }
        });
    }

}
