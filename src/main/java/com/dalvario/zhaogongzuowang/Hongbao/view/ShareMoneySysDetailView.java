/*
 * Single-method contract for handing a screen its list of system money detail rows.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneySysDetail;

import java.util.List;

public interface ShareMoneySysDetailView{

    /**
     * 系统专用
     * @param shareMoneySysDetails   model
     */
    void showSysMoneyDetails(List<ShareMoneySysDetail> shareMoneySysDetails);

}
