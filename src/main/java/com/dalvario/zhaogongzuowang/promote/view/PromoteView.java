/*
 * Callbacks PromotePresenter uses to show a loaded JjbUser or an error message.
 */
package com.dalvario.zhaogongzuowang.promote.view;

import com.dalvario.zhaogongzuowang.userManage.model.JjbUser;

public interface PromoteView {
    void showUser(JjbUser user);
    void showError(String msg);
}
