// QQ SDK stand-in: receives the result of a QQ sign-in, share or profile call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
