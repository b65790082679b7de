/*
 * Loads a thread's detail by id and shows it as the comments header in the CommentsView. The three
 * success callbacks, onPut, onUpdate and onResult, all do the same thing: they pass the
 * CommentsHead to showHead and then call refresh2, so the header is redrawn whichever of them
 * fires. A failure shows the server message.
 */
package com.dalvario.dgq.Comments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Comments.model.CommentsHead;
import com.dalvario.dgq.Comments.view.CommentsView;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.listener.KeyedCallback;

public class CommentHeadPresenter extends BaseRequestHelper<CommentsHead>{
    private CommentsView view;

    public CommentHeadPresenter(CommentsView view) {
        this.view = view;
    }

    /*加载评论详情*/
    public void loadHead(int currentTid) {
        /*执行加载*/
        requestParsedDetailed(ApiRequests.getThreadDetail(currentTid),new KeyedCallback<CommentsHead>() {
            @Override
            public void onPut(String key, CommentsHead data) {
                view.showHead(data);
                view.refresh2();
            }

            @Override
            public void onUpdate(String key, CommentsHead data) {
                view.showHead(data);
                view.refresh2();
            }

            @Override
            public void onResult(int code, String message, CommentsHead data) {
                view.showHead(data);
                view.refresh2();
            }

            @Override
            public void onFailure(int code, String message) {
                view.showError(message);
            }
        });
    }
}
