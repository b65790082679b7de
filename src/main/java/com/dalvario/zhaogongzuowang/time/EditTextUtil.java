/*
 * Reads and moves an EditText cursor through its selection start and setSelection.
 */
package com.dalvario.zhaogongzuowang.time;

import android.widget.EditText;

/**
 * 获取或设置EditText光标
 */
public class EditTextUtil {
    public static int getCursorPosition(EditText et) {
        // 获取光标的当前位置
        return et.getSelectionStart();
    }

    public static void setCursorPosition(EditText et, int index) {
        // The index must lie within the text length; otherwise setSelection throws
        // IndexOutOfBoundsException.
        et.setSelection(index);
    }
}
