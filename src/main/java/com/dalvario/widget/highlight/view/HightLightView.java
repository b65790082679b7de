/*
 * A full-screen overlay that dims everything with a mask colour and cuts highlight shapes out of
 * it, placing each step's inflated layout at the margins the step supplies. In single-step mode
 * only the current step's view is kept as a child; otherwise every step's view is added at once,
 * after the hidden next button. On every layout pass buildMask repaints the mask bitmap: it fills
 * the mask colour, lets each step's shape draw into a separate bitmap, and composites that bitmap
 * with DST_OUT so the drawn pixels become transparent. onDraw then paints the mask beneath the
 * child views.
 */
package com.dalvario.widget.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.widget.highlight.HighlightBuilder;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class HightLightView extends FrameLayout {
    /**
     * 用于在遮罩上挖出高亮区域
     */
    private static final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * Translucent black by default; the constructor always overwrites it with the caller's colour.
     */
    private int maskColor = 0x45000000;
    private HighlightBuilder guide;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; it decides both how advance populates children and how layoutSteps
     * maps children to steps.
     */
    private final boolean singleStep;
    private List<HighlightBuilder.HighlightStep> steps;
    /**
     * -1 means no step shown yet; the first advance moves it to 0.
     */
    private int currentIndex = -1;
    private HighlightBuilder.HighlightStep currentStep;
    /**
     * Rebuilt at the current measured size on every onLayout; onDraw skips drawing while it is
     * null.
     */
    private Bitmap maskBitmap;
    /**
     * Holds only the step shapes; its opaque pixels become the holes in the mask.
     */
    private Bitmap stepBitmap;
    private Paint paint;
    /**
     * In single-step mode clearViews removes this button as well, so it stays a child only in
     * multi-step mode, where it sits at index 0.
     */
    private TextView nextButton;

    /**
     * @param guide      构造器
     * @param maskColor  背景色
     * @param steps      步骤列表
     * @param singleStep 是否多步.
     */
    public HightLightView(Context context, HighlightBuilder guide, int maskColor, List<HighlightBuilder.HighlightStep> steps, boolean singleStep) {
        super(context);
        this.guide = guide;
        inflater = LayoutInflater.from(context);
        this.steps = steps;
        this.maskColor = maskColor;
        this.singleStep = singleStep;
//        初始化view
        setWillNotDraw(false);
        initViews(context);
    }

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Button is 118×37 dp, centred horizontally and 100 dp above the bottom edge.
        FrameLayout.LayoutParams params = new LayoutParams(
                DeviceUtil.dp2px(118), DeviceUtil.dp2px(37));

        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.setMargins(0,0,0,DeviceUtil.dp2px(100));
        nextButton = new TextView(context);
        nextButton.setTextSize(16);
        nextButton.setBackgroundResource(R.drawable.nav_tv_bg);
        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
        nextButton.setText("下一步");
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setLayoutParams(params);
        addView(nextButton);
        nextButton.setVisibility(GONE);
        // Must run after the button is added: in multi-step mode step views are appended after it,
        // which layoutSteps relies on.
        advance();
    }


    /**
     * Display the next step
     */
    private void advance() {
        if (singleStep) {
            // Indices outside -1..size-1 restart at 0. From -1 the else branch runs: with an empty
            // list, size-1 is -1, so guide.finish() is called immediately; otherwise the index
            // becomes 0.
            if (currentIndex < -1 || currentIndex > steps.size() - 1) {
                currentIndex = 0;
            } else {
                // With 3 steps the index goes 0, 1, 2; a call while at 2 calls finish instead of
                // moving on.
                if (currentIndex == steps.size() - 1) {
//                到了最后一步
                    guide.finish();
                    return;
                }
                currentIndex++;
            }
            currentStep = steps.get(currentIndex);
//            remove-add小框框
            clearViews();
            addStepView(currentStep);
        } else {
            //        遮罩和和矩形一同出现
            for (HighlightBuilder.HighlightStep step : steps) {
                // Views are added in list order, so child i+1 corresponds to steps.get(i).
                addStepView(step);
            }
        }
    }

    private void clearViews() {
        removeAllViews();
    }

    private void addStepView(final HighlightBuilder.HighlightStep step) {
        // Inflating against this view without attaching gives the view FrameLayout layout params
        // that can be cast below.
        View view = inflater.inflate(step.layoutId, this, false);
//        下面根据留出的空白获取矩形和位置坐标.
        FrameLayout.LayoutParams layoutParams = buildLayoutParams(view, step);
        if (layoutParams == null) {
            layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        }
        if (layoutParams != null) {
            // Margin values are cast to int, so any fraction is truncated.
            layoutParams.leftMargin = (int) step.marginInfo.leftMargin;
            layoutParams.topMargin = (int) step.marginInfo.topMargin;
            layoutParams.rightMargin = (int) step.marginInfo.rightMargin;
            layoutParams.bottomMargin = (int) step.marginInfo.bottomMargin;
            // A non-zero right margin anchors the view to the right edge, a non-zero bottom margin
            // to the bottom, e.g. right 40 and bottom 0 give RIGHT|TOP.
            if (layoutParams.rightMargin != 0) {
                layoutParams.gravity = Gravity.RIGHT;
            } else {
                layoutParams.gravity = Gravity.LEFT;
            }

            if (layoutParams.bottomMargin != 0) {
                layoutParams.gravity |= Gravity.BOTTOM;
            } else {
                layoutParams.gravity |= Gravity.TOP;
            }
            addView(view, layoutParams);
        }
    }

    private void buildMask() {
        // Both bitmaps are screen-sized ARGB_8888; on OutOfMemoryError the error is only printed,
        // and maskBitmap keeps whatever it held before.
        try {
//            大图，和canvas
            maskBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);
//            全局背景色 透明背景色
            maskCanvas.drawColor(maskColor);
            // DST_OUT keeps the mask only where the source is transparent, so every opaque pixel
            // of stepBitmap erases the mask there.
            paint.setXfermode(clearXfermode);
            // Called on every mask rebuild, before any step shape is drawn.
            guide.refresh();
            // A fresh, fully transparent bitmap each pass, so shapes from an earlier layout do not
            // remain.
            stepBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            if (singleStep) {
                drawStep(currentStep);
            } else {
//                drawables填充独立背景色
                for (HighlightBuilder.HighlightStep step : steps) {
                    drawStep(step);
                }
            }
//            画出中心的矩形并且出现大的背景色
            maskCanvas.drawBitmap(stepBitmap, 0, 0, paint);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void drawStep(HighlightBuilder.HighlightStep step) {
        // The step's own shape object decides what is drawn into stepBitmap and where.
        step.shape.drawShape(stepBitmap, step);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so the overlay fills whatever space it is
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children get the full size as an EXACTLY parent spec; each child's final spec still
        // comes from its own layout params, so wrap_content children stay at content size.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
//        某个焦点 其余黑色
        buildMask();
        // setLayoutParams requests another layout; because buildLayoutParams returns null once
        // margins match, the second pass changes nothing and the cycle stops.
        layoutSteps();
    }

    private void layoutSteps() {
        if (singleStep) {
            View controlView = getChildAt(0);
            LayoutParams params = buildLayoutParams(controlView, currentStep);
            if (params != null) {
                controlView.setLayoutParams(params);
            }
        } else {
            int count = getChildCount();
            // Starts at 1 because child 0 is the next button; with 2 steps the children are
            // [button, step0, step1].
            for (int i = 1; i < count; i++) {
                View controlView = getChildAt(i);
                LayoutParams params = buildLayoutParams(controlView, steps.get(i - 1));
                if (params != null) {
                    controlView.setLayoutParams(params);
                }
            }
        }
    }

    private LayoutParams buildLayoutParams(View view, HighlightBuilder.HighlightStep step) {
        // Edits the view's existing params object in place and returns it only when a margin
        // changed, otherwise null.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params.leftMargin != (int) step.marginInfo.leftMargin
                || params.topMargin != (int) step.marginInfo.topMargin
                || params.rightMargin != (int) step.marginInfo.rightMargin
                || params.bottomMargin != (int) step.marginInfo.bottomMargin) {
            params.leftMargin = (int) step.marginInfo.leftMargin;
            params.topMargin = (int) step.marginInfo.topMargin;
            params.rightMargin = (int) step.marginInfo.rightMargin;
            params.bottomMargin = (int) step.marginInfo.bottomMargin;
            if (params.rightMargin != 0) {
                params.gravity = Gravity.RIGHT;
            } else {
                params.gravity = Gravity.LEFT;
            }

            if (params.bottomMargin != 0) {
                params.gravity |= Gravity.BOTTOM;
            } else {
                params.gravity |= Gravity.TOP;
            }
        } else {
            params = null;
        }
        return params;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw and before the children, which dispatchDraw paints afterwards,
        // so step views appear above the mask.
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
        super.onDraw(canvas);
    }
}
