/*
 * Horizontal row, vertically centered, holding one StrokeText created in code with white 10 sp
 * text; setRank shows the level as "Lv" followed by the number.
 */
package com.dalvario.widget.rank;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 用户等级标识: 描边文字显示等级数
 */
public class RankGroup extends LinearLayout {
    private final StrokeText rankText;

    public RankGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        rankText = new StrokeText(context, null);
        rankText.setTextColor(Color.WHITE);
        rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(rankText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRank(int rank) {
        // E.g. rank 5 shows "Lv5"; there is no range check, so 0 or negatives show as given, such
        // as "Lv-1".
        rankText.setText("Lv" + rank);
    }
}
