/*
 * Requests one page of a user's posts for an auto-loading list and relays the raw result to the
 * channel view, tagged with the listener type that chose the page. The page ID comes from the
 * list's own page info for that type. The list's loading state is closed through onLoadComplete
 * with true or false.
 */
package com.dalvario.dgq.personalcenter.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.personalcenter.view.ChannelView;
import com.dalvario.dgq.view.AutoListView;

/**
 * @Description: 自动加载列表业务(频道对象)
 */

public class AutoListPresenter extends BaseRequestHelper {
    private Context context;
    private ChannelView view;

    public AutoListPresenter(ChannelView v, Context context) {
        this.view = v;
        this.context = context;
    }

    public void loadList(final AutoListView listView, final ListenerType type, int userID) {
        ApiRequest call = ApiRequests.getTownTalkListByUser(userID, listView.pageInfo.getPageID(type));
        AsyncRequestClient.requestWithCache(call, new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Only code 0 is handled. Other success codes neither finish the list's load nor
                // reach the view.
                switch (code) {
                    case 0:
                        listView.onLoadComplete(true);
                        view.onChannelLoaded(type, data);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                listView.onLoadComplete(false);
            }

            @Override
            public void onNetworkCache(int code, String msg, Object data) {
                // Network-cache data is shown at once, but onLoadComplete is not called, so the
                // list's loading state is left to onSuccess or onFailure.
                view.onChannelLoaded(type, data);
            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                // Offline-cache data is treated like a successful load: the list is marked
                // complete and the view receives the data.
                listView.onLoadComplete(true);
                view.onChannelLoaded(type, data);
            }
        });
    }
}
