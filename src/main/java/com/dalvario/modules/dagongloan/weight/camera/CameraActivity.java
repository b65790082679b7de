/*
 * Shows a full-screen camera preview and takes a picture when the button is pressed. The camera
 * index comes from the app cache under "camera" and falls back to 0 when nothing is cached. When
 * CustomCameraView reports a capture with the target found, the file is posted as an event, stored
 * in the cache under "file", and the activity closes with RESULT_OK. A capture without the target
 * leaves the screen open for another try.
 */
package com.dalvario.modules.dagongloan.weight.camera;

import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.zhaogongzuowang.R;

import java.io.File;

public class CameraActivity extends CustomBaseActivity {

    private CustomCameraView cameraView = null;
    private Button showCameraButton = null;
    /**
     * Camera index used when the cache holds no "camera" entry.
     */
    int cameraId = 0;
    /**
     * Starts at 0, so the first click always passes the one-second check, since the current epoch
     * time is far above 1000 ms.
     */
    public long lastClickTime;

    @Override
    protected int getLayoutId() {
        // The fullscreen flag is set here as a side effect, before the layout id is handed back.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.camera_face;
    }

    @Override
    protected void initViews() {
        this.cameraView = (CustomCameraView) super.findViewById(R.id.cc_camera);
        this.showCameraButton = (Button) super.findViewById(R.id.btn_showcamera);
    }

    @Override
    protected void initData() {

        Object obj  = BaseApp.getInstance().getCache("camera",false);
        if(obj!= null) {
            cameraId = (int) obj;
        }
        this.cameraView.setCamera(cameraId);

        this.showCameraButton.setOnClickListener(new View.OnClickListener() {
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
                    // Updated even when takePicture throws, so a failed attempt also starts the
                    // one-second wait.
                    lastClickTime = currentTime;
                }
            }
        });
        this.cameraView.setOnTakePictureInfo(new CustomCameraView.TakePictureListener() {
            @Override
            public void onTakePicture(boolean targetFound, java.io.File file) {
                // When targetFound is false nothing happens and the user can press the button
                // again.
                if (targetFound) {
                    postEvent(file);
                    // Cached under "file" so the caller can read the picture after getting
                    // RESULT_OK.
                    BaseApp.getInstance().putCache("file", file);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
