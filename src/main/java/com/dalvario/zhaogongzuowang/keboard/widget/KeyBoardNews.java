/*
 * Builds a numeric keypad in code and binds it to one EditText. Each tap reads the key's label,
 * rewrites the field's whole text and reports that text through the listener. The done key passes
 * the current text on unchanged, and the hide key sets the view GONE. setEditText and
 * setKbOnClickListener may be called in any order, and either may be left unset.
 */
package com.dalvario.zhaogongzuowang.keboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 绑定到一个输入框的数字键盘：数字与小数点写入输入框，"完成"把输入交给 onOkClick，"收起"隐藏键盘
 */
public class KeyBoardNews extends LinearLayout implements View.OnClickListener {
    /**
     * The labels double as the key identity in onClick, so changing a label also changes which
     * branch handles that key. The last row has two keys, and equal weights give each half the
     * width.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3", "删除"},
            {"4", "5", "6", "收起"},
            {"7", "8", "9", "完成"},
            {".", "0"}};

    private EditText editText;
    private KeyboardListener listener;

    public KeyBoardNews(Context context) {
        this(context, null);
    }

    public KeyBoardNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#e8e8e8"));
        // 52dp in pixels: at density 2.0 that is 104 px per key.
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String label : keys) {
                TextView key = new TextView(context);
                key.setText(label);
                key.setTextSize(20);
                key.setTextColor(Color.parseColor("#333333"));
                key.setGravity(Gravity.CENTER);
                key.setBackgroundColor(Color.WHITE);
                key.setOnClickListener(this);
                LayoutParams lp = new LayoutParams(0, height, 1f);
                lp.setMargins(1, 1, 1, 1);
                row.addView(key, lp);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setKbOnClickListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = ((TextView) v).getText().toString();
        // Without a bound field the keys work on an empty string, and the listener still receives
        // the result.
        String text = editText != null ? editText.getText().toString() : "";
        if ("完成".equals(key)) {
            if (listener != null) {
                listener.onOkClick(text);
            }
            return;
        }
        if ("收起".equals(key)) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onHide();
            }
            return;
        }
        if ("删除".equals(key)) {
            // Deleting from empty text leaves it empty.
            text = text.length() > 0 ? text.substring(0, text.length() - 1) : text;
        } else if (!(".".equals(key) && text.contains("."))) {
            text = text + key;
        }
        if (editText != null) {
            editText.setText(text);
            // Moves the cursor to the end so the next tap visibly extends the text.
            editText.setSelection(text.length());
        }
        if (listener != null) {
            listener.onTextInput(text);
        }
    }

    public interface KeyboardListener {
        void onOkClick(String ok);

        void onHide();

        void onTextInput(String str);
    }
}
