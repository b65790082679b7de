/*
 * Contract for a screen that receives a list of share items, a single share page, or a share error
 * message.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareSinglePage;

import java.util.List;

public interface ShareListView {

    /**
     * 给View
     * @param shareItems   model
     */
    void showShareItems( List<ShareItem> shareItems );
    /**
     * 给View
     * @param singlePage   model
     */
    void showSingleSharePage( ShareSinglePage singlePage );
    void showShareError(String msg);

}
