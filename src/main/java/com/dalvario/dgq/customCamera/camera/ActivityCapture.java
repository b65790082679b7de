/*
 * Runs a full-screen camera screen and turns one shot into a screen-sized JPEG file. On resume it
 * opens a camera and fills the preview container with a SurfaceView preview and a crop-border
 * overlay; on pause it tears them down again. A shutter tap takes a JPEG and decodes it at reduced
 * size. The image is rotated by the angle the orientation listener keeps updating, then scaled,
 * cropped and resized to the display, saved to a new photo file, and its path goes to the tag
 * screen before this screen finishes. The shutter, the picture callback and focus requests share
 * the capturing flag, so no second capture or autofocus starts while one is in progress.
 */
package com.dalvario.dgq.customCamera.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.customCamera.ActivityAddTags;
import com.dalvario.dgq.customCamera.utils.BitmapUtils;
import com.dalvario.dgq.customCamera.utils.Logger;
import com.dalvario.dgq.customCamera.utils.PhotoFiles;
import com.dalvario.dgq.entity.TakeImageInfo;
import com.dalvario.zhaogongzuowang.R;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityCapture extends BaseActivity implements View.OnClickListener, CameraController.FocusListener {
	private CameraPreview preview;
	private TakeImageInfo imageInfo;
	private CameraController cameraController  = null; 
	
	private ImageView toggleButton;
	private ImageView captureButton;
	private Camera camera;  
	private boolean fullScreen = false;
	private CameraCropBorderView cropBorderView;
    private FrameLayout previewContainer;
	
	/**
	 * Index of the first front-facing camera, or -1 when there is none; set by checkCameras.
	 */
	private int frontCameraId; 
	/**
	 * Index passed to Camera.open; it starts at CAMERA_FACING_BACK (0) and toggleCamera switches
	 * it between that value and frontCameraId.
	 */
	private int cameraId = 0;
	private Camera.PictureCallback pictureCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	private View focusView;
	OrientationListener orientationListener;
	/**
	 * Rotation in degrees (0, 90, 180 or 270) applied to the captured bitmap; OrientationListener
	 * writes it as the device turns.
	 */
	private int orientation;
	/**
	 * True from a shutter tap until the picture is handled or fails; while set, shutter taps and
	 * focus requests are ignored.
	 */
	private boolean capturing; 
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both objects must exist before initData, which registers this activity as the
		// controller's focus listener, and before onPause and openCamera use them.
		cameraController  = new CameraController(this);
		orientationListener = new OrientationListener(this);
		super.onCreate(savedInstanceState);
		
   
		setContentView(R.layout.customcamera_activity_capture);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
		initData();
		// Runs after initViews because it sets the toggle button's visibility, and it may finish
		// the activity when no camera exists.
		checkCameras();
	
	}
	
	
	
	@Override
	protected void onDestroy() {
		if (cameraController != null) {
			// Removing the listener stops the controller from calling onFocusRequested on a
			// destroyed activity.
			cameraController.setFocusListener(null);
			cameraController = null;
		}
		
		orientationListener = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the camera and clears the preview views first; onResume calls openCamera, which
		// rebuilds both and restarts the controller and the orientation listener.
		releaseCamera();
		cameraController.stop(); 
		orientationListener.disable();
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

     
	/**
	 * Frees the shared camera and empties the container. It is called from onPause and
	 * toggleCamera, and both are followed by openCamera before the next capture.
	 */
	private void releaseCamera() {
		if (camera != null) {
		    camera.setPreviewCallback(null);
			camera.stopPreview(); 
			camera.release();
			camera = null;
		}
        
		if (preview != null) {
			
			// Removes both the preview and the crop-border overlay, since openCamera adds both to
			// this container each time.
			previewContainer.removeAllViews();
			preview = null;
		}
	}
 
	@Override
	protected void initViews() {
		toggleButton = (ImageView)findViewById(R.id.bnToggleCamera);
		captureButton = (ImageView)findViewById(R.id.bnCapture);
		previewContainer = (FrameLayout) findViewById(R.id.cameraPreview);
		focusView = findViewById(R.id.viewFocuse);
		
		
	}

	@Override
	protected void initData() {
		activity = ActivityCapture.this;
		// The info object is created only for a non-null intent, and full-screen is always set, so
		// processCapturedBitmap takes its full-screen branches.
		if (getIntent()!=null) {
			imageInfo = new TakeImageInfo();
			imageInfo.isfullScreen = true ;
			fullScreen = imageInfo.isfullScreen;
		}
		
		toggleButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		cameraController.setFocusListener(this);
		
		pictureCallback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// capturing stays true from here on, so focus requests are ignored, unless decoding
				// or saving fails below.
				capturing = true;
				
				
				Bitmap bitmap = null;
				File file;
				BitmapFactory.Options opts;
				
				try {
					opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					// This bounds-only pass fills outWidth and outHeight without allocating
					// pixels.
					BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					
					opts.inJustDecodeBounds = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// Example: a 4000x3000 JPEG gives max(2, 1) = 2; images under 1600 on both
					// sides give 0, which the decoder treats as 1.
					opts.inSampleSize = Math.max(opts.outWidth / 1600, opts.outHeight / 1600);
					bitmap = BitmapUtils.decodeBytes(data, opts);
					
					// 如果内存不足，则采样率*2
					if (bitmap == null) {
						// A retry after a failed decode uses at least 2 and otherwise doubles the
						// factor, e.g. 2 becomes 4.
						opts.inSampleSize = Math.max(2,  opts.inSampleSize * 2);
						bitmap = BitmapUtils.decodeBytes(data, opts);					
					}
				} catch (Throwable t) {
					
				}
				// After takePicture the preview is stopped, so it is restarted and the flag
				// cleared to allow another shot.
				if (bitmap == null) {
					Toast.makeText(ActivityCapture.this, "内存不足，保存照片失败！", Toast.LENGTH_SHORT).show();
					camera.startPreview();
					capturing = false;
					return;
				}
				
				// Rotates by the tracked orientation and shrinks so the longer side is at most
				// 1600, recycling the decoded bitmap.
				Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, orientation, 1600, true);
			    Bitmap processed = processCapturedBitmap(scaled);
				
				file = PhotoFiles.createPhotoFile();
				
				boolean isSave = BitmapUtils.saveBitmap(processed, file, Bitmap.CompressFormat.JPEG, 85);
				

				boolean success = isSave;
				if (!success) {
					// A failed first save is tried once more with the same file and settings.
					success = BitmapUtils.saveBitmap(processed, file, Bitmap.CompressFormat.JPEG, 85);
				}
				if (!success) {
					Toast.makeText(ActivityCapture.this, "保存照片失败！", Toast.LENGTH_SHORT).show();
					camera.startPreview();
					capturing = false;
					return;
				}
				
				

				if ((processed != null) && (!processed.isRecycled())) {
					scaled.recycle();
				}
				
				
				// Passes the saved file's path to the tag screen, reports result code 9 to the
				// caller and closes this screen.
				ActivityAddTags.launch(activity, file.getAbsolutePath(), imageInfo);
				setResult(9);
				finish();
			}
		};
		
		autoFocusCallback = new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				// Hides the focus indicator whether or not the focus succeeded.
				focusView.setVisibility(View.INVISIBLE);
			}
		};

	}

	

	/**
	 * Maps the rotated photo onto the screen's frame in three steps: scale to the view size, crop
	 * the selected rectangle, then resize. Each step replaces and recycles the previous bitmap. If
	 * a step throws, the bitmap from the step before is kept, so the result is always a usable
	 * bitmap.
	 */
	private Bitmap processCapturedBitmap(Bitmap src) {
		
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		
		
		int outlineWidth = 5;
		
		
		
		int cameraViewWidth;
		int cameraViewHeight;
		
		// 竖向照片时交换屏幕宽高
		if (srcHeight > srcWidth) {
			// Example: a 1200x1600 photo on a display reporting 1080x1920 gets a view size of
			// 1920x1080.
			cameraViewWidth = getWindowManager().getDefaultDisplay().getWidth();
			cameraViewHeight = getWindowManager().getDefaultDisplay().getHeight();
			int temp ;
			
		    temp = cameraViewWidth;
			cameraViewWidth = cameraViewHeight;
			cameraViewHeight = temp;
		} else {
			cameraViewWidth = getWindowManager().getDefaultDisplay().getWidth();
			cameraViewHeight = getWindowManager().getDefaultDisplay().getHeight();	
		}
		//裁剪区域
		Rect selectedRect = new Rect();
		
		
		int left1 ;
		int top1;
		int width1;	
	    int height1 ;
		int right1 ;
		int bottom1;
		if (fullScreen) {
			// Full-screen insets the crop by the 5-pixel outline on every side, e.g. a 1920x1080
			// view gives (5, 5, 1915, 1075).
			left1 = outlineWidth;
			top1 = outlineWidth;
			right1 =cameraViewWidth - outlineWidth;
			bottom1 = cameraViewHeight - outlineWidth;
			
		 }else {
		    
			// Otherwise the overlay's rectangle is centred in the view.
			left1 = (cameraViewWidth - cropBorderView.getRect().width()) / 2;
			top1 = (cameraViewHeight - cropBorderView.getRect().height()) / 2;
			width1 = cropBorderView.getRect().width();	
			height1 = cropBorderView.getRect().height() ;
			right1 = left1 + width1;
			bottom1 = top1 + height1;	
		}
		
		
		// The rectangle is kept only if it fits within the source size; otherwise it stays empty
		// and the crop step is skipped.
		if (bottom1 <= srcHeight && right1 <= srcWidth) {
			selectedRect.set(left1,top1, right1, bottom1);
		}
		
		Matrix m = new Matrix();
		if (fullScreen) {
			// Stretches each axis on its own to the view size, e.g. 1200x1600 onto 1920x1080
			// scales x by 1.6 and y by 0.675.
			m.postScale((float)cameraViewWidth / (float)srcWidth, (float)cameraViewHeight / (float)srcHeight);
		} else {
			
			
			// Uniform factor: shrink by the axis that overflows, by the larger of the two ratios
			// when both overflow, or enlarge by width when both are smaller; e.g. 2000x1000 in a
			// 1920x1080 view gives 0.96, and other cases keep 1.
			float ratio = 1;
			if ((srcWidth > cameraViewWidth) && (srcHeight <= cameraViewHeight)) {
				ratio = (float)cameraViewWidth / (float)srcWidth;
			}
			if ((srcHeight > cameraViewHeight) && (srcWidth <= cameraViewWidth)) {
			    ratio = (float)cameraViewHeight / (float)srcHeight;
			}		
			if ((srcWidth > cameraViewWidth) && (srcHeight > cameraViewHeight)) {
				ratio = Math.max((float)cameraViewWidth / (float)srcWidth, (float)cameraViewHeight / (float)srcHeight);
			}
			
			if ((srcWidth < cameraViewWidth) && (srcHeight < cameraViewHeight)) {
				ratio = (float)cameraViewWidth / (float)srcWidth;
			}
			m.postScale(ratio, ratio);
		}

		Bitmap dest = src;
		try{
			 // If this throws, dest stays equal to src and the recycle below is skipped.
			 dest = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, m, true);	
			 
		} catch (OutOfMemoryError e) {
		
		} catch (Exception e) {
			
		}
		
		if (dest != null && src != dest) {
			src.recycle();
			src = dest;
		}

		Bitmap cropped = src;
		try{
			// An empty rectangle has width 0, so cropped stays src and nothing is recycled.
			if (selectedRect.width() > 0) {
				cropped = Bitmap.createBitmap(src, selectedRect.left, selectedRect.top, selectedRect.width(), selectedRect.height());
			}
			if (cropped != src)
				src.recycle();
			src = cropped;
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {
			
		}
		
		Bitmap resized = src;
		try{
			// The non-full-screen output is a 640x640 square; full-screen output is the view minus
			// the outline on both sides, e.g. 1920x1080 becomes 1910x1070, the same size as the
			// crop.
			int resizeWidth = 640 ;
			int resizeHeght = 640 ;
			if (fullScreen) {
				resizeWidth = cameraViewWidth - outlineWidth * 2;
				resizeHeght = cameraViewHeight - outlineWidth * 2;
			}
			resized = Bitmap.createScaledBitmap(src, resizeWidth,resizeHeght, false);
			if (resized != null && src != resized) {
				src.recycle();
				src = resized;
			}
		} catch (OutOfMemoryError e) {

		}

		return src;
}
 


	/**
	 * Multi-camera queries are used only above API 8. The activity finishes when there is no
	 * camera, and the toggle is hidden when there is a single camera or no front one.
	 */
	private void checkCameras() {
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			int camerasNumber = Camera.getNumberOfCameras();
			if (camerasNumber < 1) {
				Toast.makeText(ActivityCapture.this, "你的设备木有摄像头。。。", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		    
		if (camerasNumber == 1) {
			
			toggleButton.setVisibility(View.INVISIBLE);
		} else {
			
			toggleButton.setVisibility(View.VISIBLE);
		}
		
		cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		frontCameraId = findFrontCameraId();
		if (-1 == frontCameraId) {
			toggleButton.setVisibility(View.INVISIBLE);
		}
		}
	}
	
	/**
	 * Switches between the back index and the front index, then reopens so a new preview is built
	 * for the chosen camera.
	 */
	private void toggleCamera() {
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			cameraId = frontCameraId;
		} else {
			cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}

		releaseCamera();
		openCamera();
	}
	
	/**
	 * Opens the camera selected by cameraId and matches its display orientation to the screen
	 * rotation. It then adds a fresh preview and overlay and restarts the focus controller and
	 * orientation tracking. If opening fails, a toast is shown, the activity finishes and nothing
	 * else is set up.
	 */
	private void openCamera() {
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){//9之后打开相机
			try {
				camera = Camera.open(cameraId);
				setCameraDisplayOrientation(this, cameraId, camera);
			} catch (Exception e) {
				Toast.makeText(ActivityCapture.this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		else{
			try {
				camera = Camera.open();
			} catch (Exception e) {
				Toast.makeText(ActivityCapture.this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		
		// Only logs the supported preview sizes; the size is chosen later in
		// CameraPreview.surfaceChanged.
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		for(Camera.Size size: sizes){
			Log.v("capture", "w:" + size.width + ",h:" + size.height);
		}
		
		preview = new CameraPreview(this, camera);
		cropBorderView = new CameraCropBorderView(this, fullScreen);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// The preview is added before the overlay, so the FrameLayout draws the crop border on top
		// of it.
		previewContainer.addView(preview, lp1);
		
		previewContainer.addView(cropBorderView, lp2);
         
		
		cameraController.start();
		orientationListener.enable(); 
       
		// Reset here so a flag left over from before a pause or camera toggle does not block the
		// new camera.
		capturing = false;
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnToggleCamera:
			toggleCamera();
			break;
		case R.id.bnCapture:
			takePicture();
			break;
		}
	}

	
	
	/**
	 * Turns the device's rotation into the angle by which the captured image must be turned.
	 */
	private class OrientationListener extends OrientationEventListener {
		
		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (camera == null) {
				return;
			}

			if (orientation == ORIENTATION_UNKNOWN)
				return;

			// Rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90 and 350 gives 360,
			// which the modulo below reduces.
			orientation = (orientation + 45) / 90 * 90;
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
				// API 8 and older have no per-camera info, so a fixed 90-degree offset is added.
				ActivityCapture.this.orientation = (orientation + 90) % 360;
			} else{
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// A front camera turns the other way, e.g. sensor 270 with the device at 90
					// gives 180; for a back camera, sensor 90 with the device at 90 also gives
					// 180.
					ActivityCapture.this.orientation = (cameraInfo.orientation - orientation + 360) % 360;
				} else {
					ActivityCapture.this.orientation = (orientation + cameraInfo.orientation) % 360;
				}
			}
		}
		
	}
	
	/**
	 * Returns the first camera index that faces front, or -1 when none does.
	 */
	private int findFrontCameraId() {
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				Log.d("capture", "Camera found");
				break;
			}
		}
		return cameraId;
	}
	
	  /**
	   * Sets the preview rotation so it appears upright for the current screen rotation.
	   */
	  private static void setCameraDisplayOrientation(Activity activity,int cameraId, android.hardware.Camera camera) {
	        
	        Camera.CameraInfo info =new android.hardware.Camera.CameraInfo();

	        android.hardware.Camera.getCameraInfo(cameraId,info);

	        int degrees= 0;

	        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
	         case Surface.ROTATION_0:degrees = 0;break;

	         case Surface.ROTATION_90:degrees = 90;break;

	         case Surface.ROTATION_180:degrees = 180;break;

	         case Surface.ROTATION_270:degrees = 270;break;

	         }

	      int result;

	        // The front preview is mirrored, so its angle is negated: sensor 270 at rotation 0
	        // gives 90. A back camera with sensor 90 at rotation 0 also gives 90.
	        if (info.facing ==Camera.CameraInfo.CAMERA_FACING_FRONT) 
	            {result = (info.orientation +degrees) % 360;result = (360 - result) % 360;} 
	        else {result = (info.orientation -degrees + 360) % 360;}

	        camera.setDisplayOrientation(result);

	    }


	/**
	 * SurfaceView that shows the camera preview and, when the surface changes size, picks the
	 * preview and picture sizes.
	 */
	public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder surfaceHolder;
		private Camera camera;

		public CameraPreview(Context context, Camera camera) {
			super(context);

			this.camera = camera;

			this.surfaceHolder = this.getHolder();
			this.surfaceHolder.addCallback(this);
			// Push buffers are required for camera preview on pre-Honeycomb devices and ignored on
			// later ones.
			this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				this.camera.setPreviewDisplay(holder);
				this.camera.startPreview();
			} catch (Exception e) {
				Log.d("capture", "Error setting camera preview: " + e.getMessage());
			}
		}

	

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Frees the activity's camera field, not this view's copy, and nulls it so
			// releaseCamera and the focus and orientation callbacks skip it.
			if (null != ActivityCapture.this.camera) {
			    ActivityCapture.this.camera.setPreviewCallback(null);
				ActivityCapture.this.camera.stopPreview();
				ActivityCapture.this.camera.release();
				ActivityCapture.this.camera = null;
			}
			
		}
		
		/**
		 * Among the sizes whose aspect is within 0.05 of width/height, picks the one whose height
		 * is closest to the target height. If none qualifies, it picks the closest height of any
		 * aspect. Example for 1920x1080 (1.778): 640x480 (1.333) is skipped, and 1920x1080 beats
		 * 1280x720.
		 */
		private Camera.Size findBestPreviewSize(List<Camera.Size> orgSizes, int width, int height) {
			final double ASPECT_TOLERANCE = 0.05; 
			double targetRatio = (double)width / height;
			if (orgSizes == null) {
				return null;
			}
			
			Camera.Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;
			for (Camera.Size size : orgSizes) {
				
				double ratio = (double)size.width / size.height;
				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) 
					continue;
				if (Math.abs(size.height - height) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}
			
			
			
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Camera.Size size : orgSizes) {
					if (Math.abs(size.height - height) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - height);
					}
				}
			}
			return optimalSize;
		}
		
		/**
		 * Any size at least 1600 on its longer side beats all smaller ones; among smaller ones the
		 * largest wins. Among large ones, a size replaces the current pick if its aspect is closer
		 * by more than 0.05, or if it is within 0.05 and smaller. Example for 1.778 with 1280x960,
		 * 2048x1536 and 1920x1080 in that order: the pick becomes 1280x960, then 2048x1536 (1600 >
		 * 1280), then 1920x1080 (0 + 0.05 < 0.444).
		 */
		private  Camera.Size findBestPictureSize(List<Camera.Size> orgSizes, double targetRatio) {
			final double MAX_DIMEN = 1600;
			final double ASPECT_TOLERANCE = 0.05; 
			if (orgSizes == null) {
				return null;
			}
			
			Camera.Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;
			int maxDimen = 0;
			for (Camera.Size size : orgSizes) {
				int dimen = Math.max(size.width, size.height);
				boolean select = false;
				if (dimen < MAX_DIMEN) {
					if (maxDimen == 0 || dimen > maxDimen) {
						select = true;
					}
				} else {
					if (MAX_DIMEN > maxDimen) {
						select = true;	
					} else {
						double ratio = (double)size.width / size.height;
						if (Math.abs(ratio - targetRatio) + ASPECT_TOLERANCE < minDiff) {
							select = true;
						} else if (Math.abs(ratio - targetRatio) < minDiff + ASPECT_TOLERANCE){
							if (dimen < maxDimen) {
								select = true;
							}
						}
					}
				}
				
				if (select) {
					optimalSize = size;
					minDiff = Math.abs((double)size.width / size.height - targetRatio);
					maxDimen = dimen;
				}
			}

			return optimalSize;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Logger.debug("surfaceChanged format:" + format + ", w:" + w +", h:" + h);
			// With no surface yet, there is nothing to show the preview on.
			if (this.surfaceHolder.getSurface() == null){
				return;
			}

			try {   
				// The preview must be stopped before its size changes; an error here, such as from
				// a preview that is not running, is ignored.
				this.camera.stopPreview();
			} catch (Exception e){
				
			}

			try {
				Camera.Parameters parameters = this.camera.getParameters();
				Camera.Size size = findBestPreviewSize(parameters.getSupportedPreviewSizes(), w, h); 
				parameters.setPreviewSize(size.width, size.height);
				
				size = findBestPictureSize(parameters.getSupportedPictureSizes(), (double)w / h);
				parameters.setPictureSize(size.width, size.height);
               
				// The camera writes the JPEG unrotated; the picture callback turns it by the
				// tracked orientation instead.
				parameters.setRotation(0); 
				this.camera.setParameters(parameters);
				

			} catch ( Exception e) {
				// A null from either size search ends up here too, and the camera keeps its
				// previous parameters.
				Logger.debug(e.toString());
			}

			try {
				this.camera.setPreviewDisplay(this.surfaceHolder);
				this.camera.startPreview();
			} catch (Exception e) {
				Logger.debug("Error starting camera preview: " + e.getMessage());
			}
		
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void takePicture() {
		// Blocks repeated taps. A failed takePicture, decode or save, or a reopened camera clears
		// the flag.
		if (capturing) {
			return;
		}
		
		capturing = true;
		// Hides the focus indicator before the shot.
		focusView.setVisibility(View.INVISIBLE);
		
	try {
		camera.takePicture(null, null, pictureCallback);
	} catch (RuntimeException e) {
	    e.printStackTrace();
		capturing = false;
	}
		
	}

	@Override
	public void onFocusRequested() {
		if(camera != null && capturing == false){
			camera.cancelAutoFocus();
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (Exception e) {
				Logger.debug(e.toString());
				return;
			}
			if (View.INVISIBLE == focusView.getVisibility()) {
				focusView.setVisibility(View.VISIBLE);
				// Asks the parent to keep the region over the SurfaceView drawn so the indicator
				// shows above the preview.
				focusView.getParent().requestTransparentRegion(preview);
			}
		}
	}
}
