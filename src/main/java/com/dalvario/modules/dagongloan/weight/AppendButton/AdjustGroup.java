/*
 * Lays out a vertical grid of buttons, one per data item, as rows of `columnCount` buttons.
 * `buildLines` works out the row count and creates one `AdjustLine` per row: full rows get
 * `addButtons`, and the last row gets `addLastLineButtons`. Each button's id is its 0-based
 * position in the data. Every button built is also recorded in the static `ButtonRegistry`, which
 * is emptied at the start of each build and again when the owning group detaches.
 */
package com.dalvario.modules.dagongloan.weight.AppendButton;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdjustGroup extends LinearLayout {

    /**
     * Kept so `buildLines` can create the `AdjustLine` rows.
     */
    private Context context;
    // 每行显示的个数
    private int columnCount = 3;
    /**
     * Only this count drives the layout; the list's contents are never handed to the rows.
     */
    private int itemCount;
    private List<? extends Object> data;
    // 总行数
    private int lineCount;
    // 行与行间的距离
    private int lineMargin = DeviceUtil.dp2px(8.0F);
    /**
     * Passed on to every row, which calls it when one of its buttons is clicked.
     */
    private AdjustLine.ButtonClickListener clickListener;
    // 控件宽度
    private int measuredWidth;

    public AdjustGroup(Context context) {
        super(context);
        init(context);
    }

    public AdjustGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rows are sized from this width, so it stays 0 until the first measure pass has run.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The registry holds the buttons of the group built last; when that group leaves its
        // window they go with it, so they no longer keep its screen.
        if (!ButtonRegistry.buttons.isEmpty() && ButtonRegistry.buttons.get(0).getParent().getParent() == this) {
            // Each button sits in an `AdjustLine` placed directly in a group, so the first
            // button's grandparent tells which group the registry holds.
            ButtonRegistry.clear();
        }
    }

    /**
     * `data` must not be null, since `size()` is called on it.
     */
    public AdjustGroup setData(List<? extends Object> data) {
        this.data = data;
        itemCount = data.size();
        return this;
    }

    public List<? extends Object> getData() {
        return data;
    }

    /**
     * The data and listener must be set before `buildLines` runs, because the rows read the item
     * count and listener while being built.
     */
    public void bindData(List<? extends Object> data,
                         AdjustLine.ButtonClickListener clickListener) {
        setData(data)
                .setClickListener(clickListener).buildLines();
    }

    public AdjustGroup setClickListener(AdjustLine.ButtonClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 创建行
     */
    public AdjustGroup buildLines() {
        lineCount = getLine();
        // Starts the registry empty, so afterwards it holds only this build's buttons, added by
        // each row as it creates them.
        ButtonRegistry.clear();
        for (int i = 0; i < lineCount; i++) {
            AdjustLine line = new AdjustLine(context);
            line.setWidth(measuredWidth);
            // The last row may be short, so it is given the item count and total row count to work
            // out how many buttons it holds.
            if (i != lineCount - 1) {
                LayoutParams lp = LayoutParamsUtil.createLayoutParams(0);
                lp.bottomMargin = lineMargin;
                line.setLayoutParams(lp);
                line.addButtons(i, columnCount);
            } else {
                //最后一行
                line.addLastLineButtons(columnCount, itemCount, getLine());
            }
            line.setClickListener(clickListener);
            addView(line);
        }
        return this;
    }

    /**
     * 获取行数
     */
    private int getLine() {
        // Gives the rows needed, rounding up and never below 1. For example, 7 items in 3 columns
        // gives 7 / 3 + 1 = 3 rows.
        if (itemCount <= columnCount) {
            return 1;
        } else if (itemCount % columnCount == 0) {
            return itemCount / columnCount;
        } else {
            return itemCount / columnCount + 1;
        }
    }

    public static class ButtonRegistry {
        /**
         * Static, so it is one list shared by every group; building any group discards the buttons
         * recorded for another.
         */
        public static ArrayList<Button> buttons = new ArrayList<>();

        public static void add(Button button) {
            buttons.add(button);
        }

        public static void clear() {
            buttons.clear();
        }
    }


}
