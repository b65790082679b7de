/*
 * Loads the zq show project list for a given type and hands the results to a ZqShowView.
 */
package com.dalvario.modules.licai.Main.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Main.Model.ZqShowEntity;
import com.dalvario.modules.licai.Main.callback.ZqShowView;

import java.util.List;

/**
 * 尊享项目
 *
 */
public class ZqShowPresenter extends BaseRequestHelper<ZqShowEntity> {
    ZqShowView view;

    public ZqShowPresenter(ZqShowView v) {
        view = v;
    }

    /**
     * 加载尊享项目
     *
     * @param type
     */
    public void loadZqShows(String type) {
        // requestList gets the onload action and the view's own list from getZqList. Each of the
        // three success callbacks shows the data and hides loading indicator 5. onError only shows
        // the message and does not call hideLoading5.
        requestList(ApiRequests.zqOrder(type), ALVActionType.onload,
                view.getZqList(), new ListCallback<ZqShowEntity>() {
            @Override
            public void onLoadedPage(List<ZqShowEntity> data,
                                     int currentPage) {
                view.showZqList(data);
                view.hideLoading5();
            }

            @Override
            public void onPageLoaded(int pageSizeInServer,
                                     List<ZqShowEntity> data, int sizeInServer) {
                view.showZqList(data);
                view.hideLoading5();
            }

            @Override
            public void onLoaded(List<ZqShowEntity> data) {
                view.showZqList(data);
                view.hideLoading5();
            }

            @Override
            public void onError(int markId, String msg) {
                view.showError(msg);
            }
        });
    }
}
