/*
 * Rotates a view around the vertical axis from fromDegrees to toDegrees while moving it along the
 * camera's Z axis. It pivots at a point given as fractions of the view's size. The animation
 * framework calls initialize with the view size before applyTransformation runs for each frame, so
 * the pivot is resolved there.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的3D翻转动画；中心点按视图宽高的比例给出
 */
public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerXRatio;
    private final float centerYRatio;
    private final float depthZ;
    private final boolean reverse;
    private float centerX;
    private float centerY;
    private Camera camera;

    /**
     * centerX and centerY are ratios: 0.5 and 0.5 pivot at the middle. reverse decides whether
     * depth grows or shrinks over the run.
     */
    public Rotate3dAnimation(float fromDegrees, int toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerXRatio = centerX;
        this.centerYRatio = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        centerX = width * centerXRatio;
        centerY = height * centerYRatio;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time, so going from 0 to 90 gives 45 at time 0.5.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        // With reverse, the view moves from depth 0 to depthZ; otherwise it moves from depthZ back
        // to 0. save and restore leave the camera unchanged between frames.
        camera.translate(0f, 0f, reverse ? depthZ * interpolatedTime : depthZ * (1f - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back after it makes the
        // rotation turn around the pivot rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
