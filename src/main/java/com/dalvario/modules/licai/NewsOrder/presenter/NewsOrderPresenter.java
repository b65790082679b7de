/*
 * Loads the new-user order list for a NewsOrderView and, after each successful page, the user's
 * single experience-gold entity, so the entity request only starts once a list has been shown.
 * Errors from either request go to view.showError.
 */
package com.dalvario.modules.licai.NewsOrder.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;
import com.dalvario.modules.licai.NewsOrder.view.NewsOrderView;

import java.util.List;

public class NewsOrderPresenter extends BaseRequestHelper<MyBBinEntity>{
    public NewsOrderView view;
    public NewsOrderPresenter(NewsOrderView view){
        this.view=view;
    }
    //首页加载数据

    public void refresh(){
        // Passes the view's current order list with the onRefresh action. onLoaded does nothing,
        // so only the two page callbacks display data and chain loadEntity.
        this.requestListDetailed(ApiRequests.goldReceiveList(), ALVActionType.onRefresh, view.getOrders(), new ListCallback() {
            @Override
            public void onLoaded(List dataList) { }

            @Override
            public void onLoadedPage(List dataList, int code) {
                view.showList(dataList);
                loadEntity();
            }

            @Override
            public void onPageLoaded(int page, List dataList, int code) {
                view.showList(dataList);
                loadEntity();
            }

            @Override
            public void onError(int code, String msg) {
                view.showError(msg);
            }
        });

    }
    //加载我的经验金
    public void loadEntity() {
        // The response is parsed into one MyBBinEntity and handed to showEntity; a failure reports
        // only its message.
        this.requestParsed(ApiRequests.myExperienceGold(), new ResultCallback<MyBBinEntity>() {
            @Override
            public void onResult(int code, String msg, MyBBinEntity result) {
                view.showEntity(result);
            }

            @Override
            public void onFailure(int msgCode, String msg) {
                view.showError(msg);
            }
        });
    }
}
