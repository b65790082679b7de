/*
 * Full-screen capture screen built the same way as CameraActivity, with a cancel text that closes
 * it. The camera index must already be cached under "camera". The click handler takes a picture at
 * most once per second. A capture with the target found posts the file, caches it under "file",
 * and finishes with RESULT_OK. Cancel finishes with no result set, so the caller gets the default
 * canceled result.
 */
package com.dalvario.modules.dagongloan.weight.camera;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.zhaogongzuowang.R;

import java.io.File;

public class CameraIDCardActivity extends CustomBaseActivity {

    private CustomCameraView cameraView = null;
    private Button captureButton = null;
    private TextView cancelView;
    /**
     * Starts at 0, so the first press is never throttled.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.camera_layout;
    }

    @Override
    protected void initViews() {
        this.cameraView = (CustomCameraView) super.findViewById(R.id.cc_camera);
        this.captureButton = (Button) super.findViewById(R.id.btn_showcamera);
        this.cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {

        // Unlike CameraActivity there is no null check, so this requires the cache to hold an int
        // under "camera" before the screen starts.
        int cameraId  = (int) BaseApp.getInstance().getCache("camera",false);
        this.cameraView.setCamera(cameraId);

        this.captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore clicks within one second of the previous capture
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000) {
                    try {
                        cameraView.takePicture();
                    } catch (Exception e) {
                        showToast("拍照失败,请检查您是否给予了拍照权限");
                    }
                    // Set even when takePicture threw, so a permission failure also blocks presses
                    // for one second.
                    lastClickTime = currentTime;
                }
            }
        });
        this.cameraView.setOnTakePictureInfo(new CustomCameraView.TakePictureListener() {
            @Override
            public void onTakePicture(boolean targetFound, File file) {
                // Only a capture that found the target closes the screen.
                if (targetFound) {
                    postEvent(file);
                    // Stored before finishing so the file is in the cache when the caller receives
                    // RESULT_OK.
                    BaseApp.getInstance().putCache("file", file);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call, so the caller sees the default RESULT_CANCELED and no file is
                // cached.
                finish();
            }
        });
    }
}
