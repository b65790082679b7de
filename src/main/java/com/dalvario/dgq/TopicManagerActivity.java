/*
 * Lets a topic owner manage a topic: it shows the topic's icon, post and member counts and its
 * list of up to two notices, and opens screens to edit the description, change the icon, add a
 * notice or read help pages. The launching intent supplies the topic id and the initial values,
 * and the back button hands the description and icon URL back to the caller. A new icon can arrive
 * two ways: an image path left in the "topicimage" preference, which onResume scales and uploads,
 * or a result from the icon screen. Both paths go through handleTopicImage and then
 * submitTopicEdit, which reloads the icon from the server reply.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.PostNoticeParser;
import com.dalvario.dgq.postList.adapter.PostNoticeAdapter;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子管理
 */
public class TopicManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Clickable rows for the description, new notice, icon, and the two help pages.
	 */
	private RelativeLayout editTopicDescLayout, addNoticeLayout,topicIconLayout,
	 managerTopicLayout, extendTopicLayout;// 好圈
	private RequestClient topicApi;
	/**
	 * Passed to FileUploader so the upload callback can be posted back through this activity's
	 * handler.
	 */
	private Handler handler = new Handler();
	private ImageView backButton, topicIconView;
	private TextView backTitleView, managerTopicCountView, attentionCountView, managerRedDot, extendRedDot;
	private AutoListViewWithScrollView noticeListView;
	private List<PostNoticeData> notices;
	private PostNoticeAdapter noticeAdapter;
	private PostNoticeParser noticeParser;
	/**
	 * topicImagePath holds the local scaled copy waiting for upload, or "" when there is none;
	 * newImagePath and uploadedImageUrl hold the icon value that submitTopicEdit sends.
	 */
	private String topicIconUrl, townTalk, helpUrl, description, threadCount, newImagePath, topicImagePath,
			uploadedImageUrl;
	private Intent returnIntent;
	private int topicId, memberCount, imageId;
	/**
	 * True only when the icon goes through a file upload, which makes submitTopicEdit show a
	 * loading state.
	 */
	private boolean uploadingImage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_topic_manager);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		// The "add_notice" flag makes the notice list reload on every resume while it is set, so a
		// notice just added appears.
		if (PreferenceHelper.getBoolean("add_notice", false)) {
			requestTopicInfo();
		}
       String imgPath = PreferenceHelper.getString("topicimage", "");
		if (!imgPath.equals("")) {
			// Decodes the saved image, scales it to 200 by 200, and writes it out at quality 100;
			// the returned path is then uploaded.
			topicImagePath = ImageUtils2.saveBitmapToSdcardDir(ImageUtils2.scale(ImageUtils2.decodeFile(imgPath), 200, 200), 100);
			handleTopicImage();
		} else {
			// Clearing the path sends any later handleTopicImage call straight to submission
			// without an upload.
			topicImagePath = "";
		}
		super.onResume();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		backTitleView = (TextView) findViewById(R.id.tv_back);
		backTitleView.setText("圈子管理");
		managerTopicCountView = (TextView) findViewById(R.id.manager_topic_count);
		attentionCountView = (TextView) findViewById(R.id.topic_manager_attention_count);
		/** 圈子描述的编辑 **/
		editTopicDescLayout = (RelativeLayout) findViewById(R.id.rl_edit_topic_desc);
		topicIconLayout=(RelativeLayout) findViewById(R.id.rl_topic_icon);
		/**对内***/
		managerTopicLayout = (RelativeLayout) findViewById(R.id.rl_hao_manager_topic);
		managerRedDot=(TextView) findViewById(R.id.tv_topic_manager_red);
		/**对外***/
		extendTopicLayout = (RelativeLayout) findViewById(R.id.rl_hao_extend_topic);
		extendRedDot=(TextView) findViewById(R.id.tv_topic_tuiguang_red);
		/**圈子图标设置**/
		topicIconView=(ImageView) findViewById(R.id.iv_topic_icon);
		/** 公告 **/
		noticeListView = (AutoListViewWithScrollView) findViewById(R.id.alv_post_notice_list);
		/** 每个圈子最多设置两条公告 **/
		addNoticeLayout = (RelativeLayout) findViewById(R.id.rl_add_notice);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		editTopicDescLayout.setOnClickListener(this);
		topicIconLayout.setOnClickListener(this);
		managerTopicLayout.setOnClickListener(this);
		extendTopicLayout.setOnClickListener(this);
		addNoticeLayout.setOnClickListener(this);
		topicApi = new RequestClient(context);
		/** 获取公告列表 **/
		notices = new ArrayList<PostNoticeData>();
		noticeParser = new PostNoticeParser();
		noticeAdapter = new PostNoticeAdapter(context, "topicmanager");
		noticeAdapter.setNotices(notices);
		noticeListView.setAdapter(noticeAdapter);

		Intent intent = getIntent();
		topicId = intent.getIntExtra("tid", 0);
		description = intent.getStringExtra("desc");
		memberCount = intent.getIntExtra("members", 0);
		// The post count arrives as an int and is kept as text; an extra of 12 becomes "12", and a
		// missing extra becomes "0".
		threadCount = intent.getIntExtra("threads", 0) + "";
		townTalk = intent.getStringExtra("towntalk");
		topicIconUrl=intent.getStringExtra("topicIcon");	
		loadTopicIcon(topicIconUrl);
		noticeAdapter.setTitle(townTalk);
		managerTopicCountView.setText(threadCount + "");
		attentionCountView.setText(memberCount + "");
       /**小红点**/
		if (PreferenceHelper.getBoolean("isfristmanager",true)) {
			managerRedDot.setVisibility(View.VISIBLE);
		}else{
			managerRedDot.setVisibility(View.GONE);
		}
		if (PreferenceHelper.getBoolean("isfristtuiguang",true)) {
			extendRedDot.setVisibility(View.VISIBLE);
		}else{
			extendRedDot.setVisibility(View.GONE);
		}
		requestTopicInfo();
	}
	
	/** 请求圈子公告 **/
	private void requestTopicInfo() {
		AsyncRequestClient.requestWithCache(ApiRequests.getAnnouncementContentList(topicId),
				new CacheAwareCallback() {

					@Override
					public void onSuccess(int code, String msg, Object resultObject) {
						// Only code 0 refreshes on success; the failure and network-cache
						// callbacks still refresh with whatever result object they receive, and
						// offline cache results are ignored.
						if (code == 0) {// 刷新页面
							refreshNoticeList(resultObject);
						}
					}

					@Override
					public void onFailure(int code, String msg, Object resultObject) {
						refreshNoticeList(resultObject);
					}

					@Override
					public void onNetworkCache(int code, String msg, Object resultObject) {
						refreshNoticeList(resultObject);
					}

					@Override
					public void onOfflineCache(int code, String msg, Object resultObject) {
					}
				});
	}

	// 刷新圈子公告
	private void refreshNoticeList(Object resultObject) {
		// The list is cleared before parsing so each reply replaces the notices rather than adding
		// to them.
		notices.clear();
		// 更新数据列表
		notices = noticeParser.parseNoticesForUser(notices, resultObject);
		// 如果公告不足两条, 显示添加公告
		if (notices.size() < 2) {
			addNoticeLayout.setVisibility(View.VISIBLE);
		} else {
			addNoticeLayout.setVisibility(View.GONE);
		}
		noticeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Reuses the launching intent to return the current description and icon URL under
			// result code 520.
			returnIntent = getIntent();
			returnIntent.putExtra("desc", description);
			returnIntent.putExtra("topicIcon", topicIconUrl);
			/** 把圈子描述和图标回传给上一个页面 **/
			setResult(520, returnIntent);
			finish();
			break;
		case R.id.rl_edit_topic_desc:	
			returnIntent = new Intent(this, EditTopicActivity.class);
			returnIntent.putExtra("tid", topicId);
			returnIntent.putExtra("desc", description);
			returnIntent.putExtra("towntalk", townTalk);
			// The new description comes back through onActivityResult under result code 526.
			startActivityForResult(returnIntent, 526);
			break;
		case R.id.rl_topic_icon:
			Intent iconIntent = new Intent(context, ChangeImageWhiteActivity.class);// 更换圈子图标
			iconIntent.putExtra("tid", topicId);
			startActivityForResult(iconIntent, 117);
			break;
		case R.id.rl_add_notice:
			 Intent noticeIntent = new Intent(context, PostActivity.class);
			 noticeIntent.putExtra("from_activity", "notice");
			 noticeIntent.putExtra("tv_post_list_title", townTalk);
			 noticeIntent.putExtra("tid",topicId);
			 startActivity(noticeIntent);
			break;
		case R.id.rl_hao_manager_topic://对内
			/**去掉小红点**/
			managerRedDot.setVisibility(View.GONE);
			PreferenceHelper.putBoolean("isfristmanager", false);
			helpUrl = "http://api.helpcenter.example//index.php?m=article&c=index&a=index&id=29";
			Intent intent = new Intent(TopicManagerActivity.this, WebviewActivity.class);
			intent.putExtra("loadurl", helpUrl);			
			intent.putExtra("webView_title", "帮助");
			startActivity(intent);
			break;
		case R.id.rl_hao_extend_topic://对外
			/**去掉小红点**/
			extendRedDot.setVisibility(View.GONE);
			PreferenceHelper.putBoolean("isfristtuiguang", false);
			helpUrl = "http://api.helpcenter.example/index.php?m=article&c=index&a=index&id=30";
			Intent i = new Intent(TopicManagerActivity.this, WebviewActivity.class);
			i.putExtra("loadurl", helpUrl);			
			i.putExtra("webView_title", "帮助");
			startActivity(i);
			break;
		}
	}
    /**处理圈子图标**/
	private void handleTopicImage() {
		// With no local file to send, the image value from the icon screen is submitted as is.
		// Otherwise the file is uploaded first and the returned URL is submitted from the
		// callback.
		if (topicImagePath.length() == 0) {
			uploadingImage = false;
			uploadedImageUrl = newImagePath;

			submitTopicEdit();
		} else {
			// Clears the uploader's cancelled flag so that an earlier cancel does not stop this
			// upload.
			FileUploader.getInstance().setCancelled(false);
			FileUploader.getInstance().uploadPicture(topicImagePath, handler,
					new FileUploader.UploadCallback() {
						@Override
						public void onComplete(String url, String path) {
							uploadedImageUrl = url;
							submitTopicEdit();
						}
					});
			uploadingImage = true;
			// Resets the chosen image id once a file upload is under way.
			imageId = 0;
		}
	}
   /***提交修改的圈子图标***/
	private void submitTopicEdit() {
		ApiRequest topicEditApiRequest = ApiRequests.updateTownTalk(topicId, null, uploadedImageUrl);

		if (uploadingImage) {
			topicEditApiRequest.setLoading(true);
		}
		topicEditApiRequest.setBody("正在提交...");
        /**清除本地偏好**/
		PreferenceHelper.remove("topicimage");
		AsyncRequestClient.request(topicEditApiRequest,
				new ResultListener() {
					@Override
					public void onSuccess(int errorCode, String msg, Object resultObject) {
						if (errorCode == 0) {
							// Takes the icon URL from results.iconFull and stores it in
							// topicIconUrl, so the back button returns the new icon.
							String imageUrl = JsonUtils.getStringField(JsonUtils.getJsonObject(resultObject, "results"), "iconFull");
							topicIconUrl = imageUrl;
							loadTopicIcon(imageUrl);
						}
					}
					@Override
					public void onFailure(int errorCode, String msg, Object resultObject) {
						showLongToast(msg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code: 116 carries a new icon's image, url
		// and img_id extras, and 526 carries the edited description.
		switch (resultCode) {
		case 116:// 修改圈子图标
			newImagePath = data.getStringExtra("image");
			topicIconUrl = data.getStringExtra("url");		
			imageId = data.getIntExtra("img_id", 0);	
			handleTopicImage();
			break;
		case 526:// 修改圈子描述
			description = data.getStringExtra("desc");
			break;
		}
	}
    //加载圈子图标
	private void loadTopicIcon(String url) {
		// A null or empty URL shows the default icon as the background and skips the image loader.
		if (url == null || url.equals("") || topicIconView == null) {
			topicIconView.setBackgroundResource(R.drawable.default_topic_icon);
			return;
		}
		// Loads the icon with the small rounded display options and listener from
		// ImageLoaderHelper.
		ImageLoader.getInstance().displayImage(url, topicIconView,ImageLoaderHelper.getSmallRoundedConfig().getOptions(),
		ImageLoaderHelper.getSmallRoundedConfig().getListener());
	}

	@Override
	protected void onDestroy() {
		// Replaces the content with an empty layout before the base class teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
