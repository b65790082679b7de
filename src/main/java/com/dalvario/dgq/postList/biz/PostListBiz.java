/*
 * Runs the network calls behind a post list screen and reports each outcome to the PostListView
 * held by the base class as data. Each method fires one asynchronous request built by ApiRequests.
 * Successes drive view updates such as progress, a user list, post info or raw results. Every
 * failure ends in showError with the server message. Apart from the parsers, nothing is kept
 * between calls.
 */
package com.dalvario.dgq.postList.biz;

import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.PostDetailParser;
import com.dalvario.dgq.parser.ThemParser;
import com.dalvario.dgq.postList.view.PostListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostListBiz extends CustomBaseBiz<PostListView> {

    private ThemParser uidParser = new ThemParser();
    private PostDetailParser themeParser = new PostDetailParser();

    public PostListBiz(PostListView data) {
        super(data);
    }

    public void resolveTypeArgument(int tid) {
        AsyncRequestClient.request(ApiRequests.cancelTownTalkSubscription(tid),new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object ext) {
                data.showProgress();
            }
            @Override
            public void onFailure(int code, String msg, Object ext) {
                data.showError(msg);
            }
        });
    }

    public void unblockUser(int uid) {
        // Sends the addTownTalkSubscription request with the given uid; success only hides the
        // progress display.
        AsyncRequestClient.request(ApiRequests.addTownTalkSubscription(uid),new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object ext) {
                data.hideProgress();
            }
            @Override
            public void onFailure(int code, String msg, Object ext) {
                data.showError(msg);
            }
        });
    }

    public void loadUidList(final int uid) {
        // Always asks for page 1 and parses into a new empty list each time, so results from
        // earlier calls never build up.
        AsyncRequestClient.request(ApiRequests.getTownTalkUsers(uid, 1),new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object ext) {
                List<UidInfo> uids = new ArrayList<UidInfo>();
                List<UidInfo> temp = uidParser.parseUidInfos(uids, ext);
                data.showUidList(temp);
            }
            @Override
            public void onFailure(int code, String msg, Object ext) {
                data.showError(msg);
            }
        });
    }

    public void loadResults(int tid) {
        AsyncRequestClient.request(ApiRequests.getTownTalkXDetail(tid),new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object ext) {
                // Only the nested "results" object is handed on; whatever JsonUtils returns for it
                // goes to showPostInfo unchanged.
                JSONObject jsonResults = JsonUtils.getJsonObject(ext, "results");
                data.showPostInfo(jsonResults);
            }
            @Override
            public void onFailure(int code, String msg, Object ext) {
                data.showError(msg);
            }
        });
    }

    public void loadPostDetail(int thid) {
        // Success and both cache callbacks all pass the raw value to showResult. One request may
        // therefore reach the view more than once, and showResult has to cope with cached as well
        // as fresh data.
        AsyncRequestClient.requestWithCache(ApiRequests.getAnnouncementContentList(thid), new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String msg, Object val) {
                data.showResult(val);
            }

            @Override
            public void onFailure(int code, String msg, Object val) {
                data.showError(msg);
            }

            @Override
            public void onNetworkCache(int code, String msg, Object val) {
                data.showResult(val);
            }

            @Override
            public void onOfflineCache(int code, String msg, Object val) {
                data.showResult(val);
            }
        });
    }
}
