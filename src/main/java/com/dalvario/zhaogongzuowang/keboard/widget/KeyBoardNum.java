/*
 * Builds a numeric keypad in code where each key gets a generated view id mapped to a fixed value,
 * separate from its shown label. A listener passed to setOnClickListener is attached to every key
 * rather than to the layout. getKeyValue turns the clicked view's id back into its value and
 * returns "" for unknown ids. The keypad itself never edits any text.
 */
package com.dalvario.zhaogongzuowang.keboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘：每个键的点击交给 setOnClickListener 设置的监听，getKeyValue 按键的 id 给出键值
 * （"0"–"9"、"."、"del"、"clear"、"confirm"）
 */
public class KeyBoardNum extends LinearLayout {
    /**
     * KEYS and LABELS must keep the same shape, because the constructor indexes both with the same
     * row and column, and a shorter LABELS row would throw.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3", "del"},
            {"4", "5", "6", "clear"},
            {"7", "8", "9", "confirm"},
            {".", "0"}};
    private static final String[][] LABELS = {
            {"1", "2", "3", "删除"},
            {"4", "5", "6", "清除"},
            {"7", "8", "9", "确定"},
            {".", "0"}};

    private final SparseArray<String> keyValues = new SparseArray<>();
    private final SparseArray<View> keyViews = new SparseArray<>();

    public KeyBoardNum(Context context) {
        this(context, null);
    }

    public KeyBoardNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#e8e8e8"));
        for (int r = 0; r < KEYS.length; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < KEYS[r].length; c++) {
                TextView key = new TextView(context);
                // Generated ids are unique, so they can key both keyValues and keyViews.
                key.setId(View.generateViewId());
                key.setText(LABELS[r][c]);
                key.setTextSize(20);
                key.setTextColor(Color.parseColor("#333333"));
                key.setGravity(Gravity.CENTER);
                key.setBackgroundColor(Color.WHITE);
                LayoutParams lp = new LayoutParams(0, dip(52), 1f);
                lp.setMargins(1, 1, 1, 1);
                row.addView(key, lp);
                keyValues.put(key.getId(), KEYS[r][c]);
                keyViews.put(key.getId(), key);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dip(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        for (int i = 0; i < keyViews.size(); i++) {
            keyViews.valueAt(i).setOnClickListener(listener);
        }
    }

    public String getKeyValue(int viewId) {
        String value = keyValues.get(viewId);
        // Unknown ids give "" rather than null, so callers can compare the result without a null
        // check.
        return value == null ? "" : value;
    }
}
