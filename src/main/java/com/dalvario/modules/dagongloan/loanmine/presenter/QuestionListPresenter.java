/*
 * Loads the article list through the shared request helper in refresh mode and pushes the results
 * into a DgdQuestionView. On either page callback the view gets a true state and a number, then
 * the data, then a refresh. A plain load or an error only sets the state to false with 0 and
 * leaves the shown data as it was.
 */
package com.dalvario.modules.dagongloan.loanmine.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanmine.DgdQuestionView;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;

import java.util.List;

public class QuestionListPresenter extends BaseRequestHelper<DgdQuestionModel> {
    private final DgdQuestionView view;
    private final Context context;


    public QuestionListPresenter(DgdQuestionView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void loadQuestions() {
        requestListDetailed(LoanApi.getArticleList(), ALVActionType.onRefresh, view.getItems(), new ListCallback<DgdQuestionModel>() {
            @Override
            public void onPageLoaded(int code, List<DgdQuestionModel> data, int totalCount) {
                view.setState(true, totalCount);
                view.showData(data);
                view.refresh2();
            }

            @Override
            public void onLoaded(List<DgdQuestionModel> data) {
                view.setState(false, 0);
            }

            @Override
            public void onError(int code, String msg) {
                view.setState(false, 0);
            }

            @Override
            public void onLoadedPage(List<DgdQuestionModel> data, int page) {
                // The number passed to setState here is the page, whereas onPageLoaded passes the
                // total count through the same parameter.
                view.setState(true, page);
                view.showData(data);
                view.refresh2();
            }
        });
    }
}
