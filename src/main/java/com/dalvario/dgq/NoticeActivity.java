/*
 * Shows the pinned announcement of the forum section given by the "pkid" extra and lets its author
 * edit or delete it. loadNotice fetches the announcement with caching. A fresh response with code
 * 0, a network-cached response and an offline-cached response all go through showNotice, which
 * parses the result into the head, turns its long message into list entries for the adapter, and
 * then binds the author's avatar, nickname, sex, rank and time. The arrow is made visible when the
 * viewer's uid matches the author's; it opens a menu whose edit entry starts PostActivity and
 * whose delete entry asks for confirmation, calls the delete API and sets the "delete_notice"
 * pref. Every click is reported to the click analytics aspect.
 */
package com.dalvario.dgq;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.adapter.CommentsHeadListAdapter;
import com.dalvario.dgq.Comments.model.CommentsHead;
import com.dalvario.dgq.Comments.model.EditData;
import com.dalvario.dgq.parser.PostNoticeParser;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/***
 * 展示公告的activity
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

	// Join point reported to the click analytics aspect
	private static JoinPoint.StaticPart clickJoinPoint = null;
	private ImageView backButton;
	private TextView backTitleView;
	private int sex;
	private CommentsHead head;
	private PostNoticeParser headParser;
	private AutoListViewWithScrollView commentsList;
	private CommentsHeadListAdapter commentsAdapter;
	private List<EditData> editDataList;
	private ImageView arrowButton;
	private RoundImageView avatarView;
	private TextView nicknameView;
	private ImageView sexView;
	private RankGroup rankGroup;
	private TextView datetimeView;
	private TextView locationView;
	private TextView popupTitleView;
	private TextView blackListView;
	private TextView reportView;
	private AlertDialog optionsDialog;
	private AlertDialogHelper confirmDialog;
	private int topicId;
	private int forumId;
	private String listTitle;
	private RequestClient requester;

	static {
		// Runs once at class load, so the shared static join point exists before onClick builds a
		// join point from it.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("NoticeActivity.java", NoticeActivity.class);
		clickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.NoticeActivity",
						"android.view.View", "view", "", "void"),
				233);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jjb_topic_notice);
		initViews();
		initData();
	}
	
	@Override
	protected void onResume() {
		// Checked on every resume, including the first one right after onCreate, so when
		// "add_notice" is set the notice is requested both from initData and here; this class
		// reads the flag but never changes it.
		if (prefs.getBoolean("add_notice", false)) {
			loadNotice();
		}
		super.onResume();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		backTitleView = (TextView) findViewById(R.id.tv_back);
		backTitleView.setText("置顶公告");
		arrowButton = (ImageView) findViewById(R.id.ib_arrow);

		commentsList = (AutoListViewWithScrollView) findViewById(R.id.alv_comments_lv);
		commentsList.setFocusable(false);

		avatarView = (RoundImageView) findViewById(R.id.iv_include_item_user_head_image);
		nicknameView = (TextView) findViewById(R.id.tv_include_item_head_user_nickname);
		sexView = (ImageView) findViewById(R.id.iv_include_item_user_sex_image);
		rankGroup = (RankGroup) findViewById(R.id.rank_group);
		rankGroup.setVisibility(View.VISIBLE);
		datetimeView = (TextView) findViewById(R.id.tv_include_item_head_user_datetime_jingxuan);
		datetimeView.setVisibility(View.VISIBLE);
		locationView = (TextView) findViewById(R.id.tv_include_item_bottom_location);
		locationView.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		requester = new RequestClient(context);

		head = new CommentsHead();
		headParser = new PostNoticeParser();
		// Starts as an empty list so the adapter has a list to show even when the first notice has
		// no long message.
		editDataList = new ArrayList<EditData>();

		confirmDialog = new AlertDialogHelper(context);

		Intent intent = getIntent();
		topicId = intent.getIntExtra("tid", 0);
		// forumId keys both the fetch and the delete request; a missing "pkid" extra gives 0.
		forumId = intent.getIntExtra("pkid", 0);
		listTitle = intent.getStringExtra("tv_post_list_title");

		loadNotice();
		backButton.setOnClickListener(this);
		arrowButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	private void loadNotice() {
		AsyncRequestClient.requestWithCache(ApiRequests.queryAnnouncementContent(forumId), new CacheAwareCallback() {

			@Override
			public void onSuccess(int code, String message, Object result) {
				// From the network, only code 0 is shown, while both cache callbacks display
				// whatever result they get; failures leave the screen unchanged.
				if (code == 0) {
					showNotice(result);
				}
			}

			@Override
			public void onFailure(int code, String message, Object result) {

			}

			@Override
			public void onNetworkCache(int code, String message, Object result) {
				showNotice(result);
			}

			@Override
			public void onOfflineCache(int code, String message, Object result) {
				showNotice(result);
			}
		});
	}

	private void showNotice(Object result) {

		// head is replaced on each parse, so later clicks (avatar, edit) use the uid and tid of
		// the last notice shown.
		head = headParser.parseCommentsHead(result);
		// With no long message, editDataList keeps its earlier contents: the empty list on the
		// first load, or the previous notice's entries on a reload.
		if (head.longMessage != null) {
			editDataList = com.dalvario.dgq.easemob.hxchat.utils.JsonUtils.parseEditDataList(head.longMessage,
					head.threadImagesSize);
		}
		// endMark is read from the raw result, not from the parsed head.
		commentsList.setEndMark(JsonUtils.getIntValue(result,"endMark"));

		// A new adapter is built on each load instead of updating the old one, and it receives the
		// screen width.
		commentsAdapter = new CommentsHeadListAdapter(context, null,
				editDataList, screenWidth, "", 0, false);
		commentsList.setAdapter(commentsAdapter);

		bindUserInfo();
	}

	private void bindUserInfo() {
		// sex must be set before loadAvatar runs, because the image loader's config and the
		// fallback avatar are both chosen by it.
		sex = head.users.sex;
		if (head.uid == BaseApp.userSession.uid) {
			arrowButton.setVisibility(View.VISIBLE);
		}
		// A null or empty fullAvatar falls back to a default drawable chosen by sex; for example,
		// sex 0 gives defult_women, while 1 or any other value gives defult_man.
		if (head.users.fullAvatar != null && !head.users.fullAvatar.equals("")) {
			loadAvatar(avatarView, head.users.fullAvatar);
		} else {
			if (head.users.sex == 0) {
				avatarView
						.setBackgroundResource(R.drawable.defult_women);
			} else {
				avatarView
						.setBackgroundResource(R.drawable.defult_man);
			}
		}
		nicknameView.setText(head.author);
		rankGroup.setRank(head.rank);
		if (head.users.sex == 0) {
			sexView.setBackgroundResource(R.drawable.icn_women);
		} else {
			sexView.setBackgroundResource(R.drawable.icn_man);
		}
		// updateTime is passed to DateUtil as a string of seconds and shown after the "发表于 "
		// prefix.
		datetimeView.setText("发表于 " + DateUtil.formatSecondsAsDate(String.valueOf(head.updateTime)));
	}

	/**
	 * Loads userExtra into the avatar through the shared ImageLoader, with options and a listener
	 * picked by sex. If an OutOfMemoryError or any other exception is raised during the call, the
	 * default bitmap for that sex is set instead.
	 */
	private void loadAvatar(ImageView avatar, String userExtra) {
		if (userExtra.equals("")) {
			avatar.setImageDrawable(context.getResources().getDrawable(
					AvatarDefaults.getDefaultAvatar(sex)));
		} else {
			try {
				ImageLoader.getInstance().displayImage(userExtra, avatar, ImageLoaderHelper
						.getResourceConfig(sex).getOptions(), ImageLoaderHelper
						.getResourceConfig(sex).getListener());
			} catch (OutOfMemoryError e) {
				Bitmap defAvatar = AvatarDefaults.getDefaultAvatar(context, sex);
				avatar.setImageBitmap(defAvatar);
			} catch (Exception e) {
				Bitmap defAvatar = AvatarDefaults.getDefaultAvatar(context, sex);
				avatar.setImageBitmap(defAvatar);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The join point carries this activity as both this and target, with the clicked view
			// as its argument; it is sent to the aspect in the finally block below even when a
			// case throws.
			JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
			try {
				switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				case R.id.iv_include_item_user_head_image:
					Intent intentPerson = new Intent(context,
							PersionalCenterActivity.class);
					// Passes the uid of the notice author from the last parsed head.
					intentPerson.putExtra("uid", head.uid);
					startActivity(intentPerson);
					break;
				case R.id.ib_arrow:
					showEditMenu();
					break;
				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void showEditMenu() {

		// A new dialog is built on every arrow click and stored in optionsDialog, which both menu
		// handlers cancel after acting.
		optionsDialog = new AlertDialog.Builder(context).create();
		optionsDialog.setCancelable(true);
		optionsDialog.show();

		// The custom layout is set on the window after show(), because AlertDialog installs its
		// own content when first shown and would replace a layout set earlier.
		Window window = optionsDialog.getWindow();
		window.setContentView(R.layout.dgq_set_editorial_dialog);
		popupTitleView = (TextView) window
				.findViewById(R.id.tv_popup_title);
		blackListView = (TextView) window
				.findViewById(R.id.tv_set_editorial_black_list);
		reportView = (TextView) window
				.findViewById(R.id.tv_set_editorial_jubao);

		popupTitleView.setText("请选择您的操作");
		// The layout's blacklist and report entries are relabelled as edit and delete, and their
		// click handlers below follow the new labels.
		blackListView.setText("编辑");
		reportView.setText("删除");

		window.findViewById(R.id.tv_set_editorial_black_list)
				.setOnClickListener(new View.OnClickListener() {
					// Join point reported to the click analytics aspect
					private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

					private JoinPoint.StaticPart createClickJoinPoint() {
						Factory factory = new Factory("NoticeActivity.java", getClass());
						return factory.makeSJP("method-execution",
								factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.NoticeActivity$2",
										"android.view.View", "v", "", "void"),
								267);
					}

					@Override
					public void onClick(View v) {
						try {
							JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
							try {
								Intent intent = new Intent();
								intent.setClass(context, PostActivity.class);
								// Flags the launch as a notice modification from this screen and
								// passes the section id, the parsed thread id and the list title.
								intent.putExtra("is_notice_modify", true);
								intent.putExtra("pkid", forumId);
								intent.putExtra("tid", head.tid);
								intent.putExtra("tv_post_list_title", listTitle);
								intent.putExtra("from_activity", "notice");
								context.startActivity(intent);
								optionsDialog.cancel();
							} finally {
								ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
							}
						} catch (Throwable throwable) {
							throw rethrow(throwable);
						}
					}

					// Rethrows a throwable without declaring it
					@SuppressWarnings("unchecked")
					private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
						throw (T) thrown;
					}
				});
		window.findViewById(R.id.tv_set_editorial_jubao)
				.setOnClickListener(new View.OnClickListener() {
					// Join point reported to the click analytics aspect
					private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

					private JoinPoint.StaticPart createClickJoinPoint() {
						Factory factory = new Factory("NoticeActivity.java", getClass());
						return factory.makeSJP("method-execution",
								factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.NoticeActivity$3",
										"android.view.View", "v", "", "void"),
								282);
					}

					@Override
					public void onClick(View v) {
						try {
							JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
							try {
								// Only asks for confirmation here; the delete request itself is
								// sent from confirmDelete's callback.
								confirmDelete();
								optionsDialog.cancel();
							} finally {
								ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
							}
						} catch (Throwable throwable) {
							throw rethrow(throwable);
						}
					}

					// Rethrows a throwable without declaring it
					@SuppressWarnings("unchecked")
					private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
						throw (T) thrown;
					}
				});
	}

	private void confirmDelete() {
		confirmDialog.showConfirmDialog("是否确认删除该公告？删除后，将不可恢复！",
				"删除", "取消", new AlertDialogHelper.ResultCallback() {
					@Override
					public void onResult(int resultCode) {
						// Only result code 0 sends the delete request for forumId; any other code
						// does nothing here.
						switch (resultCode) {
						case 0:
							AsyncRequestClient.request(ApiRequests
									.deleteAnnouncement(forumId),
									new ResultListener() {

										@Override
										public void onSuccess(int code,
												String message, Object result) {
											showToast("公告删除成功!");
											// Sets "delete_notice" in prefs before finishing, so
											// the flag outlives this screen for whatever reads it
											// later.
											prefs.putBoolean("delete_notice", true);

											finish();
										}

										@Override
										public void onFailure(int code,
												String message, Object result) {
											// Shows the message from the failed request and keeps
											// the screen open.
											showToast(message);
										}
									});
							break;
						default:
							break;
						}
					}
				});
	}

	// Rethrows a throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
