/*
 * Lets the user choose a topic image in one of three ways: from a horizontal list of recommended
 * images loaded from the server, from the album, or from the camera. loadTopicImages makes a
 * cache-aware request. A success with status 0, an offline-cache hit and a network-cache hit each
 * pass their result to refreshTopicImages. That method refills the topicImages list shown by the
 * adapter. Tapping a recommended image sends back its position, url, image and img_id with result
 * code 116 and closes the screen. The album and camera options both go through TakeImageLauncher
 * with type istopicimage and output key "topicimage", and the screen closes right after either is
 * launched.
 */
package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.TopicGroupImageAdapter;
import com.dalvario.dgq.customCamera.TakeImageLauncher;
import com.dalvario.dgq.parser.TopicGroupParser;
import com.dalvario.dgq.entity.TakeImageInfo;
import com.dalvario.dgq.entity.TopicGroupImage;
import com.dalvario.dgq.entity.enums.PhotoOrCamera;
import com.dalvario.dgq.entity.enums.TakeImageType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.view.HorizontalListView;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.zhaogongzuowang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeImageWhiteActivity extends BaseActivity implements
		View.OnClickListener {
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
	private AlertDialogHelper imageChooser;
	private Activity activity;
	/**
	 * 用户uid
	 */
	private int uid;
	private String activityName = "";

	private HorizontalListView topicImageList;
	private List<TopicGroupImage> topicImages;
	private RequestClient topicPresenter;
	private TopicGroupImageAdapter topicImageAdapter;
	private TopicGroupParser imageDataParser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_change_white_image);

		initViews();

		initData();
	}

	@Override
	protected void initViews() {
		photoButton = (Button) findViewById(R.id.btn_photo);
		photoButton.setText("从手机相册选择");
		camButton = (Button) findViewById(R.id.btn_cam);
		camButton.setText("相机");
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setText("取消");
		topicImageList = (HorizontalListView) findViewById(R.id.hlv_topic_image_recommend);// 推荐的话题图片
	}

	@Override
	protected void initData() {
		activity = ChangeImageWhiteActivity.this;
		imageChooser = new AlertDialogHelper(context);
		topicPresenter =new RequestClient(context);
		imageDataParser = new TopicGroupParser();
		topicImages = new ArrayList<TopicGroupImage>();
		// The adapter is built on the list instance created just above, with
		// dgq_topic_icon_item_create as the row layout.
		topicImageAdapter =new TopicGroupImageAdapter(context,topicImages,R.layout.dgq_topic_icon_item_create);
		topicImageList.setAdapter(topicImageAdapter);
		// The request is asynchronous, so the list shows no rows until a callback fills
		// topicImages.
		loadTopicImages();

		uid = getIntent().getIntExtra("uid", 0);

		// 选中推荐图片后，把图片信息返回给上一页面
		topicImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// "topicimage" is the same key that the album and camera paths pass as
				// imageOutputPath; it is cleared before a recommended image is returned.
				prefs.remove("topicimage");
				// The launching intent is reused as the result data, so its original extras, such
				// as uid, go back together with the new ones.
				Intent t = getIntent();
				
				t.putExtra("position", position);
				t.putExtra("url",
						topicImages.get(position).fullImage);
				t.putExtra("image", topicImages.get(position).image);
				t.putExtra("img_id", topicImages.get(position).imgid);
				// 116 is a custom result code, so the caller has to check for it rather than
				// RESULT_OK.
				setResult(116, t);
				finish();
			}
		});
		
		photoButton.setOnClickListener(this);
		camButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void loadTopicImages() {
		
		CacheAwareCallback callback = new CacheAwareCallback() {

			@Override
			public void onSuccess(int statusCode, String responseMessage, Object result) {
				// Only status 0 refreshes the list; any other success code leaves the current rows
				// as they are.
				if(statusCode == 0){
					ChangeImageWhiteActivity.this.refreshTopicImages(result);
				}
				 
			}

			@Override
			public void onFailure(int statusCode, String responseMessage, Object result) {
				// A failure only shows the server message; rows already filled from a cache
				// callback stay visible.
				ChangeImageWhiteActivity.this.showToast(responseMessage);
			}

			@Override
			public void onOfflineCache(int statusCode, String responseMessage, Object result) {
				// Cached data is shown without a status check, the same way as a fresh success.
				ChangeImageWhiteActivity.this.refreshTopicImages(result);
			}

			@Override
			public void onNetworkCache(int statusCode, String responseMessage, Object result) {
				ChangeImageWhiteActivity.this.refreshTopicImages(result);
			}

		};

		// 请求话题图片列表
		AsyncRequestClient.requestWithCache(ApiRequests.getImagesList(), callback);
	}

	private void refreshTopicImages(Object result) {
		
		// Clearing first means each callback starts from an empty list, so a cache result followed
		// by a network result doesn't leave both sets of rows.
		topicImages.clear();
		// The parser gets the cleared list and its return value replaces the field; item clicks
		// index into this field by the tapped position.
		topicImages = imageDataParser.parseTopicGroupImages(topicImages, result);
		topicImageAdapter.notifyDataSetChanged();
	}

	/**
	 * 选择图片，调用系统相册或者拍照
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
				takePhotoFromAlbum();
				this.finish();
			break;
		case R.id.btn_cam:
			takeCameraPhoto();
			// As with the album option, the screen closes right after the camera is launched.
			this.finish();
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
		// Acts only when the result is RESULT_OK for request code 18 and photoFile is set and
		// exists on disk; otherwise nothing is stored.
		if ((resultCode == RESULT_OK) && (requestCode == 18)) {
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
		info.takeImageType = TakeImageType.istopicimage;
		info.imageOutputPath = "topicimage";
		info.photoOrCamera = PhotoOrCamera.photo;
		info.isNarrow = false;
		TakeImageLauncher.launch(context, info);
	}

	/**
	 * 调用相机拍摄图片
	 */
	protected void takeCameraPhoto() {
		// Uses the same type and output key as takePhotoFromAlbum; only photoOrCamera differs.
		TakeImageInfo info = new TakeImageInfo();
		info.takeImageType = TakeImageType.istopicimage;
		info.imageOutputPath = "topicimage";
		info.photoOrCamera = PhotoOrCamera.camera;
		TakeImageLauncher.launch(context, info);

	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
