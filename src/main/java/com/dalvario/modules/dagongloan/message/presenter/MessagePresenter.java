/*
 * Fetches system messages page by page, along with a customer-service profile, and reports both to
 * a MessageView. The constructor starts the profile request at once, so the view may receive
 * setServiceEntity at any later moment. loadMessages reads the page number from the view at call
 * time. On paged results it pushes the list and refreshes it, and on a follow-on page it also asks
 * the view to advance its page counter.
 */
package com.dalvario.modules.dagongloan.message.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.parser.EditorialParser;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.message.view.MessageView;
import com.dalvario.modules.dagongloan.model.MessageModel;

import java.util.List;

public class MessagePresenter extends BaseRequestHelper<MessageModel.ResultsBean> {

    private MessageView view;
    private Context context;
    private EditorialParser parser;
    /**
     * Holds the last parsed profile and stays null until the first callback. Each response passes
     * it back into parseEditorial.
     */
    private EditorialEntity editorial;

    public MessagePresenter(MessageView view, Context context) {
        this.view = view;
        this.context = context;

        parser = new EditorialParser();
        requestEditorial();

    }

    public void loadMessages(ALVActionType actionType, List<MessageModel.ResultsBean> dataList) {

        // The page comes from view.getPage() when the request is built, so the view's page must
        // already be correct before this call.
        requestList(LoanApi.getSysMessages(view.getPage()), actionType, dataList, new ListCallback() {
            @Override
            public void onLoaded(List dataList) {
                view.setMessages(dataList);
                view.updateLoadState(false, 1);
            }

            @Override
            public void onLoadedPage(List dataList, int pageSum) {
                view.updateLoadState(true, pageSum);
                view.setMessages(dataList);
                view.refreshList();
            }

            @Override
            public void onPageLoaded(int currentPageIndex, List dataList, int pageSum) {
                view.updateLoadState(true, pageSum);
                view.setMessages(dataList);
                view.refreshList();
                // Only this path advances the view's page, and it does so after the list is
                // refreshed. For example, loading page 1 makes the next onLoadMore ask for page 2.
                view.nextPage();

            }

            @Override
            public void onError(int status, String message) {
                // An error ends the loading state with an end mark of 1 and leaves the message
                // list untouched.
                view.updateLoadState(false, 1);
            }
        });
    }

    /**
     * 请求环信客服的entity
     */
    public void requestEditorial() {
        // Failure, network-cache, offline-cache and success all run the same parse-and-push, so
        // the view gets a profile from whichever response arrives. Each one replaces the last.
        AsyncRequestClient.requestWithCache(ApiRequests.getUserCenterInfo(30000), new CacheAwareCallback() {

            @Override
            public void onFailure(int statusCode, String failReason, Object object) {
                editorial = parser.parseEditorial(object, editorial);
                view.setServiceEntity(editorial);
            }

            @Override
            public void onNetworkCache(int statusCode, String failReason, Object object) {
                editorial = parser.parseEditorial(object, editorial);
                view.setServiceEntity(editorial);
            }

            @Override
            public void onOfflineCache(int statusCode, String failReason, Object object) {
                editorial = parser.parseEditorial(object, editorial);
                view.setServiceEntity(editorial);
            }

            @Override
            public void onSuccess(int statusCode, String failReason, Object object) {
                editorial = parser.parseEditorial(object, editorial);
                view.setServiceEntity(editorial);

            }
        });
    }
}
