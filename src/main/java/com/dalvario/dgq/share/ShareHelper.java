/*
 * Wraps a QQ SDK Tencent instance for sharing to QQ friends and QQ Zone, and builds share text and
 * share page links from the server deploy settings. Each share method packs its arguments into a
 * Bundle and passes it with a listener from uiListener. That listener reports the result as a code
 * plus the same Bundle. getShareContent calls buildShareUrl, so both read the same configured base
 * address.
 */
package com.dalvario.dgq.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.BaseDeployInfo;
import com.dalvario.dgq.parser.DeployInfoManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享到 QQ 好友 / QQ 空间(QQ SDK), 以及分享链接与邀请文字的生成
 */
public class ShareHelper {
    /**
     * req_type values sent to the SDK: 1 for link shares with title, summary and image, 2 for the
     * text-only invite.
     */
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_TEXT_ONLY = 2;
    private final Context context;
    private final Tencent tencent;

    public ShareHelper(Context context, Activity activity) {
        this.context = context;
        tencent = Tencent.createInstance(DeviceUtil.isMainApp() ? "YOUR_QQ_APP_ID" : "YOUR_QQ_APP_ID_ALT", context);
    }

    public void shareToQQ(Activity activity, String url, String title, String desc, String picture,
                          ShareListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", TYPE_DEFAULT);
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("summary", desc);
        // QQ friends take a single image URL here, while the Qzone share below takes a list.
        params.putString("imageUrl", picture);
        tencent.shareToQQ(activity, params, uiListener(params, listener));
    }

    public void shareToQzone(Activity activity, String url, String title, String desc, String picture,
                             ShareListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", TYPE_DEFAULT);
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("summary", desc);
        ArrayList<String> images = new ArrayList<>();
        // An empty or null picture leaves the list empty rather than holding a blank entry.
        if (!TextUtils.isEmpty(picture)) {
            images.add(picture);
        }
        params.putStringArrayList("imageUrl", images);
        tencent.shareToQzone(activity, params, uiListener(params, listener));
    }

    /**
     * 以纯文字邀请 QQ 好友; from 为来源页面, 用于统计
     */
    public void shareToQQ(Activity activity, String content, String from) {
        Bundle params = new Bundle();
        params.putInt("req_type", TYPE_TEXT_ONLY);
        params.putString("summary", content);
        params.putString("appName", from);
        // No listener is given, so the result of this share is not reported to any caller.
        tencent.shareToQQ(activity, params, uiListener(params, null));
    }

    /**
     * 分享文案: 服务端配置的分享标题与副标题, 有链接时附在后面
     */
    public String getShareContent(int shareType, String link) {
        BaseDeployInfo info = DeployInfoManager.getInstance().getDeployInfo();
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(info.jjb_qq_share_title)) {
            content.append(info.jjb_qq_share_title);
        }
        // Title, subtitle and URL are joined with no separator, and each blank part is skipped;
        // with no share URL configured, the text is just title plus subtitle.
        if (!TextUtils.isEmpty(info.shareSubtitle)) {
            content.append(info.shareSubtitle);
        }
        String url = buildShareUrl(shareType, link);
        if (!TextUtils.isEmpty(url)) {
            content.append(url);
        }
        return content.toString();
    }

    /**
     * 分享页地址: 服务端配置的分享地址加上分享类型和内容参数
     */
    public String buildShareUrl(int shareType, String link) {
        String base = DeployInfoManager.getInstance().getDeployInfo().jjb_qq_share_url;
        // A blank base gives an empty string, which getShareContent then leaves out.
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        // Uri.Builder encodes the values; e.g. base b with type 3 and link x gives b?type=3&link=x
        // when b has no query yet.
        Uri.Builder builder = Uri.parse(base).buildUpon().appendQueryParameter("type", String.valueOf(shareType));
        // A blank link adds only the type parameter.
        if (!TextUtils.isEmpty(link)) {
            builder.appendQueryParameter("link", link);
        }
        return builder.build().toString();
    }

    private IUiListener uiListener(final Bundle params, final ShareListener listener) {
        // Result codes: 0 for completed (the SDK response as text), -1 for an error (its detail),
        // 1 for cancelled (an empty message); with a null listener, all three are ignored.
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onShareResult(0, String.valueOf(response), params, null);
                }
            }

            @Override
            public void onError(UiError error) {
                if (listener != null) {
                    listener.onShareResult(-1, error.errorDetail, params, null);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onShareResult(1, "", params, null);
                }
            }
        };
    }
}
