/*
 * Lets the user take or pick one image, adjust it and hand back a file path through
 * PreferenceHelper. onCreate runs initViews, then initData, which reads the TakeImageInfo extra
 * and sizes the square preview, and then pickImage, whose camera or gallery result arrives in
 * onActivityResult. A chosen file is decoded by loadBitmap and shown by showBitmap in both the
 * PhotoView and the ScaleImageView; the rotate and no-crop buttons switch between the two views.
 * The crop button screenshots the window inside the CropCanvas rectangle, saves it and stores the
 * saved path under imageInfo.imageOutputPath. The back key, a failed result or cancelling a post
 * finish every activity in BaseApp.activityStack.
 */
package com.dalvario.dgq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.easemob.hxchat.utils.CommonUtils;
import com.dalvario.dgq.easemob.hxchat.widget.photoview.PhotoView;
import com.dalvario.dgq.entity.TakeImageInfo;
import com.dalvario.dgq.entity.enums.TakeImageType;
import com.dalvario.dgq.util.BitmapUtils;
import com.dalvario.dgq.util.CropCanvas;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.widget.ScaleImageView;
import com.dalvario.zhaogongzuowang.R;

import java.io.File;

/**
 * description 发帖子进行拍摄或选择图片、预览、裁剪图片的界面
 */
