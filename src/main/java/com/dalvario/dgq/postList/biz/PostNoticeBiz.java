/*
 * Performs the requests behind a PostTolkView: loading a detail, a theme list and notices, plus
 * two single actions keyed by a notice id. Results go to the view held by the base class as data.
 * The detail and theme loads use the base class's typed callbacks, while the others call
 * AsyncRequestClient directly. Error text reaches the view through showWarning or showMessage.
 */
package com.dalvario.dgq.postList.biz;

import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.PostNoticeParser;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.entity.message.Them;
import com.dalvario.dgq.postList.view.PostTolkView;

import java.util.List;

public class PostNoticeBiz extends CustomBaseBiz<PostTolkView> {

    private PostNoticeParser noticeParser = new PostNoticeParser();

    public PostNoticeBiz(PostTolkView data) {
        super(data);
    }

    public void resolveTypeArgument(int tid) {
        // onResult, onFailure and onSuccess all pass val to showTolkInfo, so the view must accept
        // whatever val comes with a failure or another outcome. Only onError warns.
        requestSimple(ApiRequests.getTownTalkDetail(tid),new ValueCallback2<JjbTolkInfo>() {

            @Override
            public void onResult(JjbTolkInfo val, Object ext) {
                data.showTolkInfo(val);
            }

            @Override
            public void onFailure(JjbTolkInfo val, Object ext) {
                data.showTolkInfo(val);
            }

            @Override
            public void onSuccess(JjbTolkInfo val, Object ext) {
                data.showTolkInfo(val);
            }

            @Override
            public void onError(int code, String msg) {
                data.showWarning(msg);
            }
        });
    }

    /**
     * The caller's themes list is handed to requestList with the request. The view is refreshed
     * from onListResult and onFailure, while onSuccess does nothing.
     */
    public void loadThemes(int tid,List<Them> themes) {
        requestList(themes,ApiRequests.getTownTalkHeatList(tid),new ListCallback<Them>() {
            @Override
            public void onListResult(List<Them> val, Object ext, int page) {
                data.showThemes(val);
            }
            @Override
            public void onSuccess(List<Them> val, Object ext, int page) {

            }

            @Override
            public void onFailure(List<Them> val, Object ext, int page) {
                data.showThemes(val);
            }

            @Override
            public void onError(int code, String msg) {
                data.showWarning(msg);
            }
        });
    }

    public void deleteNotice(int pkid) {
        // Sends the addTownTalkSubscription request with the notice pkid; success only hides the
        // view's dialog.
        AsyncRequestClient.request(ApiRequests.addTownTalkSubscription(pkid),new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object ext) {
                data.hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, Object ext) {
                data.showMessage(msg);
            }
        });
    }

    public void setNoticeTop(int pkid) {
        // Success only calls finishRefresh; the notices are not reloaded here.
        AsyncRequestClient.request(ApiRequests.addTownTalkHeatWeekData(pkid),new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object ext) {
                data.finishRefresh();
            }
            @Override
            public void onFailure(int code, String msg, Object ext) {
                data.showMessage(msg);
            }
        });
    }

    public void loadNotices(final int thid) {
        // Network-cache data is ignored. Both offline cache and fresh success parse into the
        // view's current notice list and show the result.
        AsyncRequestClient.requestWithCache(ApiRequests.getAnnouncementContentList(thid),new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String msg, Object val) {
                // parseNotices receives the list from data.getNotices(), and the list it returns
                // is what the view is given.
                List<PostNoticeData> temp = noticeParser.parseNotices(data.getNotices(), val);
                data.showNotices(temp);
            }

            @Override
            public void onFailure(int code, String msg, Object val) {
                // A failure only warns; it leaves any notices already shown untouched.
                data.showWarning(msg);
            }

            @Override
            public void onNetworkCache(int code, String msg, Object val) {

            }

            @Override
            public void onOfflineCache(int code, String msg, Object val) {
                List<PostNoticeData> temp = noticeParser.parseNotices(data.getNotices(), val);
                data.showNotices(temp);
            }


        });
    }
}
