/*
 * Binds a list of post objects to rows of an AutoListView and carries out what the user taps on
 * each row. getView reuses or inflates a row, fills it from one post, and attaches a fresh
 * ItemClickListener. That listener routes taps to the comments screen, the personal centre, the
 * like animation, music playback, or a server-loaded action menu (loadJurisdiction, then
 * showActionMenu) for follow, delete, hide, pin, recommend and report. Playback state is shared
 * through BaseApp cache keys "musicInfo", "musicPlayerHandler" and "musicIsFirst", and through the
 * local "music_status" broadcast, which MusicStatusReceiver applies to buttons it finds by tag.
 * The constructor registers that receiver, so the owner must call unregisterMusicReceiver when it
 * is done with the adapter.
 */
package com.dalvario.dgq.postList.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.dialog.JurisdictionDialog;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.adapter.ScrollLoadAdapter;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.base.ScreenInfo;
import com.dalvario.dgq.easemob.hxchat.utils.UserInfoUtils;
import com.dalvario.dgq.entity.Image_ist;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.image.ImageDisplayConfig;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.ApkDownloader;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.parser.MusicParser;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.SpanTouchListener;
import com.dalvario.dgq.postList.fragment.AllPostFragment;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.praise.PraiseHelper;
import com.dalvario.dgq.callback.Callback;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides loadVisibleImages and relies on takeFirstVisible and getTotalCount from its parent;
 * the constructor hands this adapter to the list as its scroll listener.
 */
public class TopicAdapter extends ScrollLoadAdapter {
	/**
	 * The caller's own list, held by reference: deletePost, hidePost and the post handler remove
	 * entries from it directly, so the caller sees those removals.
	 */
	private List<JjbPostDetail> posts;
	private Context context;
	BaseApp app;
	/**
	 * Rebuilt on every openComments call and bound to that single post; only the most recent one
	 * is installed on BaseApp.
	 */
	Handler messageHandler;
	PrefsManager commonUtil;
	private ImageDisplayConfig imageOptionsProvider;
	private RecyclingImageListener defaultImageOptions;
	private ConnectivityManager connectivityManager;
	AlertDialog reportDialog;
	AlertDialogHelper menuDialog;
	/**
	 * Taken from the "musicPlayerHandler" cache entry whenever a play, resume or pause message is
	 * sent.
	 */
	Handler musicHandler;
	/**
	 * Set true when playMusic starts and false when the request fails or the playing button is
	 * tapped; getView reads it only for the row whose thid equals pendingThid.
	 */
	boolean isMusicPlaying;
	private MusicStatusReceiver musicStatusReceiver;
	private LocalBroadcastManager broadcastManager;
	private IntentFilter intentFilter;
	boolean isPlayerReady;
	ApkDownloader dbHelper;
	/**
	 * Sent to the comments screen as the "tuid" extra.
	 */
	int currentUserId;
	/**
	 * Restored from cache key "downList2" at construction; case 803 of the post handler removes
	 * from it and stores it under "downList".
	 */
	private List<JjbPostDetail> downloadList;
	int displayWidth = 0;
	/**
	 * thid of the track the shared player holds, refreshed from the cached MusicInfo in getView
	 * and in the receiver; 0 makes the receiver skip its update.
	 */
	private int playingThid = 0;
	private AlertDialogHelper optionDialog;
	private AutoListView listView;
	/**
	 * When non-null, openComments marks the launch with is_post true and records an analytics
	 * click.
	 */
	AllPostFragment postSource;

	/**
	 * Last MusicInfo read from or written to the "musicInfo" cache; playMusic replaces it with a
	 * freshly parsed one.
	 */
	MusicInfo musicInfo = new MusicInfo();
	/**
	 * -1 until a music button is tapped; afterwards the row with this thid takes its button state
	 * from isMusicPlaying instead of the player status.
	 */
	int pendingThid = -1;
	int counter = 0;
	private JurisdictionDialog actionDialog;
	LoadingDialog loadingDialog;

	/**
	 * initialize must run first because registerMusicReceiver and the dialogs need context.
	 * itemWidth is the given width less 38, so width 1080 gives 1042, and a single image is then
	 * 1042 * 10 / 17 = 612 px wide.
	 */
	public TopicAdapter(Context context, AutoListView listView2,
			List<JjbPostDetail> posts, int width) {
		initialize(context);
		listView = listView2;
		listView2.set_OnScrollListener(this);
		this.posts = posts;
		registerMusicReceiver();
		itemWidth = width - 38;
		loadingDialog = new LoadingDialog(context);
	}

	/**
	 * Must be set before a like is tapped, because onGoodClick hands this layout to the praise
	 * animation.
	 */
	public void setFavorLayout(FavorLayout favorLayout) {
		this.favorLayout = favorLayout;
	}

	/**
	 * Listens only for local "music_status" broadcasts. The download list falls back to an empty
	 * list when nothing is cached under "downList2".
	 */
	private void registerMusicReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("music_status");
		musicStatusReceiver = new MusicStatusReceiver();
		broadcastManager = LocalBroadcastManager.getInstance(context);
		broadcastManager.registerReceiver(musicStatusReceiver, intentFilter);
		isPlayerReady = false;
		dbHelper = new ApkDownloader(context);