public class TakeImageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mainLayout;
	private PhotoView photoView;
	private CropCanvas cropCanvas;
	private LinearLayout bottomBar;
	private TextView cropButton,cancelButton;
	/** 旋转90度  */
	private ImageView changeButton;
	/** 不切割   */
	private ImageView notCropButton,bgImage;

	/**
	 * loadBitmap decodes only while this is false.
	 */
	Boolean decoding = false;
	/**
	 * Static, so a value set before this screen starts picks the source: 10 opens the camera, 20
	 * the gallery, and any other value opens neither.
	 */
	public static int pickMode = 20;
	private String imageOutputPath = "";
	private TakeImageType imageType;
	/**判断是否进行了裁剪*/
	boolean cropped;
	TakeImageInfo imageInfo;

	private boolean narrowMode = true;
	Context context;
	Activity activity;
	Bitmap bitmap = null; // 拍摄或者是相册选取的图片对象
	String tempPath = "";
	/**
	 * onResume redisplays bitmap only when this is false, then sets it back to true.
	 */
	boolean canResume = true; // 判断是否可以回到最初显示时的状态
	Bitmap originalBitmap = null;
	/**
	 * Filled by captureScreen from the CropCanvas rectangle, with width and height already reduced
	 * by 2.
	 */
	private int captureWidth, captureHeight, captureLeft, captureTop;
	/**
	 * Camera output target; onActivityResult prefers it and falls back to the path saved under
	 * "imagePaths".
	 */
	private File tempFile;// 保存拍照图片的空文件
	private ScaleImageView zoomImage;

	String selectedPath = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_take_image_activity);
		context = this;
		activity = this;

		initViews();
		initData();

		pickImage(pickMode);
	}

	@Override
	protected void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.ll_post_main);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottomBar);
		photoView = (PhotoView) findViewById(R.id.iv_post_image);
		cropCanvas = (CropCanvas) findViewById(R.id.cc_post_capture);
		cropCanvas.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		cropButton = (TextView) findViewById(R.id.btn_post_crop);
		cancelButton = (TextView) findViewById(R.id.tv_post_cancle);
		changeButton = (ImageView) findViewById(R.id.iv_post_change);

		// 不进行裁剪的按钮
		notCropButton = (ImageView) findViewById(R.id.iv_post_not_crop);
		bgImage = (ImageView) findViewById(R.id.iv_post_image_bg);
		zoomImage = (ScaleImageView) findViewById(R.id.iv_post_zoom_image);

	}

	@Override
	protected void initData() {
		// Shrinks the inherited screenHeight by 50; loadBitmap then uses it as the decode height
		// bound.
		screenHeight = screenHeight - 50;
		// 进行初始化对象
		final Intent intent = getIntent();
		// Without a takeimageinfo extra the screen shows a toast and closes before any view setup.
		if (intent != null) {
			imageInfo = (TakeImageInfo) intent
					.getSerializableExtra("takeimageinfo");
			if (imageInfo != null) {
				imageOutputPath = imageInfo.imageOutputPath;
				imageType = imageInfo.takeImageType;
				narrowMode = imageInfo.isNarrow;
			} else {
				showToast("初始化输出路径为空!");
				finish();
				return;
			}
		}
		setSquareSize(zoomImage);
		FrameLayout.LayoutParams bgLayoutParams;
		/** 是否进行初始化bgImage的图片 */
		if (imageInfo.takeImageType == TakeImageType.isphoto
				|| imageInfo.takeImageType == TakeImageType.isPost
				|| imageInfo.takeImageType == TakeImageType.replacephoto
				|| imageInfo.takeImageType == TakeImageType.chatOutputImage
				|| imageInfo.takeImageType == TakeImageType.istopicimage) {
			// Both branches set the same layout: the canvas height and background are a
			// screenWidth square, rotate is shown, and no-crop is shown only when isNarrow is set.
			cropCanvas.setScreenHight(screenWidth);
			bgLayoutParams = new FrameLayout.LayoutParams(
					screenWidth, screenWidth);
			changeButton.setVisibility(View.VISIBLE);
			if (imageInfo.isNarrow) {
				notCropButton.setVisibility(View.VISIBLE);
			} else {
				notCropButton.setVisibility(View.GONE);
			}
		} else {
			cropCanvas.setScreenHight(screenWidth);
			bgLayoutParams = new FrameLayout.LayoutParams(
					screenWidth, screenWidth);
			changeButton.setVisibility(View.VISIBLE);
			if (imageInfo.isNarrow) {
				notCropButton.setVisibility(View.VISIBLE);
			} else {
				notCropButton.setVisibility(View.GONE);
			}
		}
		bgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		bgImage.setLayoutParams(bgLayoutParams);
		// 一开始默认是进行modification的,因此就设置为true
		cropped = true;
		// 设置监听事件
		cropButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		notCropButton.setOnClickListener(this);

		// cropped must already be true here, because the simulated click toggles it to false; a
		// screen opened with isCut false therefore starts with the scaled image and background
		// instead of the PhotoView.
		if (imageInfo.isCut == false) {
			notCropButton.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canResume == false) {
			canResume = true;
			if (bitmap != null) {
				showBitmap(bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 取消发帖
			case R.id.tv_post_cancle:
				// Adds itself to the shared stack so the loop below closes it together with every
				// activity already there.
				if (imageInfo.takeImageType == TakeImageType.isPost) {
					BaseApp.activityStack.add(activity);
					for (Activity activity : BaseApp.activityStack) {
						activity.finish();
					}
				} else {
					finish();
				}
				break;
			case R.id.iv_post_change:
				cropped = true;
				photoView.setVisibility(View.VISIBLE);
				zoomImage.setVisibility(View.GONE);
				// Rotates the current bitmap by 90 degrees and shows it in the PhotoView, leaving
				// crop mode on.
				bitmap = ImageUtils2
						.rotateBitmap(
								90,
								bitmap);
				showBitmap(bitmap);
				break;
			case R.id.iv_post_not_crop:
				// Toggles between crop mode, with the PhotoView visible, and no-crop mode, with
				// the scaled image and background visible.
				if (cropped) {
					// 如果是裁剪的状态，那么就设置cropped为false
					cropped = false;
					bgImage.setVisibility(View.VISIBLE);
					photoView.setVisibility(View.GONE);
					zoomImage.setVisibility(View.VISIBLE);

				} else {
					cropped = true;
					bgImage.setVisibility(View.GONE);
					photoView.setVisibility(View.VISIBLE);
					zoomImage.setVisibility(View.GONE);
				}
				break;
			// 发帖前进行裁剪,生成新的图片
			case R.id.btn_post_crop:
				// In no-crop mode the window background turns white first, so the area around the
				// scaled image is white in the screenshot.
				if (cropped == false) {
					mainLayout
							.setBackgroundColor(Color.WHITE);
				}
				final Bitmap bitmap2 = captureScreen();
				// A null capture stores nothing, but the screen still closes; any exception in
				// this switch is swallowed by the catch below.
				if (bitmap2 != null) {
					PreferenceHelper.putString(
							imageInfo.imageOutputPath,
							ImageUtils2
									.saveBitmap(bitmap2));
				}
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 截取裁剪框内的屏幕图像
	 * @return Bitmap
	 */
	private Bitmap captureScreen() {
		Bitmap bitmap = null;
		View capview = null;
		try {
			// 保存之前去掉Button等不必要View
			bottomBar.setVisibility(View.INVISIBLE);
			capview = activity.getWindow().getDecorView();
			capview.setDrawingCacheEnabled(true);
			capview.buildDrawingCache();
			// 获取截图
			Bitmap drawingCache = capview.getDrawingCache();
			// 获取状体栏高度
			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The drawing cache covers the whole decor view, so the canvas coordinates are shifted
			// down by the status bar height.
			int statusBarHeight = frame.top;
			// 图片绕过顶部
			Rect captureRect = cropCanvas.getCaptureRect();
			captureTop = captureRect.top;
			captureLeft = captureRect.left;
			captureWidth = captureRect.width();
			captureHeight = captureRect.height();
			// The copy is 2 px smaller each way and starts 2 px lower; for example, a rect at left
			// 0, top 100, 720 by 720 with a 50 px status bar copies from x 0, y 152, 718 by 718
			// pixels.
			captureWidth -= 2;
			captureHeight -= 2;
			bitmap = Bitmap.createBitmap(drawingCache, captureLeft,
					statusBarHeight + captureTop + 2,
					captureWidth, captureHeight);

			// Recycled once the cropped copy has been made from it.
			if (drawingCache != null && !drawingCache.isRecycled()) {
				try {
					drawingCache.recycle();
				} catch (Exception e) {
				}
			}
			bottomBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		} finally {
			// Runs on every path, releasing the cache even when the copy failed.
			capview.destroyDrawingCache();
		}
		// Returns null when any step threw, including running out of memory.
		return bitmap;
	}

	/**
	 * 检查是否已挂载SD卡镜像
	 * @return boolean 
	 */
	public final boolean isSdCardMounted() {
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 打开相册或者是相机
	 * @param pickMode
	 *            void
	 */
	protected final void pickImage(int pickMode) {
		// 检查是否挂载SD卡
		if (isSdCardMounted()) {
			switch (pickMode) {
			case 10:
				openCamera();
				break;
			case 20:
				openGallery();
				break;
			}
			// The temp path is built after the picker is launched, as the external storage path
			// plus /dalvario/temp/ and the current millis with .jpg; the folders are created
			// first.
			tempPath = Environment.getExternalStorageDirectory().getPath()
					+ "/dalvario/temp";
			new File(tempPath).mkdirs();

			tempPath = tempPath + File.separator
					+ System.currentTimeMillis() + ".jpg";
		}
	}

	/**
	 * 开启相机拍摄图片
	 */
	public void openCamera() {
		// 没有sdcrad
		if (!CommonUtils.isSdCardMounted()) {
			String st = getResources().getString(
					R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// 有sdcard存在
			tempFile = new File(Environment.getExternalStorageDirectory().getPath(), "/dalvario/temp/" + System.currentTimeMillis() + ".jpg");
			// The path is also saved under "imagePaths" so onActivityResult can still find it when
			// tempFile is null or the file is missing.
			tempFile.getParentFile().mkdirs();
			PreferenceHelper.putString("imagePaths",
					tempFile.getAbsolutePath());
			// Request code 2 is handled as a camera result in onActivityResult.
			startActivityForResult(
					new Intent("android.media.action.IMAGE_CAPTURE").putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)),
					2);
		}
	}

	/**
	 * 打开相册
	 */
	private void openGallery() {
		try {
			// Before API 19 a generic image chooser is used; from 19 the picker reads the external
			// media store directly. Either way the result comes back with request code 3.
			Intent intent;
			// KitKat之后
			if (android.os.Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}

			startActivityForResult(intent, 3);
		} catch (Exception e) {

		}
	}

	/**
	 * 跳转之后的相应方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mainLayout.setVisibility(View.VISIBLE);
		try {
			// Any non-OK result, such as backing out of the camera or gallery, closes this screen
			// and every activity in the stack.
			if (resultCode != RESULT_OK) {
				BaseApp.activityStack.add(activity);
				for (Activity activity : BaseApp.activityStack) {
					activity.finish();
				}
			} else {
				switch (requestCode) {
				// 通过相机处理
				case 2:
					// Camera result: the output file is used when it exists, otherwise the path
					// saved when the camera was opened.
					if (tempFile != null && tempFile.exists()) {
						selectedPath = tempFile.getAbsolutePath();
					} else {
						selectedPath = PreferenceHelper.getString("imagePaths", "");
					}

					if (selectedPath != null) {
						loadBitmap(selectedPath);
					} else {
						BaseApp.activityStack.add(activity);
						for (Activity activity : BaseApp.activityStack) {
							activity.finish();
						}
					}
					break;

				// 通过相册选取
				case 3:
					String cutPath = "";
					if (data != null) {
						Uri sdImageUri = data.getData();
						if (sdImageUri != null) {
							cutPath = getPathFromUri(sdImageUri);
						}
					}
					// With isCut, the picked file is decoded for adjusting here, or the screen
					// closes when no path was resolved; without it, the raw path is stored under
					// the output key and nothing is decoded.
					if (imageInfo.isCut) {
						if (cutPath != null && cutPath.equals("") == false) {
							selectedPath = cutPath;
						} else {
							selectedPath = null;
						}
						if (selectedPath != null) {
							loadBitmap(selectedPath);
						} else {
							finish();
						}
					} else {
						PreferenceHelper.putString(
								imageInfo.imageOutputPath, cutPath);
						finish();
					}
					break;
				// Request code 4 reads the bitmap from the result's data extra.
				case 4:
					// 调用裁剪好的图片
					handleCropData(data);
					break;
				default:
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			// Any exception while handling the result closes only this screen.
			finish();
		}
	}

	/**
	 * 加载bitmap
	 * @param tempPath2
	 */
	public void loadBitmap(String tempPath2) {

		try {
			// Decodes a down-sampled copy bounded by the reduced screen height and the screen
			// width; on any failure, including OutOfMemoryError, nothing is shown and bitmap keeps
			// its earlier value.
			if (decoding == false) {
				bitmap = BitmapUtils
						.decodeSampled(tempPath2, screenHeight,
								screenWidth);
				if (bitmap != null) {
					showBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * 有关裁剪后的图片数据
	 * @param data void
	 */
	private void handleCropData(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// Reads the bitmap returned in the data extra; a null intent throws here and the
			// caller's catch closes the screen.
			bitmap = extras.getParcelable("data");
			photoView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 显示图片
	 * @param bitmap2
	 *            void
	 */
	private void showBitmap(Bitmap bitmap2) {
		// Both views get the same bitmap, and zoomImage also receives the bitmap's own width and
		// height.
		bgImage.setVisibility(View.VISIBLE);
		try {
			int originalWidth = bitmap2.getWidth();
			int originalHeight = bitmap2.getHeight();
			// 设置按比例压缩的图片
			zoomImage.setImageBitmap(bitmap2);
			// 设置原图片
			photoView.setImageBitmap(bitmap2);
			zoomImage.setImageHeight(originalHeight);
			zoomImage.setImageWidth(originalWidth);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 点了返回键后进行返回
		case KeyEvent.KEYCODE_BACK:
			// Back closes the stack and this screen, and the key is still passed on to the base
			// handler.
			BaseApp.activityStack.add(activity);
			for (Activity activity : BaseApp.activityStack) {

				activity.finish();
			}
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 获取uri相应的路径
	@SuppressLint("NewApi")
	private String getPathFromUri(Uri uri) {

		/**
		 * uri用于获取所选媒体文件的目录，以便裁剪
		 */
		String selectedImagePath = null;
		// Resolves a path from the media store's DATA column of the first row; without a cursor
		// the URI path is read as a file path. Each path found is also saved under "imagePaths";
		// when none is found a centred toast shows and null is returned.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		String text = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			String data;
			try {
				cursor.moveToFirst();
				// 获取图片在SD卡的url
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				data = cursor.getString(idx);
			} finally {
				cursor.close();
			}
			// A literal "null" string is treated like no value.
			if (data != null && !data.equals("null")) {
				selectedImagePath = data;
				PreferenceHelper.putString("imagePaths",
						selectedImagePath);
			} else {
				Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			File file = new File(uri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				selectedImagePath = file.getAbsolutePath();
				PreferenceHelper.putString("imagePaths",
						selectedImagePath);
			}
		}
		return selectedImagePath;
	}

	/**
	 * 设置宽高正方形
	 * @param view void
	 */
	@SuppressWarnings("deprecation")
	private void setSquareSize(View view) {
		ViewGroup.LayoutParams mParams = view.getLayoutParams();

		// Both sides use the screen width, making the view a square as wide as the screen.
		mParams.height = screenWidth;
		mParams.width = screenWidth;
		view.setLayoutParams(mParams);
	}

	/**
	 * 回收资源
	 */
	@Override
	protected void onDestroy() {
		// 回收资源
		if (bitmap != null && !bitmap.isRecycled()) {
			// Frees the current bitmap before the layout is swapped for an empty one.
			bitmap.recycle();
			bitmap = null;
		}
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
