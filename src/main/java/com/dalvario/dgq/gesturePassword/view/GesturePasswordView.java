/*
 * Declares two hooks: showing a toast text and a verified password.
 */
package com.dalvario.dgq.gesturePassword.view;

public interface GesturePasswordView {
    void showToast3(String text);

    void onPasswordVerified();
}
