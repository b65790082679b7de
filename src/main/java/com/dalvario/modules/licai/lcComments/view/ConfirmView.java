/*
 * View contract shared by ConfirmPresenter (payment status and errors, plus the inherited BaseView
 * load callbacks) and AccountPresenter (account info, extra info and their separate error
 * callbacks).
 */
package com.dalvario.modules.licai.lcComments.view;

import com.dalvario.modules.licai.Common.base.BaseView;
import com.dalvario.modules.licai.LianLianAndProtocol.model.PayStatusEntity;
import com.dalvario.modules.licai.lcComments.model.ConfirmInfoEntity;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;

/**
 * 理财Comm Confirm界面通用的View
 */
public interface ConfirmView extends BaseView<ConfirmInfoEntity> {
    void showPayStatus(PayStatusEntity statusBean);

    void showUserInfo(LcUserInfo data);

    void showExtraInfo(LcUserInfo extraInfo);

    void showError(String error);

    void showAccountError(String error);
    
    void showExtraInfoError(String error);
}
