/*
 * Shows, hides or suppresses the soft keyboard through InputMethodManager, which acts on the
 * focused view or a window token.
 */
package com.dalvario.zhaogongzuowang.time;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils {

    /**
     * The input method only shows for a focused view, so the field is made focusable and given
     * focus first.
     */
    public static void showSoftInput(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * With nothing focused, the decor view supplies the window token, so hiding still works.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 输入框获得焦点时不弹出系统键盘(由自定义键盘输入)
     */
    public static void disableSoftInput(Activity activity, EditText editText) {
        // Any keyboard that is already open is closed as well, because the flag only affects later
        // focus.
        editText.setShowSoftInputOnFocus(false);
        hideSoftInput(activity, editText);
    }
}
