package com.dalvario.widget.share.model;

/**
 * 分享菜单的一项; type 1 QQ, 2 QQ空间, 3 微信, 4 朋友圈, 5 复制链接; isShow 为 1 时显示
 */
public class ShareItem {
    public int type;
    public int isShow;
    public String shareUrl;
    public String title;
    public String desc;
    public String picture;
}
