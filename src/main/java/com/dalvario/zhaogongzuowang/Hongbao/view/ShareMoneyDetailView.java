/*
 * Contract through which a screen receives share reward detail rows, or a load error message to
 * show.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneyDetail;

import java.util.List;

public interface ShareMoneyDetailView{

    /**
     * 分享专用
     * @param shareHistoryBeans   model
     */
    void showShareMoneyDetails(List<ShareMoneyDetail> shareHistoryBeans);


    void showLoadError(String msg);

}