		Object download = BaseApp.getInstance().getCache("downList2", false);
		if (download != null) {
			downloadList = (List<JjbPostDetail>) download;
		} else {
			downloadList = new ArrayList<>();
		}
	}

	/**
	 * Undoes the registration made in the constructor; without it the receiver keeps a reference
	 * to this adapter.
	 */
	public void unregisterMusicReceiver() {
		broadcastManager.unregisterReceiver(musicStatusReceiver);
	}

	/**
	 * "musicIsFirst" is seeded true only when absent, so the mobile-data warning keeps appearing
	 * until the user accepts it once.
	 */
	private void initialize(Context context) {
		this.context = context;
		app = BaseApp.getInstance();
		menuDialog = new AlertDialogHelper(context);
		commonUtil = PrefsManager.getInstance();
		if (app.getCache("musicIsFirst", false) == null) {
			app.putCache("musicIsFirst", true);
		}
		optionDialog = new AlertDialogHelper(context);
		displayWidth = ScreenInfo.getWidth();
		loadingDialog = new LoadingDialog(context);
		imageOptionsProvider = ImageLoaderHelper.getPostPhotoConfig();
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int id) {
		return posts.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Every row reports type 2. Android requires each type to be below getViewTypeCount, and 3 is
	 * reported there, so 2 is the highest value it allows.
	 */
	@Override
	public int getItemViewType(int position) {

		return 2;
	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	/**
	 * Cached child views of one row, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	private class ViewHolder {
		RelativeLayout arrowLayout;
		ImageButton arrowButton;
		RoundImageView headImage;
		ImageView sexImage;
		ProgressBar compileProgress;
		RelativeLayout userLayout;
		TextView nicknameView;
		LinearLayout imagesLayout;
		EmoticonsTextView titleView;
		TextView locationView;
		TextView moreImageNum;

		RelativeLayout musicLayout;
		ImageView musicImage;
		ImageView playButton;
		ImageView pauseButton;
		TextView singerView;
		TextView musicNameView;
		TextView listenView;
		ProgressBar musicLoading;
		RelativeLayout postImageLayout;
		public LinearLayout messageLayout;
		ImageView essenceIcon;
		public RankGroup rankGroup;
		LinearLayout commonLayout;
		LinearLayout nicknameLayout;
		TextView anonymousName;
		public ImageView userIdImage;
		public ImageView headSexImage;
		public TextView displaysView;
		public LinearLayout commentsLayout;
		public ImageView goodImage;
		public TextView goodView;
		public LinearLayout postNumLayout;
		public TextView postNumView;

	}

	private void hideSexIcon(ViewHolder holder) {
		holder.sexImage.setVisibility(View.GONE);
	}

	/**
	 * Assigned at the start of each getView bind; setTruncatedText reads its isEssence, so it must
	 * be set before that call.
	 */
	private JjbPostDetail currentPost;
	/**
	 * Pixel sizes from dp, fixed when the adapter is built: 16 dp side padding, 5 dp gap between
	 * thumbnails, 10 dp top margin.
	 */
	private final int horizontalPadding = DeviceUtil.dp2px(16f);
	private final int smallSpacing = DeviceUtil.dp2px(5f);
	private final int verticalSpacing = DeviceUtil.dp2px(10f);
	/**
	 * Base width for the single-image layout, computed in the constructor.
	 */
	private int itemWidth;
	private FavorLayout favorLayout;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated and its child views are looked up once; recycled rows get the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_topic_list_item, null);
			holder.arrowLayout = (RelativeLayout) convertView
					.findViewById(R.id.ib_comments_arrow_towntalk);
			holder.arrowButton = (ImageButton) convertView
					.findViewById(R.id.ib_comments_arrow_towntalk_btn);
			holder.headImage = (RoundImageView) convertView
					.findViewById(R.id.iv_include_item_user_head_image);
			holder.sexImage = (ImageView) convertView
					.findViewById(R.id.iv_include_item_user_sex_image);
			holder.compileProgress = (ProgressBar) convertView
					.findViewById(R.id.pb_comments_user_compile);
			holder.userLayout = (RelativeLayout) convertView
					.findViewById(R.id.RL_item_user);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.tv_include_item_head_user_nickname);
			holder.imagesLayout = (LinearLayout) convertView
					.findViewById(R.id.iv_include_item_image);
			holder.titleView = (EmoticonsTextView) convertView
					.findViewById(R.id.tv_msg_title);
			holder.locationView = (TextView) convertView
					.findViewById(R.id.tv_include_item_bottom_location);
			holder.moreImageNum = (TextView) convertView
					.findViewById(R.id.tv_post_more_image_num);

			holder.musicLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_include_item_music);
			holder.playButton = (ImageView) convertView
					.findViewById(R.id.iv_include_item_play);
			holder.musicImage = (ImageView) convertView
					.findViewById(R.id.iv_include_item_music_image);
			holder.pauseButton = (ImageView) convertView
					.findViewById(R.id.iv_include_item_pause);
			holder.singerView = (TextView) convertView
					.findViewById(R.id.tv_include_item_singer);
			holder.musicNameView = (TextView) convertView
					.findViewById(R.id.tv_include_item_musicname);
			holder.listenView = (TextView) convertView
					.findViewById(R.id.tv_include_item_musiclisten);
			holder.musicLoading = (ProgressBar) convertView
					.findViewById(R.id.pb_include_item_music_loading);

			holder.postImageLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_post_image);
			holder.essenceIcon = (ImageView) convertView
					.findViewById(R.id.tv_msg_select);
			holder.commonLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_post_common);
			holder.anonymousName = (TextView) convertView
					.findViewById(R.id.tv_anonymity_name);
			holder.nicknameLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_include_item_head_user_nickname);
			holder.headSexImage = (ImageView) convertView
					.findViewById(R.id.iv_head_sex);
			holder.messageLayout = (LinearLayout) convertView
					.findViewById(R.id.LL_msg_msg);
			holder.userIdImage = (ImageView) convertView
					.findViewById(R.id.iv_user_id);

			holder.displaysView = (TextView) convertView
					.findViewById(R.id.tv_include_item_bottom_displays);
			holder.commentsLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_comments);
			holder.goodImage = (ImageView) convertView
					.findViewById(R.id.btn_include_item_bottom_good);
			holder.goodView = (TextView) convertView
					.findViewById(R.id.tv_include_item_bottom_good);
			holder.postNumLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_include_item_bottom_postnum);
			holder.postNumView = (TextView) convertView
					.findViewById(R.id.tv_include_item_bottom_postnum);

			holder.rankGroup = (RankGroup) convertView
					.findViewById(R.id.rank_group);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep the previous post's visibility, so every field set below is reset on
		// each bind.
		hideSexIcon(holder);
		currentPost = posts.get(position);

		List<Image_ist> image_ists = currentPost.images.image_list;
		String avatar = currentPost.users.fullAvatar;
		String title = currentPost.textMessage;
		boolean isNoImage = image_ists == null || image_ists.size() == 0;
		// Cuts the trimmed text to 120 chars plus " ..." and then strips line breaks. For example,
		// 130 chars become 124. Breaks are removed after the cut, so the result can end up shorter
		// than 120.
		String pure = title == null ? "" : title.trim();
		String simple = (pure.length() > 120 ? (pure
				.substring(0, 120) + " ...") : pure)
				.replaceAll("\r\n", "").replaceAll("\n", "");

		// The role icon is set here and again further down, where its visibility is also decided.
		RoleIconHelper.setRoleIcon(currentPost.users.role, holder.userIdImage);

		holder.arrowLayout.setVisibility(View.VISIBLE);

		// Lets taps land on the clickable spans that TextUtil.setClickableText adds later in this
		// bind.
		holder.titleView.setOnTouchListener(new SpanTouchListener());
		PraiseHelper.adjustHeight(holder.titleView, holder.essenceIcon,
				(Activity) context);
		// Runs before setClickableText, which then replaces the view's text with the topic and
		// body spans.
		setTruncatedText(holder.titleView, simple, isNoImage);
		// uid 20001 hides rank and sex and shows fixed nickname and location texts in place of the
		// user's own.
		if (currentPost.uid == 20001) {
			// 匿名者
			holder.rankGroup.setVisibility(View.GONE);
			holder.sexImage.setVisibility(View.GONE);
			holder.nicknameView.setText("匿名圈友");
			holder.headSexImage.setVisibility(View.GONE);
			holder.locationView.setText("保密");
		} else {
			holder.headSexImage.setVisibility(View.VISIBLE);
			holder.nicknameView.setText(currentPost.users.nickname);
			holder.locationView.setText(currentPost.city);
			holder.rankGroup.setVisibility(View.VISIBLE);
			holder.rankGroup.setRank(currentPost.users.rank);
		}

		loadAvatar(holder.headImage, avatar, holder.headSexImage,
				currentPost.users.sex);

		// With no images the grid and the count label are hidden; otherwise the list is kept as
		// the grid's tag and the thumbnails are rebuilt.
		if (isNoImage) {
			holder.imagesLayout.setVisibility(View.GONE);

			holder.moreImageNum.setVisibility(View.GONE);
		} else {
			holder.imagesLayout.setVisibility(View.VISIBLE);
			holder.imagesLayout.setTag(image_ists);
			String firstImage = currentPost.images.image;
			// Only three thumbnails are drawn, so with more than three the label shows the full
			// total, for example "5张" for five images.
			if (image_ists.size() > 3) {
				holder.moreImageNum.setVisibility(View.VISIBLE);
				holder.moreImageNum.setText(image_ists.size() + "张");
			} else {
				holder.moreImageNum.setVisibility(View.GONE);
			}

			setImages(holder, image_ists, firstImage);
		}

		// Only counts above 10000 get the capped label; exactly 10000 prints as "10000".
		if (currentPost.threadDisplays > 10000) {
			holder.displaysView.setText("10000+");
		} else {
			holder.displaysView.setText(currentPost.threadDisplays + "");
		}

		if (currentPost.good == 0) {
			holder.goodView.setText("0");
		} else {
			holder.goodView.setText(currentPost.good + "");
		}
		// goodstatus 1 selects the pressed like drawable; any other value selects the normal one.
		if (currentPost.goodstatus == 1) {
			holder.goodImage.setImageResource(R.drawable.dgq_msg_like_img_down);
		} else {
			holder.goodImage.setImageResource(R.drawable.dgq_msg_like_img);
		}

		if (currentPost.posts == 0) {
			holder.postNumView.setText("0");
		} else {
			holder.postNumView.setText(currentPost.posts + "");
		}

		// The music block is hidden and the message block is anchored below the user header by
		// default; a music post (type 1) turns the block back on below.
		holder.musicLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.messageLayout
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW, R.id.RL_item_user);
		holder.messageLayout.setLayoutParams(layoutParams);

		// Music posts show the cover and player controls in place of the image grid, which is
		// hidden again here.
		if (currentPost.type == 1) {

			holder.anonymousName.setVisibility(View.GONE);
			holder.nicknameLayout.setVisibility(View.VISIBLE);

			holder.postImageLayout.setVisibility(View.VISIBLE);
			holder.commonLayout.setVisibility(View.VISIBLE);
			holder.imagesLayout.setVisibility(View.GONE);

			// Tags built from the thid let playMusic and MusicStatusReceiver find these views
			// through listView.findViewWithTag. For example, thid 57 gives "musicPlay57".
			holder.musicLoading.setTag("musicLoading" + currentPost.thid);
			holder.playButton.setTag("musicPlay" + currentPost.thid);
			holder.pauseButton.setTag("musicPause" + currentPost.thid);

			holder.musicLayout.setVisibility(View.VISIBLE);
			holder.musicImage.setVisibility(View.VISIBLE);
			holder.singerView.setText(currentPost.musicInfo.artist);
			holder.musicNameView.setText(currentPost.musicInfo.musicName);
			holder.listenView.setText(currentPost.musicChcek + "人听过");
			Object cacheMusic = app.getCache("musicInfo", false);

			if (cacheMusic != null) {

				musicInfo = (MusicInfo) cacheMusic;

				playingThid = musicInfo.playThid;

				// A cached MusicInfo with no status is treated as stopped.
				if (musicInfo.musicPlayerStatus == null) {
					musicInfo.musicPlayerStatus = MusicPlayerStatus.stop;
				}
				// Only the row that matches the player's thid copies the cached status; other rows
				// keep their own musicPlayerStatus.
				if (currentPost.thid == playingThid) {
					currentPost.musicPlayerStatus = musicInfo.musicPlayerStatus;
				}
				// Stop and pause show the pause-tagged view, and playing shows the play-tagged
				// view. The if-chain below can override this choice.
				switch (currentPost.musicPlayerStatus) {
				case stop:
					holder.playButton.setVisibility(View.GONE);
					holder.pauseButton.setVisibility(View.VISIBLE);
					break;
				case pause:
					holder.playButton.setVisibility(View.GONE);
					holder.pauseButton.setVisibility(View.VISIBLE);
					break;
				case playing:
					holder.playButton.setVisibility(View.VISIBLE);
					holder.pauseButton.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			// Precedence: the last tapped row follows isMusicPlaying; otherwise the player's row
			// shows the play view when the app reports playing; every other music row shows the
			// pause view.
			if (currentPost.thid == pendingThid) {
				if (isMusicPlaying) {
					holder.playButton.setVisibility(View.VISIBLE);
					holder.pauseButton.setVisibility(View.GONE);

				} else {
					holder.pauseButton.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.GONE);
				}
			} else if (playingThid == currentPost.thid
					&& app.getPlayerStatus() == MusicPlayerStatus.playing) {
				holder.playButton.setVisibility(View.VISIBLE);
				holder.pauseButton.setVisibility(View.GONE);
			} else {
				holder.pauseButton.setVisibility(View.VISIBLE);
				holder.playButton.setVisibility(View.GONE);
			}
			// The cover comes from images.image and is loaded only when that URL is non-empty; it
			// is also kept as the view's tag.
			String musicImageUrl = currentPost.images.image;
			if (musicImageUrl != null && !musicImageUrl.equals("")) {
				holder.musicImage.setTag(musicImageUrl);
				loadImage(holder.musicImage, musicImageUrl);
			}

		}

		if (currentPost.users.role != 0) {
			holder.userIdImage.setVisibility(View.VISIBLE);
			RoleIconHelper.setRoleIcon(currentPost.users.role,
					holder.userIdImage);
		} else {
			holder.userIdImage.setVisibility(View.GONE);
		}
		// One listener per bind holds this position, post and holder, so taps act on the post the
		// row currently shows.
		ItemClickListener clickListener = new ItemClickListener(position,
				currentPost, holder);
		String tvforum = "";
		if (currentPost.isEssence == 1) {
			holder.essenceIcon.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(currentPost.topicTitle)
					|| currentPost.tpid == 0) {
				simple = "\u3000\t" + simple;
			} else {
				tvforum = "\u3000\t" + currentPost.topicTitle + " ";
			}

		} else {
			holder.essenceIcon.setVisibility(View.GONE);
			tvforum = (TextUtils.isEmpty(currentPost.topicTitle)
					|| currentPost.tpid == 0) ? "" : currentPost.topicTitle
					+ " ";
		}

		// Topic span: styled with its own colour and 14sp size. A tap is tracked and passed to
		// titleClickListener when one is set.
		LinkSpan dgqForumSpan = new LinkSpan(new LinkSpan.SpanActionListener() {
			@Override
			public void onSpanStyle(TextPaint ds) {
				ds.setColor(context.getResources().getColor(
						R.color.color_378ce3));
				ds.setTextSize(context.getResources().getDimensionPixelSize(
						R.dimen.dgq_text_size_14sp));
			}

			@Override
			public void onSpanClick(View v) {
				if (v != null) {
					AnalyticsUtil.trackElementClick("话题-帖子处按钮", v);
				}
				if (titleClickListener != null) {
					titleClickListener.onTitleClick();
				}
			}
		});

		// Body span keeps the default style and sends taps to the row listener, which acts on the
		// tapped view's id.
		LinkSpan dgqTitleSpan = new LinkSpan(new LinkSpan.SpanActionListener() {
			@Override
			public void onSpanStyle(TextPaint ds) {

			}

			@Override
			public void onSpanClick(View v) {
				clickListener.onClick(v);
			}
		});

		TextUtil.setClickableText(holder.titleView, context, tvforum, simple,
				dgqForumSpan, dgqTitleSpan);
		// All row controls share one listener, which tells them apart by view id.
		holder.arrowButton.setOnClickListener(clickListener);
		holder.arrowLayout.setOnClickListener(clickListener);
		holder.commonLayout.setOnClickListener(clickListener);
		holder.imagesLayout.setOnClickListener(clickListener);
		holder.musicLayout.setOnClickListener(clickListener);
		holder.headImage.setOnClickListener(clickListener);
		holder.nicknameView.setOnClickListener(clickListener);
		holder.playButton.setOnClickListener(clickListener);
		holder.pauseButton.setOnClickListener(clickListener);
		holder.postNumLayout.setOnClickListener(clickListener);
		holder.commentsLayout.setOnClickListener(clickListener);

		return convertView;
	}

	/**
	 * Cuts the shown text to its first four lines without images, three with images.
	 */
	private void setTruncatedText(final TextView textView, String title,
			boolean isNoImage) {
		// Measures the text and layout the view holds at call time. getLineEnd(3) is the end
		// offset of the fourth line: with six lines and a fourth line ending at offset 80, the
		// first 80 chars are kept. Offsets of 3 or less leave the text uncut.
		textView.getText().length();
		int lineCount = textView.getLineCount();
		String shortTitle = textView.getText().toString();
		if (isNoImage) {
			if (lineCount >= 4) {
				int aint = textView.getLayout().getLineEnd(3);
				if (aint > 3) {
					shortTitle = textView.getText().subSequence(0, aint)
							.toString();
				}
			}
		} else {
			if (lineCount >= 3) {
				int aint = textView.getLayout().getLineEnd(2);
				if (aint > 3) {
					shortTitle = textView.getText().subSequence(0, aint)
							.toString();
				}
			}
		}
		// Essence titles are trimmed, which drops whitespace at either end of the kept text.
		if (currentPost.isEssence == 1) {
			textView.setText(shortTitle.trim());
		} else {

			textView.setText(shortTitle);
		}
	}

	// 点赞
	private void onGoodClick(final JjbPostDetail post, TextView stgood,
			ImageView btngood) {

		// Acts only for a logged-in user with a network and a post not yet liked; a user who is
		// not logged in is sent to the login screen.
		if (BaseApp.userSession.loggedIn) {
			if ((DeviceUtil.isNetworkConnected())
					&& (post.goodstatus == 0)) {

				// The animation starts at the like button's window position; the status bar height
				// is added to its y before it goes to favorLayout.
				int[] location = new int[2];
				btngood.getLocationInWindow(location);
				int x = location[0];
				int y = location[1];
				PraiseHelper.getInstance().init(post.good, post.goodUidAvatar,
						stgood, btngood).addSelfToLikers(3)
						.addLike(favorLayout, x, y + StatusBarUtil.getStatusBarHeight(context))
						.requestUnlike(post.thid, new Callback() {
							@Override
							public void onDone() {
								// onDone marks the post liked locally; onResult removes the first
								// entry of goodUidAvatar.
								post.goodstatus = 1;
							}

							@Override
							public void onResult(String obj) {
								post.goodUidAvatar.remove(0);
							}
							});
			}
		} else {
			Intent i = new Intent();
			i.setClass(context, Loging_Activity.class);
			context.startActivity(i);
		}
	}

	private void followUser(final JjbPostDetail post) {
		// Shows a non-blocking loader; both outcomes dismiss it, set isFollow and redraw.
		loadingDialog.showNonBlocking("加载中...");
		AsyncRequestClient.request(ApiRequests.addFollow(post.uid),
				new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {

						dismissLoading();
						post.isFollow = 1;
						BaseApp.showToast("关注成功");
						notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						dismissLoading();
						post.isFollow = 0;
						// One specific failure text from the server gets its own toast; any other
						// failure shows the generic one.
						if (rawData.equals("你已经被加入黑名单!")) {
							BaseApp.showToast("你已被TA加入黑名单!");
						} else {
							BaseApp.showToast("操作失败");
						}

						notifyDataSetChanged();
					}

				});
	}

	/**
	 * Mirror of followUser: success sets isFollow 0, and failure puts it back to 1.
	 */
	private void unfollowUser(final JjbPostDetail post) {
		loadingDialog.showNonBlocking("加载中...");
		AsyncRequestClient.request(ApiRequests.cancelFollow(post.uid),
				new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {
						BaseApp.showToast("取消关注成功");
						dismissLoading();
						post.isFollow = 0;
						notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						dismissLoading();

						post.isFollow = 1;
						BaseApp.showToast("操作失败");
						notifyDataSetChanged();
					}

				});
	}

	/**
	 * isMusicPlaying is set before any request, so the row already shows as playing while the
	 * track loads. Only type 1 posts do anything here.
	 */
	private void playMusic(JjbPostDetail post) {
		isMusicPlaying = true;
		if (post.type == 1) {
			// Resuming the same paused track sends message what=1 to the cached player handler and
			// makes no network call.
			if (app.getPlayerStatus() == MusicPlayerStatus.pause
					&& post.thid == playingThid) {
				Object handler = app.getCache("musicPlayerHandler", false);
				if (handler != null) {
					musicHandler = (Handler) handler;
					Message musicMessage = new Message();
					musicMessage.what = 1;
					musicHandler.sendMessage(musicMessage);

				}
			} else {
				ApiRequest musicRequest = ApiRequests.getXiamiMusicInfo(post
						.musicInfo.musicUrl);
				// The spinner is found by its "musicLoading"+thid tag and is hidden again on
				// success or failure.
				final ProgressBar progressBar = (ProgressBar) listView
						.findViewWithTag("musicLoading" + post.thid);
				progressBar.setVisibility(View.VISIBLE);
				AsyncRequestClient.request(musicRequest, new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {

						progressBar.setVisibility(View.GONE);
						switch (statusCode) {
						// On status 0 the track is parsed, marked pause and given this thid, then
						// sent to the player as what=0 when a player handler is cached. The
						// MusicInfo is cached under "musicInfo" whether or not a handler was
						// found.
						case 0:
							Object musicPlayHandler = app.getCache(
									"musicPlayerHandler", false);
							if (musicPlayHandler != null) {

								musicInfo = MusicParser.parseMusicInfo(data);
								musicInfo.musicPlayerStatus = MusicPlayerStatus.pause;
								musicInfo.playThid = post.thid;
								musicHandler = (Handler) musicPlayHandler;
								Message musicMessage = new Message();
								musicMessage.what = 0;
								musicMessage.obj = musicInfo;
								musicHandler.sendMessage(musicMessage);

							}
							app.putCache("musicInfo", musicInfo);
							notifyDataSetChanged();
							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						progressBar.setVisibility(View.GONE);
						// A failed lookup clears the playing flag so the row falls back to the
						// pause-tagged view.
						isMusicPlaying = false;
						notifyDataSetChanged();
					}
				});

			}

		}
	}

	/**
	 * Each tap on the pause-tagged view reports one play; on status 0 the local count goes up by
	 * one and the label is rewritten. Failures are ignored.
	 */
	private void increaseMusicListen(final JjbPostDetail post,
			final ViewHolder holder) {

		ApiRequest postNumRequest = ApiRequests.getMusicPlay(post.thid + "");
		AsyncRequestClient.request(postNumRequest, new ResultListener() {

			@Override
			public void onSuccess(int statusCode, String rawData, Object data) {
				switch (statusCode) {
				case 0:
					post.musicChcek += 1;
					holder.listenView.setText(post.musicChcek + "人听过");
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, String rawData, Object data) {
			}
		});
	}

	private void registerPostHandler(final JjbPostDetail post) {
		// Handler for messages about this one post, installed on BaseApp through setHandler; a
		// later openComments replaces it.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 0 copies counts and like state, then puts the current user first in the
				// liker list, kept to 3. For example, 3 entries become 4 and index 3 is dropped.
				case 0:
					int posts1 = msg.getData().getInt("posts");
					int goodnum = msg.getData().getInt("good");
					int goodstatus = msg.getData().getInt("goodStatus");
					post.posts = posts1;
					post.good = goodnum;
					post.goodstatus = goodstatus;
					UidInfo info = new UidInfo();
					info.fullAvatar = BaseApp.userSession.fullAvatar;
					info.sex = BaseApp.userSession.sex;
					info.uid = BaseApp.userSession.uid;
					info.nickname = BaseApp.userSession.nickname;
					post.goodUidAvatar.add(0, info);
					if (post.goodUidAvatar.size() > 3) {
						post.goodUidAvatar.remove(3);
					}
					notifyDataSetChanged();
					break;
				case 1:
					// what 1 updates the follow state without redrawing.
					int isFollow = msg.getData().getInt("isFollow");
					post.isFollow = isFollow;
					break;
				case 10:
					// what 10 applies the comment count only when it is positive.
					int postsCount = msg.getData().getInt("posts");
					if (postsCount > 0) {
						post.posts = postsCount;
						notifyDataSetChanged();
					}
					break;
				case 803:
					// what 803 picks the toast text by network state and takes the post off the
					// download list. It then runs case 12 with the same data.
					String toastMsg = DeviceUtil.isNetworkConnected() ? "下载失败，请重新下载"
							: "网络连接失败，请检查网络";
					Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
					if (UserInfoUtils.containsPackage(downloadList,
							post.appPackage)) {
						downloadList.remove(post);
					}
					BaseApp.getInstance().putCache("downList", downloadList);
					notifyDataSetChanged();
					// no break: continues into case 12
				case 12:

					// Removes by the index carried in the message only when isdel is 1.
					int isDel = msg.getData().getInt("isdel");
					int position1 = msg.getData().getInt("position");
					if (isDel == 1) {
						posts.remove(position1);
						notifyDataSetChanged();
					}
					break;
				case 159:
					// what 159 removes by arg2 only when arg1 is 1 and arg2 is not negative; it
					// redraws whenever arg1 is 1.
					if (msg.arg1 == 1) {
						if (msg.arg2 >= 0) {
							posts.remove(msg.arg2);
						}
						notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		};
		app.setHandler(messageHandler);
	}

	private void openComments(boolean isKeyBoard,
			final JjbPostDetail jiaJianBoardDetail, boolean isFristComm,
			ViewHolder holder, int position) {
		// Installs the handler for this post before the screen is launched.
		registerPostHandler(jiaJianBoardDetail);
		Intent intent = new Intent();
		intent.setClass(context, CommentsActivity.class);
		// A keyboard request by a user who is not logged in opens the login screen instead; the
		// extras below are still attached.
		if (isKeyBoard && !BaseApp.isLogin()) {

			intent.setClass(context, Loging_Activity.class);

		}
		if (postSource != null) {
			intent.putExtra("is_post", true);
			AnalyticsUtil.trackElementClick("频道-点击帖子", holder.commonLayout);
		} else {
			intent.putExtra("is_post", false);
		}
		intent.putExtra("isFristComm", isFristComm);
		intent.putExtra("openKB", isKeyBoard);
		intent.putExtra("url", jiaJianBoardDetail.towntalkInfo.fullIcon);
		intent.putExtra("uid", jiaJianBoardDetail.uid);
		intent.putExtra("tuid", currentUserId);
		intent.putExtra("tid", jiaJianBoardDetail.tid);
		intent.putExtra("thid", jiaJianBoardDetail.thid);
		intent.putExtra("message", jiaJianBoardDetail.textMessage);
		intent.putExtra("author", jiaJianBoardDetail.author);
		intent.putExtra("good", jiaJianBoardDetail.good);
		intent.putExtra("goodstatus", jiaJianBoardDetail.goodstatus);
		intent.putExtra("posts", jiaJianBoardDetail.posts);
		intent.putExtra("datetime", jiaJianBoardDetail.users.addtime);
		intent.putExtra("avatar", jiaJianBoardDetail.users.fullAvatar);
		intent.putExtra("sex", jiaJianBoardDetail.users.sex);
		intent.putExtra("posttype", jiaJianBoardDetail.type);
		intent.putExtra("displays", jiaJianBoardDetail.threadDisplays);
		intent.putExtra("rank", jiaJianBoardDetail.users.rank);
		intent.putExtra("towntalk", jiaJianBoardDetail.towntalkInfo.towntalk);
		intent.putExtra("follow", jiaJianBoardDetail.isFollow);
		intent.putExtra("position", position);
		// Fixed extras tag the launch as a topic-list post of type 7.
		intent.putExtra("type", 7);
		intent.putExtra("isTopic", true);

		// Music posts (type 1) add track and lyric extras; type 4 posts add their recommended
		// channel extras.
		if (jiaJianBoardDetail.type == 1) {
			intent.putExtra("musicURL",
					jiaJianBoardDetail.musicInfo.musicUrl);
			intent.putExtra("singer", jiaJianBoardDetail.musicInfo.artist);
			intent.putExtra("musicName",
					jiaJianBoardDetail.musicInfo.musicName);
			intent.putExtra("songPic", jiaJianBoardDetail.musicInfo.pic);
			intent.putExtra("music_listen", jiaJianBoardDetail.musicChcek);
			intent.putExtra("lyric_url",
					jiaJianBoardDetail.musicInfo.lyricUrl);
		}

		if (jiaJianBoardDetail.type == 4) {
			intent.putExtra("recommendIcon",
					jiaJianBoardDetail.recomTowntalkInfo.fullIcon);
			intent.putExtra("recommendTitle",
					jiaJianBoardDetail.recomTowntalkInfo.towntalk);
			intent.putExtra("recommendTid",
					jiaJianBoardDetail.recomTowntalkInfo.tid);
		}

		context.startActivity(intent);
	}

	/**
	 * Opens the author's personal centre with the author fields and the row position.
	 */
	private void openPersonalCenter(JjbPostDetail jiaJianBoardDetail,
			int position) {
		Intent intent = new Intent();
		intent.setClass(context, PersionalCenterActivity.class);
		intent.putExtra("author", jiaJianBoardDetail.author);
		intent.putExtra("uid", jiaJianBoardDetail.uid);
		intent.putExtra("avatar", jiaJianBoardDetail.users.fullAvatar);
		intent.putExtra("sex", jiaJianBoardDetail.users.sex);
		intent.putExtra("rank", jiaJianBoardDetail.users.rank);
		intent.putExtra("position", position);
		intent.putExtra("isPost", true);
		intent.putExtra("towntalk", jiaJianBoardDetail.towntalkInfo.towntalk);
		context.startActivity(intent);
	}

	/**
	 * Dispatches every tap from a row, and from the report dialog, by view id. Each instance is
	 * bound to one post, position and holder.
	 */
	class ItemClickListener implements View.OnClickListener {
		private JjbPostDetail post;
		private int position;
		private ViewHolder holder;

		public ItemClickListener(int position, JjbPostDetail post,
				ViewHolder holder) {
			this.post = post;
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {

			// Taps on the body, topic, music block or image grid open comments with neither
			// keyboard nor first-comment flag.
			case R.id.ll_post_common:
			case R.id.tv_msg_title:
			case R.id.rl_recommend_topic:
			case R.id.iv_recommend_topicicon:
			case R.id.tv_recommend_topictitle:

			case R.id.rl_include_item_music:
			case R.id.iv_include_item_image:
				openComments(false, post, false, holder, position);
				break;
			case R.id.ib_comments_arrow_towntalk_btn:
			case R.id.ib_comments_arrow_towntalk:
				intent = new Intent();

				// The action menu needs a login; a user who is not logged in is sent to the login
				// screen.
				if (BaseApp.isLogin()) {
					loadJurisdiction(position, post, holder);
				} else {
					intent.setClass(context, Loging_Activity.class);
					context.startActivity(intent);
				}
				break;
			case R.id.iv_include_item_user_head_image:
			case R.id.tv_include_item_head_user_nickname:
				if (holder.headImage != null) {
					AnalyticsUtil.trackElementClick("话题-头像", holder.headImage);
				}
				// Anonymous posts (uid 20001) and posts whose showType is not 0 show a toast
				// instead of opening the personal centre.
				if (post.uid == 20001) {
					Toast.makeText(context, "不能查看匿名者个人中心~",
							Toast.LENGTH_SHORT).show();
				} else if (post.showType != 0) {
					Toast.makeText(context, "主人不在家~", Toast.LENGTH_SHORT).show();
				} else {
					openPersonalCenter(post, position);
				}

				break;

			// Tap on the pause-tagged view: marks this row pending, counts a listen, then starts
			// playback. The first play off Wi-Fi waits for confirmation; choosing option 0 plays
			// and clears the first-play flag. If the "musicIsFirst" entry is missing, nothing
			// plays.
			case R.id.iv_include_item_pause:
				setPendingThid(post.thid);
				increaseMusicListen(post, holder);
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				Object isFirstCache = app.getCache("musicIsFirst", false);
				if (isFirstCache != null) {
					boolean isFirstPlay = (boolean) isFirstCache;
					if (isFirstPlay
							&& connectivityManager
									.getNetworkInfo(
											ConnectivityManager.TYPE_WIFI)
									.getState() != NetworkInfo.State.CONNECTED) {
						optionDialog.showFullDialog("温馨提示",
								"你目前处于手机流量状态！", "继续播放", "取消播放",
								new AlertDialogHelper.ResultCallback() {

									@Override
									public void onResult(int which) {
										switch (which) {
										case 0:
											holder.playButton
													.setVisibility(View.VISIBLE);
											holder.pauseButton
													.setVisibility(View.GONE);
											playMusic(post);
											app.putCache("musicIsFirst", false);
											break;
										default:
											break;
										}
									}
								});
					} else {
						holder.playButton.setVisibility(View.VISIBLE);
						holder.pauseButton.setVisibility(View.GONE);
						playMusic(post);
					}
				}
				notifyDataSetChanged();
				break;
			// Tap on the play-tagged view: swaps the buttons, sends what=1 to the cached player
			// handler and clears the playing flag.
			case R.id.iv_include_item_play:
				setPendingThid(post.thid);
				holder.playButton.setVisibility(View.GONE);
				holder.pauseButton.setVisibility(View.VISIBLE);
				Object handler = app.getCache("musicPlayerHandler", false);
				if (handler != null) {
					musicHandler = (Handler) handler;
					Message musicMessage = new Message();
					musicMessage.what = 1;
					musicHandler.sendMessage(musicMessage);

				}
				isMusicPlaying = false;

				notifyDataSetChanged();
				break;
			case R.id.ll_include_item_bottom_postnum:
				AnalyticsUtil.trackElementClick("话题-评论", holder.postNumLayout);
				// With existing comments the screen opens at them (isFristComm true); with none it
				// opens with the keyboard for a first comment.
				if (post.posts > 0) {
					openComments(false, post, true, holder, position);
				} else {
					openComments(true, post, false, holder, position);
				}

				break;

			case R.id.ll_comments:
				// Likes only when online and not yet liked; offline taps show a toast.
				if (DeviceUtil.isNetworkConnected()) {
					if (post.goodstatus == 0) {
						AnalyticsUtil.trackElementClick("话题-点赞",
								holder.commentsLayout);
						onGoodClick(post, holder.goodView, holder.goodImage);
					}

				} else {
					BaseApp.showToast("当前网络不可以,请检查网络!");
				}

				break;
			// Report choices come from the dialog built by showReportDialog, so reportDialog is
			// already set when these ids arrive. Each sends its category text and closes the
			// dialog.
			case R.id.tv_jubao_lajigg:
				reportPost(position, post.thid, "广告欺诈");
				reportDialog.cancel();
				break;
			case R.id.tv_jubao_seqing:
				reportPost(position, post.thid, "色情暴力");
				reportDialog.cancel();
				break;
			case R.id.tv_jubao_reshengj:
				reportPost(position, post.thid, "谩骂诽谤");
				reportDialog.cancel();
				break;
			case R.id.tv_jubao_weifa:
				reportPost(position, post.thid, "不符合圈主题");
				reportDialog.cancel();
				break;
			case R.id.tv_jubao_xujiagg:
				reportPost(position, post.thid, "大量发水帖/刷回复");
				reportDialog.cancel();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Safe to call before any menu has been shown, because the field starts null.
	 */
	private void dismissActionDialog() {
		if (actionDialog != null) {
			actionDialog.dismiss();
		}
	}

	/**
	 * Follow, unfollow, hide, pin and report close the menu at once. Delete and recommend leave it
	 * open until the user confirms in the option dialog, whose callback closes it.
	 */
	private void showActionMenu(final int position, final JjbPostDetail post,
			List<Jurisdiction> data, final ViewHolder holder) {
		actionDialog = new JurisdictionDialog(context, data,
				new JurisdictionDialog.OperationListener() {

					@Override
					public void follow() {
						followUser(post);
						dismissActionDialog();

					}

					@Override
					public void cancelFollow() {
						unfollowUser(post);
						dismissActionDialog();
					}

					@Override
					public void deleteThread() {
						TopicAdapter.this.deletePost(position, post);
					}

					@Override
					public void hideThread() {
						hidePost(post, position);
						dismissActionDialog();
					}

					@Override
					public void towntalkHot() {
						pinToTop(post.thid);
						dismissActionDialog();
					}

					@Override
					public void hotThread() {
						recommendToHot(post);
					}

					@Override
					public void reportThread() {
						showReportDialog(position, post, holder);
						dismissActionDialog();
					}
				});
		if (actionDialog != null) {
			actionDialog.show();
		}
	}

	/**
	 * Fetches the operations the current user may perform on this thread (argument 6 passed as
	 * given). An empty or null list shows a toast instead of the menu; a failure shows the
	 * server's raw text.
	 */
	private void loadJurisdiction(final int position,
			final JjbPostDetail post, final ViewHolder holder) {
		AsyncRequestClient.request(
				ApiRequests.getAuthorizationList(post.thid, 6),
				new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {
						List<Jurisdiction> jurisdictions = JsonUtils
								.parseResultList(data, Jurisdiction.class,
										new ArrayList<Jurisdiction>());
						if (jurisdictions != null && jurisdictions.size() > 0) {
							showActionMenu(position, post, jurisdictions,
									holder);
						} else {
							BaseApp.showToast("数据加载失败");
						}

					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						Toast.makeText(context, rawData, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Success and failure only toast; the post's local fields are left unchanged.
	 */
	private void pinToTop(int thid) {
		ApiRequest getTownTalkThreadHot = ApiRequests
				.getTownTalkThreadHot(thid);
		loadingDialog.showNonBlocking("正在加载...");
		AsyncRequestClient.request(getTownTalkThreadHot,
				new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {
						loadingDialog.dismiss();
						BaseApp.showToast("上精选成功");

					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						loadingDialog.dismiss();
						BaseApp.showToast("操作失败");
					}
				});
	}

	private void recommendToHot(final JjbPostDetail post) {
		// Does nothing when not logged in. Option 0 confirms the choice.
		if (BaseApp.isLogin()) {

			optionDialog.showDialog("推荐到热门",
					new AlertDialogHelper.ResultCallback() {
						@Override
						public void onResult(int which) {
							switch (which) {
							case 0:

								loadingDialog.showNonBlocking("正在推荐到热门...");
								AsyncRequestClient.request(
										ApiRequests.addThreadHot(post.thid),
										new ResultListener() {

											@Override
											public void onSuccess(
													int statusCode,
													String rawData, Object data) {
												dismissLoading();
												// Setting isEssence makes the next bind show the
												// essence icon and prefix padding.
												post.isEssence = 1;
												notifyDataSetChanged();
												BaseApp.showToast("推荐上热门成功");
											}

											@Override
											public void onFailure(
													int statusCode,
													String rawData, Object data) {
												dismissLoading();
												BaseApp.showToast("操作失败");
											}

										});
								dismissActionDialog();
								break;
							}
						}
					});

		}
	}

	/**
	 * Does nothing when not logged in. Option 0 confirms. The post is removed only after the
	 * server succeeds.
	 */
	private void deletePost(final int position, final JjbPostDetail post) {
		if (BaseApp.isLogin()) {

			optionDialog.showDialog("是否删除该帖子",
					new AlertDialogHelper.ResultCallback() {
						@Override
						public void onResult(int which) {
							switch (which) {
							case 0:
								ApiRequest deletePostRequest = ApiRequests
										.deleteThread(post.thid);

								loadingDialog.showNonBlocking("正在删除...");
								AsyncRequestClient.request(deletePostRequest,
										new ResultListener() {

											@Override
											public void onSuccess(
													int statusCode,
													String rawData, Object data) {
												dismissLoading();
												// Removes by object, not by the captured position,
												// so the right post goes even if the list has
												// shifted since the menu opened.
												posts.remove(post);
												BaseApp.showToast("删除成功!");
												notifyDataSetChanged();
											}

											@Override
											public void onFailure(
													int statusCode,
													String rawData, Object data) {
												dismissLoading();
												BaseApp.showToast("操作失败");
											}

										});
								dismissActionDialog();
								break;
							}
						}
					});

		}
	}

	public void showReportDialog(final int position,
			final JjbPostDetail post, ViewHolder holder) {

		// show() comes before setContentView because the dialog builds its default content when
		// shown; setting the window content afterwards replaces it.
		reportDialog = new AlertDialog.Builder(context).create();
		reportDialog.show();
		Window window = reportDialog.getWindow();
		window.setContentView(R.layout.dgq_jubao_item_dialog);
		ItemClickListener clickListener = new ItemClickListener(position, post,
				holder);
		TextView tvSeqing = (TextView) window
				.findViewById(R.id.tv_jubao_seqing);
		TextView tvWeifa = (TextView) window.findViewById(R.id.tv_jubao_weifa);
		window.findViewById(R.id.tv_pop_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						reportDialog.cancel();
					}
				});
		TextView tvLajigg = (TextView) window
				.findViewById(R.id.tv_jubao_lajigg);
		TextView tvReshengjian = (TextView) window
				.findViewById(R.id.tv_jubao_reshengj);
		TextView tvXujiagg = (TextView) window
				.findViewById(R.id.tv_jubao_xujiagg);
		// Two categories are hidden but still get the listener; the visible ones route to the
		// report cases of ItemClickListener.
		tvXujiagg.setVisibility(View.GONE);
		tvWeifa.setVisibility(View.GONE);
		tvSeqing.setOnClickListener(clickListener);
		tvWeifa.setOnClickListener(clickListener);
		tvLajigg.setOnClickListener(clickListener);
		tvReshengjian.setOnClickListener(clickListener);
		tvXujiagg.setOnClickListener(clickListener);

	}

	/**
	 * Sends the report for postId; success shows a text loader, and failure toasts.
	 */
	public void reportPost(int position, int postId, String reportType) {
		AsyncRequestClient.request(
				ApiRequests.reportThread(postId, reportType),
				new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {

						loadingDialog.showTextLoading("举报成功");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						BaseApp.showToast("操作失败");
					}

				});
	}

	private void hidePost(final JjbPostDetail post, final int position) {
		// Success toasts first; the post is removed locally only when the status code is 0.
		loadingDialog.showTextLoading("正在隐藏...");
		AsyncRequestClient.request(ApiRequests.moveThread(post.thid),
				new ResultListener() {

					@Override
					public void onSuccess(int statusCode, String rawData,
							Object data) {
						dismissLoading();
						BaseApp.showToast("隐藏成功");
						switch (statusCode) {
						case 0:
							posts.remove(post);
							notifyDataSetChanged();
							break;

						default:
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, String rawData,
							Object data) {
						BaseApp.showToast("操作失败");
						dismissLoading();
					}

				});
	}

	/**
	 * Applies player state changes straight to the playing row's two buttons, without a full
	 * redraw. Rows that are off screen have no tagged views, hence the null checks.
	 */
	class MusicStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("music_status")) {
				try {
					// Any failure while reading the cache or the views is caught and printed, so a
					// bad cache entry never escapes onReceive.
					Object musicCache = app.getCache("musicInfo", false);
					if (musicCache != null) {
						musicInfo = (MusicInfo) musicCache;
						playingThid = musicInfo.playThid;
						if (playingThid != 0) {
							ImageView playButton = (ImageView) listView
									.findViewWithTag("musicPlay" + playingThid);
							ImageView pauseButton = (ImageView) listView
									.findViewWithTag("musicPause" + playingThid);
							if (musicInfo.musicPlayerStatus == MusicPlayerStatus.playing) {

								if (playButton != null) {
									playButton.setVisibility(View.VISIBLE);
								}
								if (pauseButton != null) {
									pauseButton.setVisibility(View.GONE);
								}
							} else {
								if (playButton != null) {
									playButton.setVisibility(View.GONE);
								}
								if (pauseButton != null) {
									pauseButton.setVisibility(View.VISIBLE);
								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Load failures fall back to the default avatar as background. OutOfMemoryError is an Error,
	 * not an Exception, so it needs its own catch.
	 */
	private void loadImage(ImageView headImage, String url) {
		try {
			ImageLoader.getInstance().displayImage(url, headImage,
					imageOptionsProvider.getOptions(), defaultImageOptions);
		} catch (Exception e) {
			headImage.setBackgroundResource(AvatarDefaults.getDefaultAvatar());
		} catch (OutOfMemoryError e) {
			headImage.setBackgroundResource(AvatarDefaults.getDefaultAvatar());
		}
	}

	private void setImages(ViewHolder holder, List<Image_ist> imageLists,
								  String firstImage) {
		// Old thumbnails are cleared first because the grid belongs to a recycled row.
		holder.imagesLayout.removeAllViews();
		// A single image uses the post's main image (firstImage), not an entry from the list, at
		// itemWidth * 10 / 17 wide.
		if (imageLists.size() == 1) {
			LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
					itemWidth * 10 / 17, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutPrams.setMargins(horizontalPadding, verticalSpacing, 0, 0);
			ImageView imageView = createImageView();
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(layoutPrams);

			holder.imagesLayout.addView(imageView);
			loadImage(imageView, firstImage);
		} else if (imageLists.size() == 2) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setPadding(horizontalPadding, 0, 0, 0);
			float scale = ScreenInfo.getDensity();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Two thumbnails are each a third of (screen width − 20 × density). At 1080 px and
			// density 3 that is 1020 / 3 = 340 px square.
			float sumWidth = display.getWidth() - 20 * scale;

			for (int i = 0; i < imageLists.size(); i++) {
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						(int) (sumWidth / 3), (int) (sumWidth / 3));

				ImageView imageView = createImageView();
				if (i == 0) {
					imgParams.setMargins(0, verticalSpacing, 0, 0);
				} else if (i == 1) {
					imgParams.setMargins(smallSpacing, verticalSpacing, 0, 0);
				}
				imageView.setLayoutParams(imgParams);
				rowLayout.addView(imageView);
				loadImage(imageView, imageLists.get(i).min);
			}

			holder.imagesLayout.addView(rowLayout);

		} else if (imageLists.size() > 2) {
			ScreenInfo.getDensity();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			float width1 = (display.getWidth());
			// Three thumbnails share the width less 16 dp padding each side and the 10 dp of gaps.
			// At density 3: (1080 − 96 − 30) / 3 = 318 px, and 3 × 318 + 2 × 15 = 984 fills the
			// padded row.
			float sumWidth = width1 - 2 * horizontalPadding;
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			// Only the first three entries are drawn; the count label covers the rest.
			for (int i = 0; i < 3; i++) {
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						(int) ((sumWidth - DeviceUtil.dp2px(10f)) / 3),
						(int) ((sumWidth - DeviceUtil.dp2px(10f)) / 3));
				ImageView imageView = createImageView();
				if (i == 0) {
					imgParams.setMargins(0, verticalSpacing, 0, 0);
				} else if (i == 1) {
					imgParams.setMargins(smallSpacing, verticalSpacing,
							smallSpacing, 0);
				} else if (i == 2) {
					imgParams.setMargins(0, verticalSpacing, 0, 0);
				}
				imageView.setLayoutParams(imgParams);
				rowLayout.addView(imageView);
				loadImage(imageView, imageLists.get(i).min);
			}
			holder.imagesLayout.addView(rowLayout);
		}
	}

	/**
	 * Each thumbnail gets a gray background and 1 px padding, so a thin border shows around the
	 * image.
	 */
	private ImageView createImageView() {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.gray_shape);
		imageView.setPadding(1, 1, 1, 1);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * The sex picks the loader options, the listener and the fallback avatar; the sex icon is set
	 * even when loading fails.
	 */
	private void loadAvatar(RoundImageView headImage, String url,
			ImageView headSexImage, int sex) {
		try {
			ImageLoader.getInstance().displayImage(
					url,
					headImage,
					ImageLoaderHelper.getResourceConfig(sex).getOptions(),
					ImageLoaderHelper.getResourceConfig(sex).getListener());
		} catch (Exception e) {
			headImage.setImageResource(AvatarDefaults.getDefaultAvatar(sex));
		} catch (OutOfMemoryError e) {
			headImage.setImageResource(AvatarDefaults.getDefaultAvatar(sex));
		}
		headSexImage.setImageResource(AvatarDefaults.getSexIcon(sex));

	}

	/**
	 * Reloads images for the visible range, capped by both getTotalCount and posts.size(). Views
	 * are found by tags equal to the URL, so posts without a matching tagged view are skipped.
	 */
	@Override
	public void loadVisibleImages() {
		try {
			for (int i = takeFirstVisible(); i < getTotalCount()
					&& i < posts.size(); i++) {
				String imageTag = posts.get(i).image;
				ImageView image = (ImageView) listView.findViewWithTag(imageTag);
				if (image != null) {
					ImageLoader.getInstance().displayImage(imageTag, image,
							imageOptionsProvider.getOptions(),
							imageOptionsProvider.getListener());
				}
				String avatarTag = posts.get(i).users.fullAvatar;
				RoundImageView avatarImage = (RoundImageView) listView
						.findViewWithTag(avatarTag);
				if (avatarImage != null) {
					ImageLoader.getInstance().displayImage(
							avatarTag,
							avatarImage,
							ImageLoaderHelper.getResourceConfig(
									posts.get(i).users.sex).getOptions(),
							ImageLoaderHelper.getResourceConfig(
									posts.get(i).users.sex).getListener());
				}
				int goodAavatarSize = posts.get(i).goodInfoList.size();
				for (int j = 0; j < goodAavatarSize; j++) {
					avatarTag = posts.get(i).goodInfoList.get(j).getAvatar();
					// Liker avatar tags join thid and index with no separator. For example, thid
					// 57 and j 2 give "good_iv_572".
					avatarImage = (RoundImageView) listView
							.findViewWithTag("good_iv_" + posts.get(i).thid + j);
					if (avatarImage != null) {
						ImageLoader.getInstance().displayImage(
								avatarTag,
								avatarImage,
								ImageLoaderHelper.getResourceConfig(
										posts.get(i).goodInfoList.get(j)
												.getSex()).getOptions(),
								ImageLoaderHelper.getResourceConfig(
										posts.get(i).goodInfoList.get(j)
												.getSex()).getListener());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets which row getView treats as the last tapped one.
	 */
	public void setPendingThid(int thid) {
		pendingThid = thid;
	}

	/**
	 * Dismisses only a dialog that is showing, so every callback can call this whatever state the
	 * loader is in.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private TopicAdapter.TitleClickListener titleClickListener;

	public void setTitleClickListener(TitleClickListener listener) {
		this.titleClickListener = listener;
	}

	/**
	 * Called when the topic span at the start of a post's text is tapped.
	 */
	public interface TitleClickListener {
		void onTitleClick();
	}

}
