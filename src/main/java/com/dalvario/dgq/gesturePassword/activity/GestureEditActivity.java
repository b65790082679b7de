/*
 * Runs the two-pass gesture setup: onCreate inflates the layout, then initViews finds the tip and
 * container before initData builds the pad and places it in the container. The pad reports every
 * finished drawing to onGestureInput, which compares it against firstInput, the only state kept
 * between drawings.
 */
package com.dalvario.dgq.gesturePassword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.gesturePassword.widget.GestureContentView;
import com.dalvario.dgq.gesturePassword.widget.GestureDrawline;
import com.dalvario.zhaogongzuowang.R;

/**
 * Sets the gesture: drawn twice alike (at least 4 points), it is stored as "gesturePsd" and the
 * gesture lock is switched on (default_close_gesture false).
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipText;
    private FrameLayout gestureContainer;
    private GestureContentView gestureContentView;
    /**
     * Null until a valid first drawing; holds it while the confirmation is awaited, and the reset
     * link clears it.
     */
    private String firstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_edit_activity);
        initViews();
        // Runs after initViews, since initData writes through tipText and gestureContainer, which
        // would still be null.
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("设置手势密码");
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.text_reset).setOnClickListener(this);
        // Set mode (isVerify false), so the empty password is never compared and only
        // onGestureInput fires; the check callbacks stay empty.
        gestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallback() {
            @Override
            public void onGestureInput(String inputPasscode) {
                // Clears the pad after every drawing, valid or not; the clear is posted, so it
                // runs after this touch event finishes.
                gestureContentView.clearDrawline(0L);
                // Each point adds one digit, so length is the point count: "012" (three points) is
                // rejected and firstInput stays unchanged.
                if (inputPasscode.length() < 4) {
                    tipText.setText("最少连接4个点,请重新绘制");
                } else if (firstInput == null) {
                    firstInput = inputPasscode;
                    tipText.setText("请再次绘制解锁图案");
                } else if (firstInput.equals(inputPasscode)) {
                    // Stores the digit string itself, e.g. "0125", then turns the lock on before
                    // finishing.
                    prefs.putString("gesturePsd", inputPasscode);
                    settings.putBoolean("default_close_gesture", false);
                    showToast("手势密码设置成功");
                    finish();
                } else {
                    // firstInput is kept, so the next drawing is again compared with the first one
                    // until the reset link clears it.
                    tipText.setText("与上一次绘制不一致,请重新绘制");
                }
            }

            @Override
            public void onCheckSuccess() {
            }

            @Override
            public void onCheckFailed() {
            }
        });
        gestureContentView.setParentView(gestureContainer);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_reset) {
            firstInput = null;
            tipText.setText("绘制解锁图案");
        } else {
            // Any other click, here the title back button, closes the screen without saving.
            finish();
        }
    }
}
