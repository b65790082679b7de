/*
 * Lets the user supply an image by picking one from the album or taking one with the camera, or
 * close the screen with cancel. initData reads the intent extras: when "activityname" equals
 * "SetIEditorialActivity" only the editorial button shows; otherwise the album and camera buttons
 * show. An album pick is handed to TakeImageLauncher under the "chatOutputImage" output key, and
 * the screen closes at once. A camera shot goes to the system capture app with request code 18,
 * writes to a timestamped JPEG, and onActivityResult stores that file's absolute path in prefs
 * under "chatOutputImage" before closing.
 */
package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.customCamera.TakeImageLauncher;
import com.dalvario.dgq.entity.TakeImageInfo;
import com.dalvario.dgq.entity.enums.PhotoOrCamera;
import com.dalvario.dgq.entity.enums.TakeImageType;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.zhaogongzuowang.R;

import java.io.File;

public class ChangeImageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 按钮：设置编辑推荐
	 */
	private Button setEditorialButton;
	/**
	 * 选择图片
	 */
	private Button photoButton;
	/**
	 * 拍照
	 */
	private Button camButton;
	/**
	 * 取消
	 */
	private Button cancelButton;
	/**
	 * 相机拍照保存的文件
	 */
	private File photoFile;
	private AlertDialogHelper pickerDialog;
	private Activity activity;
	/**
	 * 用户uid
	 */
	private int uid;
	/**
	 * Replaced in initData by the "activityname" extra, which is null when the launching intent
	 * lacks it.
	 */
	private String activityName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_change_image);

		// initViews must run before initData, because initData sets visibility and listeners on
		// the buttons that initViews looks up.
		initViews();

		initData();
	}

	@Override
	protected void initViews() {
		setEditorialButton = (Button) findViewById(R.id.btn_setietiorial_hei);
		photoButton = (Button) findViewById(R.id.btn_photo);
		photoButton.setText("从手机相册选择");
		camButton = (Button) findViewById(R.id.btn_cam);
		camButton.setText("相机");
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setText("取消");
	}

	@Override
	protected void initData() {
		activity = ChangeImageActivity.this;
		pickerDialog = new AlertDialogHelper(context);

		// Falls back to 0 when the launching intent carries no "uid" extra.
		uid = getIntent().getIntExtra("uid", 0);

		// 是编辑推荐来的，要呈现编辑推荐单独页面
		// 否则多选一
		activityName = getIntent().getStringExtra("activityname");
		// getStringExtra returns null for a missing extra, so the null test must come before
		// equals; any other name, or none, gives the album and camera layout.
		if (activityName != null
				&& activityName.equals("SetIEditorialActivity")) {
			setEditorialButton.setVisibility(View.VISIBLE);
			photoButton.setVisibility(View.GONE);
			camButton.setVisibility(View.GONE);
		} else {
			setEditorialButton.setVisibility(View.GONE);
			photoButton.setVisibility(View.VISIBLE);
			camButton.setVisibility(View.VISIBLE);
		}

		photoButton.setOnClickListener(this);
		camButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setEditorialButton.setOnClickListener(this);
	}

	/**
	 * 选择图片，调用系统相册或者拍照
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
				takePhotoFromAlbum();
				// The screen closes right after the album picker is launched, so no result comes
				// back to this activity on this path.
				this.finish();
			break;
		case R.id.btn_cam:
			// No finish here; the screen stays open until onActivityResult sees request code 18.
			takeCameraPhoto();
			break;
		case R.id.btn_cancel:

				this.finish();
			break;
		default:
			break;
		}
	}

	/***
	 * 拍照返回后，保存图片路径并关闭页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 18 matches the request code passed in takeCameraPhoto; a cancelled capture leaves the
		// screen open.
		if ((resultCode == RESULT_OK) && (requestCode == 18)) {
			// If the camera reports OK but wrote no file, nothing is stored and the screen stays
			// open.
			if ((this.photoFile != null) && (this.photoFile.exists())) {
				String picpath = this.photoFile.getAbsolutePath();
				prefs.putString("chatOutputImage", picpath);
				this.finish();
			}
		}
	}

	/**
	 * 从相册选择图片
	 */

	private void takePhotoFromAlbum() {
		TakeImageInfo info = new TakeImageInfo();
		info.takeImageType = TakeImageType.chatOutputImage;
		info.imageOutputPath = "chatOutputImage";
		info.isCut = false;
		info.photoOrCamera = PhotoOrCamera.photo;
		TakeImageLauncher.launch(context, info);
	}

	/**
	 * 调用相机拍摄图片
	 */
	public void takeCameraPhoto() {
		// Without mounted external storage only a toast appears and no camera is started.
		if (!ImageUtils2.isSdCardMounted()) {
			String code = getResources().getString(R.string.sd_card_does_not_exist); 
			Toast.makeText(getApplicationContext(), code, Toast.LENGTH_SHORT)
					.show();

		} else {
			TakeImageInfo info = new TakeImageInfo();
			info.takeImageType = TakeImageType.chatOutputImage;
			info.imageOutputPath = "chatOutputImage";
			info.isfullScreen = true;
			info.photoOrCamera = PhotoOrCamera.camera;
			// The name comes from the current millisecond time, e.g. 12345 gives <external
			// storage>/dgq/12345.jpg, so two captures rarely share a name.
			this.photoFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/dgq", System.currentTimeMillis() + ".jpg");
			// Creates the dgq folder if it is missing; an existing folder is left as is.
			this.photoFile.getParentFile().mkdirs();

			// "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera app to write the
			// full-size picture to photoFile.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE")
					.putExtra("output", Uri.fromFile(this.photoFile));
			startActivityForResult(intent, 18);
		}
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

}
