/*
 * Contract for giving a screen one share page to display, or an error message.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import com.dalvario.zhaogongzuowang.Hongbao.model.ShareSinglePage;

public interface ShareSinglePageView {

    /**
     * 给View
     * @param singlePage   model
     */
    void showSharePage( ShareSinglePage singlePage );
    void showSharePageError(String msg);
}
