/*
 * Fetches the share menu for a scene through the inherited requestSimple call and hands the parsed
 * ShareItem list to the listener given at construction. On failure it passes null, so the listener
 * must handle both outcomes.
 */
package com.dalvario.widget.share;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

/**
 * 分享标签
 */
public class ShareItemLoader extends BaseRequestHelper {
    ShareDataListener listener;
    Context context;
    public ShareItemLoader(ShareDataListener listener, Context context){
        this.listener = listener;
        this.context = context;
    }

    public void loadItems(final List<ShareItem> shareItems, int shareScene){
        requestSimple(ApiRequest.shareMenuList(shareScene), new ResultCallback() {
            @Override
            public void onResult(int startId, String rawResult, Object result) {
                // The caller's list is passed to the parser together with the result text;
                // whatever list the parser returns is what the listener receives.
                List<ShareItem> items = JsonUtils.parseResultList(result.toString(), ShareItem.class, shareItems);
               listener.setShareItems(items);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.setShareItems(null);
            }
        });
    }
}
