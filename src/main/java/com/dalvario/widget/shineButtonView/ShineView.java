/*
 * Draws a ring of dots that spread outward from the center of a ShineButton while a ShineAnimator
 * runs. When the animation ends, the view asks that button to remove it. The constructor picks the
 * paint colors and wires each animator update to store progress and redraw. Attaching to a window
 * works out the button's center in this view's coordinates and starts the animator there, and
 * detaching cancels it. On each frame, onDraw turns the latest progress into the distance,
 * rotation and size of shineCount large dots and as many smaller offset dots.
 */
package com.dalvario.widget.shineButtonView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * 点赞时从按钮中心向外散开的光芒; 动画结束后从页面上移除自己
 */
public class ShineView extends View {
    private final ShineButton shineButton;
    private final ShineConfig config;
    private final Paint bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final ShineAnimator shineAnimator;
    private float progress;
    private int centerX;
    private int centerY;

    public static class ShineConfig {
        public boolean allowRandomColor = false;
        public boolean enableFlashing = false;
        public long animDuration = 1500;
        public long clickAnimDuration = 200;
        public int bigShineColor = 0;
        public int smallShineColor = 0;
        public int shineCount = 7;
        public int shineSize = 0;
        public float shineDistanceMultiple = 1.5f;
        public float shineTurnAngle = 20;
        public float smallShineOffsetAngle = 20;
    }

    public ShineView(Activity activity, ShineButton shineButton, ShineConfig config) {
        super(activity);
        this.shineButton = shineButton;
        this.config = config;
        // A config color of 0 means unset. The big dots fall back to the button's getColor(), and
        // the small dots fall back to whatever the big color resolved to, so an explicit
        // transparent black cannot be chosen through the config.
        int big = config.bigShineColor != 0 ? config.bigShineColor : shineButton.getColor();
        int small = config.smallShineColor != 0 ? config.smallShineColor : big;
        bigPaint.setColor(big);
        smallPaint.setColor(small);
        shineAnimator = new ShineAnimator(config.animDuration, config.shineDistanceMultiple, config.clickAnimDuration);
        shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value becomes progress, which onDraw scales into distance, turn
                // angle and fade; invalidate schedules that redraw.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation finishes, the view hands itself back to its button through
                // removeShineView.
                ShineView.this.shineButton.removeShineView(ShineView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int[] buttonLocation = new int[2];
        int[] selfLocation = new int[2];
        shineButton.getLocationInWindow(buttonLocation);
        getLocationInWindow(selfLocation);
        // The center is in this view's own coordinates: the button's window position minus this
        // view's, plus half the button size. Example: a button at (300, 500) sized 100x60, with
        // this view at (0, 80), gives a center of (350, 450).
        centerX = buttonLocation[0] - selfLocation[0] + shineButton.getWidth() / 2;
        centerY = buttonLocation[1] - selfLocation[1] + shineButton.getHeight() / 2;
        // This runs on attach rather than in the constructor because window locations are only
        // meaningful once the view is in a window.
        shineAnimator.startShine(this, centerX, centerY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops update callbacks from invalidating a view that is no longer shown.
        shineAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots move out by baseRadius times progress, and with no shineSize their radius is a
        // sixth of baseRadius. Example: a 120x90 button gives baseRadius 60 and dot radius 10.
        float baseRadius = Math.max(shineButton.getWidth(), shineButton.getHeight()) / 2f;
        float distance = baseRadius * progress;
        float dotRadius = config.shineSize > 0 ? config.shineSize / 2f : baseRadius / 6f;
        // The fade reaches 0 when progress equals shineDistanceMultiple, and the max with 0.01
        // avoids dividing by zero. Example: progress 0.75 with multiple 1.5 gives fade 0.5, so
        // that radius-10 dot is drawn at 5 px, 45 px from the center.
        float fade = 1f - Math.min(1f, progress / Math.max(config.shineDistanceMultiple, 0.01f));
        // The radius never drops below a tenth of its full size, so the dots stay visible at the
        // end.
        dotRadius *= Math.max(fade, 0.1f);
        float turn = config.shineTurnAngle * progress;
        for (int i = 0; i < config.shineCount; i++) {
            // Dots are spaced evenly around the circle, and the whole ring rotates by
            // shineTurnAngle times progress. With shineCount 0 nothing is drawn.
            double angle = Math.toRadians(360f * i / config.shineCount + turn);
            double smallAngle = angle + Math.toRadians(config.smallShineOffsetAngle);
            // With random colors allowed, every big dot gets a new color each frame; with flashing
            // alone, about half do. The color stays on bigPaint for the next dots and frames.
            if (config.allowRandomColor || (config.enableFlashing && random.nextBoolean())) {
                bigPaint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
            canvas.drawCircle(centerX + (float) Math.cos(angle) * distance,
                    centerY + (float) Math.sin(angle) * distance, dotRadius, bigPaint);
            // Each small dot sits smallShineOffsetAngle further round, travels 80% as far and has
            // 60% of the big dot's radius.
            canvas.drawCircle(centerX + (float) Math.cos(smallAngle) * distance * 0.8f,
                    centerY + (float) Math.sin(smallAngle) * distance * 0.8f, dotRadius * 0.6f, smallPaint);
        }
    }
}
