/*
 * Holder of real-name fields and bank card fields in one flat object, plus a flag and an error
 * text. The nested bankcardInfo and realnameInfo objects start null until code sets them.
 */
package com.dalvario.modules.licai.BindInfo.model;

import com.dalvario.modules.licai.lcComments.model.MyBankcardInfo;
import com.dalvario.modules.licai.lcComments.model.MyReal;

/**
 * 实名认证与银行卡认证
 */
public class CertificationEntity {
    public int isAuthenticated;
    public int isIDVerified;
    public String realname;
    public String identificationCard;
    public String identificationCardLocal;
    public String telephoneLocal;
    public String remark;

    public boolean checkBaiRong;
    public String errorStr;

    public String bankCode;
    public String bankName;
    public String cardNumners;
    public String bankIcon;
    public String singleLimit;
    public String dayLimit;

    public MyBankcardInfo bankcardInfo;
    public MyReal realnameInfo;
}
