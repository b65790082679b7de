/*
 * Image button that works as a one-way like. A logged-in click checks it, then plays a scale
 * bounce and a full-screen ShineView overlay laid over the activity's content view; later clicks
 * only show a toast. A logged-out click opens the login screen instead. The button also tracks
 * keyboard visibility through a global layout listener on the activity's decor view, and after
 * each draw records its distance to the bottom of the visible area and to the bottom of the
 * screen. XML attributes fill a ShineConfig that is passed to each overlay. An activity must be
 * attached, through an Activity context or attachActivity, before the shine can play.
 */
package com.dalvario.widget.shineButtonView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import com.dalvario.base.BaseApp;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;

public class ShineButton extends android.support.v7.widget.AppCompatImageView {
    /**
     * Set by attachActivity; while it is null, playShine and removeShineView only log, and
     * updateOffsets does nothing.
     */
    Activity activity;
    ValueAnimator animator;
    private int color;
    ShineView shineView;

    /**
     * Set by updateOffsets after every draw and returned by getOffset.
     */
    private int visibleHeight;
    private int fullHeight;

    /**
     * Clicks only ever set this to true; only changeChecked and setChecked can clear it.
     */
    private boolean checked = false;

    DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Filled by initAttributes and passed to every ShineView that playShine creates.
     */
    ShineView.ShineConfig shineConfig = new ShineView.ShineConfig();

