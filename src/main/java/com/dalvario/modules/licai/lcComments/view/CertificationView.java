package com.dalvario.modules.licai.lcComments.view;

import com.dalvario.modules.licai.lcComments.model.MyBankcardInfo;
import com.dalvario.modules.licai.lcComments.model.MyReal;

//Description: 银行卡与实名认证View
public interface CertificationView {
    //显示银行卡
    public void showBankcard(MyBankcardInfo bankcardInfo);

    //显示实名认证
    public void showRealName(MyReal realnameInfo);

    //显示错误信息
    public void showError(String msg);
}
