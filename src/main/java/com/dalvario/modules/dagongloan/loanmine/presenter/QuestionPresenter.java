/*
 * Drives a customer-contact screen with three independent loads, each reporting to the
 * CustomerConstactView. loadHotQuestions fetches the article list and keeps only entries whose
 * is_hot equals 1. loadPage fetches one page of articles, sized by view.getCount(), and passes it
 * straight through. loadEditorial makes a cached request and re-parses every response into the
 * stored editorial. The loads share nothing but the view, since hotQuestions is touched only by
 * the first and editorial only by the last, so they may be called in any order.
 */
package com.dalvario.modules.dagongloan.loanmine.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.parser.EditorialParser;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.IndexedCallback;
import com.dalvario.listener.ListCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanmine.CustomerConstactView;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionPresenter extends BaseRequestHelper<DgdQuestionModel> {
    private final CustomerConstactView view;
    private final EditorialParser parser;
    private EditorialEntity editorial;
    /**
     * The same list instance is handed to showData on every hot-question callback.
     */
    private final ArrayList<DgdQuestionModel> hotQuestions;

    public QuestionPresenter(CustomerConstactView view) {
        this.view = view;
        parser = new EditorialParser();
        hotQuestions = new ArrayList<>();
    }

    public void loadHotQuestions() {
        requestListDetailed(LoanApi.getArticleList(), ALVActionType.onRefresh, view.getItems(), new ListCallback<DgdQuestionModel>() {
            @Override
            public void onPageLoaded(int code, List<DgdQuestionModel> data, int totalCount) {
                // A full load clears before filtering, so data of [hot, not hot, hot] leaves
                // exactly the two hot items and drops earlier results.
                hotQuestions.clear();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).is_hot == 1) {
                        hotQuestions.add(data.get(i));
                    }
                }
                view.showData(hotQuestions);
                view.refresh2();
            }

            @Override
            public void onLoaded(List<DgdQuestionModel> data) {
                hotQuestions.clear();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).is_hot == 1) {
                        hotQuestions.add(data.get(i));
                    }
                }
                view.showData(hotQuestions);
                view.refresh2();
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onLoadedPage(List<DgdQuestionModel> data, int page) {
                // Unlike the other two success paths there is no clear here, so hot items from
                // this page are appended to those already collected.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).is_hot == 1) {
                        hotQuestions.add(data.get(i));
                    }
                }
                view.showData(hotQuestions);
                view.refresh2();
            }
        });
    }

    public void loadPage(int pageNo) {
        // Uses onload mode with the page size from view.getCount(); the empty onError leaves the
        // view untouched on failure.
        requestList(LoanApi.getArticles(pageNo, view.getCount()), ALVActionType.onload, view.getItems(), new IndexedCallback<DgdQuestionModel>() {
            @Override
            public void onPageLoaded(int code, List<DgdQuestionModel> data, int nextPage) {
                // On every success the view is told to show its empty state first and is then
                // given the data, and setState receives the next page number.
                view.showEmpty();
                view.showData(data);
                view.setState(true, nextPage);
                view.refresh2();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public void loadEditorial() {
        AsyncRequestClient.requestWithCache(ApiRequests.getUserCenterInfo(30000), new CacheAwareCallback() {
            @Override
            public void onNetworkCache(int code, String msg, Object data) {
                // All four callbacks, failure included, parse the payload with the previous
                // editorial as the second argument and show the result, so a cache hit followed by
                // a network answer shows the editorial twice.
                editorial =  parser.parseEditorial(data, editorial);
                view.showEditorial(editorial);
            }

            @Override
            public void onOfflineCache(int code, String msg, Object data) {
                editorial =  parser.parseEditorial(data, editorial);
                view.showEditorial(editorial);
            }

            @Override
            public void onSuccess(int code, String msg, Object data) {
                editorial =  parser.parseEditorial(data, editorial);
                view.showEditorial(editorial);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                editorial =  parser.parseEditorial(data, editorial);
                view.showEditorial(editorial);
            }
        });
    }
}
