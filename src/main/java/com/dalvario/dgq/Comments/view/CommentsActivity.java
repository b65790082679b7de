/*
 * Shows one post with its replies. A header view is filled first from Intent extras and later from
 * the server copy of the post. Below it runs a paged list: hot replies, a separator row, then
 * ordinary replies. A reply box with emoticon input sits at the bottom. Presenters created in
 * initData get this activity as their CommentsView and report back through the overridden methods
 * here, which rebuild the shared lists hotComments, comments and pageComments. The operateThread
 * flag and selectedPosition decide whether a menu action targets the whole post or one
 * long-pressed reply, and results go back to the calling screen as messages on the app Handler.
 */
package com.dalvario.dgq.Comments.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.BigImageActivity;
import com.dalvario.dgq.Comments.adapter.CommentsHeadListAdapter;
import com.dalvario.dgq.Comments.adapter.PictureSelectedAdapter;
import com.dalvario.dgq.Comments.dialog.JurisdictionDialog;
import com.dalvario.dgq.Comments.model.CommentsHead;
import com.dalvario.dgq.Comments.model.EditData;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.Comments.presenter.CommentActionPresenter;
import com.dalvario.dgq.Comments.presenter.CommentHeadPresenter;
import com.dalvario.dgq.Comments.presenter.CommentPagePresenter;
import com.dalvario.dgq.Comments.presenter.HotCommentPresenter;
import com.dalvario.dgq.CommentsListActivity;
import com.dalvario.dgq.ExamineBigImgActivity;
import com.dalvario.dgq.PostControllActivity;
import com.dalvario.dgq.ShareActivity;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.adapter.CommentsAdapter;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.parser.CommentsParser;
import com.dalvario.dgq.parser.MusicParser;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.entity.ImageListEntity;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.adapter.LinkSpan;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.praise.PraiseHelper;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.dgq.view.EmoteInputView;
import com.dalvario.dgq.view.EmoticonsEditText;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.dgq.view.helper.TopMarkHelper;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.enums.ALVActionType;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.widget.common.StateButton;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CommentsView so the four presenters can push header data, reply pages, action results
 * and permission lists back into this screen, and handles every click of the header and bottom bar
 * through one onClick switch.
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class CommentsActivity extends BaseActivity implements View.OnClickListener,
		CommentsView {
	private AutoListView listView;
	Context context;

	// Handler taken from the app object; sendResultMessage and hidePost post result codes to it,
	// and nothing is sent when it is null.
	Handler resultHandler;
	ReplyHelper replyHelper;
	int startIndex;
	// Current reply page; reset to 1 on pull-to-refresh and advanced by showEmpty, and it decides
	// in showComments whether a page is appended or replaces the list.
	int page;
	// Number of loaded rows as last counted by updateComment; it is lowered by one when
	// fromCommentMine and refreshSize is over 30.
	int commentSize;
	int tuid;
	AlertDialogHelper alertHelper;
	// True when a menu action targets the whole post (top-right arrow), false when it targets the
	// reply at selectedPosition (long press); delete, report, mute and disable all branch on it.
	boolean operateThread;
	// Index into comments of the long-pressed reply, or -1 when none is chosen; set from the list
	// position minus the two rows before the adapter's first item.
	int selectedPosition;
	AlertDialog reportDialog;
	LoadingDialog loadingDialog;
	int deletePid;
	int reportId;
	private String imageUrl;
	private String authorName;
	private int authorUid;
	private int tid;
	private int thid;
	private String textMessage;
	private int goodNum;
	private int goodStatus;
	private int postsNum;
	private String color;
	private int datetime;
	private String avatarUrl;
	private int sex;
	private String towntalk;
	private String feeling;
	private int rank;
	private int postType;
	private String musicUrl;
	private String singer;
	private String musicName;
	private String songPic;
	private String lyricUrl;
	private int musicListen;
	private int pushId;
	private CommentsAdapter commentAdapter;
	private CommentsHead head;
	private boolean scrollToFirst;
	private boolean isFirstGuide;
	private ImageView musicImage;
	private TextView towntalkText;
	private RelativeLayout recommendTopicLayout;
	private TextView recommendTitleText;
	private ImageView recommendIcon;
	private int recommendTid;
	private LinearLayout imageLayout;
	private LinearLayout hongBackground;
	private ImageView hongImage;
	private FavorLayout favorLayout;
	private RelativeLayout roomNoticeLayout;
	private EmoticonsTextView roomNoticeText;
	private ImageView roomNoticeClose;
	private BroadcastReceiver chatReceiver;
	private String roomId;
	private RequestClient requestClient;
	private LinearLayout displayLayout;
	private boolean isPost;
	private ImageView backButton;
	private TextView backText;
	private ImageView menuArrow;
	private PictureSelectedAdapter pictureAdapter;
	private List<String> imageUrls;
	private CommentsHeadListAdapter headListAdapter;
	private ImageView selectIcon;
	private LinearLayout likeButtonLayout;
	private ImageView likeIcon;
	private LinearLayout shareLayout;
	private LinearLayout replyLayout;
	private LinearLayout bottomLayout;
	private LinearLayout itemImageLayout;
	private AlertDialogHelper dialogHelper;
	private ProgressBar compileProgress;
	private RequestSender requestSender;
	private CommentsParser commentsParser;
	private ImageView admIcon;
	private TextView anonymityName;
	private LinearLayout likeNumLayout;
	private CommentHeadPresenter headPresenter;
	private CommentActionPresenter actionPresenter;
	private CommentPagePresenter pagePresenter;
	private HotCommentPresenter hotPresenter;
	private List<CommentsData> pageComments;
	private ImageView sexIcon;
	private ImageView attentionIcon;
	private String dialogText;
	private int position;
	private boolean isTopic;
	private int fromType;
	private ImageView louzhuIcon;
	private ImageView roleIcon;
	private JurisdictionDialog jurisdictionDialog;
	private boolean fromPost;
	private LinearLayout patLayout;
	private TextView patDesc;
	private StateButton postMarkButton;
	private int isWaiter;
	List<EditData> editDataList;
	View headView;

	EmoticonsTextView messageText;
	ImageView headArrow;
	ImageView keyboardButton;
	ImageView emoticonsButton;

	Button sendButton;
	EmoteInputView emoteInput;
	EmoticonsEditText commentEdit;

	AutoListViewWithScrollView imageGrid;
	AutoListViewWithScrollView longMessageList;

	RoundImageView likeAvatar0;
	RoundImageView userHeadImage;
	RankGroup rankGroup;
	ImageView goodButton, likeEntry, pauseButton, playButton;
	LinearLayout goodLayout, newLikeLayout, commentEditBox;
	Handler playerHandler;
	RelativeLayout musicLayout;
	TextView locationText, nicknameText, dateText, musicListenText;
	TextView singerText, musicNameText;
	TextView commentCount, goodCount, displayCount;
	RoundImageView likeAvatar1, likeAvatar2, likeAvatar3, likeAvatar4;

	// Intent flag openKB: when set, initData opens the reply box at once instead of running the
	// guide tip.
	boolean openKeyboard = false;
	boolean fromCommentMine = false;
	private RecyclingImageListener imageRecycler = new RecyclingImageListener();
	// Floor number of the reply being answered, passed to sendReply; showReplyHint sets it and
	// showComment clears it back to 0 after a successful send.
	private int replySort = 0;
	// Floor number taken from the Intent; updateComment scrolls to the first reply with this sort
	// value when fromCommentMine, and page loads receive it as well.
	private int sort = 0;
	private MusicInfo musicInfo = new MusicInfo();
	// Thread id of the post whose music the shared player last started; play and pause state from
	// the cache is only shown when it equals this post's thid.
	private int playThid = 0;
	private boolean showGuide = true;
	// Size of the list after the last refresh-type update; it is not changed by load-more.
	int refreshSize = 0;

	private boolean simpleMode = false;
	private Bitmap commentsBgBitmap = null;
	private BitmapDrawable commentsBgDrawable = null;
	private boolean isPostReport = false;

	int forbidUid = 0;// 存放点击禁用的uid

	// Hides the chat-room notice four seconds after MyBroadcastReceiver shows it; ticks are
	// ignored, and the close icon cancels it early.
	private CountDownTimer hideNoticeTimer = new CountDownTimer(4 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			roomNoticeLayout.setVisibility(View.GONE);
		}
	};

	// Called with the server copy of the post. Copies the header fields into the activity's own
	// fields (used later by sharing and reporting), redraws the header and title, and then
	// replaces the adapter with one bound to the new head object, so the list is rebuilt against
	// fresh header data.
	@Override
	public void showHead(CommentsHead bx) {
		head = bx;
		if (head != null) {

			color = head.color;
			towntalk = head.towntalkInfo.towntalk;
			authorName = head.users.nickname;
			sex = head.users.sex;
			authorUid = head.uid;
			tid = head.tid;
			thid = head.thid;
			textMessage = head.textMessage;
			imageUrl = head.images.image;
			avatarUrl = head.users.fullAvatar;
			goodNum = head.good;
			goodStatus = head.goodstatus;
			postsNum = head.posts;
			feeling = head.feeling;
			rank = head.users.rank;
			isWaiter = head.is_waiter;

			initTitle();
			bindHeadView();

			// Types 1 and 4 get no picture adapter in bindHeadView, so only other types refresh
			// it.
			if (head.type != 1 && head.type != 4) {
				pictureAdapter.notifyDataSetChanged();
			}
			// A new adapter is created here because the one from initData was built with the
			// placeholder head assembled from the Intent.
			commentAdapter = new CommentsAdapter(context, comments, replyHelper, head);
			commentAdapter.setThreadId(thid);
			commentAdapter.setZambiaListener(new CommentsAdapter.ZambiaListener() {

				@Override
				public void onZambia(int pid) {
					// When a reply is liked the hot list may change, so the hot replies are
					// fetched again and merged into comments.
					AsyncRequestClient.request(
							ApiRequests.getHotPosts(thid),
							new ResultListener() {

								@Override
								public void onSuccess(int retCode, String msg,
										Object data) {
									// The old hot list is cleared before parsing;
									// JsonUtils.parseResultList is given it as the target and its
									// result replaces the field.
									hotComments.clear();

									hotComments = JsonUtils.parseResultList(
											data, CommentsData.class,
											hotComments);
									// A non-empty hot list always ends with a CommentsData(3) row,
									// which the list shows between hot and ordinary replies; the
									// click handlers skip that row by its index.
									if (hotComments.size() > 0) {
										hotComments
												.add(new CommentsData(3));
									}

									// 首先剔除和热门帖子重复的数据
									for (int i = comments.size() - 1; i >= 0; i--) {
										for (int j = hotComments.size() - 1; j >= 0; j--) {
											if (comments.get(i).pid == hotComments
													.get(j).pid) {
												// Walking comments from the end keeps later indices
												// valid after remove(i); the break stops comparing a
												// row that is already gone.
												comments.remove(i);
												break;
											}
										}
									}

									// Orders the remaining ordinary replies by ascending sort
									// (floor), so after a removal the floors stay in posting order
									// before the hot block is put in front.
									Collections.sort(comments,
											new Comparator() {

												@Override
												public int compare(Object o1,
														Object o2) {
													return compareBySort(
															(CommentsData) o1,
															(CommentsData) o2);
												}

												public int compareBySort(
														CommentsData commentsData,
														CommentsData commentsData2) {
													return commentsData.sort > commentsData2.sort ? 1
															: -1;
												}
											});
									// Hot replies plus separator go to the front: for 2 hot
									// replies and 10 others the list becomes hot, hot, separator,
									// then the 10 in floor order.
									comments.addAll(0, hotComments);
									commentAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFailure(int retCode, String msg,
										Object data) {
								}
							});
				}
			});
			listView.setAdapter(commentAdapter);

		}

	}

	// Hands the current list to the adapter, marks the first reply and handles scrolling. List
	// position 2 is the first adapter row because two rows come before it (the headers added to
	// the list), which is why selections add 2. Any exception is printed and the adapter is still
	// notified.
	@Override
	public void updateComment(CommentsData data, ALVActionType type) {
		try {
			commentAdapter.setComments(comments);
			commentAdapter.setFirstComment(data);
			commentSize = comments.size();
			if (type == ALVActionType.onRefresh) {
				refreshSize = comments.size();
			}
			// When opened from the user's own replies with a full refresh of more than 30 rows,
			// one row is not counted in commentSize.
			if (fromCommentMine && refreshSize > 30) {
				commentSize = commentSize - 1;
			}
			// A delayed post lets the list finish laying out the new data before jumping to the
			// first reply; scrollToFirst is a one-shot flag from the Intent extra isFristComm.
			if ((fromCommentMine && commentSize > 0 && commentSize < 31 && type == ALVActionType.onRefresh)
					|| scrollToFirst) {
				scrollToFirst = false;
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(2);
					}
				}, 100);
			}
			// Finds the first reply whose floor equals the Intent's sort, prepares the reply hint
			// for it and scrolls there; with sort 7 found at index 4 the list selects position 6.
			if (fromCommentMine && comments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					if (comments.get(i).sort == sort) {
						replyHelper.showReplyHint(i);
						listView.setSelection(i + 2);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		commentAdapter.notifyDataSetChanged();
	}

	// Runs after a reply is posted. The new reply gets the current user's feeling and rank, the
	// box is cleared and reset to the default hint, the reply count in the header goes up by one,
	// result code 10 is sent back, and whichever input (emoticon panel or keyboard) is open is
	// closed.
	@Override
	public void showComment(CommentsData data) {
		data.feeling = BaseApp.userSession.feeling;
		data.rank = BaseApp.userSession.rank;
		commentEdit.setText(null);
		commentEdit.setHint(getString(R.string.commentHint));
		// Replies with floor 31 or higher are not added to the loaded list, though the counters
		// below are still updated.
		if (data.sort < 31) {
			comments.add(data);
		}
		replySort = 0;
		postsNum = data.posts;
		if (head != null) {
			head.posts++;
			commentCount.setText("已有" + head.posts + "回复");
		}
		commentAdapter.notifyDataSetChanged();
		// Carries postsNum (taken from the new reply's posts value) back to the calling screen;
		// code 10 does not finish the activity.
		sendResultMessage(10, 0);
		if (emoteInput.isShown()) {
			emoteInput.setVisibility(View.GONE);
			emoticonsButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
		} else {
			hideKeyboard();
		}
	}

	@Override
	public void showError(String msg) {
		showToast(msg);
	}

	// For a reply target the long-pressed row is removed locally; for the post itself result code
	// 12 with isdel 1 is sent, and sendResultMessage then finishes the activity.
	@Override
	public void showProgress() {
		if (!operateThread) {
			if (comments.size() >= selectedPosition) {
				comments.remove(selectedPosition);
			}
			commentAdapter.notifyDataSetChanged();
		} else {
			sendResultMessage(12, 1);
		}
	}

	// Shows the listen count one above musicListen; musicListen itself is not raised here, so
	// repeated calls keep showing the same value (for example 41 when it is 40) until bindHeadView
	// reloads it from head.
	@Override
	public void hideProgress() {
		int listenCount = musicListen + 1;
		head.musicChcek = listenCount;
		musicListenText.setText(listenCount + "人听过");
	}

	// Takes a fresh hot list: it becomes hotComments, gets the separator appended when non-empty,
	// and comments is rebuilt as hot rows followed by any already loaded page rows with hot
	// duplicates removed.
	@Override
	public void appendComments(List<CommentsData> bw) {
		this.hotComments = bw;
		comments.clear();
		if (bw.size() > 0) {
			bw.add(new CommentsData(3));
		}
		comments.addAll(bw);
		// pageComments is filtered in place by removeDuplicates, so the field keeps the filtered
		// list.
		if (pageComments!=null&&pageComments.size() > 0) {
			pageComments = removeDuplicates(bw,pageComments);
			comments.addAll(pageComments);
		}
	}

	// Returns the hot list (with its separator), not the full displayed list; getItems returns
	// that.
	@Override
	public List<CommentsData> getComments() {
		return hotComments;
	}

	@Override
	public void showJurisdictions(List<Jurisdiction> list) {
		if (list != null && list.size() > 0) {
			showJurisdictionMenu(list);
		} else {
			showToast("数据加载失败");
		}
	}

	// Reports the current page number to the page presenter.
	@Override
	public int getCount() {
		return page;
	}

	@Override
	public List<CommentsData> getItems() {
		return comments;
	}

	@Override
	public void showData(List<CommentsData> list) {

	}

	// Hot replies followed by the separator row when non-empty; the click handlers use its size to
	// find the separator row.
	private List<CommentsData> hotComments;
	// Rows shown by the adapter, in order: hot replies, separator, then ordinary replies; the same
	// list object is handed to every CommentsAdapter created here.
	private List<CommentsData> comments;

	// Merges a newly loaded page. Hot duplicates are removed first. On page 1 a refresh rebuilds
	// the list as hot plus page, while a load on page 1 appends to what is there. On any other
	// page, or when the list is empty, the list is rebuilt as hot plus this page only.
	@Override
	public void showComments(List<CommentsData> cmts, ALVActionType type) {
		pageComments = cmts;
		pageComments = removeDuplicates(hotComments,pageComments); 
		if (comments.size() != 0) {
			if (page == 1) {
				if (type == ALVActionType.onRefresh) {
					comments.clear();
					comments.addAll(hotComments);
				}
				comments.addAll(pageComments);
			} else {
				comments.clear();
				comments.addAll(hotComments);
				comments.addAll(pageComments);
			}
		} else {
			comments.clear();
			comments.addAll(hotComments);
			comments.addAll(pageComments);
		}

	}

	@Override
	public void refresh2() {
		try {
			commentAdapter.notifyDataSetChanged();
		} catch ( Exception e) {
		}
	}

	@Override
	public void setState(boolean isSuccess, int count) {
		listView.onLoadComplete(isSuccess);
		listView.setEndMark(count);
	}

	// Moves the page counter forward so the next load requests the following page.
	@Override
	public void showEmpty() {
		page++;
	}

	// Lets the adapter and item clicks set up a reply to a given floor; it reads the row from the
	// adapter, so the position must be an adapter index, not a list position.
	public class ReplyHelper {
		// 这个方法用来显示回复的用户。
		public void showReplyHint(int position) {
			CommentsData item = (CommentsData) commentAdapter.getItem(position);
			replySort = item.sort;
			String author = item.author;
			// The hint shows the floor as sort minus one: a reply with sort 5 by Amy reads "回复：4楼
			// @Amy".
			String floorStr = item.sort - 1 + "楼 @";
			Log.i("onItemClick:", position + "sort:" + replySort + "nickName:"
					+ author);
			commentEdit.setHint("回复：" + floorStr + author);
			// From the user's own replies the box is shown with its text cleared and no keyboard;
			// otherwise the keyboard opens, or the login screen when not logged in.
			if (fromCommentMine) {
				toggleCommentBox(false);
			} else {
				toggleCommentBox(true);
			}
		}
	}

	boolean musicPlaying = false;

	// initViews must run before initData, since initData reads views such as recommendTopicLayout
	// and emoteInput.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_comments);
		context = this;
		initViews();
		initData();
	}

	// initHeadView runs first because likeNumLayout and the other header views come from the
	// inflated header, not from the activity layout.
	@Override
	protected void initViews() {
		initHeadView();
		sendButton = (Button) findViewById(R.id.btn_send);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backText = (TextView) findViewById(R.id.tv_back);
		menuArrow = (ImageView) findViewById(R.id.ib_arrow);
		menuArrow.setVisibility(View.VISIBLE);
		commentEditBox = (LinearLayout) findViewById(R.id.LL_comment_editBox);
		emoteInput = (EmoteInputView) findViewById(R.id.eiv_common_emoticons);
		emoticonsButton = (ImageView) findViewById(R.id.iv_common_emoticons);
		keyboardButton = (ImageView) findViewById(R.id.iv_common_keyboard);
		commentEdit = (EmoticonsEditText) findViewById(R.id.et_comment);
		listView = (AutoListView) findViewById(R.id.pull_refresh_list_comments);

		favorLayout = (FavorLayout) findViewById(R.id.fl_like_bg);

		roomNoticeLayout = (RelativeLayout) findViewById(R.id.rl_room_message_notify);
		roomNoticeText = (EmoticonsTextView) findViewById(R.id.tv_room_message_notify);
		roomNoticeClose = (ImageView) findViewById(R.id.iv_room_message_notify);
		// Listens for the chatroomaction broadcast to show the room notice; onDestroy unregisters
		// it.
		chatReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("chatroomaction");
		registerReceiver(chatReceiver, filter);

		likeNumLayout.setVisibility(View.GONE);

	}

	@Override
	protected void initData() {
		startIndex = 0;
		page = 1;
		commentSize = 0;
		pushId = 0;
		// Defaults the menu target to the whole post and clears the selection until a reply is
		// long-pressed.
		operateThread = true;
		selectedPosition = -1;

		replyHelper = new ReplyHelper();
		emoteInput.setEditText(commentEdit);

		requestSender = new RequestSender(context);
		requestClient = new RequestClient(context);
		loadingDialog = new LoadingDialog(context);
		commentsParser = new CommentsParser();
		alertHelper = new AlertDialogHelper(context);
		comments = new ArrayList<CommentsData>();
		hotComments = new ArrayList<>();
		pageComments = new ArrayList<CommentsData>();

		dialogHelper = new AlertDialogHelper(context);

		// Placeholder header filled from the Intent so the header can be drawn before the server
		// copy arrives in showHead.
		head = new CommentsHead();

		resultHandler = app.getHandler();
		headPresenter = new CommentHeadPresenter(this);
		actionPresenter = new CommentActionPresenter(this, commentsParser, loadingDialog);
		pagePresenter = new CommentPagePresenter(this, commentsParser, loadingDialog);
		hotPresenter = new HotCommentPresenter(this, commentsParser, loadingDialog);
		Intent intent = getIntent();
		recommendTopicLayout.setVisibility(View.GONE);
		fromType = intent.getIntExtra("type", 0);
		isPost = intent.getBooleanExtra("isPost", isPost);
		position = intent.getIntExtra("position", -1);
		isTopic = intent.getBooleanExtra("isTopic", false);
		Bundle bundleExtra = intent.getBundleExtra("thread");
		// Two Intent layouts are accepted: a Bundle under thread, or flat extras. Only the flat
		// form carries the reply-jump flags, counts, music and recommended-topic data.
		if (bundleExtra != null) {
			head.images.image = bundleExtra.getString("url");
			head.tid = bundleExtra.getInt("tid");
			head.thid = bundleExtra.getInt("thid");
			tid = bundleExtra.getInt("tid");
			thid = bundleExtra.getInt("thid");
			authorName = bundleExtra.getString("author");
			authorUid = bundleExtra.getInt("uid");
			head.uid = authorUid;
			pushId = bundleExtra.getInt("pushid");
			head.textMessage = bundleExtra.getString("message");
			head.users.nickname = authorName;
			head.author = authorName;
			head.tag = bundleExtra.getString("tag");
			head.towntalkInfo.towntalk = bundleExtra.getString("towntalk");
			head.tid = tid;
			head.thid = thid;
			head.color = bundleExtra.getString("color");
			datetime = bundleExtra.getInt("datetime");
			head.users.fullAvatar = bundleExtra.getString("avatar");
			head.users.sex = bundleExtra.getInt("sex");
			head.feeling = bundleExtra.getString("feeling");
			postType = bundleExtra.getInt("posttype", 0);
			head.type = bundleExtra.getInt("posttype", 0);
			head.rank = bundleExtra.getInt("rank", 0);
		} else {
			// Flags only used when opened from the user's own replies or from a reply notice; they
			// steer scrolling and the reply box.
			fromCommentMine = intent.getBooleanExtra("from_comment_mine", false);
			isPostReport = intent.getBooleanExtra("is_post", false);
			openKeyboard = intent.getBooleanExtra("openKB", false);
			scrollToFirst = intent.getBooleanExtra("isFristComm", false);
			authorUid = intent.getIntExtra("uid", 0);
			head.towntalkInfo.towntalk = intent.getStringExtra("towntalk");
			tid = intent.getIntExtra("tid", 0);
			thid = intent.getIntExtra("thid", 0);
			authorName = intent.getStringExtra("author");
			datetime = intent.getIntExtra("datetime", 0);
			sort = intent.getIntExtra("sort", 0);
			head.images.image = intent.getStringExtra("url");
			tuid = intent.getIntExtra("tuid", 0);
			fromPost = intent.getBooleanExtra("fromPost", false);
			head.uid = authorUid;
			head.tid = tid;
			head.thid = thid;
			head.tuid = tuid;
			head.tag = intent.getStringExtra("tag");
			goodNum = intent.getIntExtra("good", 0);
			goodStatus = intent.getIntExtra("goodstatus", 0);
			postsNum = intent.getIntExtra("posts", 0);
			head.isFollow = intent.getIntExtra("follow", 0);
			head.color = intent.getStringExtra("color");
			head.textMessage = intent.getStringExtra("message");
			head.users.nickname = authorName;
			head.good = goodNum;
			head.users.fullAvatar = intent.getStringExtra("avatar");
			// A missing feeling becomes an empty string so later text use does not meet null.
			if (intent.getStringExtra("feeling") == null) {
				head.feeling = "";
			} else {
				head.feeling = intent.getStringExtra("feeling");
			}
			head.users.sex = intent.getIntExtra("sex", 0);
			head.type = intent.getIntExtra("posttype", 0);
			head.rank = intent.getIntExtra("rank", 0);
			postType = intent.getIntExtra("posttype", 0);
			// Post type 1 carries music fields and type 4 a recommended topic; those extras are
			// read only for these types.
			if (postType == 1) {
				musicUrl = intent.getStringExtra("musicURL");
				singer = intent.getStringExtra("singer");
				musicName = intent.getStringExtra("musicName");
				lyricUrl = intent.getStringExtra("lyric_url");
				musicListen = intent.getIntExtra("music_listen", 0);
				head.musicURL = musicUrl;
				head.musicInfo.artist = singer;
				head.musicInfo.musicName = musicName;
				head.songPic = songPic;
				head.lyric_url = lyricUrl;
				head.musicChcek = musicListen;
			} else if (postType == 4) {
				recommendTid = intent.getIntExtra("recommendTid", 0);
				recommendTopicLayout.setVisibility(View.VISIBLE);
				// The tag is set from the icon URL before loading, as bindHeadView also does for
				// the same view.
				recommendIcon.setTag("topicicon" + intent.getStringExtra("recommendIcon"));
				loadImage(recommendIcon, intent.getStringExtra("recommendIcon"));
				recommendTitleText.setText(intent.getStringExtra("recommendTitle"));
			}
		}
		initTitle();
		// Either the reply box opens focused, or the first-visit guide timer runs; never both.
		if (openKeyboard) {
			commentEditBox.setVisibility(View.VISIBLE);
			commentEdit.requestFocus();
		} else {
			showGuideTip();
		}
		bindHeadView();

		// Asks for the server copy of the post; the result comes back through showHead, which
		// rebuilds header and adapter.
		headPresenter.loadHead(thid);

		listView.setRefreshMode(ALVRefreshMode.BOTH);
		commentsBgBitmap = ImageUtils2.decodeResource(context, R.drawable.re_comments_bg);
		commentsBgDrawable = new BitmapDrawable(context.getResources(), commentsBgBitmap);

		// First adapter, bound to the placeholder head; setFirstHighlight marks the first row when
		// opened from the user's own replies.
		commentAdapter = new CommentsAdapter(context, comments, replyHelper, head);
		commentAdapter.setFirstHighlight(fromCommentMine);
		// A pull-to-refresh resets to page 1, empties the list and asks for both hot replies and
		// the first page; hotComments is passed so the page presenter can work against the current
		// hot list.
		listView.setOnRefreshListener(new AutoListView.RefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				comments.clear();
				hotPresenter.loadHot(thid, ALVActionType.onRefresh);
				pagePresenter.loadPage(thid, sort, hotComments, ALVActionType.onRefresh);
			}
		});
		// Load-more requests the next page for the same thread and floor.
		listView.setOnLoadListener(new AutoListView.LoadListener() {
			@Override
			public void onLoadMore() {
				pagePresenter.loadPage(thid, sort, hotComments, ALVActionType.onload);
			}
		});
		// The header view is added before setAdapter, so it is one of the two rows ahead of the
		// first reply.
		listView.addHeaderView(headView);
		listView.notifyRefresh();
		listView.setAdapter(commentAdapter);
		commentAdapter.setThreadId(thid);
		// Same reload-and-merge on a reply like as the listener installed in showHead.
		commentAdapter.setZambiaListener(new CommentsAdapter.ZambiaListener() {

			@Override
			public void onZambia(int pid) {
				AsyncRequestClient.request(ApiRequests.getHotPosts(thid),
						new ResultListener() {

							@Override
							public void onSuccess(int retCode, String msg,
									Object data) {
								hotComments.clear();

								hotComments = JsonUtils.parseResultList(data,
										CommentsData.class, hotComments);
								if (hotComments.size() > 0) {
									hotComments.add(new CommentsData(3));
								}

								// 首先剔除和热门帖子重复的数据
								for (int i = comments.size() - 1; i >= 0; i--) {
									for (int j = hotComments.size() - 1; j >= 0; j--) {
										if (comments.get(i).pid == hotComments
												.get(j).pid) {
											comments.remove(i);
											break;
										}
									}
								}

								Collections.sort(comments, new Comparator() {

									@Override
									public int compare(Object o1, Object o2) {
										return compareBySort((CommentsData) o1,
												(CommentsData) o2);
									}

									public int compareBySort(CommentsData commentsData,
											CommentsData commentsData2) {
										return commentsData.sort > commentsData2.sort ? 1
												: -1;
									}
								});
								comments.addAll(0, hotComments);
								commentAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(int retCode, String msg,
									Object data) {
							}
						});
			}
		});
		// Taps on a reply row open the reply hint for that row; the header rows and the separator
		// are ignored, and logged-out users go to login.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// Two steps of minus one turn the list position into the adapter index: list
				// position 2 becomes index 0.
				int position = postion - 1;
				// position equal to hotComments.size() is the separator: with 2 hot replies plus
				// separator (size 3), list position 4 gives 3 and is skipped.
				if (position > 0 && position != hotComments.size()) {
					if (BaseApp.isLogin()) {
						if (replyHelper != null) {
							replyHelper.showReplyHint(position - 1);
						}
					} else {
						openActivity(Loging_Activity.class);
					}
				}
			}
		});

		// Long-pressing a reply makes it the menu target and loads the allowed actions for it; the
		// separator row is skipped the same way as for taps.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// postion 2 is the first reply and hotComments.size() + 1 is the separator row, so
				// selectedPosition is always an index into comments here.
				if (postion>=2&&postion != hotComments.size()+1) {
					selectedPosition = postion - 2;
					operateThread = false;
					if (BaseApp.isLogin()) {
						if (selectedPosition > -1) {
							actionPresenter.loadJurisdictions(comments.get(selectedPosition).pid,8);//8 评论长按
						}
					} else {
						openActivity(Loging_Activity.class);
					}
				}
				return false;
			}

		});
		// Image taps place the thread's image list in the app cache under selectPicture and open
		// the viewer at the tapped index.
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				app.putCache("selectPicture", head.images.image_list);
				Intent intent = new Intent();
				intent.setClass(context, BigImageActivity.class);
				intent.putExtra("position", arg2);
				intent.putExtra("from", "comments");
				intent.putExtra("status", head.goodstatus);
				intent.putExtra("thid", head.thid);
				startActivity(intent);
			}
		});
		longMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				EditData editData = new EditData();
				// A tap beyond the end of editDataList falls back to an empty EditData, whose type
				// then decides whether anything opens.
				if (editDataList.size() > arg2) {
					editData = editDataList.get(arg2);
				}
				// Only type 1 entries, images, open the viewer. The tapped image's index among the
				// images is passed, and the cached list is the thread image list.
				if (editData.type == 1) {
					List<String> list = new ArrayList<String>();
					list.add(editData.imagePath);
					app.putCache("selectPicture", head.images.image_list);
					
					Intent intent = new Intent();
					intent.setClass(context, BigImageActivity.class);
					// With entries text, image, text, image and a tap on index 3, one image comes
					// before it, so imageIndex is 1.
					int imageIndex = 0;
					for (int k = 0; k < arg2; k++) {
						if (editDataList.get(k).type == 1) {
							imageIndex++;
						}
					}
					intent.putExtra("position", imageIndex);
					intent.putExtra("from", "comments");
					intent.putExtra("thid", thid);
					startActivity(intent);
				}

			}
		});
		if (!simpleMode) {
			userHeadImage.setOnClickListener(this);
		}
		// Restores the play and pause icons for music posts from the shared player's cached state,
		// but only when that cache belongs to this post.
		if (head.type == 1) {
			musicLayout.setVisibility(View.VISIBLE);
			singerText.setVisibility(View.VISIBLE);
			musicNameText.setVisibility(View.VISIBLE);
			singerText.setText(head.musicInfo.artist);
			musicNameText.setText(head.musicInfo.musicName);
			Object cache = app.getCache("musicInfo", false);
			if (cache != null) {
				musicInfo = (MusicInfo) cache;
				playThid = musicInfo.playThid;
				MusicPlayerStatus musicPlayerStatus = null;
				if (head.thid == playThid) {
					musicPlayerStatus = musicInfo.musicPlayerStatus;
				}
				if (musicPlayerStatus != null) {
					// The two views act opposite to their names: the play view is shown while
					// music plays and stops it when tapped, the pause view is shown when stopped
					// or paused and starts playback.
					switch (musicPlayerStatus) {
					case playing:
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.GONE);
						break;
					case pause:
						playButton.setVisibility(View.GONE);
						pauseButton.setVisibility(View.VISIBLE);
						break;
					case stop:
						playButton.setVisibility(View.GONE);
						pauseButton.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}
		rankGroup.setRank(head.users.rank);
		backButton.setOnClickListener(this);
		backText.setOnClickListener(this);
		menuArrow.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		compileProgress.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		emoticonsButton.setOnClickListener(this);
		newLikeLayout.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		goodButton.setOnClickListener(this);
		goodCount.setOnClickListener(this);

		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		towntalkText.setOnClickListener(this);

		recommendTopicLayout.setOnClickListener(this);

		roomNoticeLayout.setOnClickListener(this);
		roomNoticeText.setOnClickListener(this);
		roomNoticeClose.setOnClickListener(this);
		likeAvatar0.setOnClickListener(this);
		likeAvatar1.setOnClickListener(this);
		likeAvatar2.setOnClickListener(this);
		likeAvatar3.setOnClickListener(this);
		likeAvatar4.setOnClickListener(this);
		likeEntry.setOnClickListener(this);
		likeButtonLayout.setOnClickListener(this);
		likeIcon.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
	}

	// Inflates the header layout and looks up every view in it; the header is later added to the
	// list in initData.
	private void initHeadView() {
		headView = View.inflate(context, R.layout.dgq_comments_head_view, null);
		selectIcon = (ImageView) headView.findViewById(R.id.tv_comment_select);
		imageGrid = (AutoListViewWithScrollView) headView.findViewById(R.id.mg_comments_gview);
		longMessageList = (AutoListViewWithScrollView) headView.findViewById(R.id.alv_comments_lv);
		messageText = (EmoticonsTextView) headView.findViewById(R.id.tv_message);
		itemImageLayout = (LinearLayout) headView.findViewById(R.id.iv_include_item_image);
		userHeadImage = (RoundImageView) headView.findViewById(R.id.iv_include_item_user_head_image);
		hongBackground = (LinearLayout) headView.findViewById(R.id.ll_hong_background);
		hongImage = (ImageView) headView.findViewById(R.id.iv_hong_image);
		roleIcon = (ImageView) headView.findViewById(R.id.iv_user_id);
		compileProgress = (ProgressBar) headView.findViewById(R.id.pb_comments_user_compile);

		nicknameText = (TextView) headView.findViewById(R.id.tv_include_item_head_user_nickname);
		towntalkText = (TextView) headView.findViewById(R.id.tv_include_item_towntalk);
		dateText = (TextView) headView.findViewById(R.id.tv_include_item_head_user_datetime_jingxuan);
		rankGroup = (RankGroup) headView.findViewById(R.id.rank_group);
		locationText = (TextView) headView.findViewById(R.id.tv_include_item_bottom_location);

		rankGroup.setVisibility(View.VISIBLE);

		goodLayout = (LinearLayout) headView.findViewById(R.id.ll_include_item_bottom_good);
		goodButton = (ImageView) headView.findViewById(R.id.btn_include_item_bottom_good);
		goodCount = (TextView) headView.findViewById(R.id.tv_include_item_bottom_good);

		newLikeLayout = (LinearLayout) headView.findViewById(R.id.ll_include_item_bottom_image_new_like);
		newLikeLayout.setVisibility(View.VISIBLE);
		// The five liker avatars live inside the ll_include_like block and are found through it.
		likeAvatar0 = (RoundImageView) headView.findViewById(R.id.ll_include_like).findViewById(
				R.id.iv_include_item_bottom_image_new_like0);
		likeAvatar1 = (RoundImageView) headView.findViewById(R.id.ll_include_like).findViewById(
				R.id.iv_include_item_bottom_image_new_like1);
		likeAvatar2 = (RoundImageView) headView.findViewById(R.id.ll_include_like).findViewById(
				R.id.iv_include_item_bottom_image_new_like2);
		likeAvatar3 = (RoundImageView) headView.findViewById(R.id.ll_include_like).findViewById(
				R.id.iv_include_item_bottom_image_new_like3);
		likeAvatar4 = (RoundImageView) headView.findViewById(R.id.ll_include_like).findViewById(
				R.id.iv_include_item_bottom_image_new_like4);
		likeEntry = (ImageView) headView.findViewById(R.id.ll_include_like).findViewById(R.id.iv_include_item_like_entry);
		headArrow = (ImageView) headView.findViewById(R.id.ib_include_item_head_user_arrow);
		commentCount = (TextView) headView.findViewById(R.id.tv_include_item_bottom_comment_num);
		bottomLayout = (LinearLayout) headView.findViewById(R.id.ll_new_bottom);

		displayCount = (TextView) headView.findViewById(R.id.tv_include_item_head_user_comment_displays);
		displayLayout = (LinearLayout) headView.findViewById(R.id.ll_include_item_head_user_comment_displays);
		bottomLayout.setVisibility(View.GONE);
		musicLayout = (RelativeLayout) headView.findViewById(R.id.rl_include_item_music);
		playButton = (ImageView) headView.findViewById(R.id.iv_include_item_play);
		pauseButton = (ImageView) headView.findViewById(R.id.iv_include_item_pause);
		singerText = (TextView) headView.findViewById(R.id.tv_include_item_singer);
		musicNameText = (TextView) headView.findViewById(R.id.tv_include_item_musicname);
		musicListenText = (TextView) headView.findViewById(R.id.tv_include_item_musiclisten);

		recommendTopicLayout = (RelativeLayout) headView.findViewById(R.id.rl_recommend_topic);
		recommendIcon = (ImageView) headView.findViewById(R.id.iv_recommend_topicicon);
		recommendTitleText = (TextView) headView.findViewById(R.id.tv_recommend_topictitle);
		imageLayout = (LinearLayout) headView.findViewById(R.id.LL_image);
		louzhuIcon = (ImageView) headView.findViewById(R.id.iv_louzhu_icon);
		louzhuIcon.setVisibility(View.VISIBLE);
		musicImage = (ImageView) headView.findViewById(R.id.iv_include_item_music_image);
		admIcon = (ImageView) headView.findViewById(R.id.iv_adm_icon);
		anonymityName = (TextView) headView.findViewById(R.id.tv_anonymity_name);

		likeButtonLayout = (LinearLayout) headView.findViewById(R.id.ll_include_comments_like);
		likeIcon = (ImageView) headView.findViewById(R.id.iv_include_comments_like);
		shareLayout = (LinearLayout) headView.findViewById(R.id.ll_include_comments_share);
		replyLayout = (LinearLayout) headView.findViewById(R.id.ll_include_comments_com);

		likeNumLayout = (LinearLayout) headView.findViewById(R.id.ll_include_like).findViewById(R.id.ll_include_item_num_new);
		sexIcon = (ImageView) headView.findViewById(R.id.iv_head_sex);
		attentionIcon = (ImageView) headView.findViewById(R.id.iv_comments_user_attention);

		patLayout = (LinearLayout) headView.findViewById(R.id.ll_post_Pat);
		patDesc = (TextView) headView.findViewById(R.id.tv_pat_desc);
		postMarkButton = (StateButton) headView.findViewById(R.id.tv_post_mark);
	}

	public void playFavorAnimation(int x, int y) {
		favorLayout.setStartPoint(x, y);
		favorLayout.addFavor();
	}

	// Draws the header from head. It may run twice: once with the Intent placeholder and again
	// from showHead with server data. It decides which body form to show (plain text, picture
	// grid, long rich message, music or recommended topic, or the type 5 pat block) and fills
	// author, counts, like state and liker avatars.
	private void bindHeadView() {

		imageUrls = new ArrayList<String>();
		// Collects the max URL of each thread image for the picture grid.
		if (head.images != null) {
			for (ImageListEntity entity : head.images.image_list) {
				imageUrls.add(entity.max);
			}
		}

		if (head.users.role != 0) {
			roleIcon.setVisibility(View.VISIBLE);
			RoleIconHelper.setRoleIcon(head.users.role, roleIcon);
		} else {
			roleIcon.setVisibility(View.GONE);
		}

		// A long message is parsed into text and image entries only when it is non-empty and image
		// sizes are known; otherwise an empty list keeps the long-message view empty.
		if ((head.longMessage != null && !head.longMessage.equals(""))
				&& head.threadImagesSize != null) {
			editDataList = com.dalvario.dgq.easemob.hxchat.utils.JsonUtils
					.parseEditDataList(head.longMessage, head.threadImagesSize);
		} else {
			editDataList = new ArrayList<EditData>();
		}
		// The long-message adapter is rebuilt on every call so it tracks the current topic title,
		// topic id and editDataList.
		headListAdapter = new CommentsHeadListAdapter(context, imageRecycler, editDataList, screenWidth,
				head.topicTitle, head.tpid, isTopic);
		longMessageList.setAdapter(headListAdapter);
		imageGrid.setVisibility(View.VISIBLE);
		// Types 1 (music) and 4 (recommended topic) get no picture grid adapter.
		if (head.type != 1 && head.type != 4) {
			pictureAdapter = new PictureSelectedAdapter(context, imageUrls, "comments", screenWidth, head.threadImagesSize);
			if (imageGrid != null && pictureAdapter != null) {
				imageGrid.setAdapter(pictureAdapter);
			}
		}
		if (head.type == 4) {
			recommendTopicLayout.setVisibility(View.VISIBLE);
			musicLayout.setVisibility(View.GONE);
			recommendIcon.setTag("topicicon" + head.recomTowntalkInfo.fullIcon);
			loadImage(recommendIcon, head.recomTowntalkInfo.fullIcon);
			recommendTitleText.setText(head.recomTowntalkInfo.towntalk);
		}
		musicListen = head.musicChcek;
		musicListenText.setText(musicListen + "人听过");
		// Music and recommended-topic posts show text plus the image block. Other posts show the
		// grid only when they have images, and a non-empty long message overrides both and shows
		// the long-message list alone.
		if (postType == 4 || postType == 1) {
			messageText.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
			longMessageList.setVisibility(View.GONE);
		} else {// 文字
			if (head.images.image_list != null
					&& head.images.image_list.size() > 0) {
				messageText.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
				longMessageList.setVisibility(View.GONE);
			} else {
				messageText.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
				imageGrid.setVisibility(View.GONE);
				longMessageList.setVisibility(View.GONE);
			}
			if (head.longMessage != null && (editDataList.size()>0)) {
				messageText.setVisibility(View.GONE);
				imageLayout.setVisibility(View.GONE);
				imageGrid.setVisibility(View.GONE);
				longMessageList.setVisibility(View.VISIBLE);
			}
		}
		// Author uid 20001 gets the anonymous layout: date, location, rank, nickname and sex icon
		// are hidden, and the anonymous name label is shown instead.
		if (authorUid == 20001) {
			dateText.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
			rankGroup.setVisibility(View.GONE);
			nicknameText.setVisibility(View.GONE);
			anonymityName.setVisibility(View.VISIBLE);
			nicknameText.setText("匿名圈友");
			louzhuIcon.setVisibility(View.GONE);
			sexIcon.setVisibility(View.GONE);
		} else {
			locationText.setText(head.city);
			dateText.setVisibility(View.VISIBLE);
			String datetime = DateUtil.formatSecondsAsDate(String.valueOf(head.adddate));
			dateText.setText(datetime + " · ");
			rankGroup.setVisibility(View.VISIBLE);
			nicknameText.setVisibility(View.VISIBLE);
			anonymityName.setVisibility(View.GONE);
			nicknameText.setText(head.users.nickname);
			louzhuIcon.setVisibility(View.VISIBLE);
			sexIcon.setVisibility(View.VISIBLE);
		}

		if (head.type == 0) {
			musicLayout.setVisibility(View.GONE);
		} else if (head.type == 4) {
			musicLayout.setVisibility(View.GONE);
		} else {
			musicLayout.setVisibility(View.VISIBLE);
		}
		// A missing post colour falls back to the same default as initTitle.
		if (head.color == null || head.color.length() == 0) {
			head.color = "#ff72c1f5";
		}

		if (head.isSearch == 1) {
			selectIcon.setVisibility(View.VISIBLE);
		} else {
			selectIcon.setVisibility(View.GONE);
		}
		PraiseHelper.adjustHeight(this.messageText, selectIcon, this);
		// 初始化内容
		String topicTitle = "";
		if (head.textMessage == null) {
			messageText.setText("");
		} else {
			// Posts marked isSearch get a leading full-width space and tab, put before the topic
			// title when there is one and otherwise before the message itself, so the text starts
			// clear of the select icon.
			if (head.isSearch == 1) {
				if (!TextUtils.isEmpty(head.topicTitle) && head.tpid != 0) {
					topicTitle = "\u3000\t" + head.topicTitle + " ";
				} else {
					head.textMessage = "\u3000\t" + head.textMessage;
				}
			} else {
				if (!TextUtils.isEmpty(head.topicTitle) && head.tpid != 0) {
					topicTitle = head.topicTitle + " ";
				}
			}
		}

		nicknameText.setText(head.users.nickname);
		rankGroup.setRank(head.users.rank);
		// The topic title is rendered as a clickable span in blue that opens the topic, or shows a
		// toast when already inside that topic; the second span only clears the tap highlight on
		// the message part.
		TextUtil.setClickableText(this.messageText, context, topicTitle, head.textMessage,
				new LinkSpan(new LinkSpan.SpanActionListener() { // 设置话题的点击事件
					@Override
					public void onSpanStyle(TextPaint paint) {
						paint.setColor(context.getResources().getColor(
								R.color.color_378ce3));
						paint.setTextSize(context.getResources()
								.getDimensionPixelSize(
										R.dimen.dgq_text_size_14sp));
					}

					@Override
					public void onSpanClick(View view) {
						messageText.setHighlightColor(context.getResources()
								.getColor(android.R.color.transparent));
						if (!isTopic) {
							Intent intent = new Intent(CommentsActivity.this,
									TopicActivity.class);
							intent.putExtra("tpid", head.tpid);
							startActivity(intent);
						} else {
							showToast("您已在该话题中");
						}
					}
				}), new LinkSpan(new LinkSpan.SpanActionListener() { // 设置点击话题之后高亮显示为透明
					@Override
					public void onSpanStyle(TextPaint paint) {
					}

					@Override
					public void onSpanClick(View view) {

						messageText.setHighlightColor(context.getResources()
								.getColor(android.R.color.transparent));
					}
				}));
		// A long press restores a visible highlight colour, which the span clicks set back to
		// transparent.
		messageText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				messageText.setHighlightColor(0x6633B5E5);
				return false;
			}
		});
		if (head.type == 1) {
			loadImage(musicImage, head.images.image);
			itemImageLayout.setVisibility(View.GONE);
			musicLayout.setVisibility(View.VISIBLE);
			singerText.setVisibility(View.VISIBLE);
			musicNameText.setVisibility(View.VISIBLE);
			singerText.setText(head.musicInfo.artist);
			musicNameText.setText(head.musicInfo.musicName);
		}
		// Without an avatar URL a default picture is chosen by sex: 0 gets the women default,
		// anything else the men default.
		if (head.users.fullAvatar != null && !head.users.fullAvatar.equals("")) {
			loadAvatar(userHeadImage, head.users.fullAvatar);
		} else {
			if (head.users.sex == 0) {
				userHeadImage
						.setBackgroundResource(R.drawable.defult_women);
			} else {
				userHeadImage.setBackgroundResource(R.drawable.defult_man);
			}
		}
		if (head.users.sex == 0) {
			sexIcon.setImageResource(R.drawable.head_woman);
		} else {
			sexIcon.setImageResource(R.drawable.head_man);
		}
		if (!simpleMode) {
			TopMarkHelper.showTopMark(context, hongBackground, hongImage, head.topMark);
		}
		// A display count of 0 hides the views row instead of showing zero.
		if (head.threadDisplays == 0) {
			displayLayout.setVisibility(View.GONE);
			displayCount.setText("");
		} else {
			displayLayout.setVisibility(View.VISIBLE);
			displayCount.setText("" + head.threadDisplays);
		}
		bottomLayout.setVisibility(View.VISIBLE);
		// With no replies the count line invites the first reply; otherwise it shows the number.
		if (head.posts == 0) {
			commentCount.setText("立即回复抢沙发...");
		} else {
			commentCount.setText("已有" + head.posts + "回复");
		}
		// Section id 1 is labelled as the author's own feed, and tapping it does nothing (see the
		// towntalk case in onClick).
		if (head.tid == 1) {
			towntalkText.setText("来自TA的动态");

		} else {
			towntalkText.setText(Html.fromHtml("<font color='#7f7f7f'>来自</font>"
					+ head.towntalkInfo.towntalk
					+ "<font color='#7f7f7f'>圈子</font>"));

		}
		// Liked state switches the header like icon and the good block's background and text
		// colour.
		if (head.goodstatus == 1) {
			likeIcon.setImageResource(R.drawable.dgq_comments_like_down);
			goodLayout
					.setBackgroundResource(R.drawable.dgq_canvas_bg_rectangle_blue);
			goodCount.setTextColor(Color.WHITE);
		} else {
			goodButton
					.setBackgroundResource(R.drawable.dgq_comments_like);
			goodLayout
					.setBackgroundResource(R.drawable.dgq_canvas_bg_rectangle_gray);
			goodCount.setTextColor(Color.parseColor("#888888"));
		}
		if (head.good == 0) {
			goodCount.setText("");
		} else {
			goodCount.setText("" + head.good);
		}
		// The entry to the full liker list only appears from 6 likes up, when more likers exist
		// than the five avatar slots.
		if (head.good < 6) {
			likeEntry.setVisibility(View.GONE);
		} else {
			likeEntry.setVisibility(View.VISIBLE);
		}
		// Type 5 posts show the pat block with the message as its description and wire the mark
		// button; other types hide it.
		if (head.type == 5) {
			messageText.setVisibility(View.GONE);
			patLayout.setVisibility(View.VISIBLE);
			patDesc.setText(head.textMessage);
			postMarkButton.setOnClickListener(this);
		} else {
			if (head.longMessage != null && editDataList.size() > 0) {
				messageText.setVisibility(View.GONE);
			} else {
				messageText.setVisibility(View.VISIBLE);
			}
			patLayout.setVisibility(View.GONE);
		}
		// All five avatar slots are hidden and re-tagged before filling, so a shorter liker list
		// leaves no stale avatars showing.
		this.likeAvatar0.setVisibility(View.GONE);
		this.likeAvatar1.setVisibility(View.GONE);
		this.likeAvatar2.setVisibility(View.GONE);
		this.likeAvatar3.setVisibility(View.GONE);
		this.likeAvatar4.setVisibility(View.GONE);
		likeAvatar0.setTag("good_iv_0");
		likeAvatar1.setTag("good_iv_1");
		likeAvatar2.setTag("good_iv_2");
		likeAvatar3.setTag("good_iv_3");
		likeAvatar4.setTag("good_iv_4");
		// Slots are found by tag good_iv_0 to good_iv_4; for a sixth liker or more findViewWithTag
		// returns null and it is skipped.
		int size = head.goodUidAvatar.size();
		for (int i = 0; i < size; i++) {
			RoundImageView iv = (RoundImageView) headView
					.findViewWithTag("good_iv_" + i);
			if (iv != null) {
				loadAvatar(iv, head.goodUidAvatar.get(i).fullAvatar);

				iv.setVisibility(View.VISIBLE);
			}
		}
	}

	// Skips null views and null or empty URLs; other images load with the post-photo options and
	// listener.
	@Override
	public void loadImage(ImageView iv, String url) {
		if (url != null && !url.equals("") && iv != null) {
			ImageLoader.getInstance().displayImage(url, iv,
					ImageLoaderHelper.getPostPhotoConfig().getOptions(),
					ImageLoaderHelper.getPostPhotoConfig().getListener());
		}
	}

	// An empty URL shows the default avatar for the post author's sex; a failed load, including
	// running out of memory, falls back to the default bitmap.
	private void loadAvatar(ImageView iv, String url) {

		if (url.equals("")) {
			if (iv != null) {
				try {
					iv.setImageDrawable(context.getResources().getDrawable(
							AvatarDefaults.getDefaultAvatar(sex)));
				} catch (NullPointerException e) {
				}
			}
		} else {
			try {
				ImageLoader.getInstance().displayImage(
						url,
						iv,
						ImageLoaderHelper.getResourceConfig(sex)
								.getOptions(),
						ImageLoaderHelper.getResourceConfig(sex)
								.getListener());
			} catch (Exception oom) {
				iv.setImageBitmap(AvatarDefaults.getDefaultAvatar(context, sex));
			} catch (OutOfMemoryError e) {
				iv.setImageBitmap(AvatarDefaults.getDefaultAvatar(context, sex));
			}
		}

	}

	// Sets a default colour when none is known and the fixed title text; it runs again from
	// showHead after the colour is updated.
	private void initTitle() {
		if (color == null || color.equals("")) {
			color = "#ff72c1f5";
		}
		backText.setText("帖子详情");
	}

	// Sends nothing when head is null; the sort value names the floor being answered.
	private void sendReply(int sort, String text) {
		if (head != null)
			actionPresenter.reply(head.thid, head.tpid, sort, text);
	}

	// true opens the box with focus and keyboard (or login when logged out); false clears the text
	// and shows the box without the keyboard.
	private void toggleCommentBox(boolean show) {
		if (show) {
			if (!BaseApp.isLogin()) {
				openActivity(Loging_Activity.class);
			} else {
				commentEditBox.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				showKeyboard();
			}
		} else {
			commentEdit.setText(null);
			commentEditBox.setVisibility(View.VISIBLE);
		}
	}

	// One switch serves the header, the bottom bar, the emoticon controls and the report dialog
	// items, which register this activity as their listener in showReportDialog.
	@Override
	public void onClick(View v) {
		// Shared Intent; cases that set a class on it start it themselves, and the share case
		// starts it either way.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.tv_back:
			finish();
			break;
		// The keyboard and emoticon buttons swap visibility, so only one of them shows at a time;
		// this one closes the emoticon panel and brings up the soft keyboard.
		case R.id.iv_common_keyboard:
			emoticonsButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			if (emoteInput.isShown()) {
				emoteInput.setVisibility(View.GONE);
				showKeyboard();
			} else {
				showKeyboard();
			}
			break;
		// Opening the emoticon panel always hides the soft keyboard first so the two do not stack.
		case R.id.iv_common_emoticons:
			keyboardButton.setVisibility(View.VISIBLE);
			emoticonsButton.setVisibility(View.GONE);
			if (emoteInput.isShown()) {
				hideKeyboard();
				emoteInput.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				emoteInput.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_comment: {
			showMessage("帖子-评论回复", new View[]{commentEdit});
			emoticonsButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			if (emoteInput.isShown()) {
				emoteInput.setVisibility(View.GONE);
				showKeyboard();
			} else {
				showKeyboard();
			}
			break;
		}
		// Sending needs a login and non-blank text, and a message made only of emoji is refused in
		// most cases. The trim means spaces-only input counts as empty.
		case R.id.btn_send: {
			if (BaseApp.isLogin()) {
				showMessage("帖子-发送", new View[]{sendButton});
				String text = commentEdit.getText().toString().trim();
				boolean isEmojiOnly = isEmojiOnly(text);
				// When the user's or the author's nickname is unknown the author cannot be
				// matched, so emoji-only text is always refused in this branch.
				if (TextUtils.isEmpty(BaseApp.userSession.nickname)
						|| head == null || head.users == null
						|| head.users.nickname == null) {
					if (isEmojiOnly
							&& (text != null && !text.equals(""))) {
						showLongToast("亲，只发表情，让人怎么回呢？写几个字吧~");
					} else if (text != null && !text.equals("")) {
						sendReply(replySort,
								text);
					} else {
						if (text.equals("") || text.toString() == null) {
							commentEdit.setText("");
						}
						showLongToast("回复不能为空,请输入内容！");
					}
					break;
				}
				// The post's author may reply with emoji only: with equal nicknames and text of a
				// single emoji, the check fails and the reply is sent.
				if (isEmojiOnly
						&& !head.users.nickname.equals(BaseApp.userSession.nickname)
						&& (text != null && !text.equals(""))) {
					showLongToast("亲，只发表情，让人怎么回呢？写几个字吧~");
				} else if (text != null && !text.equals("")) {

					sendReply(replySort, text);
				} else {
					if (text.equals("") || text.toString() == null) {
						commentEdit.setText("");
					}
					showLongToast("回复不能为空,请输入内容！");
				}
			} else {
				goLogin();
			}
		}
		break;
		case R.id.tv_post_mark: {
			if (BaseApp.isLogin()) {
				Intent mIntent = new Intent(context,
						ExamineBigImgActivity.class);
				mIntent.putExtra("thid", thid);
				mIntent.putExtra("patone", true);
				context.startActivity(mIntent);
			} else {
				openActivity(Loging_Activity.class);
			}

			break;
		}
		case R.id.ll_include_comments_like:
		case R.id.iv_include_comments_like: {
			if (BaseApp.isLogin()) {
				showMessage("帖子-点赞", new View[]{likeButtonLayout});
				praiseComment();
			} else {
				openActivity(Loging_Activity.class);
			}
		}
		break;
		// Logged-out users get the login screen through the same Intent, which is started after
		// the branch in both cases.
		case R.id.ll_include_comments_share:
			if (BaseApp.isLogin()) {
				showMessage("帖子-分享", new View[]{shareLayout});
				intent.setClass(context, ShareActivity.class);
				intent.putExtra("from_where", "PostedAdapter");
				intent.putExtra("thid", thid);
				intent.putExtra("tid", tid);
				if (head != null && !TextUtils.isEmpty(head.shareTitle)) {
					intent.putExtra("towntalk", head.shareTitle);
				} else {
					intent.putExtra("towntalk", towntalk);
				}
				intent.putExtra("shareType", 1);
				intent.putExtra("url", head.shareUrl);
				intent.putExtra("controllType", 1);
				intent.putExtra("image", imageUrl);
				intent.putExtra("message", textMessage);
				intent.putExtra("author", authorName);
				intent.putExtra("uid", authorUid);
				intent.putExtra("headImage_url", avatarUrl);
				intent.putExtra("sex", sex);
				intent.putExtra("rank", rank);
			} else {
				intent.setClass(context, Loging_Activity.class);
			}
			context.startActivity(intent);
			break;
		case R.id.ll_include_comments_com:
			showMessage("帖子-回复", new View[]{replyLayout});
			if (emoteInput.isShown()) {
				emoteInput.setVisibility(View.GONE);
				showKeyboard();
			} else {
				showKeyboard();
			}
			break;
		// Opens the post's section list unless the post is in section 1 or the screen was opened
		// from that list (fromPost), in which case only a toast is shown.
		case R.id.tv_include_item_towntalk:
			if (head.tid != 1) {
				if (!fromPost) {
					intent.setClass(context, PostListActivity.class);
					intent.putExtra("tid", head.tid);
					intent.putExtra("towntalk", head.towntalkInfo.towntalk);
					intent.putExtra("feeling", head.feeling);
					intent.putExtra("posttype", head.type);
					context.startActivity(intent);
				} else {
					showToast("您已在当前圈子中");
				}

			}
			break;
		case R.id.ll_include_item_bottom_good:
		case R.id.btn_include_item_bottom_good:
		// Liking from the header needs a login and a network connection; praiseComment makes its
		// own checks as well.
		case R.id.tv_include_item_bottom_good: {
			if (BaseApp.isLogin()) {
				if (DeviceUtil.isNetworkConnected()) {
					// 点赞
					praiseComment();
				} else {
					showToast("当前网络不可以,请检查网络!");
				}
			} else {
				openActivity(Loging_Activity.class);
			}
		}
		break;
		case R.id.ib_include_item_head_user_arrow:
			if (BaseApp.isLogin()) {
				// 分享
				shareComments(head);
			} else {
				openActivity(Loging_Activity.class);
			}
			break;
		case R.id.iv_include_item_bottom_image_new_like0: {
			if (BaseApp.isLogin()) {
				openGoodUser(0);
			} else {
				intent.setClass(context, Loging_Activity.class);
				context.startActivity(intent);
			}
			break;
		}
		case R.id.iv_include_item_bottom_image_new_like1: {
			if (BaseApp.isLogin()) {
				openGoodUser(1);
			} else {
				intent.setClass(context, Loging_Activity.class);
				context.startActivity(intent);
			}
			break;
		}
		case R.id.iv_include_item_bottom_image_new_like2: {
			if (BaseApp.isLogin()) {
				openGoodUser(2);
			} else {
				intent.setClass(context, Loging_Activity.class);
				context.startActivity(intent);
			}
			break;
		}
		case R.id.iv_include_item_bottom_image_new_like3: {
			if (BaseApp.isLogin()) {
				openGoodUser(3);
			} else {
				intent.setClass(context, Loging_Activity.class);
				context.startActivity(intent);
			}
			break;
		}
		case R.id.iv_include_item_bottom_image_new_like4: {
			if (BaseApp.isLogin()) {
				openGoodUser(4);
			} else {
				intent.setClass(context, Loging_Activity.class);
				context.startActivity(intent);
			}
			break;
		}
		case R.id.iv_include_item_like_entry: {
			if (BaseApp.isLogin()) {
				showMessage("帖子-在乎详情", new View[]{likeEntry});
				intent.setClass(context, CommentsListActivity.class);
				intent.putExtra("uid", head.uid);
				intent.putExtra("thid", head.thid);
				intent.putExtra("good", goodNum);
				startActivity(intent);
			} else {
				openActivity(Loging_Activity.class);
			}
			break;
		}
		// The anonymous author uid has no profile to open.
		case R.id.iv_include_item_user_head_image: {
			if (authorUid == 20001) {
				showToast("不能查看匿名者个人中心~");
			} else {
				intent.setClass(context, PersionalCenterActivity.class);
				intent.putExtra("uid", head.uid);
				context.startActivity(intent);
			}
			break;
		}
		case R.id.rl_recommend_topic: {
			if (BaseApp.isLogin()) {
				intent.setClass(context, TopicStatusAcivity.class);
				intent.putExtra("tid", recommendTid);
				context.startActivity(intent);
			} else {
				intent.setClass(context, Loging_Activity.class);
				context.startActivity(intent);
			}
			break;
		}
		// Starts playback: if the player is paused on this same post a resume message (what 1) is
		// sent; otherwise the track details are fetched and a play message (what 0) carrying the
		// parsed MusicInfo goes to the cached player handler.
		case R.id.iv_include_item_pause:
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			loadMusicDetail(thid);
			if (head.type == 1) {
				if (app.getPlayerStatus() == MusicPlayerStatus.pause
						&& head.thid == playThid) {
					Object cache = app.getCache("musicPlayerHandler", false);
					if (cache != null) {
						playerHandler = (Handler) cache;
						Message message = new Message();
						message.what = 1;
						playerHandler.sendMessage(message);
					}
				} else {
					// The parsed MusicInfo is written to the cache even when no player handler is
					// cached, so the play state for this post is remembered.
					AsyncRequestClient.request(
							ApiRequests.getXiamiMusicInfo(musicUrl),
							new ResultListener() {
								@Override
								public void onSuccess(int retCode, String msg,
										Object data) {
									final Object cache = app.getCache("musicPlayerHandler",
											false);
									if (cache != null) {
										musicInfo = MusicParser.parseMusicInfo(data);
										musicInfo.musicPlayerStatus = MusicPlayerStatus.playing;
										musicInfo.playThid = head.thid;
										playThid = head.thid;
										playerHandler = (Handler) cache;
										Message message = new Message();
										message.what = 0;
										message.obj = musicInfo;
										if (playerHandler != null) {
											playerHandler.sendMessage(message);
										}
									}
									app.putCache("musicInfo", musicInfo);
									commentAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFailure(int retCode, String msg,
										Object data) {
								}
							});
				}
			}
			musicPlaying = true;
			break;
		// Stops playback by sending what 1 to the cached player handler, if there is one.
		case R.id.iv_include_item_play: {
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			Object cacheObj = app.getCache("musicPlayerHandler", false);
			if (cacheObj != null) {
				playerHandler = (Handler) cacheObj;
				Message message = new Message();
				message.what = 1;
				playerHandler.sendMessage(message);
			}
			musicPlaying = false;
			break;
		}
		// The top-right menu always targets the whole post, so operateThread is reset before the
		// permitted actions are loaded.
		case R.id.ib_arrow:
			operateThread = true;
			if (BaseApp.isLogin()) {
				showMessage("帖子-右上角按钮", new View[]{menuArrow});
				actionPresenter.loadJurisdictions(thid,7);//7 帖子详情右上角
			} else {
				openActivity(Loging_Activity.class);
			}
			break;
		// Each report item sends its reason through reportComment, which picks the post or the
		// selected reply from operateThread, and then closes the dialog.
		case R.id.tv_jubao_lajigg:
			int uid = 0;
			if (selectedPosition > -1 && comments.size() >= selectedPosition) {
				uid = comments.get(selectedPosition).uid;
			}
			reportComment("广告欺诈");
			reportDialog.cancel();
			break;
		case R.id.tv_jubao_seqing:
			int uid3 = 0;
			if (selectedPosition > -1 && comments.size() >= selectedPosition) {
				uid3 = comments.get(selectedPosition).uid;
			}
			reportComment("色情暴力");
			reportDialog.cancel();
			break;
		case R.id.tv_jubao_reshengj:
			int uid2 = 0;
			if (selectedPosition > -1 && comments.size() >= selectedPosition) {
				uid2 = comments.get(selectedPosition).uid;
			}
			reportComment("谩骂诽谤");

			reportDialog.cancel();
			break;
		case R.id.tv_jubao_weifa:
			int uid4 = 0;
			if (selectedPosition > -1 && comments.size() >= selectedPosition) {
				uid4 = comments.get(selectedPosition).uid;
			}
			reportComment("不符合圈主题");
			reportDialog.cancel();
			break;
		case R.id.tv_jubao_xujiagg:
			int uid5 = 0;
			if (selectedPosition > -1 && comments.size() >= selectedPosition) {
				uid5 = comments.get(selectedPosition).uid;
			}
			reportComment("大量发水帖/刷回复");
			reportDialog.cancel();
			break;
		// Tapping the notice opens the chat room whose id the last broadcast carried; without an
		// id nothing opens.
		case R.id.rl_room_message_notify:
		case R.id.tv_room_message_notify:
			if (roomId != null && !roomId.equals("")) {
				intent.setClass(context, ChatActivity.class);
				intent.putExtra("groupId", roomId);
				intent.putExtra("chatType", 3);
				intent.putExtra("isEntryAgain", 1);
				startActivity(intent);
			}
			break;
		// Closing the notice also cancels the timer so it does not run on.
		case R.id.iv_room_message_notify:
			roomNoticeLayout.setVisibility(View.GONE);
			if (hideNoticeTimer != null) {
				hideNoticeTimer.cancel();
			}
			break;
		case R.id.btn_about_back:
			finish();
			break;
		default:
			break;
		}
	}

	// For a reply target the pid of the selected reply is recorded first; the presenter then gets
	// both the target flag and that pid, and deletePid keeps its older value for a post target.
	protected void deleteComment() {
		if (!operateThread && selectedPosition > -1 && comments.size() >= selectedPosition) {
			deletePid = comments.get(selectedPosition).pid;
		}
		if (head != null){
			actionPresenter.deleteItem(operateThread, head.thid, selectedPosition, deletePid);
		}else {
			showToast("数据不存在");
		}
	}

	// Opens the profile of the liker in slot pos; slots with no liker do nothing.
	public void openGoodUser(int pos) {
		Intent intent = new Intent();
		if (head.goodUidAvatar != null && head.goodUidAvatar.size() > pos) {
			UidInfo uidInfo = head.goodUidAvatar.get(pos);
			intent.setClass(context, PersionalCenterActivity.class);
			intent.putExtra("uid", uidInfo.uid);
			startActivity(intent);
		}
	}

	// Starts sharing for the given header; the towntalk extra carries shareTitle whenever the
	// section name is known and the activity's towntalk field otherwise.
	public void shareComments(CommentsHead head) {
		Intent intent = new Intent();
		intent.setClass(context, ShareActivity.class);
		intent.putExtra("from_where", "CommentsActivity");
		intent.putExtra("thid", head.thid);
		intent.putExtra("uid", head.uid);
		intent.putExtra("tid", head.tid);
		intent.putExtra("color", head.color);
		if (head.towntalkInfo.towntalk != null
				&& !head.towntalkInfo.towntalk.equals("")) {
			intent.putExtra("towntalk", head.shareTitle);
		} else {
			intent.putExtra("towntalk", towntalk);
		}
		intent.putExtra("url", this.head.shareUrl);
		intent.putExtra("shareType", 1);
		intent.putExtra("image", head.images.image);
		intent.putExtra("message", head.textMessage);
		intent.putExtra("feeling", head.feeling);
		intent.putExtra("rank", head.rank);
		context.startActivity(intent);
	}

	// Likes the post only from the not-liked state; there is no unlike path. The header updates at
	// once, before the request, and the server result only refreshes goodStatus and reports back
	// with code 0.
	private void praiseComment() {
		if (BaseApp.userSession.loggedIn && head != null) {
			if (DeviceUtil.isNetworkConnected()) {
				if (head.goodstatus == 0) {
					head.goodstatus = 1;
					head.good += 1;

					// The floating hearts start 25 dp right and 23 dp below the like icon's
					// top-left corner in the window.
					final int[] location = new int[2];
					likeIcon.getLocationInWindow(location);
					playFavorAnimation(location[0] + DeviceUtil.dp2px(25.0F),
							location[1] + DeviceUtil.dp2px(23.0F));

					UidInfo currentUidInfo = new UidInfo();
					currentUidInfo.fullAvatar = BaseApp.userSession.fullAvatar;
					currentUidInfo.sex = BaseApp.userSession.sex;
					currentUidInfo.uid = BaseApp.userSession.uid;
					currentUidInfo.nickname = BaseApp.userSession.nickname;
					// The current user goes to the front of the liker list, which is trimmed back
					// to five, the number of avatar slots.
					head.goodUidAvatar.add(0, currentUidInfo);
					if(head.goodUidAvatar.size() > 5){
						head.goodUidAvatar.remove(5);
					}

					this.likeAvatar0.setVisibility(View.GONE);
					this.likeAvatar1.setVisibility(View.GONE);
					this.likeAvatar2.setVisibility(View.GONE);
					this.likeAvatar3.setVisibility(View.GONE);
					this.likeAvatar4.setVisibility(View.GONE);
					likeAvatar0.setTag("good_iv_0");
					likeAvatar1.setTag("good_iv_1");
					likeAvatar2.setTag("good_iv_2");
					likeAvatar3.setTag("good_iv_3");
					likeAvatar4.setTag("good_iv_4");
					int size = head.goodUidAvatar.size();
					for (int i = 0; i < size; i++) {
						ImageView iv = (ImageView) headView.findViewWithTag("good_iv_"
								+ i);
						if (iv != null) {
							iv.setVisibility(View.VISIBLE);
							loadAvatar(iv,
									head.goodUidAvatar.get(i).fullAvatar);
						}
					}

					likeIcon.setImageResource(R.drawable.dgq_comments_like_down);
					goodLayout
							.setBackgroundResource(R.drawable.dgq_canvas_bg_rectangle_blue);
					goodCount.setTextColor(Color.WHITE);
					goodCount.setText("" + head.good);

					AsyncRequestClient.request(
							ApiRequests.addThreadGood(thid),
							new ResultListener() {
								@Override
								public void onSuccess(int retCode, String msg,
										Object data) {
									if (retCode == 0) {
										try {
											int[] parseCommentCount = commentsParser
													.parseCommentCount(data);
											if (parseCommentCount != null) {
												goodNum = head.good;
												// goodNum takes the local count already raised
												// above, while goodStatus takes the second value
												// parsed from the reply.
												goodStatus = parseCommentCount[1];
											}
											sendResultMessage(0, 0);
										} catch (Exception e) {
										}
									}
								}

								@Override
								public void onFailure(int retCode, String msg,
										Object data) {
								}

							});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 330 carries the text to show in the loading dialog under "result"; 360 (私信)
		// opens the chat with the post's author.
		if (resultCode == 330) {
			String report = data.getStringExtra("result");

			showLoading(report);
		} else if (resultCode == 360) {
			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("friend_uid", authorUid);
			intent.putExtra("author", authorName);
			startActivity(intent);
		}
	}

	// Packs the post's counters, like state, delete flag and list position into a Bundle so the
	// calling list can update its row. Code 12 also finishes this screen, but only when a handler
	// exists.
	private void sendResultMessage(int code, int isdel) {
		if (resultHandler != null) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.what = code;
			bundle.putInt("posts", postsNum);
			bundle.putInt("good", goodNum);
			bundle.putInt("goodStatus", goodStatus);
			bundle.putInt("isdel", isdel);
			bundle.putInt("position", position);
			message.setData(bundle);
			resultHandler.sendMessage(message);
			if (code == 12) {
				finish();
			}
		}
	}

	// Hides the emoticon panel before showing the soft keyboard, so only one input area is open;
	// logged-out users go to login.
	protected void showKeyboard() {
		if (BaseApp.isLogin()) {
			if (emoteInput.isShown()) {
				emoteInput.setVisibility(View.GONE);
			}
			commentEdit.requestFocus();
			((InputMethodManager) getSystemService("input_method"))
					.showSoftInput(commentEdit, 0);
		} else {
			openActivity(Loging_Activity.class);
		}

	}

	protected void hideKeyboard() {
		((InputMethodManager) getSystemService("input_method"))
				.hideSoftInputFromWindow(commentEdit.getWindowToken(), 2);
	}

	// One second after start, a first visit clears the stored guide flag, so later visits see
	// isFirstGuide false; showGuide keeps it from running twice in one session.
	private void showGuideTip() {
		isFirstGuide = prefs.getBoolean("is_first_type_guide_comments_activity", true);

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (showGuide && isFirstGuide) {
						showGuide = false;
						prefs.putBoolean("is_first_type_guide_comments_activity", false);
					}
					break;
				default:
					break;
				}
				// Removes any queued copies of the same message so a repeated send cannot run it
				// twice.
				removeMessages(msg.what);
			}
		};
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1000);
	}

	// The parameter is a thread id despite its name; onClick passes thid.
	private void loadMusicDetail(int type) {
		actionPresenter.loadDetail(type);
	}

	// Builds the action sheet from the permissions the presenter returned. Each action uses
	// operateThread and selectedPosition to pick the post or the selected reply, and most of them
	// close the sheet afterwards. The sheet is only shown while the activity is not finishing.
	private void showJurisdictionMenu(List<Jurisdiction> list) {
		jurisdictionDialog = new JurisdictionDialog(context, list,
				new JurisdictionDialog.OperationListener() {

					@Override
					public void deleteThread() {
						// The confirmation text names the post or the reply author; for an invalid
						// selection it keeps its previous text.
						if (operateThread) {
							dialogText = "是否删除该帖子";
						} else {
							if (selectedPosition > -1 && comments.size() >= selectedPosition) {
								dialogText = "确定要删除'" + comments.get(selectedPosition).author
										+ "'的回复";
							}
						}

						final ConfirmDialog confirmDialog = new ConfirmDialog(
								CommentsActivity.this, "确认选择", dialogText, "确认", "取消");
						confirmDialog.show();
						confirmDialog
								.setCallback(new ConfirmDialog.ConfirmCallback() {
									@Override
									public void onConfirm() {
										// deleteComment runs only after confirmation, and the
										// permission sheet is closed along with the dialog.
										deleteComment();
										confirmDialog.dismiss();
										jurisdictionDialog.dismiss();
									}

									@Override
									public void onCancel() {
										confirmDialog.dismiss();
									}
								});
					}

					@Override
					public void hideThread() {
						hidePost();
						jurisdictionDialog.dismiss();
					}

					@Override
					public void towntalkHot() {
						actionPresenter.pinToTop(thid);
						jurisdictionDialog.dismiss();
					}

					@Override
					public void hotThread() {
						// Recommending needs a login; result 0 from the dialog sends the thread id
						// to the presenter's loadDetail.
						if (BaseApp.isLogin()) {
							dialogHelper.showDialog("推荐到热门",
									new AlertDialogHelper.ResultCallback() {

										@Override
										public void onResult(int result) {
											if (result == 0) {
												actionPresenter.loadDetail(head.thid);
											}
										}
									});
						}
						jurisdictionDialog.dismiss();
					}

					@Override
					public void reportThread() {
						showReportDialog();
						jurisdictionDialog.dismiss();
					}

					@Override
					public void deletePost() {
						// Calls this listener's own deleteThread, so deleting a reply goes through
						// the same confirmation dialog.
						deleteThread();
						jurisdictionDialog.dismiss();
					}

					@Override
					public void reportPost() {
						showReportDialog();
						jurisdictionDialog.dismiss();
					}

					@Override
					public void disableUserAction() {
						if (BaseApp.isLogin()) {
							// The name shown and the uid disabled come from the post author or
							// from the selected reply's author, chosen by operateThread.
							if (operateThread) {
								dialogText = head.users.nickname;
								forbidUid = head.uid;
							} else {
								if (selectedPosition > -1) {
									dialogText = comments
											.get(selectedPosition).author;
									forbidUid = comments.get(selectedPosition).uid;
								}
							}

							dialogHelper.showDialog("是否禁用【" + dialogText + "】",
									new AlertDialogHelper.ResultCallback() {

										@Override
										public void onResult(int result) {
											if (result == 0) {
												actionPresenter.disableUser(forbidUid);
											}
										}
									});
							jurisdictionDialog.dismiss();
						}
					}

					@Override
					public void blackUser() {
						// The post's action sheet (block, report); a report comes back as result 330.
						Intent intent = new Intent(context, PostControllActivity.class);
						intent.putExtra("from_where", "activity");
						intent.putExtra("thid", thid);
						intent.putExtra("tid", tid);
						intent.putExtra("towntalk", towntalk);
						intent.putExtra("uid", authorUid);
						intent.putExtra("author", authorName);
						intent.putExtra("image", imageUrl);
						intent.putExtra("message", textMessage);
						startActivityForResult(intent, 330);
						jurisdictionDialog.dismiss();
					}

					@Override
					public void gagUser() {
						// A thread target mutes the thread author; a reply target with no
						// selection keeps forbidUid's previous value.
						if (operateThread) {
							forbidUid = head.uid;
						} else if (selectedPosition > -1) {
							forbidUid = comments.get(selectedPosition).uid;
						}

						forbidUser(forbidUid);
						jurisdictionDialog.dismiss();
					}
				});
		// Guards against showing a dialog on a finishing activity or showing it twice.
		if (!isFinishing() && !jurisdictionDialog.isShowing()) {
			jurisdictionDialog.show();
		}
	}

	// The empty layout is set first, then the receiver is removed, the browse event sent and the
	// image recycler released. An exception in any step skips the steps after it but never stops
	// super.onDestroy.
	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		try {
			unregisterReceiver(chatReceiver);
			trackBrowse();
			imageRecycler.recycle();
			imageRecycler = null;
		} catch (Exception localException) {
		}
		super.onDestroy();
	}

	// Hides the post on the server. On success the calling list is told how to update, chosen by
	// fromType (7, 4 or 2, each with its own message code and arguments), and this screen always
	// closes.
	private void hidePost() {// 帖子隐藏操作
		loadingDialog.showNonBlocking("正在隐藏...");
		AsyncRequestClient.request(ApiRequests.moveThread(thid),
				new ResultListener() {
					@Override
					public void onSuccess(int retCode, String msg, Object data) {
						loadingDialog.dismiss();
						BaseApp.showToast("隐藏成功");
						if (fromType == 7) {
							Message message = resultHandler.obtainMessage(159);
							message.arg1 = 1;
							message.arg2 = position;
							resultHandler.sendMessage(message);
						} else if (fromType == 4) {
							Message message = resultHandler.obtainMessage(11);
							message.arg1 = position;
							resultHandler.sendMessage(message);
						} else if (fromType == 2) {
							Message message = resultHandler.obtainMessage(12);
							message.arg1 = position;
							message.arg2 = 1;
							resultHandler.sendMessage(message);
						}
						finish();
					}

					@Override
					public void onFailure(int retCode, String msg, Object data) {
						BaseApp.showToast("操作失败");
						loadingDialog.dismiss();
					}

				});
	}

	// Mutes the given uid; the loading dialog is dismissed on both success and failure, and only
	// success shows a toast.
	public void forbidUser(int uid) {
		loadingDialog.showNonBlocking("加载中");
		AsyncRequestClient.request(ApiRequests.gagUser(uid),
				new ResultListener() {

					@Override
					public void onSuccess(int retCode, String msg, Object data) {
						loadingDialog.dismiss();
						showToast("禁言成功");
					}

					@Override
					public void onFailure(int retCode, String msg, Object data) {
						loadingDialog.dismiss();
					}
				});
	}

	// Builds the bottom report sheet. Its items route back to onClick by view id, and the cancel
	// item only closes the sheet.
	public void showReportDialog() {
		reportDialog = new AlertDialog.Builder(this, R.style.bottom_dialog).create();
		reportDialog.show();
		// The window is sized and given the custom layout after show(), since the dialog puts its
		// own content in place when first shown.
		final Window window = reportDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dgq_jubao_item_dialog);
		TextView tv_jubao_seqing = (TextView) window
				.findViewById(R.id.tv_jubao_seqing);// 色情暴力
		TextView tv_jubao_weifa = (TextView) window
				.findViewById(R.id.tv_jubao_weifa);// 不符合圈主题
		TextView tv_jubao_lajigg = (TextView) window
				.findViewById(R.id.tv_jubao_lajigg);// 广告欺诈
		TextView tv_jubao_reshengj = (TextView) window
				.findViewById(R.id.tv_jubao_reshengj);// 谩骂诽谤
		TextView tv_jubao_xujiagg = (TextView) window
				.findViewById(R.id.tv_jubao_xujiagg);// 大量发水帖/刷回复
		TextView tv_pop_cancel = (TextView) window
				.findViewById(R.id.tv_pop_cancel);

		// The flooding item is always hidden. A reply target or a non-post thread target also
		// hides the off-topic item, and a post target with isPostReport hides the abuse item
		// instead.
		tv_jubao_xujiagg.setVisibility(View.GONE);

		if (!operateThread) {// 是否回复
			tv_jubao_weifa.setVisibility(View.GONE);
		} else {
			if (!isPostReport) {// 是否发帖
				tv_jubao_weifa.setVisibility(View.GONE);
			} else {
				tv_jubao_reshengj.setVisibility(View.GONE);
			}
		}

		tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportDialog.cancel();
			}
		});
		tv_jubao_seqing.setOnClickListener(this);
		tv_jubao_weifa.setOnClickListener(this);
		tv_jubao_lajigg.setOnClickListener(this);
		tv_jubao_reshengj.setOnClickListener(this);
		tv_jubao_xujiagg.setOnClickListener(this);
	}

	// Reports the whole thread by thid, or the selected reply by its pid, with the chosen reason
	// text.
	public void reportComment(String type) {
		if (operateThread) {
			reportId = thid;

		} else {
			reportId = comments.get(selectedPosition).pid;
		}
		actionPresenter.report(operateThread, reportId, type);
	}

	// The range 0x10000 to 0x10ffff can never match here, because a Java char tops out at 0xffff.
	private static boolean isValidXmlChar(char c) {
		return c == 0x0 || c == 0x9 || c == 0xa || c == 0xd
				|| c >= 0x20 && c <= 0xd7ff
				|| c >= 0xe000 && c <= 0xfffd
				|| c >= 0x10000 && c <= 0x10ffff;
	}

	// 判断是不是只有emoji
	public static boolean isEmojiOnly(String text) {
		// Returns true for empty input or when no char falls in the accepted ranges. An emoji
		// outside the basic plane is stored as a pair of surrogate chars (0xd800 to 0xdfff), which
		// are excluded, so a string of such emoji only gives true, while one letter gives false.
		if (!TextUtils.isEmpty(text)) {
			for (int i = 0, length = text.length(); i < length; ++i) {
				char c = text.charAt(i);
				if (isValidXmlChar(c)) {
					return false;
				}
			}
		}
		return true;
	}

	// Removes from ch, in place, every entry whose pid appears in hotList, and returns the same
	// list object; hotList is not changed. Iterating from the end keeps indices valid as entries
	// are removed.
	public List<CommentsData> removeDuplicates(List<CommentsData> hotList,
			List<CommentsData> ch) {

		for (int j = ch.size() - 1; j >= 0; j--) {
			for (int i = hotList.size() - 1; i >= 0; i--) {
				// After a removal the inner loop keeps comparing whatever now sits at index j;
				// this check stops it reading past the end when j was the last index.
				if(ch.size() > j && hotList.size() > i){
					if (ch.get(j).pid == hotList.get(i).pid) {
						ch.remove(j);

					}
				}
			}
		}
		return ch;
	}

	// Shows the chat-room notice for each chatroomaction broadcast, remembers the room id for the
	// tap handler and restarts the four-second hide timer.
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String message = intent.getStringExtra("message");
			if (action.equals("chatroomaction")) {
				roomId = intent.getStringExtra("roomid");
				roomNoticeLayout.setVisibility(View.VISIBLE);
				roomNoticeText.setText(message);
				hideNoticeTimer.start();
			}
		}
	}
	// Sends one analytics event when the screen closes: section and thread ids, text length
	// without spaces, image count, time on screen and the last known reply and like counts. Any
	// failure is reported as an exception event instead.
	private void trackBrowse() {
		try {
			if (head != null) {
				int textSize = 0;
				// The long message is measured when it was parsed into entries, otherwise the
				// plain text; "a b c" counts as 3.
				if (head.longMessage != null && (editDataList.size()>0)) {
					textSize = head.longMessage.replaceAll(" ", "").length();
				} else if (head.textMessage != null) {
					textSize = head.textMessage.replaceAll(" ", "").length();
				}
				boolean isImg = false;
				int iMgSize = 0;
				if (head.images.image_list.size() > 0) {
					isImg = true;
					iMgSize = head.images.image_list.size();
				}
				// Both a formatted duration and milliseconds are measured from createTime.
				String browseTime = DateUtil.formatElapsedSince(createTime);
				long browseTimeMs = DateUtil.millisSince(createTime);

				JSONObject json = new JSONObject();
				json.put("saEntrance", app.getCache("saEntrance",false));
				json.put("topicId", tid);
				json.put("postId", thid);
				json.put("topicName", towntalk);
				json.put("textSize", textSize);
				json.put("isImg", isImg);
				json.put("browseTimeMs", browseTimeMs);
				json.put("browseTime", browseTime);
				json.put("imgSize", iMgSize);
				json.put("posts", postsNum);
				json.put("good", goodNum);
				
				AnalyticsUtil.trackEvent("commentsTrack", json);
			}
		}catch (Exception localException){
			AnalyticsUtil.trackException(localException.toString(), "commentsTrack");
		}
	}
}
