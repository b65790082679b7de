package com.dalvario.zhaogongzuowang.userManage.model;

/**
 * 记加班用户, 以 JSON 存在 prefs "jjbuser"
 */
public class JjbUser {
    public String id;
    public String jjbUid;
    public int userType;
    public String dgqUid;
    public int isReg;
    public String mobile;
    public String nickname;
}
