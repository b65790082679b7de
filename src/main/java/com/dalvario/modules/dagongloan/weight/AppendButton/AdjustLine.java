/*
 * Builds one horizontal row of buttons for `AdjustGroup`. Each button is inflated from a layout,
 * sized to an equal share of the row width, and given its item position as its id. Clicks are
 * passed to the `ButtonClickListener`, and each button is added to `AdjustGroup.ButtonRegistry`.
 */
package com.dalvario.modules.dagongloan.weight.AppendButton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.R;

public class AdjustLine extends LinearLayout {
    /**
     * Must be set before buttons are added, since button widths are computed from it at that
     * point.
     */
    private int width;
    private ButtonClickListener clickListener;
    private int buttonMargin = DeviceUtil.dp2px(8.0F);

    private Context context;

    public AdjustLine(Context context) {
        super(context);
        init(context);
    }

    public AdjustLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);
    }

    public AdjustLine setWidth(int width) {
        this.width = width;
        return this;
    }

    public void setClickListener(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the clicked `Button`; its id is the item's 0-based position.
     */
    public interface ButtonClickListener {
        void onButtonClick(Button button);
    }

    /**
     * 添加按钮
     */
    @SuppressLint("NewApi")
    public void addLastLineButtons(int lineCount, int itemCount, int row) {
        // `lineCount` here is the column count, so the last row keeps full-row button widths. For
        // example, with width 1000 and a margin of 24, (1000 - 48) / 3 = 317.
        int buttonWidth = (width - buttonMargin * (lineCount - 1)) / lineCount;
        // The number of buttons left for this row. For example, with 3 columns, 3 rows and 7
        // items: 3 - (9 - 7) = 1.
        int left = lineCount - (row * lineCount - itemCount);
        for (int i = 0; i < left; i++) {
            // Inflated with no parent, so the row's `LayoutParams` are set explicitly below.
            Button btn = (Button) LayoutInflater.from(context).inflate(R.layout.button, null);
            final LayoutParams lp = new LayoutParams(buttonWidth, DeviceUtil.dp2px(40.0F));
            // Only gaps between buttons get a margin, so the buttons plus margins fit within the
            // width.
            if (i != 0) lp.leftMargin = buttonMargin;
            btn.setLayoutParams(lp);
            // `row` is the total row count, so ids carry on after the full rows. For example, with
            // 3 rows of 3 columns, the first button gets (3 - 1) * 3 + 0 = 6.
            btn.setId((row - 1) * lineCount + i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setClickListener may be called after the
                    // buttons are added.
                    if (clickListener != null)
                        clickListener.onButtonClick((Button) v);
                }
            });
            addView(btn);
            // Recorded so the group's registry holds every button it built.
            AdjustGroup.ButtonRegistry.add(btn);
        }
    }

    /**
     * 添加按钮
     *
     * @param row       行号
     * @param lineCount 列数
     */
    public void addButtons(int row, int lineCount) {
        int buttonWidth = (width - buttonMargin * (lineCount - 1)) / lineCount;
        // Equals the id just past this row: (row + 1) * columns.
        int baseId = computeBaseId(row, lineCount);
        for (int i = 0; i < lineCount; i++) {
            Button btn = (Button) LayoutInflater.from(context).inflate(R.layout.button, null);
            final LayoutParams lp = new LayoutParams(buttonWidth, DeviceUtil.dp2px(40.0F));
            if (i != 0) lp.leftMargin = buttonMargin;
            btn.setLayoutParams(lp);
            // Works out to `row * lineCount + i`. For example, row 1 with 3 columns gives baseId 6
            // and ids 3, 4 and 5.
            btn.setId(baseId - (lineCount - i));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onButtonClick((Button) v);
                }
            });
            addView(btn);
            AdjustGroup.ButtonRegistry.add(btn);
        }
    }


    /**
     * 通过行号,按钮个数计算baseId
     */
    private int computeBaseId(int lineIndex, int lineCount) {
        // For example, row 0 with 3 columns gives 3 * 0 + 3 = 3.
        return lineCount * lineIndex + lineCount;
    }
}
