/*
 * View callbacks for the cash-out flow. They extend BaseView of CashPostalEntity with warning and
 * failure messages, a submit hook, and a MyBBinEntity result.
 */
package com.dalvario.modules.licai.CashPostal.view;

import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.modules.licai.Common.base.BaseView;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;

/**
 * 取出：验证码、提交与理财金提取的回调
 */
public interface CashPostalCallback extends BaseView<CashPostalEntity> {
    void onWarning(String msg);

    void onSubmitFailed(String msg);

    void submitCashOut();

    void onBBinResult(MyBBinEntity result);
}
