/*
 * Phone number field that regroups its text after every change into runs of 3, 4 and 4 characters
 * separated by spaces; format strips all spaces and rebuilds the grouping.
 */
package com.dalvario.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框: 按 3-4-4 位自动插入空格分隔(读取时需去掉空格)
 */
public class XEditText extends EditText {
    private static final int[] PATTERN = {3, 4, 4};
    /**
     * Set while the field rewrites its own text, so the change the rewrite triggers is skipped
     * instead of looping.
     */
    private boolean formatting;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = format(s.toString());
                // Replacing only when the result differs avoids an extra edit, and the extra
                // callback it would cause, when the text is already grouped.
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    static String format(String text) {
        String digits = text.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (int group = 0; group < PATTERN.length && index < digits.length(); group++) {
            if (group > 0) {
                builder.append(' ');
            }
            int end = Math.min(digits.length(), index + PATTERN[group]);
            builder.append(digits, index, end);
            index = end;
        }
        // Characters beyond the 11 covered by the groups are appended to the last group without a
        // space, e.g. "138123456789" becomes "138 1234 56789"; empty input gives "".
        builder.append(digits.substring(index));
        return builder.toString();
    }
}
