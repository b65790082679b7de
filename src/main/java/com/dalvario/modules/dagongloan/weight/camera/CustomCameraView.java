/*
 * Owns one android.hardware.Camera at a time and shows its preview on this surface. setCamera
 * reopens the chosen camera, and the preview starts then if the surface is ready, or in
 * surfaceCreated once it is. surfaceDestroyed releases the camera, and takePicture reopens it if
 * needed. Each photo's bytes go to a new file in the cache folder, and the listener receives the
 * file with a flag saying whether the write finished.
 */
package com.dalvario.modules.dagongloan.weight.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview of the chosen camera; takePicture saves the JPEG to the cache folder and hands
 * the file to the listener.
 */
public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null after a release; takePicture reopens it from cameraId.
     */
    private Camera camera;
    private int cameraId;
    private TakePictureListener listener;

    public interface TakePictureListener {
        void onTakePicture(boolean targetFound, File file);
    }

    public CustomCameraView(Context context) {
        this(context, null);
    }

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCamera(int cameraId) {
        this.cameraId = cameraId;
        // The current camera is released first, because Camera.open fails while a camera is still
        // held.
        releaseCamera();
        camera = Camera.open(cameraId);
        // Does nothing until the surface is valid; surfaceCreated starts the preview later in that
        // case.
        startPreview();
    }

    public void setOnTakePictureInfo(TakePictureListener listener) {
        this.listener = listener;
    }

    public void takePicture() {
        // After surfaceDestroyed has released the camera, a picture reopens the last chosen id;
        // the preview then starts only if the surface is valid.
        if (camera == null) {
            camera = Camera.open(cameraId);
            startPreview();
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // A millisecond timestamp in the name gives each shot its own file in the cache
                // folder.
                File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                boolean saved = false;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // With null data an empty file is still written, and saved is still set to
                    // true.
                    if (data != null) {
                        out.write(data);
                    }
                    out.close();
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // This close covers the failure path; after a successful close above, closing
                    // the stream again has no effect.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (listener != null) {
                    // The file is passed even when saving failed, so the listener has to check the
                    // flag before reading it.
                    listener.onTakePicture(saved, file);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                // Covers a camera opened before the surface existed, when startPreview had
                // returned early.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void startPreview() {
        // Before surfaceCreated the holder's surface is not valid, so the preview would fail; the
        // call returns and waits for surfaceCreated.
        if (camera == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so later calls
            // reopen the camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
