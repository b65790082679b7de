/*
 * Builds a guide overlay: steps are collected with addHighlight and options set through chained
 * setters, then show attaches a full-size HightLightView to the activity's decor view or content
 * view. Before the overlay is created, refresh records each step's view rectangle relative to that
 * root and asks the step's PosCallback for the tip position, stored as the step's left and top
 * margins. A tap on the overlay removes it when autoRemove is set, then calls the ClickCallback.
 */
package com.dalvario.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.dalvario.widget.highlight.geometry.ViewRects;
import com.dalvario.widget.highlight.position.PosCallback;
import com.dalvario.widget.highlight.shape.HighlightShape;
import com.dalvario.widget.highlight.view.HightLightView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导: 在页面上盖一层遮罩, 挖出要高亮的 View, 并在 PosCallback 算出的位置放提示布局。
 * 点击遮罩时移除遮罩并回调 ClickCallback。
 */
public class HighlightBuilder {
    private final Context context;
    private final List<HighlightStep> steps = new ArrayList<>();
    /**
     * Default mask color, an ARGB value with partial alpha.
     */
    private int maskColor = 0xCC000000;
    private boolean interceptTouch = true;
    private boolean autoRemove = true;
    private boolean animated = false;
    private boolean fullScreen = false;
    private ClickCallback clickCallback;
    private ViewGroup rootView;
    private HightLightView hostView;

    public interface ClickCallback {
        void onClick();
    }

    /**
     * 提示布局的位置(相对遮罩左上角)
     */
    public static class Position {
        /**
         * Filled in by PosCallback.getPosition and copied into the step's margins by refresh.
         */
        public float x;
        public float y;
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class HighlightStep {
        public View view;
        public int layoutId;
        /**
         * Kept per step and overwritten in place by every refresh.
         */
        public RectF rectF = new RectF();
        public MarginInfo marginInfo = new MarginInfo();
        public PosCallback posCallback;
        public HighlightShape shape;
    }

    public HighlightBuilder(Context context) {
        this.context = context;
    }

    public HighlightBuilder setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public HighlightBuilder setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        return this;
    }

    public HighlightBuilder setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighlightBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * true 时遮罩盖住整个窗口(含状态栏区域), 否则只盖内容区
     */
    public HighlightBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public HighlightBuilder setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HighlightBuilder addHighlight(View view, int layoutId, PosCallback posCallback, HighlightShape shape) {
        HighlightStep step = new HighlightStep();
        step.view = view;
        step.layoutId = layoutId;
        step.posCallback = posCallback;
        step.shape = shape;
        steps.add(step);
        return this;
    }

    public View getHostView() {
        return hostView;
    }

    public HighlightBuilder show() {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        View decor = activity.getWindow().getDecorView();
        rootView = fullScreen ? (ViewGroup) decor : (ViewGroup) decor.findViewById(android.R.id.content);
        // rootView is assigned first because refresh does nothing while it is null; rectangles and
        // margins are ready before HightLightView is created.
        refresh();
        hostView = new HightLightView(context, this, maskColor, steps, false);
        hostView.setClickable(interceptTouch);
        hostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoRemove) {
                    finish();
                }
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        // setOnClickListener makes a view clickable, so interceptTouch is applied again afterwards
        // for a false value to take effect.
        hostView.setClickable(interceptTouch);
        rootView.addView(hostView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animated) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // A 300 ms fade-in, only when setAnimated(true) was called.
            fadeIn.setDuration(300);
            hostView.startAnimation(fadeIn);
        }
        return this;
    }

    /**
     * 移除遮罩
     */
    public void finish() {
        // Does nothing before show; hostView keeps its reference after removal.
        if (rootView != null && hostView != null) {
            rootView.removeView(hostView);
        }
    }

    /**
     * 重新计算各高亮 View 在遮罩中的位置和提示布局的位置
     */
    public void refresh() {
        if (rootView == null) {
            return;
        }
        for (HighlightStep step : steps) {
            Rect rect = ViewRects.getRelativeRect(rootView, step.view);
            step.rectF.set(rect);
            Position position = new Position();
            // The callback gets the root's current pixel size, which is 0 by 0 before the root has
            // been laid out.
            step.posCallback.getPosition(rootView.getWidth(), rootView.getHeight(), step.rectF, position);
            // Only left and top margins are set; right and bottom keep their earlier values.
            step.marginInfo.leftMargin = position.x;
            step.marginInfo.topMargin = position.y;
        }
    }
}
