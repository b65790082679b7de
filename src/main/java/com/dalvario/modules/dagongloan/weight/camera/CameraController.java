/*
 * Holds a Context together with fields for a legacy Camera, a camera2 manager, a capture session,
 * a request and a camera id, plus opened and ready flags. All of these start as null or false.
 */
package com.dalvario.modules.dagongloan.weight.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;

public class CameraController {

    private static final String LOG_TAG = CameraController.class.getName();

    private Context context;
    private boolean isOpened = false;
    private Camera camera = null;
    private CameraManager cameraManager = null;
    private CameraCaptureSession captureSession = null;
    private CaptureRequest captureRequest = null;
    private String cameraId = null;
    private boolean isReady = false;

    /**
     * Private, so an instance can only be made with a Context.
     */
    private CameraController() {
    }

    /**
     * Stores the given context as is.
     */
    public CameraController(Context context) {
        this.context = context;
    }
}
