/*
 * Callbacks the splash activity receives; its onLoginRequired sends the splash's exits to the
 * login screen.
 */
package com.dalvario.zhaogongzuowang.frontCover;

public interface FrontCoverCallback {
    void onPrepared();

    void onLoginRequired();
}
