/*
 * Turns touches into a passcode: onTouchEvent records the dots the finger passes, onDraw paints
 * dots and lines from that list, and on lift the digits go to the callback. All positions derive
 * from cell, so the grid is square and fits the shorter side. touched, failed and drawing are
 * shared by touch handling, drawing and the delayed clear, which runs through a Handler on the
 * thread that built the view.
 */
package com.dalvario.dgq.gesturePassword.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad: draws the nine points and the line through the points touched. The
 * passcode is the touched points' indexes (0 to 8) in order.
 */
public class GestureDrawline extends View {

    public interface GestureCallback {
        /** A drawn passcode while setting a gesture. */
        void onGestureInput(String inputPasscode);

        void onCheckSuccess();

        void onCheckFailed();
    }

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallback callback;
    /**
     * Touched dot indexes in order, each at most once; this list is both the passcode and what
     * onDraw highlights.
     */
    private final List<Integer> touched = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the looper of the thread that builds the view; clearDrawline posts through it and
     * each new press cancels what is pending.
     */
    private final Handler handler = new Handler();
    /**
     * Latest finger position, the loose end of the line drawn while the finger is down.
     */
    private float lastX, lastY;
    /**
     * Set by a failed check; switches dots and lines to the failure colour until the next press or
     * clear.
     */
    private boolean failed;
    private boolean drawing;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallback callback) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callback = callback;
        linePaint.setStrokeWidth(8);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private float cell() {
        // Side of one grid cell; e.g. a 900 x 1200 view gives 300, so the grid is a 900 square in
        // the top-left corner.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // Column is index mod 3 and row is index div 3; index 5 with 300-pixel cells centres at
        // (750, 450).
        return (index % 3 + 0.5f) * cell();
    }

    private float centerY(int index) {
        return (index / 3 + 0.5f) * cell();
    }

    private int hit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            // Hit radius is cell/3 (100 for a 300 cell), twice the drawn dot radius cell/6; it is
            // under half the spacing, so at most one dot can match.
            if (dx * dx + dy * dy <= cell() * cell() / 9) {
                return i;
            }
        }
        // -1 means the point lies on no dot.
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending delayed clear so it cannot wipe the new drawing.
                handler.removeCallbacksAndMessages(null);
                touched.clear();
                failed = false;
                drawing = true;
            // No break above: a press falls through, so the dot under the first touch is recorded
            // too.
            case MotionEvent.ACTION_MOVE:
                int index = hit(x, y);
                // Revisiting a dot adds nothing, so a passcode has at most nine distinct digits.
                if (index >= 0 && !touched.contains(index)) {
                    touched.add(index);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A lift with no dot touched sends no callback at all.
                if (!touched.isEmpty()) {
                    StringBuilder code = new StringBuilder();
                    for (int i : touched) {
                        code.append(i);
                    }
                    // In set mode every passcode goes out unchecked; in verify mode it must equal
                    // passWord exactly, e.g. "0125" against "0125".
                    if (!isVerify) {
                        callback.onGestureInput(code.toString());
                    } else if (code.toString().equals(passWord)) {
                        callback.onCheckSuccess();
                    } else {
                        failed = true;
                        callback.onCheckFailed();
                    }
                }
                break;
        }
        invalidate();
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * Clears the drawn line after delayMillis (0 clears at once).
     */
    public void clearDrawline(long delayMillis) {
        // Posted even for 0, so the clear runs after the current event returns and touched stays
        // visible until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                touched.clear();
                failed = false;
                invalidate();
            }
        }, delayMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = failed ? Color.parseColor("#c70c1e") : Color.parseColor("#046fdb");
        linePaint.setColor(color);
        for (int i = 0; i < 9; i++) {
            pointPaint.setColor(touched.contains(i) ? color : Color.parseColor("#cccccc"));
            // Touched dots take the line colour, the others a fixed colour; dot radius is cell/6.
            canvas.drawCircle(centerX(i), centerY(i), cell() / 6, pointPaint);
        }
        // Joins consecutive touched dots in drawing order.
        for (int i = 1; i < touched.size(); i++) {
            canvas.drawLine(centerX(touched.get(i - 1)), centerY(touched.get(i - 1)),
                    centerX(touched.get(i)), centerY(touched.get(i)), linePaint);
        }
        // Only while the finger is down: a rubber-band segment from the last dot to lastX, lastY.
        if (drawing && !touched.isEmpty()) {
            int last = touched.get(touched.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), lastX, lastY, linePaint);
        }
    }
}