    /**
     * The first call for an activity adds a global layout listener to its decor view; a list row
     * that is bound again calls this with the same activity and adds none. The listeners are
     * removed while the button is detached from its window and added again when it is reattached.
     */
    public void attachActivity(Activity activity) {
        if (this.activity == activity) {
            return;
        }
        this.activity = activity;
        // The callback fires only when the shown state flips, so keyboardHeight holds the value
        // measured at the last show or hide.
        addKeyboardListener(activity, new KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown, int keyboardHeight) {
                Log.e("TAG", keyboardHeight + "-键盘高度-");
                ShineButton.this.keyboardHeight = keyboardHeight;
            }
        });
    }

    /**
     * Returns 0 until a keyboard show or hide transition has been seen.
     */
    public int getKeyBoradHeight() {
        return keyboardHeight;
    }

    private int keyboardHeight;

    /**
     * Maps each registered listener to the decor view whose observer it is on, so attach and
     * detach can find it again; each addKeyboardListener call adds one entry.
     */
    private final Map<ViewTreeObserver.OnGlobalLayoutListener, View> keyboardLayoutListeners = new HashMap<>();

    /**
     * Records the pair and returns the listener unchanged so it can be registered inline.
     */
    private ViewTreeObserver.OnGlobalLayoutListener trackLayoutListener(View decorView, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        keyboardLayoutListeners.put(layoutListener, decorView);
        return layoutListener;
    }

    /**
     * There is no duplicate check; every call registers another listener and map entry.
     */
    public void addKeyboardListener(final Activity activity, final KeyboardListener listener) {


        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(trackLayoutListener(decorView, new ViewTreeObserver.OnGlobalLayoutListener() { //获得界面高度变化（被键盘遮挡）
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.bottom - rect.top; //当前可用高度

                        int deviceHeight = decorView.getHeight();

                        // Worked example: decor height 1920, visible frame 60..1140 (1080 high),
                        // status bar 60 gives 1920 - 1080 - 60 = 780.
                        int keyboardHeight = deviceHeight - visibleHeight - StatusBarUtil.getStatusBarHeightCompat(activity);


                        // The keyboard counts as shown when the visible area is under 80% of the
                        // decor height; with 1920 that means below 1536, so 1080 counts as shown.
                        boolean visible = ((double) visibleHeight / deviceHeight) < 0.8;


                        // Fires only on a change, so repeated layouts with the keyboard still open
                        // do not call the listener again.
                        if (visible != keyboardShown) {
                            listener.onKeyboardChanged(visible, keyboardHeight);
                        }

                        keyboardShown = visible;

                    }

                }));
    }


    //键盘状态值
    boolean keyboardShown = false;

    public interface OnCheckStateChangeListener {
        void onCheckStateChanged(View view, boolean checked);
    }

    /**
     * Its button field must be set before a click arrives; setOnClickListener does this for the
     * wrapper it creates.
     */
    public class OnButtonClickListener implements OnClickListener {
        ShineButton button;
        View.OnClickListener listener;

        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // When BaseApp.isLogin() is false, a click opens Loging_Activity and the checked state is
            // left alone.
            if (BaseApp.isLogin()) {
                // The first click checks the button and plays the shine; once checked, a click
                // only shows a toast and the state stays true.
                if (!button.checked) {
                    button.checked = true;
                    button.playShine();
                } else {
                    Toast.makeText(button.getContext(), "已经为该评论点赞", Toast.LENGTH_SHORT).show();
                }
                // Runs on every logged-in click, including the repeat case, and always reports
                // true.
                button.notifyCheckChanged(button.checked);
                if (listener != null) {
                    listener.onClick(view);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(button.getContext(), Loging_Activity.class);
                button.getContext().startActivity(intent);
            }
        }

    }

    /**
     * Notifies the check listener; setChecked does the same update silently and never shines.
     */
    public void changeChecked(boolean checked, boolean shine) {
        updateChecked(checked, shine, true);
    }

    /**
     * Unchecking only clears the flag with no animation; the shine plays only when both checked
     * and shine are true.
     */
    private void updateChecked(boolean checked, boolean shine, boolean notifyListener) {
        this.checked = checked;
        if (checked) {

            this.checked = true;
            if (shine) playShine();
        }

        if (notifyListener) {
            notifyCheckChanged(checked);
        }

    }

    public void setChecked(boolean checked) {
        updateChecked(checked, false, false);
    }

    private void notifyCheckChanged(boolean checked) {
        if (checkStateListener == null) return;
        checkStateListener.onCheckStateChanged(ShineButton.this, checked);
    }

    /**
     * Distance from the button's top to the bottom of the visible frame when true, else to the
     * bottom of the screen, both as of the last draw.
     */
    public int getOffset(boolean keyboardShown) {
        return keyboardShown ? visibleHeight : fullHeight;
    }

    public int getColor() {
        return color;
    }

    OnCheckStateChangeListener checkStateListener;


    OnButtonClickListener clickWrapper;

    public ShineButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * This constructor reads no XML attributes, so shineConfig keeps its defaults and color stays
     * 0 rather than black.
     */
    public ShineButton(Context context) {
        super(context);
        if (context instanceof Activity) {
            attachActivity((Activity) context);
        }
    }

    /**
     * Each attribute falls back to the current shineConfig value, except allowRandomColor and
     * enableFlashing, which fall back to false, and the fill color, which falls back to black.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (context instanceof Activity) {
            attachActivity((Activity) context);
        }


        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ShineButton);
        color = ta.getColor(R.styleable.ShineButton_btn_fill_color, Color.BLACK);
        shineConfig.allowRandomColor = ta.getBoolean(
                R.styleable.ShineButton_allow_random_color, false);
        // The durations are read as ints, so the existing defaults are cast down before they are
        // used as fallbacks.
        shineConfig.animDuration = ta.getInteger(
                R.styleable.ShineButton_shine_animation_duration, (int) shineConfig.animDuration);

        shineConfig.bigShineColor = ta.getColor(
                R.styleable.ShineButton_big_shine_color, shineConfig.bigShineColor
        );

        shineConfig.clickAnimDuration = ta.getInteger(
                R.styleable.ShineButton_click_animation_duration,
                (int) shineConfig.clickAnimDuration);

        shineConfig.enableFlashing = ta.getBoolean(
                R.styleable.ShineButton_enable_flashing, false);


        shineConfig.shineCount = ta.getInteger(
                R.styleable.ShineButton_shine_count, shineConfig.shineCount);

        shineConfig.shineDistanceMultiple = ta.getFloat(
                R.styleable.ShineButton_shine_distance_multiple,
                shineConfig.shineDistanceMultiple);

        shineConfig.shineTurnAngle = ta.getFloat(
                R.styleable.ShineButton_shine_turn_angle,
                shineConfig.shineTurnAngle);

        shineConfig.smallShineColor = ta.getColor(
                R.styleable.ShineButton_small_shine_color, shineConfig.smallShineColor);


        shineConfig.smallShineOffsetAngle = ta.getFloat(
                R.styleable.ShineButton_small_shine_offset_angle,
                shineConfig.smallShineOffsetAngle);

        shineConfig.shineSize = ta.getDimensionPixelSize(R.styleable.ShineButton_shine_size, shineConfig.shineSize);


        // The TypedArray must be recycled after the last read and not used again.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offsets are refreshed after each draw, so getOffset reflects the position at the last
        // frame drawn.
        updateOffsets();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a listener from being registered twice if it is still on
        // the observer.
        for (Map.Entry<ViewTreeObserver.OnGlobalLayoutListener, View> entry : keyboardLayoutListeners.entrySet()) {
            ViewTreeObserver observer = entry.getValue().getViewTreeObserver();
            observer.removeGlobalOnLayoutListener(entry.getKey());
            observer.addOnGlobalLayoutListener(entry.getKey());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed before the superclass detach, so they stop running once the button
        // leaves the window.
        for (Map.Entry<ViewTreeObserver.OnGlobalLayoutListener, View> entry : keyboardLayoutListeners.entrySet()) {
            entry.getValue().getViewTreeObserver().removeGlobalOnLayoutListener(entry.getKey());
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each call adds a new overlay that fills the content view, then starts the button's own scale
     * bounce.
     */
    public void playShine() {

        if (null != activity) {
            // Finds the content frame, not the full decor view, so the overlay sits below the
            // status bar area.
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            shineView = new ShineView(activity, this, shineConfig);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            decorView.addView(shineView, params);
            startAnimator();
        } else {
            Log.e("ShineButton", "Please init.");
        }
    }

    /**
     * Removes the given view from the same content frame that playShine added it to.
     */
    public void removeShineView(View shineView) {
        if (null != activity) {
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            decorView.removeView(shineView);
        } else {
            Log.e("ShineButton", "Please init.");
        }

    }

    /**
     * Only an OnButtonClickListener is installed as the real click listener. Any other listener
     * goes to clickWrapper, which is created and installed on first use.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener instanceof OnButtonClickListener) {
            super.setOnClickListener(listener);
        } else {
            if (clickWrapper == null) {
                clickWrapper = new OnButtonClickListener();
                clickWrapper.button = this;
                super.setOnClickListener(clickWrapper);
            }
            // Passing null clears only the user listener; the wrapper stays installed, so the
            // login check and the checked logic still run.
            clickWrapper.setListener(listener);
        }
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        checkStateListener = listener;
    }


    private void startAnimator() {
        // Four keyframes are spaced evenly over 500 ms, so 0.4 to 1.0, 1.0 to 0.9 and 0.9 to 1.0
        // each take about 167 ms.
        animator = ValueAnimator.ofFloat(0.4F, 1.0F, 0.9F, 1.0F);
        animator.setInterpolator(new LinearInterpolator());

        animator.setDuration(500);
        animator.setStartDelay(50);
        invalidate();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                // The same value goes to both axes, so the button scales uniformly about its
                // pivot.
                setScaleX((Float) animation.getAnimatedValue());
                setScaleY((Float) animation.getAnimatedValue());

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {

            }

            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 计算按钮距可见区域底部与屏幕底部的距离
    private void updateOffsets() {
        if (activity != null && metrics != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int[] loc = new int[2];
            this.getLocationInWindow(loc);
            Rect visibleRect = new android.graphics.Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            // Example: a visible frame 1080 high and a button at window y 900 give 180; a screen
            // 1920 high gives fullHeight 1020.
            visibleHeight = visibleRect.height() - loc[1];
            fullHeight = metrics.heightPixels - loc[1];
        }
    }

    /**
     * Receives the shown flag and the measured keyboard height; addKeyboardListener calls it only
     * when the flag changes.
     */
    interface KeyboardListener {
        void onKeyboardChanged(boolean shown, int keyboardHeight);
    }
}
