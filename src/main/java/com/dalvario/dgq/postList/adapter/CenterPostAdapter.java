/*
 * Binds a user's posts into rows of an AutoListView and handles taps inside each row: opening a
 * post, liking, following, reporting, deleting, recommending and playing a post's music. getView
 * inflates or reuses a row, fills it from the JjbPostDetail at that position, and attaches
 * ItemClickListener objects that capture the post, position and ViewHolder. Music state is shared
 * through BaseApp's cache under musicInfo, musicPlayerHandler and musicIsFirst, and a local
 * broadcast receiver registered at construction repaints play and pause icons until
 * unregisterMusicReceiver is called. Server calls go through AsyncRequestClient, change the post
 * model in their callbacks and then call notifyDataSetChanged.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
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
import com.dalvario.dgq.CommentsListActivity;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.adapter.ScrollLoadAdapter;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.base.ScreenInfo;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.db.LocalDbManager;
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
import com.dalvario.dgq.personalcenter.view.CenterPostFragment;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.SpanTouchListener;
import com.dalvario.dgq.postList.fragment.AllPostFragment;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.praise.PraiseHelper;
import com.dalvario.dgq.callback.Callback;
import com.dalvario.dgq.util.DeviceHelper;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ScrollLoadAdapter, which supplies takeFirstVisible and getTotalCount for
 * loadVisibleImages; the constructor also hands this adapter to the list's set_OnScrollListener,
 * so scroll events reach the base class.
 */
public class CenterPostAdapter extends ScrollLoadAdapter {
    private Context context;
    /**
     * The caller's list, held without copying: delete, hide and handler messages remove entries
     * from it directly, so the owner's list shrinks along with the adapter's rows.
     */
    private List<JjbPostDetail> postList;
    /**
     * Restored from the app cache in initData or started empty; the post handler's
     * download-failure branch removes entries from it and writes it back to the cache.
     */
    private List<JjbPostDetail> downloadList;
    /**
     * Passed to PraiseHelper.addLikeWithAnim when the user likes a post from this list.
     */
    CenterPostFragment personalCenterView;
    int screenMode = 0;
    private ImageDisplayConfig imageOptions;
    boolean isWifiMode = false;
    private RecyclingImageListener imageLoadListener;
    private int currentPosition;
    private DeviceHelper deviceHelper;
    private LocalDbManager dataManager;
    private AutoListView listView;
    PrefsManager configManager;
    int targetUid;
    // 音乐部分
    private MusicStatusReceiver musicReceiver;
    private IntentFilter filter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Thread id the player last reported, copied from the cached MusicInfo in getView and in the
     * receiver; while it is 0 the receiver looks up no icons.
     */
    private int playingThid = 0;
    boolean isReady;
    /**
     * When non-null, openComments launches the post screen with is_post set to true and records a
     * channel click; it is also handed to PraiseHelper when liking.
     */
    AllPostFragment postListCallback;
    /**
     * Basis for the single-image width in showImages: the constructor's width minus 38 pixels.
     */
    private int itemWidth;
    /**
     * Post most recently bound by getView; limitTextLines reads its isEssence, so getView must
     * assign it before calling that method. Click handlers and span callbacks never read this
     * field, because by the time a tap arrives other rows may have been bound and moved it on.
     */
    private JjbPostDetail currentPost;
    MusicInfo musicInfo = new MusicInfo();
    /**
     * Player handler taken from the cache under musicPlayerHandler; playMusic sends it what 0 with
     * a MusicInfo payload, and the resume and play-icon paths send what 1 with no payload.
     */
    Handler musicHandler;
    /**
     * Set true by playMusic and false by a tap on the play-tagged icon or a failed music fetch;
     * getView consults it only for the row whose thid equals clickedThid.
     */
    boolean isMusicActive;
    /**
     * Thread id of the post whose play or pause icon was tapped last; -1 until then, so no row
     * takes the clickedThid branch in getView at first.
     */
    int clickedThid = -1;
    LoadingDialog loadingDialog;
    AlertDialogHelper confirmDialog;
    PrefsManager configHelper;
    BaseApp app;
    private JurisdictionDialog commentsMenu;
    private String keyword = "";
    boolean isDownloading = false;
    /**
     * These three spacings are converted from dp once per adapter and shared by every image layout
     * built in showImages.
     */
    private final int leftPadding = DeviceUtil.dp2px(16);
    private final int imageGap = DeviceUtil.dp2px(5);
    private final int topPadding = DeviceUtil.dp2px(10);
    /**
     * Holds only the report dialog most recently opened by showReportDialog; a tap on any report
     * reason cancels whatever this field holds at that time.
     */
    AlertDialog dialog;
    AlertDialogHelper actionDialog;

    /**
     * Built by registerPostHandler for the post being opened and handed to BaseApp.setHandler;
     * every openComments call replaces it, so messages sent to it update only the last opened
     * post.
     */
    Handler handler;

    /**
     * Needs the list view it will search by tag for music icons and image views, and the available
     * row width from which image sizes are derived.
     */
    public CenterPostAdapter(Context context, AutoListView listView, List<JjbPostDetail> musicResults, int width,
                             CenterPostFragment personalCenterView) {
        // initContext must run before initData, because initData uses context to obtain the
        // LocalBroadcastManager and to build the ApkDownloader.
        initContext(context);
        this.listView = listView;
        this.listView.set_OnScrollListener(this);
        postList = musicResults;
        initData();
        // With a width of 1080 pixels, itemWidth becomes 1042, and a single image is later laid
        // out at 1042 * 10 / 17 = 612 pixels after integer division.
        itemWidth = width - 38;
        this.personalCenterView = personalCenterView;
    }

    /**
     * Registers the music receiver, creates the downloader and local helpers, and restores the
     * cached download list.
     */
    private void initData() {
        // 音乐
        filter = new IntentFilter();
        filter.addAction("music_status");
        musicReceiver = new MusicStatusReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Registration happens once per adapter; unregisterMusicReceiver has to be called when the
        // owning screen closes, since LocalBroadcastManager keeps the receiver, and through it
        // this adapter and its list view, reachable until then.
        broadcastManager.registerReceiver(musicReceiver, filter);
        isReady = false;

        httpHelper = new ApkDownloader(this.context);

        dataManager = LocalDbManager.getInstance(BaseApp.getAppContext());
        deviceHelper = new DeviceHelper(this.context);
        configManager = PrefsManager.getInstance();

        // The cached value is cast without a check, so whatever is stored under downList2 must be
        // a List of JjbPostDetail; when nothing is cached a new empty list is used instead.
        Object downList = BaseApp.getInstance().getCache("downList2", false);
        if (downList != null) {
            downloadList = (List<JjbPostDetail>) downList;
        } else {
            downloadList = new ArrayList<JjbPostDetail>();
        }
    }

    /**
     * Counterpart of the registration in initData, for the owner to call once the list is no
     * longer shown.
     */
    public void unregisterMusicReceiver() {
        broadcastManager.unregisterReceiver(musicReceiver);
    }

    /**
     * Stores the context and builds the dialogs, preference helpers and image options that later
     * steps rely on.
     */
    private void initContext(Context context) {
        this.context = context;
        this.app = BaseApp.getInstance();
        confirmDialog = new AlertDialogHelper(this.context);
        configHelper = PrefsManager.getInstance();
        isMusicActive = false;
        // Seeds musicIsFirst only when absent, so the cellular-data prompt on the pause-tagged
        // icon keeps appearing until the user confirms it once and the flag is set to false.
        if (app.getCache("musicIsFirst", false) == null) {
            app.putCache("musicIsFirst", true);
        }
        actionDialog = new AlertDialogHelper(context);

        isWifiMode = DeviceUtil.isMainApp();
        screenMode = ScreenInfo.getWidth();

        loadingDialog = new LoadingDialog(context);
        imageOptions = ImageLoaderHelper.getPostPhotoConfig();
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever a post is removed from postList.
        return position;
    }

    /**
     * 所有条目使用同一类型
     */
    @Override
    public int getItemViewType(int position) {
        // Android requires a type from 0 to getViewTypeCount minus 1; 2 fits under the count of 3,
        // and because every row reports the same type, any convertView handed back is a
        // dgq_center_post_item row carrying a ViewHolder tag.
        return 2;
    }

