/*
 * Reads the QQ share fields from the current deploy info on every call, so changed settings apply
 * at once.
 */
package com.dalvario.zhaogongzuowang.base;

import com.dalvario.dgq.entity.BaseDeployInfo;
import com.dalvario.dgq.parser.DeployInfoManager;

/**
 * QQ 分享的链接、标题、摘要和图片, 来自服务端下发的配置
 */
public class ShareConfig {

    private static BaseDeployInfo info() {
        return DeployInfoManager.getInstance().getDeployInfo();
    }

    /**
     * @param uid  分享人
     * @param type 1 分享应用, 2 分享网页
     */
    public static String buildShareUrl(String uid, int type) {
        String url = info().jjb_qq_share_url;
        if (url == null) {
            url = "";
        }
        // The separator depends on the base: x?a=1 becomes x?a=1&uid=7&type=2, and a null base
        // yields ?uid=7&type=2.
        return url + (url.contains("?") ? "&" : "?") + "uid=" + uid + "&type=" + type;
    }

    public static String getShareTitle() {
        return info().jjb_qq_share_title;
    }

    public static String getShareSummary() {
        return info().jjb_qq_share_summary;
    }

    public static String getShareImageUrl() {
        return info().jjb_qq_share_image_url;
    }
}
