/*
 * One holder for several kinds of reply, so fields a given reply lacks stay null, false or 0;
 * flags appear both as booleans and as the int is9FUser and the string isOpen.
 */
package com.dalvario.modules.licai.lcComments.model;

/**
 * 理财用户信息 (user/union_login results, extraInfo.authInfo, and the account opening replies)
 */
public class LcUserInfo {
    public String telephone;
    public String telephoneLocal;
    public String username;
    public String memberID9F;
    public boolean isRealnameAuthenticated;
    public boolean isBankAuthenticated;
    public int is9FUser;

    public String isOpen;
    public String returnCode;
    public String returnMessage;

    public String Checkcode;
    public String Logintime;
    public int Userid;
}