    /**
     * 获取itemType种数
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Binds one row. A recycled row still shows the previous post's state, so every part whose
     * visibility or text depends on the post is reset before being set again: images, music block,
     * like avatars, header text, title and listeners. Two listeners are built per row: itemClick
     * without the row view and headClick with it, because only the like path needs the row to show
     * liker avatars.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list view supplies layout params when the row is
            // attached.
            convertView = LayoutInflater.from(context).inflate(R.layout.dgq_center_post_item, null);
            holder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.ib_comments_arrow_towntalk);
            holder.arrowButton = (ImageButton) convertView.findViewById(R.id.ib_comments_arrow_towntalk_btn);
            holder.topText = (TextView) convertView.findViewById(R.id.tv_include_item_towntalk_top);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.iv_include_item_image);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.tv_msg_select);
            holder.titleText = (EmoticonsTextView) convertView.findViewById(R.id.tv_msg_title);
            holder.imageNumText = (TextView) convertView.findViewById(R.id.tv_post_more_image_num);
            holder.likeEntry = (ImageView) convertView.findViewById(R.id.iv_include_item_like_entry);
            // like 置入
            holder.likeImageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_include_item_like_img);
            holder.newLikeLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_bottom_image_new_like);
            holder.likeAvatar0 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like0);
            holder.likeAvatar1 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like1);
            holder.likeAvatar2 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like2);
            holder.likeAvatar3 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like3);
            holder.likeAvatar4 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like4);

            // 音乐置入
            holder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_include_item_music);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_include_item_play);
            holder.musicImage = (ImageView) convertView.findViewById(R.id.iv_include_item_music_image);
            holder.pauseIcon = (ImageView) convertView.findViewById(R.id.iv_include_item_pause);
            holder.singerText = (TextView) convertView.findViewById(R.id.tv_include_item_singer);
            holder.musicNameText = (TextView) convertView.findViewById(R.id.tv_include_item_musicname);
            holder.musicListenText = (TextView) convertView.findViewById(R.id.tv_include_item_musiclisten);
            holder.musicLoading = (ProgressBar) convertView.findViewById(R.id.pb_include_item_music_loading);

            // 话题
            holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_recommend_topic);
            holder.topicIcon = (ImageView) convertView.findViewById(R.id.iv_recommend_topicicon);
            holder.topicTitle = (TextView) convertView.findViewById(R.id.tv_recommend_topictitle);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_post_image);
            holder.admIcon = (ImageView) convertView.findViewById(R.id.iv_adm_icon);
            holder.commonLayout = (LinearLayout) convertView.findViewById(R.id.ll_post_common);
            holder.postNumIcon = (ImageView) convertView.findViewById(R.id.bnt_include_item_bottom_postnum_new);
            holder.postNumText = (TextView) convertView.findViewById(R.id.tv_include_item_bottom_postnum_new);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.btn_include_item_bottom_good_new);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.tv_include_item_bottom_good_new);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_bottom_good_new);
            holder.likeLayoutBack = (LinearLayout) convertView
                    .findViewById(R.id.ll_include_item_bottom_good_new_back);
            holder.postNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_bottom_postnum_new);
            holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.LL_msg_msg);

            // Storing the holder on the row lets the else branch skip every findViewById call when
            // the list recycles this view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The shared field is reassigned on each bind; everything later in this method that must
        // survive until a tap captures the post in a listener or reads it by position instead.
        currentPost = postList.get(position);
        currentPosition = position;
        List<Image_ist> imageList = currentPost.images.image_list;
        boolean isOnlyText = false;
        String textMessage = currentPost.textMessage;
        // 是否是纯文字帖
        if (imageList == null || imageList.size() == 0) {
            isOnlyText = true;
        }
        if (textMessage == null) {
            textMessage = "";
        } else {
            textMessage = textMessage.trim();
        }
        // A trimmed message of 150 characters keeps its first 120 and gains " ...", giving 124
        // characters; messages of 120 or fewer are left whole.
        if (textMessage.length() > 120) {
            textMessage = textMessage.substring(0, 120) + " ...";
        }
        // The two-character break is removed before single newlines so that no lone carriage
        // return is left behind; for example "a\r\nb" becomes "ab".
        textMessage = textMessage.replaceAll("\r\n", "");
        textMessage = textMessage.replaceAll("\n", "");

        if (!isOnlyText) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.setTag(imageList);
            String imageUrl = currentPost.images.image;
            // At most three thumbnails are drawn, so the number badge appears only above three:
            // seven images show three thumbnails and the text 7.
            if (imageList.size() > 3) {
                holder.imageNumText.setVisibility(View.VISIBLE);
                holder.imageNumText.setText(imageList.size() + "");
            } else {
                holder.imageNumText.setVisibility(View.GONE);
            }
            showImages(holder, imageList, imageUrl);
        } else {
            holder.imageContainer.setVisibility(View.GONE);
            holder.imageNumText.setVisibility(View.GONE);
        }
        // 默认隐藏
        holder.topicLayout.setVisibility(View.GONE);
        holder.musicLayout.setVisibility(View.GONE);
        // 恢复顶部语句样式
        RelativeLayout.LayoutParams lParams = (android.widget.RelativeLayout.LayoutParams) holder.msgLayout
                .getLayoutParams();
        lParams.addRule(RelativeLayout.BELOW, R.id.RL_item_user);
        holder.msgLayout.setLayoutParams(lParams);
        holder.topText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lParams2 = (android.widget.RelativeLayout.LayoutParams) holder.msgLayout
                .getLayoutParams();
        lParams2.addRule(RelativeLayout.BELOW, R.id.tv_include_item_towntalk_top);
        holder.msgLayout.setLayoutParams(lParams2);
        holder.likeImageLayout.setVisibility(View.VISIBLE);

        // Type 1 rows show the music block instead of the image strip, even when the post also has
        // images.
        if (currentPost.type == 1) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.commonLayout.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);

            // These tags carry the thid so that playMusic and MusicStatusReceiver can find this
            // row's loading bar and icons with findViewWithTag without holding the holder.
            holder.musicLoading.setTag("musicLoading" + currentPost.thid);
            holder.playIcon.setTag("musicPlay" + currentPost.thid);
            holder.pauseIcon.setTag("musicPause" + currentPost.thid);

            // 默认隐藏
            holder.topicLayout.setVisibility(View.GONE);
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.musicImage.setVisibility(View.VISIBLE);

            holder.singerText.setText(currentPost.musicInfo.artist);
            holder.musicNameText.setText(currentPost.musicInfo.musicName);
            holder.musicListenText
                    .setText(currentPost.musicChcek + "");

            // Only the post whose thid matches the cached playThid takes the player's status;
            // other posts keep their own musicPlayerStatus when the icons are chosen below.
            Object object = app.getCache("musicInfo", false);
            if (object != null) {
                musicInfo = (MusicInfo) object;

                playingThid = musicInfo.playThid;
                // A cached entry without a status is treated as stop, which shows the pause-tagged
                // icon.
                if (musicInfo.musicPlayerStatus == null) {
                    musicInfo.musicPlayerStatus = MusicPlayerStatus.stop;
                }
                if (currentPost.thid == playingThid) {
                    currentPost.musicPlayerStatus = musicInfo.musicPlayerStatus;
                }

                // While playing, the view tagged musicPlay is shown; pause and stop both show the
                // view tagged musicPause, which a tap uses to start playback.
                switch (currentPost.musicPlayerStatus) {
                    case playing:
                        holder.pauseIcon.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        break;
                    case pause:
                        holder.pauseIcon.setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                        break;
                    case stop:
                        holder.pauseIcon.setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
            // Runs after the switch and overrides it: the last tapped row follows isMusicActive,
            // otherwise the player's live status decides for the playing thid, and any other row
            // shows the pause-tagged icon.
            if (currentPost.thid == clickedThid) {
                if (isMusicActive) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.pauseIcon.setVisibility(View.GONE);
                } else {
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                }
            } else if ((playingThid == currentPost.thid)
                    && (app.getPlayerStatus() == MusicPlayerStatus.playing)) {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.pauseIcon.setVisibility(View.GONE);
            } else {
                holder.pauseIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            }

            // Cover art is drawn only when images.image is non-empty; the view is tagged with that
            // URL so it can be found again by tag.
            String image = currentPost.images.image;
            if (image != null && !image.equals("")) {
                holder.musicImage.setTag(image);
                loadImage(holder.musicImage, image);
            }
        }


        holder.likeCountText.setText("" + currentPost.good);
        // A zero count is written explicitly, because a recycled row would otherwise keep the
        // previous post's number.
        if (currentPost.posts == 0) {
            holder.postNumText.setText("0");
        } else {
            holder.postNumText.setVisibility(View.VISIBLE);
            holder.postNumText.setText("" + currentPost.posts);
        }
        // like区域
        if (currentPost.good < 4) {
            holder.likeEntry.setVisibility(View.GONE);
        } else {
            holder.likeEntry.setVisibility(View.VISIBLE);
            holder.newLikeLayout.setVisibility(View.VISIBLE);
        }
        // A goodstatus of 1 shows the pressed like icon; any other value shows the normal one.
        if (currentPost.goodstatus == 1) {
            holder.likeIcon.setImageResource(R.drawable.dgq_msg_like_img_down);
        } else {
            holder.likeIcon.setImageResource(R.drawable.dgq_msg_like_img);
        }

        // All five avatar slots start hidden and tagged for this post; the loop below reveals at
        // most three of them.
        holder.likeAvatar0.setVisibility(View.GONE);
        holder.likeAvatar1.setVisibility(View.GONE);
        holder.likeAvatar2.setVisibility(View.GONE);
        holder.likeAvatar3.setVisibility(View.GONE);
        holder.likeAvatar4.setVisibility(View.GONE);
        // String concatenation appends the slot index to the thid: thid 57 and slot 0 give
        // good_iv_570, the same form loadVisibleImages searches for.
        holder.likeAvatar0.setTag("good_iv_" + currentPost.thid + 0);
        holder.likeAvatar1.setTag("good_iv_" + currentPost.thid + 1);
        holder.likeAvatar2.setTag("good_iv_" + currentPost.thid + 2);
        holder.likeAvatar3.setTag("good_iv_" + currentPost.thid + 3);
        holder.likeAvatar4.setTag("good_iv_" + currentPost.thid + 4);
        // 最多显示3个点赞用户头像
        if (currentPost.posttype != 12 && currentPost.goodUidAvatar.size() != 0) {
            int imageCount = 0;
            if (currentPost.goodUidAvatar.size() > 2) {
                imageCount = 3;
            } else {
                imageCount = currentPost.goodUidAvatar.size();
            }

            for (int j = 0; j < imageCount; j++) {
                // The search runs inside this row only, so the tag finds this post's slot even
                // when other rows carry similar tags.
                ImageView avtar = (ImageView) convertView.findViewWithTag("good_iv_" + currentPost.thid + j);
                if (avtar != null) {
                    loadAvatar(avtar, currentPost.goodUidAvatar.get(j).fullAvatar,
                            currentPost.goodUidAvatar.get(j).sex);
                    avtar.setVisibility(View.VISIBLE);
                }
            }
        }

        // tid 1 and 2 leave the header empty; any other tid gets the circle name wrapped in grey
        // prefix and suffix text.
        if (currentPost.tid == 1) {
            holder.topText.setText("");
        } else if (currentPost.tid == 2) {
            holder.topText.setText("");
        } else {
            holder.topText.setText(
                    Html.fromHtml("<font color='#7f7f7f'>来自</font>" + currentPost.towntalkInfo.towntalk + "<font " +
                            "color='#7f7f7f'>圈子</font>"));
        }
        holder.titleText.setOnTouchListener(new SpanTouchListener());
        PraiseHelper.adjustHeight(holder.titleText, holder.selectIcon, (Activity) context);
        // Must follow the currentPost assignment, since limitTextLines reads
        // currentPost.isEssence.
        limitTextLines(holder.titleText, isOnlyText);
        // 监听器
        final ItemClickListener itemClick = new ItemClickListener(position, currentPost, holder);
        // 话题
        String topicAndContent = "";
        if (currentPost.isEssence == 1) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentPost.topicTitle) && currentPost.tpid != 0) {
                topicAndContent += (currentPost.topicTitle + " ");
            } else {
                textMessage = textMessage;
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(currentPost.topicTitle) && currentPost.tpid != 0) {
                topicAndContent += (currentPost.topicTitle + " ");
            }

        }
        // Draws the topic prefix as a coloured clickable span and the message as a second span, so
        // the two parts of the same text can lead to different screens.
        TextUtil.setClickableText(holder.titleText, context, topicAndContent, textMessage,
                new LinkSpan(new LinkSpan.SpanActionListener() {

                    @Override
                    public void onSpanStyle(TextPaint textPaint) {
                        textPaint.setColor(context.getResources().getColor(R.color.color_378ce3));
                        textPaint.setTextSize(
                                context.getResources().getDimensionPixelSize(R.dimen.dgq_text_size_14sp));
                    }

                    @Override
                    public void onSpanClick(View view) {
                        Intent intent = new Intent(context, TopicActivity.class);
                        // Reads the post by the captured position rather than currentPost, which
                        // by click time may point at another row.
                        intent.putExtra("tpid", postList.get(position).tpid);
                        context.startActivity(intent);
                    }
                }), new LinkSpan(new LinkSpan.SpanActionListener() {

            @Override
            public void onSpanStyle(TextPaint textPaint) {

            }

            @Override
            public void onSpanClick(View view) {
                // Forwards to itemClick, so a tap on the message text follows the same branch of
                // onClick as the view passed in.
                itemClick.onClick(view);
            }
        }));
        // The only listener here that holds the row view, which likePost needs to show liker
        // avatars inside this row.
        final ItemClickListener headClick = new ItemClickListener(position, currentPost, holder, convertView);
        // 箭头
        holder.arrowLayout.setOnClickListener(headClick);
        holder.arrowButton.setOnClickListener(itemClick);

        holder.commonLayout.setOnClickListener(itemClick);
        holder.imageContainer.setOnClickListener(itemClick);
        holder.musicLayout.setOnClickListener(itemClick);
        holder.postNumLayout.setOnClickListener(itemClick);
        holder.postNumIcon.setOnClickListener(itemClick);
        holder.postNumText.setOnClickListener(itemClick);
        holder.topText.setOnClickListener(itemClick);
        holder.playIcon.setOnClickListener(itemClick);
        holder.pauseIcon.setOnClickListener(itemClick);
        holder.topicLayout.setOnClickListener(headClick);
        holder.topicIcon.setOnClickListener(headClick);
        holder.topicTitle.setOnClickListener(headClick);

        // Like区域
        holder.likeEntry.setOnClickListener(itemClick);
        holder.likeAvatar0.setOnClickListener(headClick);
        holder.likeAvatar1.setOnClickListener(headClick);
        holder.likeAvatar2.setOnClickListener(headClick);
        holder.likeAvatar3.setOnClickListener(headClick);
        holder.likeAvatar4.setOnClickListener(headClick);
        holder.likeLayout.setOnClickListener(headClick);
        holder.likeLayoutBack.setOnClickListener(headClick);
        holder.likeIcon.setOnClickListener(headClick);
        holder.likeCountText.setOnClickListener(headClick);
        return convertView;
    }

    /**
     * Cuts the title to four lines for text-only posts and three otherwise. Before the view has a
     * layout, getLineCount returns 0, so nothing is cut and getLayout is not touched.
     */
    private void limitTextLines(TextView textView, boolean isOnlyText) {
        int counts = textView.getText().length();
        int lineCount = textView.getLineCount();
        // 纯文字帖最多4行，带图帖最多3行
        String lastText = textView.getText().toString();
        if (isOnlyText) {
            // If a text-only post lays out in six lines and its fourth line ends at character 96,
            // the text is cut to those 96 characters.
            if (lineCount >= 4) {
                int endIndex = textView.getLayout().getLineEnd(3);
                // An end index of 3 or less is ignored, leaving the text unchanged.
                if (endIndex > 3) {
                    lastText = textView.getText().subSequence(0, endIndex).toString();
                }
            }
        } else {
            if (lineCount >= 3) {
                int endIndex = textView.getLayout().getLineEnd(2);
                if (endIndex > 3) {
                    lastText = textView.getText().subSequence(0, endIndex).toString();
                }
            }
        }
        // Essence posts lose surrounding whitespace here; other posts keep the cut text exactly.
        if (currentPost.isEssence == 1) {
            textView.setText(lastText.trim());
        } else {
            textView.setText(lastText);
        }

    }

