/*
 * Vertical scroll wheel of province names with a marked centre band for the selected row. setItems
 * pads the list with offset blank entries at each end, builds one TextView per entry, and sizes
 * the view to offset*2+1 rows of the first measured height. Scrolling recolours the row nearest
 * the band. After the finger lifts, a checker polls the scroll position every 50 ms until it
 * settles, then snaps to the nearest row and reports it. selectedPosition indexes the padded list,
 * while callbacks and getSelectedIndex report it minus offset.
 */
package com.dalvario.widget.wheel.address;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.widget.wheel.SlowScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择控件，用来显示地区
 *     区分向上，向下滑动
 *     有惯性的快速滚动
 */
public class ProvinceWheelView extends SlowScrollView {
    private LinearLayout container;  // 存放item
    private Paint linePaint;    // 画线的画笔
    private int itemHeight = 0; // 每个item的高度
    private int offset = 1; // 选中项的偏移量，如offset = 1，显示为3项为1选中状态，offset = 2,显示为5项为1选中状态
    private int visibleCount; // 显示数量
    private int viewWidth;  // 控件宽
    private int textSize = 20;  // item文字大小
    private int normalTextColor = 0xffBBBBBB;   // item文字默认颜色
    private int selectedTextColor = 0xff0288ce; // 选中item文字颜色
    private int lineColor = 0xff83cde6; // 线条颜色
    private boolean lineVisible = true;  // 是否显示线条，默认显示
    /**
     * Index into the padded items list, so the first real entry sits at position offset.
     */
    private int selectedPosition = 1;  // 选中条目位置，默认第一项为选中状态
    private boolean touchReleased = false; // 手指是否已抬起
    private float touchDownY = 0;   // 按下时的坐标
    private OnWheelViewListener listener;
    private Context context;
    /**
     * After setItemList this also holds the offset placeholder entries at each end.
     */
    private List<Province2> items = new ArrayList<>();  // 显示数据
    /**
     * Cached on first use from itemHeight and offset.
     */
    private int[] lineBounds;   // 线条坐标
    private int lastScrollY; // 记录最后停留时控件Y坐标
    private Runnable scrollChecker = new ScrollChecker();   // 检测是否停留的Runnable

    public ProvinceWheelView(Context context) {
        super(context);
        init(context);
    }


    public ProvinceWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProvinceWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFadingEdgeLength(0);
        if (Build.VERSION.SDK_INT >= 9)
            setOverScrollMode(View.OVER_SCROLL_NEVER);

        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * 开始检测最终停留位置
     */
    private void scheduleScrollCheck() {
        lastScrollY = getScrollY();
        // ScrollChecker compares its own reading with lastScrollY after 50 ms; equal readings mean
        // the scroll has settled.
        postDelayed(scrollChecker, 50);
    }

    /**
     * 根据数据源绘制条目
     */
    private void rebuildItems() {
        // Recomputed here because setOffset only stores the value.
        visibleCount = offset * 2 + 1;
        container.removeAllViews();
        for (Province2 item : items) {
            container.addView(createItemView(item));
        }

        // Colours the row at selectedPosition; with itemHeight 100, selectedPosition 3 and offset
        // 1, top is 200 and child 3 is highlighted.
        highlightItem(itemHeight * (selectedPosition - offset));

    }

