package com.dalvario.dgq.customCamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.customCamera.utils.BitmapUtils;
import com.dalvario.dgq.entity.TakeImageInfo;
import com.dalvario.zhaogongzuowang.R;

/**
 * Shows the photo that the camera screen saved. The photo's path is handed on in the app cache
 * under "cropPhotoPath", where the screen that opened the camera reads it.
 */
public class ActivityAddTags extends BaseActivity implements View.OnClickListener {

	public static void launch(Activity activity, String path, TakeImageInfo info) {
		BaseApp.getInstance().putCache("cropPhotoPath", path);
		Intent intent = new Intent(activity, ActivityAddTags.class);
		intent.putExtra("path", path);
		intent.putExtra("takeimageinfo", info);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_activity_add_tags);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.btn_add_tags_done).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		ImageView photo = (ImageView) findViewById(R.id.iv_add_tags_photo);
		photo.setImageBitmap(BitmapUtils.decodeFile(getIntent().getStringExtra("path")));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
