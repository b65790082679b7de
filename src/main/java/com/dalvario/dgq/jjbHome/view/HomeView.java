/*
 * Receives the version-check outcome from JjbHomePresenter.checkAppRev.
 */
package com.dalvario.dgq.jjbHome.view;

import com.dalvario.zhaogongzuowang.entity.CheckAppRev;

public interface HomeView {
    void onCheckSuccess(CheckAppRev result);
    void onCheckFailed();
}
