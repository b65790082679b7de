/*
 * Bank card holder: name, code, card number string, and a nested ChooseBankEntity in bankLocal.
 */
package com.dalvario.modules.licai.lcComments.model;

import com.dalvario.modules.licai.BindInfo.model.ChooseBankEntity;

/**
 * 绑定的银行卡
 */
public class MyBankcardInfo {
    public String bankName;
    public String bankCode;
    public String cardNumners;
    public ChooseBankEntity bankLocal;
}
