/*
 * Runs the step of creating a topic group where the user picks a category, optionally an icon, and
 * writes a description before submitting. The category list comes from the server with a cache
 * fallback and fills two parallel lists indexed by position. The category and icon pickers report
 * back through onActivityResult, which fills selectedPosition, typeId and imageUrl. A city fetcher
 * runs from initData until onDestroy and stores the location parts that submitTopic sends.
 * Submitting first uploads a locally picked image when imagePath is non-empty, then sends the
 * create request.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.entity.TopicGroup;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.parser.TopicGroupParser;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the back button, the category row, both icon views and the create button.
 */
public class CreateTopicSelectTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView, topicTypeView, createButton, descCountView,
			typeWarnView;
	private ImageView backButton, iconImage, bgImage;
	private ScrollView descScrollView;
	private EditText descEdit;
	private FrameLayout iconLayout;
	private RelativeLayout topicTypeLayout;
	private CityFetcher.FetchListener selectListener;
	private List<String> topicTypeNames;
	private CityFetcher cityFetcher;
	/**
	 * An empty imagePath means there is no local picture to upload. The four location values start
	 * empty and are overwritten by each city fetcher result.
	 */
	private String imagePath, title, firstValue = "", secondValue = "",
			fourthValue = "", thirdValue = "", imageUrl, uploadedImageUrl;
	/**
	 * Becomes true on the first location result and then stays true.
	 */
	private boolean hasSelection = false;// 是否地址已经选择完毕
	private RequestClient groupRequest;
	/**
	 * Set true only after an upload completes, so the create request shows a loading indicator
	 * only in that case.
	 */
	boolean hasImageUploaded = false;// 图片是否已经上传
	/**
	 * Handed to the uploader; its handleMessage only calls super, so messages posted to it do
	 * nothing extra here.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	/**
	 * A selectedPosition of -1 means no category is chosen yet, and onClick blocks icon picking
	 * and submission until it changes.
	 */
	private int typeId, iconPosition, imageId, selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_create_topic_select_type);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		// The "topicimage" preference is read on every resume, so a picture chosen on another
		// screen appears on return. The picture is decoded at half size, scaled to 200 by 200, and
		// saved again, and the saved copy's path is what gets uploaded. An empty preference resets
		// imagePath to "".
		String filePath = prefs.getString("topicimage", "");
		if (!filePath.equals("")) {
			Bitmap b = ImageUtils2.scale(ImageUtils2.decodeHalfSize(filePath),
					200, 200);
			String fp = ImageUtils2.saveBitmapToSdcardDir(b, 100);
			imagePath = fp;
			iconImage.setImageBitmap(b);
		}else{
			imagePath = "";
		}
		super.onResume();
	}

	@Override
	protected void initViews() {
		titleView = (TextView) this.findViewById(R.id.tv_back);
		titleView.setText("创建圈子");
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		descScrollView = (ScrollView) this.findViewById(R.id.ll_topic_desc);
		topicTypeLayout = (RelativeLayout) this
				.findViewById(R.id.rl_topic_type);
		topicTypeView = (TextView) this.findViewById(R.id.tv_topic_type);
		iconLayout = (FrameLayout) this
				.findViewById(R.id.fl_cretate_topic_icon);
		iconImage = (ImageView) this.findViewById(R.id.iv_cretate_topic_icon);
		createButton = (TextView) this.findViewById(R.id.btn_topic_create_start);
		descEdit = (EditText) this.findViewById(R.id.et_topic_desc);
		descCountView = (TextView) this.findViewById(R.id.tv_desc_now_count);
		bgImage = (ImageView) this.findViewById(R.id.iv_bg_topic_icon);
		typeWarnView = (TextView) this.findViewById(R.id.tv_topic_type_warn);
	}

	private List<TopicGroup> topicGroups;
	private TopicGroupParser topicParser;

	@Override
	protected void initData() {
		topicParser = new TopicGroupParser();
		topicGroups = new ArrayList<TopicGroup>();
		topicTypeNames = new ArrayList<String>();
		groupRequest = new RequestClient(context);
		// The title comes from the launching intent and is sent unchanged in the create request.
		title = getIntent().getStringExtra("title");
		// The load starts before the listeners are attached, and its results may replace both
		// lists at any later time.
		loadTopicGroups();
		selectListener = new CityFetcher.FetchListener() {

			@Override
			public void onFetched(int level, String firstStr, String secondStr,
					String thirdStr, String fourthStr) {
				firstValue = firstStr;
				secondValue = secondStr;
				fourthValue = fourthStr;
				thirdValue = thirdStr;
				if (!hasSelection)
					hasSelection = true;
			}
		};
		// Location results arrive through selectListener until onDestroy stops the fetcher.
		cityFetcher = new CityFetcher(selectListener);// 注册监听
		cityFetcher.start();
		backButton.setOnClickListener(this);
		topicTypeLayout.setOnClickListener(this);
		iconImage.setOnClickListener(this);
		iconLayout.setOnClickListener(this);
		createButton.setOnClickListener(this);
		descEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the whole text after each change. Going over 70 only shows a toast and
				// does not cut the text, because the 10 to 70 rule is enforced when the user
				// submits.
				int count1 = descEdit.length();
				descCountView.setText(count1 + "");
				if (count1 > 70)
					showToast("字数超过限制了哦");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void openImagePicker() {
		Intent intent = new Intent(context, ChangeImageWhiteActivity.class);
		intent.putExtra("position", selectedPosition);
		// The category list is passed through the app cache rather than the intent, and the picker
		// answers with result code 116.
		app.putCache("topic_group", topicGroups);
		this.startActivityForResult(intent, 116);
	}
	/**
	 * 圈子类型列表
	 */
	private void loadTopicGroups() {
		AsyncRequestClient.requestWithCache(ApiRequests.getRootTypeList(),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int errorCode, String errorMessage,
							Object responseObject) {
						// Only error code 0 applies the data; any other code reaching onSuccess is
						// ignored.
						switch (errorCode) {
						case 0:
							applyTopicGroups(responseObject);
							break;
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage,
							Object responseObject) {
						showToast(errorMessage);
					}

					// Cached responses go through the same parsing, so the list can be filled from
					// cache first and then replaced by fresh data.
					@Override
					public void onNetworkCache(int errorCode,
							String errorMessage, Object responseObject) {
						applyTopicGroups(responseObject);
					}

					@Override
					public void onOfflineCache(int errorCode,
							String errorMessage, Object responseObject) {
						applyTopicGroups(responseObject);
					}
				});
	}

	private void applyTopicGroups(Object responseObject) {
		// The names are rebuilt from the parsed groups, so index i in both lists refers to the
		// same group. onActivityResult depends on this when it indexes both lists by
		// selectedPosition.
		topicGroups.clear();
		topicGroups = topicParser.parseTopicGroupsDirect(topicGroups,
				responseObject);
		topicTypeNames.clear();
		for (int i = 0; i < topicGroups.size(); i++)
			topicTypeNames.add(topicGroups.get(i).name);
	}

	/**
	 * 上传图片并提交新建圈子请求
	 */
	private void uploadImageThenSubmit() {
		// With no local picture, the image value taken from the chosen category or icon is sent
		// instead, and no loading indicator is requested.
		if (imagePath.length() == 0) {
			hasImageUploaded = false;
			uploadedImageUrl = imageUrl;
			submitTopic();
		} else {
			// Clears any earlier cancellation on the shared uploader. The submit runs only from
			// the completion callback, so the create request always follows a finished upload.
			FileUploader.getInstance().setCancelled(false);
			FileUploader.getInstance().uploadPictureCompressed(imagePath,
					uiHandler, new FileUploader.UploadCallback() {

						@Override
						public void onComplete(String uploadUrl, String serverCode) {
							uploadedImageUrl = uploadUrl;
							hasImageUploaded = true;
							submitTopic();
						}
					});
		}
	}

	private void submitTopic() {
		String description = descEdit.getText().toString();
		ApiRequest apiRequest = ApiRequests.createTownTalk(title,
				description, typeId, uploadedImageUrl, thirdValue);
		if (hasImageUploaded) {
			apiRequest.setLoading(true);
		}
		apiRequest.setBody("正在提交...");
		AsyncRequestClient.request(apiRequest, new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object obj) {
				switch (code) {
				case 0:
					// The stored picture path is removed so the next create screen starts without
					// it. Result code 118 tells the caller that the group was submitted.
					prefs.remove("topicimage");
					JsonUtils.getJsonObject(obj, "results");
					showLoading("你创建的圈子已提交审核，审核结果会由“消息-打工圈小助手”提示；敬请留意。");
					setResult(118);
					finish();
					break;
				}
			}

			@Override
			public void onFailure(int code, String msg, Object obj) {
				showLongToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_topic_type:
			Intent intent = new Intent(context, TopicTypeDailogActivity.class);
			// The dialog reads the names from the app cache and answers with result code 929 and
			// the chosen position.
			app.putCache("topictypename", topicTypeNames);
			this.startActivityForResult(intent, 929);
			break;
		case R.id.fl_cretate_topic_icon:
		case R.id.iv_cretate_topic_icon:
			if(selectedPosition == -1) {
				showToast("请先选择圈子分类");
				return;
			}
			openImagePicker();
			break;
		case R.id.btn_topic_create_start:
			if(selectedPosition == -1) {
				showToast("请先选择圈子分类");
				return;
			}
			// For example, a description of 9 characters or of 71 characters is rejected, while 10
			// and 70 are accepted.
			if (descEdit.length() <= 9 || descEdit.length() > 70) {
				showToast("请输入10~70字圈子描述");
				return;
			}
			uploadImageThenSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cityFetcher.stop();// 销毁
		setContentView(R.layout.dgq_null_act);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses resultCode, so each picker is identified by the code it returns. A
		// missing "position" extra defaults to 0.
		switch (resultCode) {
		case 929:
			selectedPosition = data.getIntExtra("position", 0);
			descScrollView.setVisibility(View.VISIBLE);
			// The bounds check covers the label and typeId. The icon fields below are read for the
			// same position under the same check.
			if (topicTypeNames.size() > selectedPosition) {
				topicTypeView.setTextColor(getResources().getColor(
						R.color.dgq_color_444444));
				topicTypeView.setText("圈子分类——"
						+ topicTypeNames.get(selectedPosition).toString());
				typeId = topicGroups.get(selectedPosition).cid;
			}
			typeWarnView.setVisibility(View.GONE);
			bgImage.setVisibility(View.VISIBLE);
			iconImage.setVisibility(View.VISIBLE);
			if (topicGroups.size() > selectedPosition) {
				String url = topicGroups.get(selectedPosition).fullIcon;
				imageId = topicGroups.get(selectedPosition).imageSize;
				imageUrl = topicGroups.get(selectedPosition).image;
				loadIcon(iconImage, url);
			}
			break;
		case 116:
			// The icon picker returns a display URL, an image value that submitTopic later sends,
			// and an id.
			iconPosition = data.getIntExtra("position", 0);
			if (topicGroups.size() > selectedPosition) {
				String url1 = data.getStringExtra("url");
				imageUrl = data.getStringExtra("image");
				imageId = data.getIntExtra("img_id", 0);
				loadIcon(iconImage, url1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the image with Universal Image Loader, using the options and listener of resource
	 * config 0. A null view is skipped.
	 */
	private void loadIcon(ImageView image, String url) {
		if (image != null) {
			ImageLoader.getInstance().displayImage(url, image,
					ImageLoaderHelper.getResourceConfig(0).getOptions(),
					ImageLoaderHelper.getResourceConfig(0).getListener());
		}
	}

}
