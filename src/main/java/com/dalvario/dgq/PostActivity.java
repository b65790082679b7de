/*
 * The intent decides what is submitted. Notice mode sends text only, through addAnnouncement for a
 * new notice or updateAnnouncement when modifying one. A post goes through addMusicThread once a
 * song is picked and through addThread otherwise. Images are uploaded first, and the thread is
 * sent only after FileUploader reports its result string. In modify mode the existing notice text
 * is fetched at start and put in the editor. The shared SelectedImages store is cleared at start
 * and after a successful send, and every success returns 300.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.Comments.model.EditData;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.music.SearchMusicActivity;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.PostNoticeParser;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.dgq.util.select.SelectedImages;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖：在圈子（tid）或话题（huati）里写一条帖子，可配图片（相册选择或拍照，上传后随帖提交）；
 * 音乐圈（posttype 1）的帖子另选一首歌（SearchMusicActivity，结果码 700）。
 * from_activity 为 "notice" 时写或改（is_notice_modify，pkid）圈子的公告。
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for AlbumActivity; onActivityResult tests the returned result code against this
	 * same number.
	 */
	private static final int REQUEST_ALBUM = 334;
	private static final int REQUEST_MUSIC = 700;

	private EditText contentEdit;
	private TextView imageCountText;
	private LinearLayout imageLayout;
	private int tid;
	private int pkid;
	private HuaTi topic;
	private boolean notice;
	/**
	 * True only with is_notice_modify, and then pkid names the notice to load and update.
	 */
	private boolean noticeModify;
	private MusicInfo music;
	/**
	 * Paths handed to the uploader, rebuilt from SelectedImages each time the album returns.
	 */
	private final List<String> imagePaths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_post);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_post_content);
		imageCountText = (TextView) findViewById(R.id.tv_post_image_count);
		imageLayout = (LinearLayout) findViewById(R.id.ll_post_images);
		findViewById(R.id.iv_post_back).setOnClickListener(this);
		findViewById(R.id.tv_post_send).setOnClickListener(this);
		findViewById(R.id.iv_post_album).setOnClickListener(this);
		findViewById(R.id.iv_post_camera).setOnClickListener(this);
		findViewById(R.id.tv_post_music).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		tid = intent.getIntExtra("tid", 0);
		pkid = intent.getIntExtra("pkid", 0);
		topic = (HuaTi) intent.getSerializableExtra("huati");
		notice = "notice".equals(intent.getStringExtra("from_activity"));
		noticeModify = intent.getBooleanExtra("is_notice_modify", false);
		((TextView) findViewById(R.id.tv_post_title)).setText(intent.getStringExtra("tv_post_list_title"));
		// A notice is text only.
		imageLayout.setVisibility(notice ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_post_music).setVisibility(intent.getIntExtra("posttype", 0) == 1 ? View.VISIBLE : View.GONE);
		// Empties the shared static selection so that picks from an earlier visit are not sent
		// with this post.
		SelectedImages.clearImages();
		if (noticeModify) {
			AsyncRequestClient.request(ApiRequests.queryAnnouncementContent(pkid), new ResultListener() {
				@Override
				public void onSuccess(int status, String msg, Object object) {
					// The notice comes in the pieces that NoticeActivity shows; its text pieces fill the editor.
					StringBuilder text = new StringBuilder();
					for (EditData piece : com.dalvario.dgq.easemob.hxchat.utils.JsonUtils.parseEditDataList(
							new PostNoticeParser().parseCommentsHead(object).longMessage, null)) {
						// Pieces of type 0 have their inputStr appended in order, and all other
						// pieces are skipped.
						if (piece.type == 0) text.append(piece.inputStr);
					}
					contentEdit.setText(text);
				}

				@Override
				public void onFailure(int status, String msg, Object object) {
					showToast(msg);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_post_back:
				finish();
				break;
			case R.id.iv_post_album:
				openAlbum("album");
				break;
			case R.id.iv_post_camera:
				openAlbum("camera");
				break;
			case R.id.tv_post_send:
				send();
				break;
			case R.id.tv_post_music:
				startActivityForResult(new Intent(this, SearchMusicActivity.class), REQUEST_MUSIC);
				break;
		}
	}

	private void openAlbum(String from) {
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("from", from);
		// Caps a selection at 9 pictures. Both the album and camera buttons open this screen, and
		// the from extra tells them apart.
		intent.putExtra("maxPic", 9);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch depends on resultCode: 334 means the album returned, and 700 with a result of
		// ok means a song was chosen and cached under musicInfoAdd.
		if (resultCode == REQUEST_ALBUM) {
			imagePaths.clear();
			for (ImageItem item : SelectedImages.images) {
				String path = SelectedImages.pathCache.get(item.imagePath);
				// Each pick's path is looked up in pathCache first, and the item's own path is
				// used when pathCache has no entry for it.
				imagePaths.add(path != null ? path : item.imagePath);
			}
			// An empty selection clears the label, and three picks show 已选3张图片.
			imageCountText.setText(imagePaths.isEmpty() ? "" : "已选" + imagePaths.size() + "张图片");
		} else if (resultCode == REQUEST_MUSIC && data != null && "ok".equals(data.getStringExtra("result"))) {
			music = (MusicInfo) app.getCache("musicInfoAdd", true);
			((TextView) findViewById(R.id.tv_post_music)).setText(music.songName + " - " + music.artistName);
		}
	}

	private void send() {
		final String message = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			showToast("请输入内容");
			return;
		}
		// The loading view stays up until submit's callback or an upload failure hides it.
		showLoading("正在发送...");
		if (notice) {
			submit(noticeModify ? ApiRequests.updateAnnouncement(pkid, message, 0, 0)
					: ApiRequests.addAnnouncement(tid, message));
		} else if (imagePaths.isEmpty()) {
			submit(buildThread(message, ""));
		} else {
			FileUploader.getInstance().uploadPictures(imagePaths, new Handler(), "post",
					new FileUploader.UploadCallback() {
						@Override
						public void onComplete(String resultsString, String domain) {
							// An empty result string counts as a failed upload. No post is sent,
							// and the loading view is hidden here because submit is never reached.
							if (TextUtils.isEmpty(resultsString)) {
								hideLoading();
								showToast("图片上传失败");
							} else {
								submit(buildThread(message, resultsString));
							}
						}
					});
		}
	}

	private ApiRequest buildThread(String message, String images) {
		// The city comes from the place CityFetcher holds, and with none the post goes out with an
		// empty city.
		CityFetcher.Place place = CityFetcher.location;
		String city = place != null ? place.getCity() : "";
		// A picked song turns the post into a music thread, which carries no topic id. The song id
		// string must parse as an int.
		if (music != null) {
			return ApiRequests.addMusicThread(0, tid, "", "", city, 0, message, images, Integer.parseInt(music.songId),
					music.songName, music.artistName, "", music.pic, music.lyric);
		}
		// Without a topic, the topic id sent is 0.
		return ApiRequests.addThread(0, tid, "", "", topic != null ? topic.id : 0, city, 0, message, images);
	}

	private void submit(ApiRequest request) {
		AsyncRequestClient.request(request, new ResultListener() {
			@Override
			public void onSuccess(int status, String msg, Object object) {
				hideLoading();
				SelectedImages.clearImages();
				// The circle's page (PostListActivity) reloads its list on 300, with the circle in the data;
				// the notice lists reload on the add_notice flag when they show again.
				if (notice) prefs.putBoolean("add_notice", true);
				// The result carries the circle id, and the title extra back as towntalk, for
				// notices and posts alike.
				setResult(300, new Intent().putExtra("tid", tid).putExtra("towntalk", getIntent().getStringExtra("tv_post_list_title")));
				finish();
			}

			@Override
			public void onFailure(int status, String msg, Object object) {
				hideLoading();
				showToast(msg);
			}
		});
	}
}
