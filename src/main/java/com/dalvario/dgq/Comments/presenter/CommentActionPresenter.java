/*
 * Runs the thread and comment actions of the comments screen as network requests through the
 * inherited requestParsed and requestSimple helpers, and reports the outcomes to the CommentsView.
 * Most actions open the shared LoadingDialog before the request and dismiss it in both the success
 * and the failure callback. Messages, success ones included, go through view.showError.
 * loadJurisdictions fetches the list of Jurisdiction operations and hands it to the view.
 */
package com.dalvario.dgq.Comments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.Comments.view.CommentsView;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.parser.CommentsParser;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.listener.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CommentActionPresenter extends BaseRequestHelper<CommentsData>{
    private CommentsView view;
    private CommentsParser progress;
    private LoadingDialog loadingDialog;
    private List<CommentsData> pageItems = new ArrayList<>();
    public List<CommentsData> comments = new ArrayList<>();
    private List<CommentsData> hotItems = new ArrayList<>();
    /**
     * The collaborators are stored as given. The view is used by every callback below, and the
     * loading dialog by most actions, so neither may be null when those run.
     */
    public CommentActionPresenter(CommentsView view,CommentsParser progress,LoadingDialog loadingDialog){
        this.view = view;
        this.progress = progress;
        this.loadingDialog = loadingDialog;
    }

    /*回复Post的Comment*/
    public void reply(int tid,int pid,int rid,String content){
        loadingDialog.showNonBlocking("正在提交回复...");
        // rid goes in as the fourth argument, after content, and the last two fields are sent
        // empty. On success the parsed CommentsData is passed to view.showComment before the
        // success message.
        requestParsed(ApiRequests.addThreadPost(tid, pid, content, rid, "", ""),new ResultCallback<CommentsData>() {
            @Override
            public void onResult(int code, String message, CommentsData result) {
                loadingDialog.dismiss();
                view.showComment(result);
                view.showError("回复成功!");
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                view.showError(message);
            }
        });
    }

    /*加为推荐到热门*/
    public void recommendHot(int currentTid) {
        loadingDialog.showNonBlocking("正在推荐到热门...");
        // Success only closes the loading dialog, so no message is shown, unlike the other
        // actions.
        requestSimple(ApiRequests.addThreadHot(currentTid),new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                view.showError(message);
            }
        });
    }

    /*执行禁用*/
    public void disableUser(int disableUserID) {
        loadingDialog.showNonBlocking("正在禁用...");
        requestSimple(ApiRequests.killUser(disableUserID), new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                loadingDialog.dismiss();
                // Both callbacks ignore the server message and show fixed texts.
                view.showError("操作成功,该用户已被禁用");
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                view.showError("操作失败");
            }
        });
    }

    /*删除主题或者评论*/
    public void deleteItem(boolean isThread,int tid,int pid,int currentPid) {
        ApiRequest apiRequest = null;
        // For a comment, pid only acts as a gate and the id sent is currentPid. With isThread
        // false, pid 3 and currentPid 42, for example, comment 42 is deleted.
        if(isThread){
            apiRequest = ApiRequests.deleteThread(tid);
        } else {
            if(pid>-1){
                apiRequest = ApiRequests.deleteThreadComment(currentPid);
            }
        }
        loadingDialog.showNonBlocking("正在删除...");
        requestSimple(apiRequest,new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                loadingDialog.dismiss();
                // hideProgress is called only on success.
                view.hideProgress();
                view.showError("删除成功!");
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                view.showError("操作失败");
            }
        });
    }

    /*执行精选*/
    public void pinToTop(int currentTid) {
        // This action uses showLoadingOptional instead of showNonBlocking, and it also marks the
        // request itself as loading with a body text.
        loadingDialog.showLoadingOptional("加载中",true);
        ApiRequest apiRequest = ApiRequests.getTownTalkThreadHot(currentTid);
        apiRequest.setLoading(true);
        apiRequest.setBody("正在加载...");
        requestSimple(apiRequest,new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                view.showError("上精选成功");
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                view.showError("操作失败");
                loadingDialog.dismiss();
            }
        });
    }

    /*加载主题的相关信息*/
    public void loadDetail(int tid) {
        // The thread id is sent as a string. Failures are ignored, so hideProgress runs only on
        // success.
        ApiRequest apiRequest = ApiRequests.getMusicPlay(tid+"");
        apiRequest.setLoading(true);
        apiRequest.setBody("正在加载...");
        requestSimple(apiRequest,new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                view.hideProgress();
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /*举报主题或者评论*/
    public void report(boolean isThread,int id,String content) {
        // isThread picks the endpoint, and the same id and content go to either one. No loading
        // dialog is shown for reports.
        ApiRequest apiRequest = isThread?
                ApiRequests.reportThread(id, content):ApiRequests.reportComment(id, content);
        requestSimple(apiRequest, new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                view.showError("举报成功");
            }

            @Override
            public void onFailure(int code, String message) {
                view.showError("操作失败");
            }
        });
    }

    public void loadJurisdictions(int pid,int tid) {
        ApiRequest apiRequest = ApiRequests.getAuthorizationList(pid, tid);
        requestSimple(apiRequest, new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object result) {
                // The raw result is parsed into Jurisdiction objects, with a new empty list passed
                // as the third argument, and the resulting list is handed to
                // view.showJurisdictions.
                List<Jurisdiction> jurisdictions = JsonUtils.parseResultList(result, Jurisdiction.class, new ArrayList<Jurisdiction>());
                view.showJurisdictions(jurisdictions);
            }

            @Override
            public void onFailure(int code, String message) {
                view.showError(message);
            }
        });
    }
}