    /**
     * Opens the profile of the liker at index only when goodUidAvatar holds that many entries;
     * tapping slot 4 of a post with three likers does nothing.
     */
    public void openGoodUser(JjbPostDetail jjbPostDetail, int index) {
        Intent intent = new Intent();
        if (jjbPostDetail.goodUidAvatar != null && jjbPostDetail.goodUidAvatar.size() > index) {
            UidInfo uidInfo = jjbPostDetail.goodUidAvatar.get(index);
            intent.setClass(context, PersionalCenterActivity.class);
            intent.putExtra("uid", uidInfo.uid);
            intent.putExtra("avatar", uidInfo.fullAvatar);
            intent.putExtra("", uidInfo.sex);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the server to follow the post's author and records the outcome in isFollow, so the next
     * menu reflects the real follow state.
     */
    private void followUser(final JjbPostDetail jjbPostDetail) {
        loadingDialog.showNonBlocking("");
        ApiRequest request = ApiRequests.addFollow(jjbPostDetail.uid);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object result) {
                dismissLoading();
                jjbPostDetail.isFollow = 1;
                BaseApp.showToast("");
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message, Object result) {
                dismissLoading();
                jjbPostDetail.isFollow = 0;
                // The server's message text is compared against one fixed blacklist message to
                // choose a more specific toast.
                if (message.equals("你已经被加入黑名单!")) {
                    BaseApp.showToast("你已被TA加入黑名单!");
                } else {
                    BaseApp.showToast("");
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirror of followUser: success sets isFollow to 0, failure restores it to 1, and both close
     * the loading dialog before redrawing.
     */
    private void unfollowUser(final JjbPostDetail jjbPostDetail) {
        loadingDialog.showNonBlocking("");
        ApiRequest request = ApiRequests.cancelFollow(jjbPostDetail.uid);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object result) {
                BaseApp.showToast("取消关注成功");
                dismissLoading();
                jjbPostDetail.isFollow = 0;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message, Object result) {
                dismissLoading();
                jjbPostDetail.isFollow = 1;
                BaseApp.showToast("");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts music for a type 1 post. When the player is paused on this same thread, it only sends
     * what 1 to the cached player handler; otherwise it fetches the track details, marks them
     * paused for this thid and sends them as what 0, then caches them under musicInfo.
     */
    private void playMusic(final JjbPostDetail jjbPostDetail) {
        isMusicActive = true;
        if (jjbPostDetail.type == 1) {
            // 判断当前的播放状态和是否为点击的一样
            if (app.getPlayerStatus() == MusicPlayerStatus.pause
                    && jjbPostDetail.thid == playingThid) {
                Object object = app.getCache("musicPlayerHandler", false);
                if (object != null) {
                    musicHandler = (Handler) object;
                    Message messageStartMusic = new Message();
                    messageStartMusic.what = 1;
                    musicHandler.sendMessage(messageStartMusic);
                }
            } else {
                ApiRequest apiRequest = ApiRequests.getXiamiMusicInfo(jjbPostDetail.musicInfo.musicUrl);
                // Found by the tag getView set, so the spinner shown is the one in the row
                // currently bound to this thid.
                final ProgressBar loading = (ProgressBar) listView
                        .findViewWithTag("musicLoading" + jjbPostDetail.thid);
                loading.setVisibility(View.VISIBLE);

                AsyncRequestClient.request(apiRequest, new ResultListener() {

                    @Override
                    public void onSuccess(int code, String message, Object result) {
                        loading.setVisibility(View.GONE);
                        // Only code 0 is treated as a usable track; other codes just hide the
                        // spinner.
                        if (code == 0) {
                            Object object = app.getCache("musicPlayerHandler", false);
                            if (object != null) {
                                musicInfo = MusicParser.parseMusicInfo(result);

                                // The status is stored as pause and the thid set before handing
                                // the info to the player, so the cached copy and later getView
                                // calls know which row the player belongs to.
                                musicInfo.musicPlayerStatus = MusicPlayerStatus.pause;
                                musicInfo.playThid = jjbPostDetail.thid;
                                // 获取播放器的Handler
                                musicHandler = (Handler) object;
                                Message message2 = new Message();
                                message2.what = 0;
                                message2.obj = musicInfo;
                                musicHandler.sendMessage(message2);
                            }
                            // The cache write and redraw run whether or not a player handler was
                            // cached.
                            app.putCache("musicInfo", musicInfo);
                            notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String message, Object result) {
                        loading.setVisibility(View.GONE);
                        // A failed fetch clears isMusicActive, so the tapped row falls back to the
                        // pause-tagged icon on the redraw.
                        isMusicActive = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }


    /**
     * Reports one play of this thread; only a result code of 0 raises the local count by one, and
     * the redraw then rebinds every row from the model.
     */
    private void increaseMusicListen(final JjbPostDetail jjbPostDetail, final ViewHolder holer) {
        ApiRequest apiRequest = ApiRequests.getMusicPlay("" + jjbPostDetail.thid);
        AsyncRequestClient.request(apiRequest, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object result) {
                switch (code) {
                    case 0:
                        jjbPostDetail.musicChcek++;
                        holer.musicListenText.setText(jjbPostDetail.musicChcek
                                + "");
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode, String message, Object result) {

            }

        });
    }

    /**
     * Likes a post when the user is logged in, the network is up and the post is not already
     * liked; otherwise a logged-out user is sent to the login screen and a liked post is left
     * alone.
     */
    private void likePost(final JjbPostDetail jjbPostDetail, final TextView goodNumText, final ImageView goodImage,
                          final View view) {
        if (BaseApp.userSession.loggedIn) {
            if (DeviceUtil.isNetworkConnected() && jjbPostDetail.goodstatus == 0) {
                // PraiseHelper is set up with the current count and liker list, updates the views
                // with an animation and the liker avatars in this row, then sends the like request
                // for this thid.
                PraiseHelper.getInstance().init(jjbPostDetail.good, jjbPostDetail.goodUidAvatar,
                        goodNumText, goodImage).addSelfToLikers(3)
                        .addLikeWithAnim(null, postListCallback, personalCenterView, null)
                        .showLikers(jjbPostDetail.goodUidAvatar.size(), view, true, jjbPostDetail.thid)
                        .requestLike(jjbPostDetail.thid, new Callback() {
                            @Override
                            public void onDone() {
                                // The post is marked as liked when the request is done, so later
                                // taps skip likePost.
                                jjbPostDetail.goodstatus = 1;
                            }

                            @Override
                            public void onResult(String data) {
                                // A result drops the first entry of the liker list.
                                jjbPostDetail.goodUidAvatar.remove(0);
                            }
                        });
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(context, Loging_Activity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Creates the handler that BaseApp passes messages to while a post screen is open; every case
     * writes to the captured jjbPostDetail or postList and then redraws. Created without an
     * explicit Looper, it runs on the thread that calls openComments.
     */
    private void registerPostHandler(final JjbPostDetail jjbPostDetail) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Copies the post and like counts and like status from the message, then puts
                    // the current user first among likers.
                    case 0:
                        int posts = msg.getData().getInt("posts");
                        int good = msg.getData().getInt("good");
                        int goodStatus = msg.getData().getInt("goodStatus");
                        jjbPostDetail.posts = posts;
                        jjbPostDetail.good = good;
                        jjbPostDetail.goodstatus = goodStatus;

                        UidInfo uidInfo = new UidInfo();
                        uidInfo.fullAvatar = BaseApp.userSession.fullAvatar;
                        uidInfo.sex = BaseApp.userSession.sex;
                        uidInfo.uid = BaseApp.userSession.uid;
                        uidInfo.nickname = BaseApp.userSession.nickname;

                        jjbPostDetail.goodUidAvatar.add(0, uidInfo);
                        // Keeps the list at three: likers A, B, C become me, A, B, C, and removing
                        // index 3 leaves me, A, B.
                        if (jjbPostDetail.goodUidAvatar.size() > 3) {
                            jjbPostDetail.goodUidAvatar.remove(3);
                        }
                        notifyDataSetChanged();
                        break;
                    case 10:
                        int postNum = msg.getData().getInt("posts");
                        // Only a positive count is applied, so a message carrying 0 leaves the
                        // shown count as it was.
                        if (postNum > 0) {
                            jjbPostDetail.posts = postNum;
                            notifyDataSetChanged();
                        }
                        break;
                    case 803: {
                        String toast;
                        if (DeviceUtil.isNetworkConnected()) {
                            toast = "下载失败，请重新下载";
                        } else {
                            toast = "";
                        }
                        Toast.makeText(context, toast, Toast.LENGTH_LONG)
                                .show();
                        // The failed entry is removed only when a post with the same appPackage is
                        // listed, then the list is written back to the cache.
                        if (UserInfoUtils.containsPackage(downloadList, jjbPostDetail.appPackage)) {
                            downloadList.remove(jjbPostDetail);
                        }
                        BaseApp.getInstance().putCache("downList", downloadList);
                        notifyDataSetChanged();
                    }
                    // no break: continues into case 12
                    case 12:
                        // Bundle.getInt returns 0 for a missing key, so a message without isdel,
                        // including one that falls through from the download branch, removes
                        // nothing.
                        int isdel = msg.getData().getInt("isdel");
                        int postion = msg.getData().getInt("position");
                        if (isdel == 1) {
                            // Removes by the position carried in the message, not by post
                            // identity.
                            postList.remove(postion);
                            notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        int isFollow = msg.getData().getInt("isFollow");
                        // The follow state changes without a redraw; the new value is used the
                        // next time the row or menu reads it.
                        jjbPostDetail.isFollow = isFollow;
                        break;
                    case 159:
                        if (msg.arg1 == 1) {
                            int removeIndex = msg.arg2;
                            if (removeIndex >= 0) {
                                // arg1 of 1 asks for removal and arg2 gives the index; a negative
                                // index skips the removal but the list still redraws.
                                postList.remove(removeIndex);
                            }
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        // Replaces any handler the app held before, so only the most recently opened post is
        // updated by later messages.
        app.setHandler(handler);
    }


    /**
     * Opens the post screen with the post's fields as intent extras. isOpenKB asks that screen to
     * open the keyboard, and isFristComm is passed through unchanged.
     */
    private void openComments(boolean isOpenKB, JjbPostDetail jjbPostDetail, boolean isFristComm, ViewHolder holder,
                              final int position) {
        // The handler must exist before the screen starts so that updates sent back while it is
        // open reach this post.
        registerPostHandler(jjbPostDetail);

        Intent intent = new Intent();
        intent.setClass(context, CommentsActivity.class);
        // Only the keyboard request needs login; a plain view of the post opens without it.
        if (isOpenKB && !BaseApp.isLogin()) {
            intent.setClass(context, Loging_Activity.class);
        }
        if (postListCallback != null) {
            intent.putExtra("is_post", true);
            AnalyticsUtil.trackElementClick("频道-点击帖子", holder.commonLayout);
        } else {
            intent.putExtra("is_post", false);
        }
        // The click is also recorded when the author is someone other than the logged-in user.
        if (jjbPostDetail.users.uid != BaseApp.userSession.uid) {
            AnalyticsUtil.trackElementClick("用户主页-点击帖子", holder.commonLayout);
        }

        intent.putExtra("isFristComm", isFristComm);
        intent.putExtra("openKB", isOpenKB);
        intent.putExtra("url", jjbPostDetail.towntalkInfo.fullIcon);
        intent.putExtra("uid", jjbPostDetail.uid);
        intent.putExtra("tuid", targetUid);
        intent.putExtra("", jjbPostDetail.tid);
        intent.putExtra("thid", jjbPostDetail.thid);
        intent.putExtra("message", jjbPostDetail.textMessage);
        intent.putExtra("author", jjbPostDetail.author);
        intent.putExtra("good", jjbPostDetail.good);
        intent.putExtra("goodstatus", jjbPostDetail.goodstatus);
        intent.putExtra("posts", jjbPostDetail.posts);
        intent.putExtra("datetime", jjbPostDetail.users.addtime);
        intent.putExtra("avatar", jjbPostDetail.users.fullAvatar);
        intent.putExtra("", jjbPostDetail.users.sex);
        intent.putExtra("posttype", jjbPostDetail.type);
        intent.putExtra("displays", jjbPostDetail.threadDisplays);
        intent.putExtra("rank", jjbPostDetail.users.rank);
        intent.putExtra("towntalk", jjbPostDetail.towntalkInfo.towntalk);
        intent.putExtra("follow", jjbPostDetail.isFollow);
        // The row's position goes with the intent; the handler's removal branch later removes by a
        // position read from its message data.
        intent.putExtra("position", position);

        intent.putExtra("type", 5);

        // music info
        if (jjbPostDetail.type == 1) {
            intent.putExtra("musicURL", jjbPostDetail.musicInfo.musicUrl);
            intent.putExtra("singer", jjbPostDetail.musicInfo.artist);
            intent.putExtra("musicName", jjbPostDetail.musicInfo.musicName);
            intent.putExtra("", jjbPostDetail.musicInfo.pic);
            intent.putExtra("music_listen", jjbPostDetail.musicChcek);
            intent.putExtra("lyric_url", jjbPostDetail.musicInfo.lyricUrl);
        }

        // towntalk info
        if (jjbPostDetail.type == 4) {
            intent.putExtra("recommendIcon", jjbPostDetail.recomTowntalkInfo.fullIcon);
            intent.putExtra("recommendTitle", jjbPostDetail.recomTowntalkInfo.towntalk);
            intent.putExtra("recommendTid", jjbPostDetail.recomTowntalkInfo.tid);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the circle's post list for this post's tid and circle name.
     */
    private void openPostList(JjbPostDetail jjbPostDetail) {
        Intent intent = new Intent();
        intent.setClass(context, PostListActivity.class);
        intent.putExtra("", jjbPostDetail.tid);
        intent.putExtra("towntalk", jjbPostDetail.towntalkInfo.towntalk);
        intent.putExtra("posttype", jjbPostDetail.posttype);
        context.startActivity(intent);
    }

    /**
     * 异步加载图片
     *
     * @param imageView 显示图片的控件
     * @param imageUrl  图片地址
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        try {
            ImageLoader.getInstance().displayImage(imageUrl, imageView,
                    imageOptions.getOptions(), imageLoadListener);
        } catch (Exception e) {
            imageView.setBackgroundResource(AvatarDefaults.getDefaultAvatar());
        } catch (OutOfMemoryError e) {
            imageView.setBackgroundResource(AvatarDefaults.getDefaultAvatar());
        }
    }

    /**
     * 测量 展示图片
     *
     * @param holder    每条数据Item的对象
     * @param imageList 包含图片的List
     */
    private void showImages(ViewHolder holder,
                            List<Image_ist> imageList, String imageUrl) {
        // A recycled row still holds the previous post's image views, so the container is cleared
        // before new ones are added.
        holder.imageContainer.removeAllViews();
        // One image uses images.image at 10/17 of itemWidth with its own height kept; with
        // itemWidth 1042 that is 612 pixels wide.
        if (imageList.size() == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemWidth * 10 / 17, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(leftPadding, topPadding, 0, 0);
            ImageView imageView = createImageView();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(params);
            holder.imageContainer.addView(imageView);
            loadImage(imageView, imageUrl);
        }
        else if (imageList.size() == 2) {
            LinearLayout line = new LinearLayout(context);
            line.setPadding(leftPadding, 0, 0, 0);
            // Despite its name this value is the screen density; on a 1080-pixel display with
            // density 3, width is 1080 - 60 = 1020, so each of the two squares is 340 pixels.
            float screenWidth = ScreenInfo.getDensity();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            float width = display.getWidth() - 20 * screenWidth;
            for (int i = 0; i < imageList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (width / 3), (int) (width / 3));
                ImageView imageView = createImageView();
                if (i == 0) {
                    params.setMargins(0, topPadding, 0, 0);
                } else if (i == 1) {
                    params.setMargins(imageGap, topPadding, 0, 0);
                }
                imageView.setLayoutParams(params);
                line.addView(imageView);
                String url = imageList.get(i).min;
                loadImage(imageView, url);
            }
            holder.imageContainer.addView(line);
        } else if (imageList.size() > 2) {
            float screenWidth = ScreenInfo.getDensity();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            float width = display.getWidth() - leftPadding * 2;
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setPadding(leftPadding, 0, leftPadding, 0);
            for (int i = 0; i < 3; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) ((width - DeviceUtil.dp2px(10)) / 3), (int) ((width - DeviceUtil
                        .dp2px(10)) / 3));
                ImageView imageView = createImageView();
                if (i == 0) {
                    params.setMargins(0, topPadding, 0, 0);
                } else if (i == 1) {
                    // Only the middle thumbnail gets side margins, which places an imageGap on
                    // each side between the three.
                    params.setMargins(imageGap, topPadding, imageGap, 0);
                } else if (i == 2) {
                    params.setMargins(0, topPadding, 0, 0);
                }
                imageView.setLayoutParams(params);
                line.addView(imageView);
                String url = imageList.get(i).min;
                loadImage(imageView, url);
            }
            holder.imageContainer.addView(line);
        }
    }

    // 创建imageView
    private ImageView createImageView() {
        ImageView iv = new ImageView(context);
        iv.setBackgroundResource(R.drawable.gray_shape);
        iv.setPadding(1, 1, 1, 1);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    /**
     * 显示头像，地址为空时使用默认头像
     *
     * @param imageView
     * @param imageUrl
     */
    private void loadAvatar(ImageView imageView, String imageUrl, int sex) {
        try {
            if (imageUrl != null && !imageUrl.equals("")) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView,
                        ImageLoaderHelper.getResourceConfig(sex)
                                .getOptions(), ImageLoaderHelper.getResourceConfig(sex).getListener());
            } else {
                imageView
                        .setImageResource(AvatarDefaults.getDefaultAvatar(sex));
            }
        } catch (Exception e) {
            imageView.setBackgroundResource(AvatarDefaults.getDefaultAvatar(sex));
        } catch (OutOfMemoryError e) {
            imageView.setBackgroundResource(AvatarDefaults.getDefaultAvatar(sex));
        }
    }

    /**
     * Safe to call before any menu has been built, since it checks for null.
     */
    private void dismissCommentsMenu() {
        if (commentsMenu != null) {
            commentsMenu.dismiss();
        }
    }

    /**
     * Builds the menu from the permitted actions the server returned and maps each action to its
     * handler. Most actions close the menu at once; delete and recommend leave it open and close
     * it only when the user confirms in their own dialog.
     */
    private void showCommentsMenu(final int position, final JjbPostDetail jjbPostDetail,
                                  List<Jurisdiction> jList, final ViewHolder holder) {

        commentsMenu = new JurisdictionDialog(context,
                jList, new JurisdictionDialog.OperationListener() {

            @Override
            public void towntalkHot() {
                CenterPostAdapter.this.reportPost(jjbPostDetail.thid);
                dismissCommentsMenu();
            }

            @Override
            public void reportThread() {
                showReportDialog(position, jjbPostDetail, holder);
                dismissCommentsMenu();
            }

            @Override
            public void follow() {
                followUser(jjbPostDetail);
                dismissCommentsMenu();
            }

            @Override
            public void cancelFollow() {
                unfollowUser(jjbPostDetail);
                dismissCommentsMenu();
            }

            @Override
            public void deleteThread() {
                CenterPostAdapter.this.deletePost(position, jjbPostDetail);
            }

            @Override
            public void hideThread() {
                removePostItem(jjbPostDetail, position);
                dismissCommentsMenu();
            }

            @Override
            public void hotThread() {
                recommendToHot(jjbPostDetail);
            }

        });

        if (commentsMenu != null) {
            commentsMenu.show();
        }

    }

    /**
     * Asks the server which actions this user may take on the thread; an empty list gives only a
     * toast, and a failure shows the server's message.
     */
    private void loadJurisdiction(final int position, final JjbPostDetail jjbPostDetail,
                                  final ViewHolder holder) {
        ApiRequest apiRequest = ApiRequests.getAuthorizationList(jjbPostDetail.thid,
                7);
        AsyncRequestClient.request(apiRequest, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object result) {
                List<Jurisdiction> list = JsonUtils.parseResultList(result,
                        Jurisdiction.class, new ArrayList<Jurisdiction>());
                if (list != null && list.size() > 0) {
                    showCommentsMenu(position, jjbPostDetail, list, holder);
                } else {
                    BaseApp.showToast("");
                }
            }

            @Override
            public void onFailure(int errorCode, String message, Object result) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the getTownTalkThreadHot request for the thread; success and failure both close the
     * loading dialog and show a toast.
     */
    private void reportPost(int thid) {
        ApiRequest apiRequest = ApiRequests.getTownTalkThreadHot(thid);
        loadingDialog.showNonBlocking("");
        AsyncRequestClient.request(apiRequest, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object result) {
                loadingDialog.dismiss();
                BaseApp.showToast("");
            }

            @Override
            public void onFailure(int errorCode, String message, Object result) {
                loadingDialog.dismiss();
                BaseApp.showToast("");
            }
        });
    }

    /**
     * 推荐到热门
     */
    private void recommendToHot(final JjbPostDetail jjbPostDetail) {
        if (BaseApp.isLogin()) {
            actionDialog.showDialog("",
                    new AlertDialogHelper.ResultCallback() {

                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                loadingDialog.showNonBlocking("正在推荐到热门...");
                                ApiRequest apiRequest = ApiRequests.addThreadHot(jjbPostDetail.thid);
                                AsyncRequestClient.request(apiRequest, new ResultListener() {

                                    @Override
                                    public void onSuccess(int code, String message, Object result) {
                                        dismissLoading();
                                        jjbPostDetail.isEssence = 1;
                                        notifyDataSetChanged();
                                        BaseApp.showToast("推荐上热门成功");
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String message, Object result) {
                                        dismissLoading();
                                        BaseApp.showToast("");
                                    }
                                });

                                // Closed as soon as the request is sent, before its result
                                // arrives.
                                dismissCommentsMenu();
                            }
                        }
                    });
        }
    }

    /**
     * Opens the report dialog and wires every reason row to an ItemClickListener for this post, so
     * the reason's text becomes the report.
     */
    public void showReportDialog(int position, JjbPostDetail jjbPostDetail,
                                 ViewHolder holder) {
        dialog = new AlertDialog.Builder(context).create();
        // show must come before setContentView: AlertDialog builds its own content when first
        // shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dgq_jubao_item_dialog);

        final ItemClickListener listener = new ItemClickListener(position,
                jjbPostDetail, holder);
        TextView tvMeng = (TextView) window.findViewById(R.id.tv_jubao_seqing);
        TextView tvZhengz = (TextView) window
                .findViewById(R.id.tv_jubao_weifa);
        TextView tvGuanggao = (TextView) window
                .findViewById(R.id.tv_jubao_lajigg);
        TextView tvXiegg = (TextView) window
                .findViewById(R.id.tv_jubao_reshengj);
        TextView tvXujiaxx = (TextView) window
                .findViewById(R.id.tv_jubao_xujiagg);
        TextView tv_pop_cancel = (TextView) window
                .findViewById(R.id.tv_pop_cancel);

        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Two reasons are hidden; hidden views take no taps, so only the three visible rows can
        // report.
        tvXujiaxx.setVisibility(View.GONE);
        tvZhengz.setVisibility(View.GONE);
        tvMeng.setOnClickListener(listener);
        tvZhengz.setOnClickListener(listener);
        tvGuanggao.setOnClickListener(listener);
        tvXiegg.setOnClickListener(listener);
        tvXujiaxx.setOnClickListener(listener);

    }

    /**
     * Sends moveThread for the post; the toast runs for every reply, but the row is removed only
     * for code 0.
     */
    private void removePostItem(final JjbPostDetail jjbPostDetail, final int position) {
        loadingDialog.showTextLoading("");
        ApiRequest apiRequest = ApiRequests.moveThread(jjbPostDetail.thid);
        AsyncRequestClient.request(apiRequest, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object result) {
                dismissLoading();
                BaseApp.showToast("");
                if (code == 0) {
                    // Removal is by object, not the captured position, so the right row goes even
                    // if earlier rows were removed in the meantime.
                    postList.remove(jjbPostDetail);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String message, Object result) {
                BaseApp.showToast("");
                dismissLoading();
            }
        });
    }

    /**
     * 加载图片
     */
    @Override
    public void loadVisibleImages() {
        try {
            int start = takeFirstVisible();
            // The index must stay below both the base class's total and the list size.
            for (int index = start; index < getTotalCount()
                    && index < postList
                    .size(); index++) {
                String url = postList.get(index).image;
                ImageView iv = (ImageView) listView.findViewWithTag(url);
                if (iv != null) {
                    ImageLoader.getInstance().displayImage(url, iv,
                            imageOptions.getOptions(), imageOptions.getListener());
                }

                String avatarUrl = postList.get(index).users.fullAvatar;
                RoundImageView ivAvatar = (RoundImageView) listView
                        .findViewWithTag(avatarUrl);
                if (ivAvatar != null) {
                    ImageLoader.getInstance().displayImage(avatarUrl, ivAvatar,
                            ImageLoaderHelper.getResourceConfig(postList.get(index).users.sex).getOptions(), ImageLoaderHelper.getResourceConfig
                                    (postList.get(index).users.sex).getListener());
                }

                // Liker slot tags here are built the same way as in getView, so good_iv_ plus thid
                // plus slot index finds the same views.
                int size = postList.get(index).goodInfoList.size();
                for (int j = 0; j < size; j++) {
                    String img = postList.get(index).goodInfoList.get(j).getAvatar();

                    RoundImageView imageView = (RoundImageView) listView
                            .findViewWithTag("good_iv_" + postList.get(index).thid + j);
                    if (imageView != null) {
                        ImageLoader.getInstance().displayImage(img, imageView,
                                ImageLoaderHelper.getResourceConfig(postList.get(index).goodInfoList.get(j).getSex()).getOptions(),
                                ImageLoaderHelper.getResourceConfig(postList.get(index).goodInfoList.get(j).getSex()).getListener());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClickedThid(int thid) {
        clickedThid = thid;
    }

    /**
     * Closes the loading dialog only when it is showing.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Holds the row's child views found once at inflation. getView reveals at most three liker
     * slots, so likeAvatar3 and likeAvatar4 are hidden on each bind.
     */
    private class ViewHolder {
        public TextView topText;

        public LinearLayout msgLayout;
        EmoticonsTextView titleText;
        RelativeLayout imageLayout;
        LinearLayout commonLayout;
        TextView topicTitle;

        RoundImageView likeAvatar0;
        RoundImageView likeAvatar1;
        RoundImageView likeAvatar2;
        RoundImageView likeAvatar3;
        RoundImageView likeAvatar4;

        TextView likeCountText;
        LinearLayout likeLayout;
        LinearLayout likeLayoutBack;
        RelativeLayout arrowLayout;

        RelativeLayout musicLayout;
        RelativeLayout likeImageLayout;

        LinearLayout newLikeLayout;

        TextView musicNameText;
        TextView musicListenText;
        ProgressBar musicLoading;

        RelativeLayout topicLayout;

        TextView postNumText;

        ImageView selectIcon;
        ImageView topicIcon;
        ImageView postNumIcon;
        ImageView musicImage;
        ImageView playIcon;
        ImageView pauseIcon;
        ImageView likeEntry;
        ImageView likeIcon;
        ImageView admIcon;

        TextView singerText;
        TextView imageNumText;

        ImageButton arrowButton;

        LinearLayout postNumLayout;

        LinearLayout imageContainer;
    }

    /**
     * Asks for confirmation and, on choice 0, sends deleteThread; success removes the post by
     * object and redraws, failure only shows a toast.
     */
    private void deletePost(final int position, final JjbPostDetail jjbPostDetail) {
        if (BaseApp.isLogin()) {
            actionDialog.showDialog("是否删除该帖子",
                    new AlertDialogHelper.ResultCallback() {

                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                ApiRequest apiRequest = ApiRequests
                                        .deleteThread(jjbPostDetail.thid);
                                loadingDialog.showNonBlocking("");
                                AsyncRequestClient.request(apiRequest, new ResultListener() {

                                    @Override
                                    public void onSuccess(int code, String message, Object result) {
                                        dismissLoading();
                                        postList.remove(jjbPostDetail);
                                        BaseApp.showToast("");
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String message, Object result) {
                                        dismissLoading();
                                        BaseApp.showToast("");
                                    }
                                });
                                dismissCommentsMenu();
                            }
                        }
                    });
        }

    }

    /**
     * Repaints only the play and pause icons of the playing thid, found by tag, instead of
     * rebinding the whole list. It reads the cached MusicInfo, skips everything when playThid is
     * 0, and ignores icons whose row is not currently shown.
     */
    class MusicStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("music_status")) {
                try {
                    Object object = app.getCache("musicInfo", false);
                    if (object != null) {
                        musicInfo = (MusicInfo) object;
                        playingThid = musicInfo.playThid;
                        ImageView bottomPlayIcon;

                        if (playingThid != 0) {
                            bottomPlayIcon = (ImageView) listView
                                    .findViewWithTag("musicPlay" + playingThid);

                            ImageView bottomPauseIcon = (ImageView) listView
                                    .findViewWithTag("musicPause" + playingThid);
                            if (musicInfo.musicPlayerStatus == MusicPlayerStatus.playing) {
                                if (bottomPlayIcon != null) {
                                    bottomPlayIcon.setVisibility(View.VISIBLE);
                                }
                                if (bottomPauseIcon != null) {
                                    bottomPauseIcon.setVisibility(View.GONE);
                                }
                            } else {
                                if (bottomPlayIcon != null) {
                                    bottomPlayIcon.setVisibility(View.GONE);
                                }
                                if (bottomPauseIcon != null) {
                                    bottomPauseIcon.setVisibility(View.VISIBLE);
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
     * Acts on the post, position and holder it captured at bind time, choosing the action by the
     * id of the view tapped. The four-argument constructor also keeps the row view, which the like
     * branch needs.
     */
    class ItemClickListener implements View.OnClickListener {
        private JjbPostDetail jjbPostDetail;
        private int position;
        private ViewHolder holder;
        private View convertView;

        public ItemClickListener(int position, JjbPostDetail jjbPostDetail,
                                 ViewHolder holder) {
            this.jjbPostDetail = jjbPostDetail;
            this.position = position;
            this.holder = holder;
        }

        public ItemClickListener(int position, JjbPostDetail jjbPostDetail,
                                 ViewHolder holder, View convertView) {
            this.jjbPostDetail = jjbPostDetail;
            this.position = position;
            this.holder = holder;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // One listener type serves every view in a row and every row of the report dialog, so
            // the switch on the tapped view's id decides the action.
            switch (v.getId()) {
                case R.id.ib_comments_arrow_towntalk:
                case R.id.ib_comments_arrow_towntalk_btn:
                    AnalyticsUtil.trackElementClick("用户主页-帖子处按钮", holder.arrowLayout);
                    if (BaseApp.isLogin()) {
                        loadJurisdiction(position, jjbPostDetail, holder);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.tv_include_item_towntalk_top:
                    // A tap on the header opens the circle list unless the post's tid is 1.
                    if (jjbPostDetail.tid != 1) {
                        openPostList(jjbPostDetail);
                    }
                    break;
                // Each avatar slot opens the liker at the same index, after login; openGoodUser
                // ignores indices beyond the list.
                case R.id.iv_include_item_bottom_image_new_like0:

                    if (BaseApp.isLogin()) {
                        openGoodUser(jjbPostDetail, 0);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.iv_include_item_bottom_image_new_like1:
                    if (BaseApp.isLogin()) {
                        openGoodUser(jjbPostDetail, 1);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.iv_include_item_bottom_image_new_like2:
                    if (BaseApp.isLogin()) {
                        openGoodUser(jjbPostDetail, 2);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.iv_include_item_bottom_image_new_like3:
                    if (BaseApp.isLogin()) {
                        openGoodUser(jjbPostDetail, 3);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.iv_include_item_bottom_image_new_like4:
                    if (BaseApp.isLogin()) {
                        openGoodUser(jjbPostDetail, 4);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.iv_include_item_like_entry:
                    AnalyticsUtil.trackElementClick("用户主页-在乎详情", holder.likeEntry);
                    if (BaseApp.isLogin()) {
                        intent.setClass(context, CommentsListActivity.class);
                        intent.putExtra("uid", jjbPostDetail.uid);
                        intent.putExtra("thid", jjbPostDetail.thid);
                        intent.putExtra("good", jjbPostDetail.good);
                        context.startActivity(intent);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                // Posts with showType 3 or 4 open through openPostDetail by their content type;
                // all others open the post screen without the keyboard.
                case R.id.ll_post_common:
                case R.id.iv_include_item_image:
                case R.id.rl_include_item_music:
                case R.id.tv_msg_title:
                case R.id.rl_recommend_topic:
                case R.id.iv_recommend_topicicon:
                case R.id.tv_recommend_topictitle:

                    if (jjbPostDetail.showType == 3 || jjbPostDetail.showType == 4) {
                        openPostDetail(jjbPostDetail);
                    } else {
                        openComments(false, jjbPostDetail, false, holder, position);
                    }
                    break;
                case R.id.btn_include_item_bottom_good_new:
                case R.id.tv_include_item_bottom_good_new:
                case R.id.ll_include_item_bottom_good_new:
                case R.id.ll_include_item_bottom_good_new_back:
                    // The network is checked first; an already-liked post is ignored without any
                    // message.
                    if (DeviceUtil.isNetworkConnected()) {
                        if (jjbPostDetail.goodstatus == 0) {
                            AnalyticsUtil.trackElementClick("用户主页-点赞", holder.likeLayout);
                            likePost(jjbPostDetail, holder.likeCountText, holder.likeIcon, convertView);
                        }
                    } else {
                        BaseApp.showToast("当前网络不可以,请检查网络!");
                    }

                    break;
                case R.id.bnt_include_item_bottom_postnum_new:
                case R.id.ll_include_item_bottom_postnum_new:
                case R.id.tv_include_item_bottom_postnum_new:
                    // Posts that already have replies open normally with isFristComm true; posts
                    // with none open with the keyboard requested, which in turn requires login.
                    if (jjbPostDetail.posts > 0) {
                        openComments(false, jjbPostDetail, true, holder, position);
                    } else {
                        openComments(true, jjbPostDetail, false, holder, position);
                    }
                    break;
                // Counts a listen and remembers the tapped thid before deciding whether to play.
                case R.id.iv_include_item_pause:
                    setClickedThid(jjbPostDetail.thid);
                    increaseMusicListen(jjbPostDetail, holder);
                    // 首次使用流量播放时提示
                    connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    Object object = app.getCache("musicIsFirst", false);
                    if (object != null) {
                        // The prompt shows while musicIsFirst is true and the Wi-Fi network is not
                        // connected; choice 0 plays and sets the flag false, so the prompt appears
                        // once. If the key were absent, no playback would start.
                        if ((Boolean) object
                                && connectivityManager
                                .getNetworkInfo(
                                        ConnectivityManager.TYPE_WIFI)
                                .getState() != NetworkInfo.State.CONNECTED) {
                            actionDialog.showFullDialog("",
                                    "你目前处于手机流量状态！", "", "",
                                    new AlertDialogHelper.ResultCallback() {

                                        @Override
                                        public void onResult(int which) {
                                            switch (which) {
                                                case 0:
                                                    holder.playIcon
                                                            .setVisibility(View.VISIBLE);
                                                    holder.pauseIcon
                                                            .setVisibility(View.GONE);
                                                    playMusic(jjbPostDetail);
                                                    app.putCache(
                                                            "musicIsFirst",
                                                            false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            holder.playIcon.setVisibility(View.VISIBLE);
                            holder.pauseIcon.setVisibility(View.GONE);
                            playMusic(jjbPostDetail);
                        }
                    }
                    // The redraw runs at once, while the prompt may still be open.
                    notifyDataSetChanged();
                    break;
                case R.id.iv_include_item_play:
                    setClickedThid(jjbPostDetail.thid);
                    holder.playIcon.setVisibility(View.GONE);
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    // Sends what 1 to the cached player, shows the pause-tagged icon and clears
                    // isMusicActive so the row keeps that icon on the next redraw.
                    Object objectPlay = app.getCache("musicPlayerHandler", false);
                    if (objectPlay != null) {
                        musicHandler = (Handler) objectPlay;
                        Message messageStartMusic = new Message();
                        messageStartMusic.what = 1;
                        musicHandler.sendMessage(messageStartMusic);
                    }
                    isMusicActive = false;
                    notifyDataSetChanged();
                    break;
                // 举报的原因（showReportDialog）：所点的一行即原因，同帖子详情页（CommentsActivity）
                case R.id.tv_jubao_lajigg:
                case R.id.tv_jubao_seqing:
                case R.id.tv_jubao_reshengj:
                case R.id.tv_jubao_weifa:
                case R.id.tv_jubao_xujiagg:
                    // The text of the tapped reason row is sent as the report for this thread,
                    // then the most recent report dialog is closed.
                    PostAdapter.reportPost(jjbPostDetail.thid, ((TextView) v).getText().toString());
                    dialog.cancel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens special-format posts by content.type: 0 builds a link from content.url and the
     * account's jjbUid and shows it in WebviewActivity, 1 opens a post list, and 2 opens the post
     * screen with a Bundle of the ad's fields. Other types do nothing.
     */
    private void openPostDetail(JjbPostDetail jjbPostDetail) {
        Intent intent = new Intent();
        if (jjbPostDetail.showType == 3 || jjbPostDetail.showType == 4) {
            switch (jjbPostDetail.content.type) {
                case 0:// 跳转到外链
                    // 外链替换
                    try {
                        DesUtil.encrypt(BaseApp.userSession.sessionId);
                        String url = jjbPostDetail.content.url;
                        String customerId = BaseApp.accountManager.user.jjbUid;
                        String desUrl = url.replace("", customerId);
                        if (desUrl != null) {
                            intent.setClass(context, WebviewActivity.class);
                            intent.putExtra("loadurl", desUrl);
                            intent.putExtra("webView_title", jjbPostDetail.towntalkInfo.towntalk);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:// 跳转到帖子列表
                    intent.setClass(context, PostListActivity.class);
                    // content.url must hold a number here; Integer.parseInt throws for anything
                    // else.
                    intent.putExtra("", Integer.parseInt(jjbPostDetail.content.url.trim()));
                    intent.putExtra("towntalk", jjbPostDetail.towntalkInfo.towntalk);
                    context.startActivity(intent);
                    break;
                case 2:// 详情
                    intent.setClass(context, CommentsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", jjbPostDetail.content.url);
                    bundle.putInt("", jjbPostDetail.tid);
                    bundle.putInt("adid", jjbPostDetail.content.adid);
                    // The thid for the post screen is parsed from content.url, which must
                    // therefore be numeric for type 2.
                    bundle.putInt("thid", Integer.parseInt(jjbPostDetail.content.url));
                    bundle.putInt("type", jjbPostDetail.content.type);
                    bundle.putString("image", jjbPostDetail.content.image);
                    bundle.putString("author", jjbPostDetail.author);
                    bundle.putString("datetime", "" + jjbPostDetail.content.adddate);
                    bundle.putString("avatar", jjbPostDetail.users.fullAvatar);
                    bundle.putInt("", jjbPostDetail.users.sex);
                    bundle.putInt("sort", jjbPostDetail.content.sort);
                    bundle.putString("desc", jjbPostDetail.content.desc);
                    bundle.putInt("displays", jjbPostDetail.threadDisplays);
                    bundle.putBoolean("isPost", true);

                    intent.putExtra("thread", bundle);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created in initData with the adapter's context.
     */
    ApkDownloader httpHelper;

    /**
     * Fetched again on each tap of the pause-tagged icon, just before the Wi-Fi check.
     */
    private ConnectivityManager connectivityManager;
}
