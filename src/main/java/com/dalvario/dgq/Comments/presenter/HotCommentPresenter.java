/*
 * Loads a thread's hot comments through the inherited requestList helper, which is given the
 * view's current comment list and the action state. Before each loaded page is appended to the
 * view, its last item is flagged with HotLastItem = 1, and the view is then refreshed.
 */
package com.dalvario.dgq.Comments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Comments.view.CommentsView;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.parser.CommentsParser;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.IndexedCallback;

import java.util.ArrayList;
import java.util.List;

public class HotCommentPresenter extends BaseRequestHelper<CommentsData>{
    private CommentsView view;
    private List<CommentsData> hotComments = new ArrayList<>();
    private CommentsParser listHelper;
    private LoadingDialog loadingDialog;

    public HotCommentPresenter(CommentsView view, CommentsParser listHelper, LoadingDialog loadingDialog) {
        this.view = view;
        this.listHelper = listHelper;
        this.loadingDialog = loadingDialog;
    }

    /**
     * 加载热门评论
     */
    public void loadHot(int currentTid,ALVActionType currentActionState) {
        // Set on every call, before requestList, so the list request sees "pid" as the item id
        // field name.
        idFieldName = "pid";
        requestList(ApiRequests.getHotPosts(currentTid),currentActionState,view.getComments(),new IndexedCallback<CommentsData>() {
            @Override
            public void onPageLoaded(int page, List<CommentsData> items, int endMark) {
                // An empty page sets no flag but is still appended. A page of three items, for
                // example, marks only the item at index 2.
                if(items.size()>0){
                    items.get(items.size()-1).HotLastItem = 1;
                }
                view.appendComments(items);
                view.refresh2();
            }

            @Override
            public void onError(int code, String message) {
                // On error the view's own current list is shown again. A non-empty one already ends
                // with the divider row that appendComments adds, so that row is taken off first and
                // the divider is not doubled.
                List<CommentsData> shown = view.getComments();
                if (shown.size() > 0) {
                    shown.remove(shown.size() - 1);
                }
                view.appendComments(shown);
            }
        });
    }
}
