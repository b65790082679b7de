/*
 * Wraps the android.hardware.Camera API for a portrait preview. openCamera picks a camera, chooses
 * a preview size near 640x480 and sets the display rotation. Callers then attach a preview
 * callback, start the preview on a SurfaceTexture, and finally release the camera. The public
 * camera field and the previewWidth/previewHeight fields carry that state between calls.
 */
package com.dalvario.modules.dagongloan.real.liveness;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.dalvario.base.BaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraManager2 {
	public Camera camera;
	/**
	 * Starts at 1 and becomes 0 only when no front-facing camera exists. getDisplayOrientation
	 * reads this same id, so it must run after openCamera.
	 */
	private int cameraId = 1;
	public int previewWidth;
	public int previewHeight;

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static boolean hasCameraFacing(int facing) {
		boolean result = false;
		// Querying multiple cameras needs API level 9, so older systems report no camera of either
		// facing.
		if (getSdkVersion() < 9) {
			return result;
		}
		int camerasCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < camerasCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (facing == cameraInfo.facing) {
				return true;
			}
		}
		return result;
	}

	public static boolean hasBackCamera() {
		// 0 and 1 are Camera.CameraInfo's back-facing and front-facing constants.
		return hasCameraFacing(0);
	}

	public static boolean hasFrontCamera() {
		return hasCameraFacing(1);
	}

	/**
	 * Any failure is caught and turned into a null return. This includes having neither camera,
	 * which leaves camera null so getParameters throws.
	 */
	public Camera openCamera(Activity activity) {
		try {
			if (CameraManager2.hasFrontCamera()) {
				camera = Camera.open(cameraId);
			} else if (CameraManager2.hasBackCamera()) {
				cameraId = 0;
				camera = Camera.open(cameraId);
			}
			Camera.CameraInfo info =
					new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			Camera.Parameters parameters = camera.getParameters();
			final Camera.Size pre = findBestPreviewSize(camera.getParameters(), 640, 480);
			previewWidth = pre.width;
			previewHeight = pre.height;
			parameters.setPreviewSize(previewWidth, previewHeight);
			int angle = getDisplayOrientation(activity);
			camera.setDisplayOrientation(angle);
			camera.setParameters(parameters);

		} catch (Exception e) {
			return null;
		}
		return camera;
	}

	/**
	 * The preview size is landscape while the view is portrait, so width and height are swapped
	 * and scaled by the smaller ratio. For a 1080x1920 screen and a 640x480 preview, the ratios
	 * are 2.25 and 3.0, giving 1080x1440. Needs an opened camera and ScreenUtil's screen size.
	 */
	public RelativeLayout.LayoutParams getPreviewLayoutParams() {

		Camera.Size size = camera.getParameters().getPreviewSize();
		float widthRatio = ScreenUtil.screenWidth * 1.0f / size.height;
		float heightRatio = ScreenUtil.screenHeight * 1.0f / size.width;
		float ratio = Math.min(widthRatio, heightRatio);

		int wr_int = (int) (size.height * ratio);
		int hi_int = (int) (size.width * ratio);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wr_int, hi_int);
		return lp;
	}

	public void setPreviewCallback(Camera.PreviewCallback callback) {
		try {
			if (camera != null) {
				camera.setPreviewCallback(callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseApp.showToast("相机打开失败,请给予相关权限");
		}
	}

	public void startPreview(SurfaceTexture surface) {
		if (camera != null) {
			try {
				camera.setPreviewTexture(surface);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				BaseApp.showToast("相机打开失败,请给予相关权限");
			}
		}
	}

	/**
	 * Stops the preview and clears the callback before release. Nulling the field makes later
	 * calls skip.
	 */
	public void releaseCamera() {
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseApp.showToast("相机打开失败,请给予相关权限");
		}
	}

	/**
	 * Keeps only landscape sizes and sorts them by how far their area is from width*height. For
	 * 640x480 the distances are 0 for 640x480, 230400 for 320x240 and 614400 for 1280x720, so
	 * 640x480 wins. With no landscape size, get(0) throws and openCamera returns null.
	 */
	private Camera.Size findBestPreviewSize(Camera.Parameters parameters, final int width, final int height) {
		List<Camera.Size> prelist = parameters.getSupportedPreviewSizes();
		List<Camera.Size> sizeList = new ArrayList<>();
		for (Camera.Size size : prelist) {
			if (size.width > size.height) {
				sizeList.add(size);
			}
		}
		Collections.sort(sizeList, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareSizes((Camera.Size) o1, (Camera.Size) o2);
			}

			private int compareSizes(Camera.Size size1, Camera.Size size2) {
				int i = Math.abs(size1.width * size1.height - width * height)
						- Math.abs(size2.width * size2.height - width * height);
				return i;
			}
		});
		return sizeList.get(0);
	}

	public int getDisplayOrientation(Activity activity) {
		int result = 0;
		Camera.CameraInfo info =
				new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		// Front example: sensor orientation 270 with rotation 0 gives 270, and the mirror step
		// turns that into 90. Back example: orientation 90 with rotation 0 gives 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}
}