    /**
     * 根据数据创建条目
     */
    private TextView createItemView(Province2 item) {
        TextView itemView = new TextView(context);
        // 设置条目布局
        itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setText(item.name);
        itemView.setTextSize(textSize);
        itemView.setGravity(Gravity.CENTER);
        // 设置条目间距
        int padding = dp2px(15);
        itemView.setPadding(padding, padding, padding, padding);

        // Only the first row is measured, and every row is taken to be that height; the wheel's
        // parent layout params must be LinearLayout.LayoutParams for the cast below.
        if (0 == itemHeight) {
            itemHeight = measureItemHeight(itemView);
            // 设置文字同时设置自身高度及布局高度
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * visibleCount));
        }

        return itemView;
    }


    /**
     * 高亮显示选中项
     *
     * @param top 高亮项距顶部距离
     */
    private void highlightItem(int top) {
        // Maps a scroll offset to a padded index: a row within half a row of the band wins,
        // otherwise the next one does. With itemHeight 100 and offset 1, top 160 gives alphaTop 1
        // and remainder 60, which is over 50, so child 3 is highlighted; top 130 gives child 2.
        int ceil = (top / itemHeight + offset);
        int other = top % itemHeight;
        int alphaTop = top / itemHeight;
        int selectedPos;
        if (other == 0) {
            // 正好停留在某一项上
            selectedPos = offset + alphaTop;
        } else if (other > itemHeight / 2) {
            // 超过半个item高度，高亮下一项
            selectedPos = offset + alphaTop + 1;
        } else {
            // 未超过半个item高度
            selectedPos = ceil;
        }

        // 改变的时候颜色处理
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView itemView = (TextView) container.getChildAt(i);

            if (null == itemView) {
                return;
            }
            if (selectedPos == i) {
                itemView.setTextColor(selectedTextColor);

            } else {
                itemView.setTextColor(normalTextColor);
            }
        }
    }

    private int[] getLineBounds() {
        if (null == lineBounds) {
            lineBounds = new int[2];
            // The band spans the row just below the top offset rows, e.g. y 100 to 200 for
            // itemHeight 100 and offset 1.
            lineBounds[0] = itemHeight * offset;
            lineBounds[1] = itemHeight * (offset + 1);
        }
        return lineBounds;
    }

    private void notifyItemSelected() {
        if (null != listener) {
            // isUserScroll is touchReleased; items.get uses the padded index, so the item passed
            // matches the centred row.
            listener.onItemSelected(touchReleased, selectedPosition - offset, items.get(selectedPosition));
        }
    }

    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 15 dp at density 2.0 gives 30.5, which is cast to 30.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 测量每一项目的大小
     */
    private int measureItemHeight(View itemView) {
        // Unbounded width and a height limit of the largest MeasureSpec size let the row report
        // its natural height including padding.
        itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        return itemView.getMeasuredHeight();
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through setBackgroundDrawable so the line drawable replaces any background given.
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Until onSizeChanged supplies a width, the display width is used, which requires the
        // context to be an Activity.
        if (viewWidth == 0) {
            viewWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        }

        // 选中线可见
        if (lineVisible) {
            if (null == linePaint) {
                linePaint = new Paint();
                // The paint is built once, so lineColor must be set before the first background is
                // applied.
                linePaint.setColor(lineColor);
                linePaint.setStrokeWidth(dp2px(2f));
            }
            // The argument is discarded and replaced with this line drawable; when lineVisible is
            // false nothing is set and the earlier background stays.
            background = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    int[] bounds = getLineBounds();
                    canvas.drawLine(0, bounds[0], viewWidth, bounds[0], linePaint);
                    canvas.drawLine(0, bounds[1], viewWidth, bounds[1], linePaint);
                }

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(ColorFilter cf) {
                }

                @Override
                public int getOpacity() {
                    return PixelFormat.UNKNOWN;
                }
            };

            super.setBackgroundDrawable(background);
        }
    }

    /**
     * 滚动事件
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll step, so the highlight follows the finger before the snap.
        highlightItem(t);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Rebuilds the line background for the new width; passing null is fine because the
        // argument is replaced.
        setBackgroundDrawable(null);
    }

    @Override
    public void fling(int velocityY) {
        // 降低惯性滑动的速度
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float deltaY = event.getY() - touchDownY;
                // Pulling down on the first real row or up on the last wraps to the other end.
                // With 10 real items and offset 1 the padded list has 12, so pulling down at
                // selectedPosition 1 selects index 9, the last real item. These paths report
                // isUserScroll as false.
                if (selectedPosition == offset && deltaY > 0) {
                    // 第一项已经选中，继续往下拉
                    setSelectedIndex(items.size() - offset * 2 - 1);
                } else if (selectedPosition == items.size() - offset - 1 && deltaY < 0) {
                    // 最后一项已经被选中，继续往上拉
                    setSelectedIndex(0);
                } else {
                    // 标识手指已经抬起
                    touchReleased = true;
                    scheduleScrollCheck();
                }
                break;
        }

        // The event is still passed to the superclass in every branch, so normal scrolling
        // continues alongside the wrap or the check.
        return super.onTouchEvent(event);
    }

    private void setItemList(List<? extends Province2> items) {
        this.items.clear();
        this.items.addAll(items);
        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            Province2 model = new Province2();
            this.items.add(0, model);
            this.items.add(model);
        }

        rebuildItems();
    }

    /**
     * 设置显示数据
     *
     * @param items 数据源
     */
    public void setItems(List<? extends Province2> items) {
        setItemList(items);
        // Index 0 is the first real entry, at padded position offset.
        setSelectedIndex(0);
    }

    public void setItemsAndSelect(List<? extends Province2> items, int selectedPos) {
        setItemList(items);
        setSelectedIndex(selectedPos);
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * 设置字体大小
     *
     * @param textSize sp 单位
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return selectedTextColor;
    }

    /**
     * 设置文字颜色
     *
     * @param normalTextColor
     * @param selectedTextColor
     */
    public void setTextColors(@ColorInt int normalTextColor, @ColorInt int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }
    public void setTextColor(@ColorInt int SelectedTextColor) {
        this.selectedTextColor = SelectedTextColor;
    }

    /**
     * 设置显示线条
     */
    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * 设置线条颜色
     */
    public void setLineColor(@ColorInt int lineColor) {
        this.lineColor = lineColor;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * 选中项偏移量
     */
    public void setOffset(int offset) {
        // Call before setItems; the padding and visible row count are derived from it there.
        if (offset < 1 || offset > 4) {
            throw new IllegalArgumentException("Offset must between 1 and 4");
        }

        this.offset = offset;
    }

    private void setSelectedIndex(final int index) {
        // Programmatic selections report isUserScroll as false. The scroll is posted so it runs
        // after layout has given a measured itemHeight; y is index * itemHeight because the
        // padding rows sit above the first real row.
        touchReleased = false;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, index * itemHeight, 2000);
                // Set as soon as the scroll starts, not when it ends; onScrollChanged recolours
                // rows as they pass.
                selectedPosition = index + offset;
                notifyItemSelected();
            }
        });
    }


    /**
     * 设置选中项
     *
     * @param selectedItem 选中项
     */
    public void setSelectedItem(String selectedItem) {
        for (int i = 0; i < items.size(); i++) {
             // Searches the padded list, so subtracting offset gives the real index; placeholders
             // never match because their name is null, and only the first match is used.
             if (selectedItem != null && selectedItem.equals(items.get(i).name)) {
                 setSelectedIndex(i - offset);
                 break;
             }
        }
    }

    /**
     * 获得被选中项
     *
     * @return 选中项
     */
    @Deprecated
    public Province2 getSeletedItem() {
        return getSelectedItem();
    }

    public Province2 getSelectedItem() {
        // Uses the padded index, so it returns the row shown in the band.
        return items.get(selectedPosition);
    }

    /**
     * 获得被选中项索引
     *
     * @return 选中项索引
     */
    @Deprecated
    public int getSeletedIndex() {
        return getSelectedIndex();
    }

    public int getSelectedIndex() {
        return selectedPosition - offset;
    }

    /**
     * 设置选中项改变监听
     */
    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        listener = onWheelViewListener;
    }

    /**
     * 选中项改变回调接口
     */
    public interface OnWheelViewListener {
        /**
         * @param isUserScroll 是否用户操作
         * @param position     选中项索引 [0  items.size() - 1]
         */
        void onItemSelected(boolean isUserScroll, int position, Province2 item);
    }

    /**
     * 检测scrollerview是否停止滑动，停止后idx重新定位
     */
    private class ScrollChecker implements Runnable {

        @Override
        public void run() {
            // There is no row to snap to before the first item has been measured.
            if (itemHeight == 0) {
                // 没有初始化
                return;
            }
            int scrollY = ProvinceWheelView.this.getScrollY();
            // A non-zero delta means the wheel is still moving, so the check is rescheduled with a
            // fresh lastScrollY.
            int delta = lastScrollY - scrollY;
            if (delta == 0) {
                // 已停止
                int divided = lastScrollY % itemHeight;
                int position = lastScrollY / itemHeight;
                if (divided == 0) {
                    // 刚好停止在某一项上
                    selectedPosition = position + offset;
                    notifyItemSelected();
                } else if (divided > itemHeight / 2) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, lastScrollY - divided + itemHeight );
                            selectedPosition = position + offset + 1;
                            notifyItemSelected();
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, lastScrollY - divided);
                            selectedPosition = position + offset;
                            notifyItemSelected();
                        }
                    });
                }
            } else {
                scheduleScrollCheck();
            }
        }
    }
}
