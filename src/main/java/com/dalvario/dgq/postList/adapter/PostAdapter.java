/*
 * Binds post records to recycled ListView rows and turns taps on a row into actions: opening
 * comments, profiles, topics, linked pages or the picture viewer, and sending likes, follows,
 * reports, bans, deletions and hot recommendations to the server. Music playback is not owned
 * here. The adapter reads and writes the app cache under "musicInfo", "musicPlayerHandler" and
 * "musicIsFirst", and sends messages to the cached player handler. It hears state changes through
 * a local broadcast receiver registered in the constructor, which unregisterMusicReceiver must
 * release. Opening comments registers a handler on the app object that writes counts, follow state
 * and removals back into the post and refreshes the list.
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.dialog.JurisdictionDialog;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.ExamineBigImgActivity;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.adapter.ScrollLoadAdapter;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.base.PhoneConfiguration;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.parser.MusicParser;
import com.dalvario.dgq.easemob.hxchat.utils.UserInfoUtils;
import com.dalvario.dgq.entity.Image_ist;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.image.ImageDisplayConfig;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.SpanTouchListener;
import com.dalvario.dgq.postList.fragment.AllPostFragment;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.praise.PraiseHelper;
import com.dalvario.dgq.callback.Callback;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.common.StateButton;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound from the shared posts list. The ScrollLoadAdapter parent supplies
 * takeFirstVisible and getTotalCount, which loadVisibleImages uses to reload images for the rows
 * left on screen.
 */
public class PostAdapter extends ScrollLoadAdapter {
    // view
    private Context context;

    // data
    private List<JjbPostDetail> posts;
    BaseApp baseApp;
    int displayMode = 0;
    private ImageDisplayConfig imageOptions;
    AlertDialogHelper popupMenu;
    PrefsManager utils;
    boolean networkAvailable = false;
    // downList
    private List<JjbPostDetail> downloadList;
    private IntentFilter filter;
    private RecyclingImageListener imageListener;
    private ConnectivityManager connectivityManager;
    /**
     * Thid of the post that the cached MusicInfo says is loaded in the player. It is refreshed
     * from the cache in getView and in the receiver, and the receiver ignores a value of 0.
     */
    private int playingThid = 0;
    /**
     * Replaced wholesale by the cached MusicInfo or by the parsed server response in playMusic, so
     * this initial empty instance only serves until one of those runs.
     */
    MusicInfo musicInfo = new MusicInfo();

    /**
     * Not owned here: it is fetched from the app cache under "musicPlayerHandler" before each
     * send. Message 0 carries a MusicInfo to load. Message 1 carries no payload and is sent both
     * to resume a paused track of the same post and when the play icon is tapped.
     */
    Handler musicHandler;
    /**
     * Local playing flag that getView consults only for the row whose thid equals
     * currentMusicThid. playMusic sets it true before its request, and a failed request or a tap
     * on the play icon clears it.
     */
    boolean musicPlaying;
    private MusicStatusReceiver musicReceiver;
    private LocalBroadcastManager broadcastManager;
    int tuid;
    /**
     * Report dialog kept in a field so the ItemClickListener attached to its reason rows can
     * cancel it after sending the report.
     */
    AlertDialog dialog;
    /**
     * Replaced by bindUpdateHandler each time comments are opened, so only the most recently
     * opened post receives updates from the next screen.
     */
    Handler updateHandler;
    private JurisdictionDialog commentsDialog;
    LoadingDialog loadingDialog;
    private AlertDialogHelper actionSheet;
    /**
     * Thid of the row whose play or pause icon was last tapped. It is -1 until then, and in that
     * state getView falls back to the cached player state for every music row.
     */
    int currentMusicThid = -1;
    private int imageWidth;
    AllPostFragment postListener;
    /**
     * Overlay that the like animation is drawn into. likePost passes it to PraiseHelper and adds
     * favorOffset to the vertical start point.
     */
    private FavorLayout favorLayout;
    private int favorOffset;
    /**
     * Pixel sizes converted once from dp. showImages uses them as row padding and as the gaps
     * between thumbnails.
     */
    private final int edgePadding = DeviceUtil.dp2px(16.0F);
    private final int smallGap = DeviceUtil.dp2px(5.0F);
    private final int mediumGap = DeviceUtil.dp2px(10.0F);
    /**
     * When 1, getView shows the select icon on every row, not only on posts with isEssence set.
     */
    int listMode;
    /**
     * Kept for findViewWithTag lookups: playMusic, the music receiver and loadVisibleImages find
     * row views by the tags getView sets. This only reaches rows currently attached to this list.
     */
    private final ListView listView;

    /**
     * initialize must run before initDownloadState because the broadcast manager is obtained from
     * the context that initialize stores. The posts list is kept by reference, so removals done
     * here change the caller's list. imageWidth subtracts 38 from the given width: for a width of
     * 1080 it is 1042, and a single picture then gets 1042 * 10 / 17 = 612 px.
     */
    public PostAdapter(Context context, ListView listView,
                       List<JjbPostDetail> posts, int width,
                       AllPostFragment postListener2, int listMode) {
        this.listMode = listMode;
        this.listView = listView;
        initialize(context);
        this.posts = posts;
        initDownloadState();
        imageWidth = width - 38;
        postListener = postListener2;
    }

    public void setFavorLayout(FavorLayout favorLayout) {
        this.favorLayout = favorLayout;
    }

    public void setFavorOffset(int favorOffset) {
        this.favorOffset = favorOffset;
    }

    /**
     * Registers the music status receiver with the local broadcast manager and restores the
     * download list from the cache. The registration stays active until unregisterMusicReceiver is
     * called, so the owner must call it when the list is torn down.
     */
    private void initDownloadState() {
        filter = new IntentFilter();
        filter.addAction("music_status");
        musicReceiver = new MusicStatusReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(musicReceiver, filter);
        // cache
        String key = "downList2";
        Object cacheObject = BaseApp.getInstance().getCache(key, false);
        if (null != cacheObject) {
            // The cast only checks that the cached object is a List. An element of another type
            // fails later, when it is read as a JjbPostDetail.
            downloadList = (List<JjbPostDetail>) cacheObject;
        } else {
            downloadList = new ArrayList<JjbPostDetail>();
        }
    }

    public void unregisterMusicReceiver() {
        broadcastManager.unregisterReceiver(musicReceiver);
    }

    /**
     * Seeds "musicIsFirst" with true only when the key is absent. A false written after the user
     * accepts the mobile data prompt therefore survives new adapters that share the same app
     * cache.
     */
    private void initialize(Context context) {
        this.context = context;
        baseApp = BaseApp.getInstance();
        popupMenu = new AlertDialogHelper(context);
        utils = PrefsManager.getInstance();
        musicPlaying = false;
        String firstKey = "musicIsFirst";
        Object isFirstObject = baseApp.getCache(firstKey, false);
        if (null == isFirstObject) {
            baseApp.putCache(firstKey, true);
        }
        actionSheet = new AlertDialogHelper(this.context);
        networkAvailable = DeviceUtil.isMainApp();
        displayMode = PhoneConfiguration.getPhoneWidth();
        loadingDialog = new LoadingDialog(context);
        imageOptions = ImageLoaderHelper.getPostPhotoConfig();
    }

    public int getCount() {
        return posts.size();
    }

    public Object getItem(int position) {
        return posts.get(position);
    }

    /**
     * The id is just the position, so after a post is removed the ids of all later rows shift by
     * one.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row reports type 2, which lies in the 0 to 2 range that a count of 3 allows. All rows
     * therefore share one recycling pool, and any recycled view carries a ViewHolder.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        return 2;
    }

    /**
     * Child views found once per inflated row and stored as the row's tag. getView rebinds every
     * field on each call because a recycled row still shows the previous post.
     */
    private class ViewHolder {
        RelativeLayout commentsArrowLayout;
        ImageButton commentsArrowButton;
        RoundImageView headImage;
        RelativeLayout userLayout;
        TextView nicknameText;
        ImageView selectIcon;
        EmoticonsTextView titleText;
        TextView locationText;
        TextView moreImageNum;
        LinearLayout goodLayout;
        TextView goodText;
        ImageView goodIcon;
        LinearLayout glanceLayout;
        LinearLayout postNumLayout;
        TextView postNumText;
        ImageView postNumIcon;
        TextView displaysText;
        RelativeLayout musicLayout;
        ImageView playIcon;
        ImageView musicImage;
        ImageView pauseIcon;
        TextView singerText;
        TextView musicNameText;
        TextView musicListenCount;
        ProgressBar musicLoadingBar;
        RelativeLayout postImageLayout;
        LinearLayout commonLayout;
        LinearLayout nicknameLayout;
        public ImageView sexIcon;
        public LinearLayout msgLayout;
        public ImageView userIdIcon;
        public LinearLayout centerImageLayout;
        public LinearLayout patLayout;
        public TextView patDesc;
        public StateButton markButton;
        public ImageView patImage;
        public RankGroup rankGroup;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means the list has no row to recycle, so the layout is inflated and
        // its children looked up once. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dgq_post_list_item,
                    null);
            holder.commentsArrowLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_comments_arrow);
            holder.commentsArrowButton = (ImageButton) convertView
                    .findViewById(R.id.ib_comments_arrow_btn);
            holder.headImage = (RoundImageView) convertView
                    .findViewById(R.id.iv_include_item_user_head_image);
            holder.userLayout = (RelativeLayout) convertView
                    .findViewById(R.id.RL_item_user);
            holder.nicknameText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_head_user_nickname);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.tv_msg_select);
            holder.titleText = (EmoticonsTextView) convertView.findViewById(R.id.tv_msg_title);
            holder.locationText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_bottom_location);
            holder.moreImageNum = (TextView) convertView
                    .findViewById(R.id.tv_post_more_image_num);
            holder.goodLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_include_item_bottom_good);
            holder.goodText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_bottom_good);
            holder.goodIcon = (ImageView) convertView
                    .findViewById(R.id.btn_include_item_bottom_good);
            holder.glanceLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_include_item_bottom_glance);
            holder.postNumLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_include_item_bottom_postnum);
            holder.postNumText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_bottom_postnum);
            holder.postNumIcon = (ImageView) convertView
                    .findViewById(R.id.bnt_include_item_bottom_postnum);
            holder.displaysText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_bottom_displays);
            holder.musicLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_include_item_music);
            holder.playIcon = (ImageView) convertView
                    .findViewById(R.id.iv_include_item_play);
            holder.musicImage = (ImageView) convertView.findViewById(R.id.iv_include_item_music_image);
            holder.pauseIcon = (ImageView) convertView
                    .findViewById(R.id.iv_include_item_pause);
            holder.singerText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_singer);
            holder.musicNameText = (TextView) convertView
                    .findViewById(R.id.tv_include_item_musicname);
            holder.musicListenCount = (TextView) convertView
                    .findViewById(R.id.tv_include_item_musiclisten);
            holder.musicLoadingBar = (ProgressBar) convertView.findViewById(R.id.pb_include_item_music_loading);
            holder.postImageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_post_image);
            holder.commonLayout = (LinearLayout) convertView.findViewById(R.id.ll_post_common);
            holder.nicknameLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_head_user_nickname);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_head_sex);
            holder.msgLayout = (LinearLayout) convertView
                    .findViewById(R.id.LL_msg_msg);
            holder.userIdIcon = (ImageView) convertView
                    .findViewById(R.id.iv_user_id);
            holder.centerImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_center_image);
            holder.patLayout = (LinearLayout) convertView.findViewById(R.id.ll_post_Pat);
            holder.patDesc = (TextView) convertView.findViewById(R.id.tv_pat_desc);
            holder.markButton = (StateButton) convertView.findViewById(R.id.tv_post_mark);
            holder.patImage = (ImageView) convertView.findViewById(R.id.iv_post_pat_img);
            holder.rankGroup = (RankGroup) convertView.findViewById(R.id.rank_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取数据
        JjbPostDetail detail = posts.get(position);
        // images and users are dereferenced without checks, so each post must carry both objects
        // even when it has no pictures.
        List<Image_ist> imageList = detail.images.image_list;
        String headImageURL = detail.users.fullAvatar;
        String titleURL = detail.textMessage;

        boolean noImage = imageList == null || imageList.size() == 0;

        // The text is trimmed, cut to 120 characters with " ..." appended, then stripped of line
        // breaks. Because the cut happens first, breaks count toward the limit: a 150 character
        // text becomes 120 characters plus " ...", 124 in all, before the breaks are removed.
        if (titleURL == null) {
            titleURL = "";
        } else {
            titleURL = titleURL.trim();
            if (titleURL.length() > 120) {
                titleURL = titleURL.substring(0, 120) + " ...";
            }

            titleURL = titleURL.replaceAll("\r\n", "");
            titleURL = titleURL.replaceAll("\n", "");
        }
        RoleIconHelper.showRoleIcon(detail.users.role, holder.userIdIcon);
        holder.rankGroup.setRank(detail.users.rank);

        // 设置阅读数大于10000
        if (detail.threadDisplays > 10000) {
            holder.displaysText.setText("10000+");
        } else {
            holder.displaysText.setText(detail.threadDisplays + "");
        }

        // 设置文字
        if (detail.uid == 20001) {
            holder.nicknameText.setText("");
            holder.sexIcon.setVisibility(View.GONE);
            holder.locationText.setText("");
            holder.rankGroup.setVisibility(View.GONE);
        } else {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.nicknameText.setText(detail.users.nickname);
            holder.locationText.setText(detail.city);
            holder.rankGroup.setVisibility(View.VISIBLE);
        }
        loadAvatar(holder.headImage, headImageURL, holder.sexIcon, detail.users.sex);

        // 设置中央图
        if (noImage) {
            holder.moreImageNum.setVisibility(View.GONE);
            holder.centerImageLayout.setVisibility(View.GONE);
        } else {
            holder.centerImageLayout.setVisibility(View.VISIBLE);
            String image = detail.images.image;
            if (imageList.size() > 3) {
                holder.moreImageNum.setVisibility(View.VISIBLE);
                holder.moreImageNum.setText(imageList.size() + "");
            } else {
                holder.moreImageNum.setVisibility(View.GONE);
            }
            showImages(holder, imageList, image);
        }
        // Hidden for every row first, so a recycled row that showed a music post does not keep its
        // player when rebound to another type.
        holder.musicLayout.setVisibility(View.GONE);

        switch (detail.type) {
            case 1: // 音乐帖
                holder.patLayout.setVisibility(View.GONE);
                holder.msgLayout.setVisibility(View.VISIBLE);
                holder.postImageLayout.setVisibility(View.VISIBLE);
                // The tags include the thid so playMusic and the receiver can later find these
                // views through the list. For thid 42 the loading bar is tagged "musicLoading42".
                holder.musicLoadingBar.setTag("musicLoading" + detail.thid);
                holder.playIcon.setTag("musicPlay" + detail.thid);
                holder.pauseIcon.setTag("musicPause" + detail.thid);
                holder.musicLayout.setVisibility(View.VISIBLE);
                holder.musicImage.setVisibility(View.VISIBLE);
                holder.singerText.setText(detail.musicInfo.artist);
                holder.musicNameText.setText(detail.musicInfo.musicName);
                holder.musicListenCount.setText(detail.musicChcek + "");
                // cache
                String musicInfoKey = "musicInfo";
                // Only the row whose thid equals the cached playThid adopts the cached status;
                // other rows keep their own status. The play icon is shown while playing and the
                // pause icon otherwise, and the click handler treats a tap on the pause icon as a
                // request to start.
                Object cacheObject = baseApp.getCache(musicInfoKey, false);
                if (null != cacheObject) {
                    musicInfo = (MusicInfo) cacheObject;
                    playingThid = musicInfo.playThid;
                    if (musicInfo.musicPlayerStatus == null) {
                        musicInfo.musicPlayerStatus = MusicPlayerStatus.stop;
                    }

                    if (detail.thid == playingThid) {
                        detail.musicPlayerStatus = musicInfo.musicPlayerStatus;
                    }

                    switch (detail.musicPlayerStatus) {
                        case playing:
                            holder.playIcon.setVisibility(View.VISIBLE);
                            holder.pauseIcon.setVisibility(View.GONE);
                            break;
                        case stop:
                            holder.playIcon.setVisibility(View.GONE);
                            holder.pauseIcon.setVisibility(View.VISIBLE);
                            break;
                        case pause:
                            holder.playIcon.setVisibility(View.GONE);
                            holder.pauseIcon.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                // This overrides the cached state set above. The row tapped last follows the local
                // musicPlaying flag. Any other row shows the playing icon only if it is the cached
                // playThid and the app reports the player as playing.
                if (detail.thid == currentMusicThid) {
                    if (musicPlaying) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.pauseIcon.setVisibility(View.GONE);
                    } else {
                        holder.pauseIcon.setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (playingThid == detail.thid && baseApp.getPlayerStatus() == MusicPlayerStatus.playing) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.pauseIcon.setVisibility(View.GONE);
                    } else {
                        holder.pauseIcon.setVisibility(View.VISIBLE);
                        holder.playIcon.setVisibility(View.GONE);
                    }
                }
                String image = detail.images.image;
                // The music cover is tagged with its URL, the same key loadVisibleImages looks up
                // when it reloads post images.
                if (image != null && !image.equals("")) {
                    holder.musicImage.setTag(image);
                    loadImage(holder.musicImage, image);
                }
                break;
            case 5:
                // Type 5 swaps the message block for the pat layout, which shows the text and the
                // single main picture. The default branch restores the message block for recycled
                // rows.
                holder.patLayout.setVisibility(View.VISIBLE);
                holder.msgLayout.setVisibility(View.GONE);
                holder.patDesc.setText(detail.textMessage);
                loadImage(holder.patImage, detail.images.image);
                break;
            default:
                holder.patLayout.setVisibility(View.GONE);
                holder.msgLayout.setVisibility(View.VISIBLE);

        }

        // A count of zero shows an empty label rather than 0; the comment count below is handled
        // the same way.
        if (detail.good == 0) {
            holder.goodText.setText("");
        } else {
            holder.goodText.setVisibility(View.VISIBLE);
            holder.goodText.setText(detail.good + "");
        }

        if (detail.posts == 0) {
            holder.postNumText.setText("");
        } else {
            holder.postNumText.setVisibility(View.VISIBLE);
            holder.postNumText.setText(detail.posts + "");
        }

        // goodstatus 1 means the current user already liked the post; likePost only sends a like
        // when it is 0.
        if (detail.goodstatus == 1) {
            holder.goodIcon.setImageResource(R.drawable.dgq_msg_like_img_down);
        } else {
            holder.goodIcon.setImageResource(R.drawable.dgq_msg_like_img);
        }

        holder.titleText.setOnTouchListener(new SpanTouchListener());
        // The context is cast to Activity here, so the adapter must be created with an Activity
        // context or binding throws ClassCastException.
        PraiseHelper.adjustHeight(holder.titleText, holder.selectIcon, (Activity) context);
        // A new listener is created per bind and captures this position, post and holder, so taps
        // act on the post currently shown in the row.
        ItemClickListener listener = new ItemClickListener(position, detail, holder);

        String topicTitle = "";
        // Both branches build the same topic prefix, the topic title plus a space, and only when
        // the title is non-empty and tpid is not 0. For title "Daily" and tpid 7 the prefix is
        // "Daily ". The branches differ only in whether the select icon is shown.
        if (detail.isEssence == 1 || listMode == 1) {
            // 精选
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detail.topicTitle) && detail.tpid != 0) {
                topicTitle = topicTitle + detail.topicTitle + " ";
            } else {
                titleURL = titleURL;
                topicTitle = "";
            }

        } else {
            holder.selectIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(detail.topicTitle) && detail.tpid != 0) {
                topicTitle = topicTitle + detail.topicTitle + " ";
            } else {
                topicTitle = "";
            }
        }

        // Two spans are passed. The first is drawn in the color_378ce3 color at 14sp and opens
        // TopicActivity. The second keeps the default style and forwards its click to the row
        // listener, so tapping it behaves like tapping the row.
        TextUtil.setClickableText(holder.titleText, context, topicTitle, titleURL,
                new LinkSpan(new LinkSpan.SpanActionListener() {
                    @Override
                    public void onSpanStyle(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.color_378ce3));
                        ds.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dgq_text_size_14sp));
                    }

                    @Override
                    public void onSpanClick(View view) {
                        Intent it = new Intent(context, TopicActivity.class);
                        // The tpid is read from the list by index at click time, not from the
                        // bound detail.
                        it.putExtra("tpid", posts.get(position).tpid);
                        context.startActivity(it);
                    }
                }), new LinkSpan(new LinkSpan.SpanActionListener() {
            @Override
            public void onSpanStyle(TextPaint ds) {
            }

            @Override
            public void onSpanClick(View view) {
                listener.onClick(view);
            }
        }));

        // Listeners are reattached on every bind for the same reason the data is rebound: the row
        // may have been recycled from another post.
        holder.commentsArrowLayout.setOnClickListener(listener);
        holder.commentsArrowButton.setOnClickListener(listener);
        holder.commonLayout.setOnClickListener(listener);
        holder.goodLayout.setOnClickListener(listener);
        holder.goodText.setOnClickListener(listener);
        holder.goodIcon.setOnClickListener(listener);
        holder.musicLayout.setOnClickListener(listener);
        holder.postNumLayout.setOnClickListener(listener);
        holder.postNumText.setOnClickListener(listener);
        holder.postNumIcon.setOnClickListener(listener);
        holder.headImage.setOnClickListener(listener);
        holder.nicknameText.setOnClickListener(listener);
        holder.playIcon.setOnClickListener(listener);
        holder.pauseIcon.setOnClickListener(listener);
        holder.markButton.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Shows a non-blocking loading dialog and asks the server to follow the post's author. On
     * either outcome it closes the dialog, sets isFollow and refreshes the list. A failure whose
     * message matches the blacklist text gets its own toast; equals is called on message, so the
     * message must not be null.
     */
    private void followUser(final JjbPostDetail detail) {
        loadingDialog.showNonBlocking("");
        ApiRequest request = ApiRequests.addFollow(detail.uid);
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object dataResult) {
                dismissLoading();
                detail.isFollow = 1;
                BaseApp.showToast("");
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message,
                                  Object DefineResultCodeConstant) {
                dismissLoading();
                detail.isFollow = 0;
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
     * Mirror of followUser: success sets isFollow to 0, failure puts it back to 1, and both
     * refresh the list.
     */
    private void unfollowUser(final JjbPostDetail detail) {
        loadingDialog.showNonBlocking("");
        ApiRequest request = ApiRequests.cancelFollow(detail.uid);
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object dataResult) {
                BaseApp.showToast("取消关注成功");
                dismissLoading();
                detail.isFollow = 0;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message,
                                  Object DefineResultCodeConstant) {
                dismissLoading();
                detail.isFollow = 1;
                BaseApp.showToast("");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * musicPlaying is set before any branch, so getView already shows the tapped row as playing
     * while the request runs. Only type 1 posts act; other types return with the flag set.
     */
    private void playMusic(final JjbPostDetail detail) {
        musicPlaying = true;
        switch (detail.type) {
            case 0:
                break;
            case 1:
                // When the player is paused on this same post, message 1 is sent to the cached
                // player handler and no new request is made.
                if (baseApp.getPlayerStatus() == MusicPlayerStatus.pause
                        && detail.thid == playingThid) {
                    // cache
                    String key = "musicPlayerHandler";
                    Object cacheObject = baseApp.getCache(key, false);
                    if (null != cacheObject) {
                        musicHandler = (Handler) cacheObject;
                        Message msg = new Message();
                        msg.what = 1;
                        musicHandler.sendMessage(msg);
                    }
                } else {
                    ApiRequest request = ApiRequests
                            .getXiamiMusicInfo(detail.musicInfo.musicUrl);
                    // The loading bar is found by its tag in the list, so the row for this thid
                    // must be attached when this runs.
                    final ProgressBar loadingBar = (ProgressBar) listView.findViewWithTag("musicLoading" + detail.thid);
                    loadingBar.setVisibility(View.VISIBLE);
                    AsyncRequestClient.request(request, new ResultListener() {
                        @Override
                        public void onSuccess(int code, String message, Object dataResult) {
                            loadingBar.setVisibility(View.GONE);
                            // On code 0 the parsed info is stamped with status pause and this thid
                            // before being sent as message 0. The info is cached under "musicInfo"
                            // whether or not the player handler exists, and getView and the
                            // receiver read that cached value afterwards.
                            if (code == 0) {
                                String key = "musicPlayerHandler";
                                Object cacheObject = baseApp.getCache(key, false);
                                if (null != cacheObject) {
                                    musicInfo = MusicParser.parseMusicInfo(dataResult);
                                    musicInfo.musicPlayerStatus = MusicPlayerStatus.pause;
                                    musicInfo.playThid = detail.thid;
                                    musicHandler = (Handler) cacheObject;
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = musicInfo;
                                    musicHandler.sendMessage(msg);
                                }

                                // cache
                                String musicInfoKey = "musicInfo";
                                baseApp.putCache(musicInfoKey, musicInfo);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message,
                                              Object DefineResultCodeConstant) {
                            // A failed request clears musicPlaying and refreshes, so the row goes
                            // back to its idle icon.
                            loadingBar.setVisibility(View.GONE);
                            musicPlaying = false;
                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    /**
     * Counts one listen on the server. On code 0 the local count goes up by one and the holder's
     * label is set right away, before the refresh rebinds it. Failures are ignored.
     */
    private void increaseMusicListen(final JjbPostDetail detail,
                                     final ViewHolder holder) {
        ApiRequest request = ApiRequests.getMusicPlay(detail.thid + "");
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int code, String message,
                                  Object dataResult) {
                switch (code) {
                    case 0:
                        detail.musicChcek++;
                        holder.musicListenCount.setText(detail.musicChcek + "");
                        notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFailure(int code, String message,
                                  Object DefineResultCodeConstant) {

            }
        });
    }

    /**
     * A user who is not logged in is sent to the login screen. Otherwise a like is sent only with
     * a network connection and goodstatus 0. The animation starts at the icon's window position,
     * raised by 106dp and lowered by favorOffset: an icon at y = 900 px on a density 3 screen
     * starts at 900 - 318 + favorOffset.
     */
    private void likePost(final JjbPostDetail detail, final TextView img, final ImageView bgImg) {
        if (BaseApp.userSession.loggedIn) {
            // 是网络连接
            if (DeviceUtil.isNetworkConnected()) {
                if (detail.goodstatus == 0) {
                    int[] position = new int[2];
                    bgImg.getLocationInWindow(position);
                    int x = position[0];
                    int y = position[1];
                    PraiseHelper.getInstance()
                            .init(detail.good, detail.goodUidAvatar, img, bgImg)
                            .addLike(favorLayout, x, y - DeviceUtil.dp2px(106.0F) + favorOffset)
                            .requestLike(detail.thid, new Callback() {

                                @Override
                                public void onResult(String response) {
                                }

                                // Marks the post liked once PraiseHelper reports completion;
                                // onResult ignores the response body.
                                @Override
                                public void onDone() {
                                    detail.goodstatus = 1;
                                }
                            });
                }
            }
        } else {
            // 未登陆跳转到登陆界面
            Intent intent = new Intent();
            intent.setClass(context, Loging_Activity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a handler bound to one post and registers it on the app object, where other screens
     * can post results back. Each call replaces the previous handler, so updates target the post
     * opened last.
     */
    private void bindUpdateHandler(final JjbPostDetail detail) {
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// 帖子
                        // Case 0 copies the counts from the message bundle and puts the current
                        // user first in the liker avatar list, trimmed to three. A list of three
                        // grows to four and the entry at index 3 is dropped, leaving the new user
                        // and the first two earlier entries.
                        int posts = msg.getData().getInt("posts");
                        int good = msg.getData().getInt("good");
                        int goodStatus = msg.getData().getInt("goodStatus");

                        detail.posts = posts;
                        detail.good = good;
                        detail.goodstatus = goodStatus;

                        UidInfo uidInfo = new UidInfo();
                        uidInfo.fullAvatar = BaseApp.userSession.fullAvatar;
                        uidInfo.sex = BaseApp.userSession.sex;
                        uidInfo.uid = BaseApp.userSession.uid;
                        uidInfo.nickname = BaseApp.userSession.nickname;
                        detail.goodUidAvatar.add(0, uidInfo);
                        if (detail.goodUidAvatar.size() > 3) {
                            detail.goodUidAvatar.remove(3);
                        }

                        notifyDataSetChanged();
                        break;
                    case 1:
                        // The follow state is stored without a refresh; it is read the next time
                        // openComments or a menu action uses it.
                        int isFollow = msg.getData().getInt("isFollow");
                        detail.isFollow = isFollow;
                        break;
                    case 10:
                        int Commentposts = msg.getData().getInt("posts");
                        // A count of 0 or less is ignored, so this message never lowers the shown
                        // comment count to zero.
                        if (Commentposts > 0) {
                            detail.posts = Commentposts;
                            notifyDataSetChanged();
                        }
                        break;
                    case 803:
                        String reminder = "下载失败，请重新下载";
                        if (!DeviceUtil.isNetworkConnected()) {
                            reminder = "";
                        }
                        Toast.makeText(context, reminder, Toast.LENGTH_LONG)
                                .show();
                        // The post is removed from the download list only when its package is
                        // listed; the list is then saved to the cache and the rows refreshed.
                        if (UserInfoUtils.containsPackage(downloadList,
                                detail.appPackage)) {
                            downloadList.remove(detail);
                        }
                        String downListKey = "downList";
                        BaseApp.getInstance().putCache(downListKey,
                                downloadList);
                        notifyDataSetChanged();
                        // 没有 break，继续执行 case 12
                    case 12:// 删除一个帖子
                        // Removes the post at the position carried in the bundle when isdel is 1.
                        // That position must still be valid in posts, or remove throws.
                        int isdel = msg.getData().getInt("isdel");
                        int position = msg.getData().getInt("position");
                        if (isdel == 1) {
                            PostAdapter.this.posts.remove(position);
                            notifyDataSetChanged();
                        }
                        break;
                    case 159:
                        // An arg1 of 1 requests a removal at index arg2. A negative arg2 skips the
                        // removal, but the list is still refreshed.
                        if (msg.arg1 == 1) {
                            int posi = msg.arg2;
                            if (posi >= 0) {
                                PostAdapter.this.posts.remove(posi);
                            }
                            notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        baseApp.setHandler(updateHandler);
    }

    /**
     * The update handler is bound first so results from the comments screen come back to this
     * post. When the keyboard is requested by a user who is not logged in, the intent is
     * retargeted to the login screen but keeps all the extras added below.
     */
    private void openComments(boolean openKeyboard, JjbPostDetail detail,
                              boolean isFristComm, ViewHolder holder, int position) {
        bindUpdateHandler(detail);
        Intent intent = new Intent();
        intent.setClass(context, CommentsActivity.class);
        if (openKeyboard) {
            if (!BaseApp.isLogin()) {
                intent.setClass(context, Loging_Activity.class);
            }
        }

        if (detail.type == 5) {

            AnalyticsUtil.trackElementClick("女神愛自拍-打分", holder.commonLayout);
        }

        // is_post records whether an AllPostFragment was supplied to the constructor.
        if (postListener != null) {
            intent.putExtra("is_post", true);
            AnalyticsUtil
                    .trackElementClick("频道-点击帖子", holder.commonLayout);
        } else {
            intent.putExtra("is_post", false);
        }

        intent.putExtra("isFristComm", isFristComm);
        intent.putExtra("openKB", openKeyboard);
        // towntalkInfo and users are read without checks, so a post without them throws here.
        intent.putExtra("url", detail.towntalkInfo.fullIcon);
        intent.putExtra("uid", detail.uid);
        intent.putExtra("tuid", tuid);
        intent.putExtra("", detail.tid);
        intent.putExtra("thid", detail.thid);
        intent.putExtra("message", detail.textMessage);
        intent.putExtra("author", detail.author);
        intent.putExtra("good", detail.good);
        intent.putExtra("goodstatus", detail.goodstatus);
        intent.putExtra("posts", detail.posts);
        intent.putExtra("datetime", detail.users.addtime);
        intent.putExtra("avatar", detail.users.fullAvatar);
        intent.putExtra("", detail.users.sex);
        intent.putExtra("posttype", detail.type);
        intent.putExtra("displays", detail.threadDisplays);
        intent.putExtra("rank", detail.users.rank);
        intent.putExtra("towntalk", detail.towntalkInfo.towntalk);
        intent.putExtra("follow", detail.isFollow);
        intent.putExtra("position", position);
        intent.putExtra("type", 7);
        intent.putExtra("fromPost", true);

        // Music extras are added only for type 1 and recommendation extras only for type 4, so the
        // receiving screen sees them only for those types.
        if (detail.type == 1) {
            intent.putExtra("musicURL", detail.musicInfo.musicUrl);
            intent.putExtra("singer", detail.musicInfo.artist);
            intent.putExtra("musicName", detail.musicInfo.musicName);
            intent.putExtra("", detail.musicInfo.pic);
            intent.putExtra("music_listen", detail.musicChcek);
            intent.putExtra("lyric_url", detail.musicInfo.lyricUrl);
        }
        
        if(detail.type == 4){
            intent.putExtra("recommendIcon", detail.recomTowntalkInfo.fullIcon);
            intent.putExtra("recommendTitle", detail.recomTowntalkInfo.towntalk);
            intent.putExtra("recommendTid", detail.recomTowntalkInfo.tid);
            
        }

        context.startActivity(intent);
    }

    /**
     * Starts PersionalCenterActivity with the author's data, the row position and isPost set to
     * true.
     */
    private void openPersonalCenter(JjbPostDetail detail, int position) {
        Intent intent = new Intent();
        intent.setClass(context, PersionalCenterActivity.class);
        intent.putExtra("author", detail.author);
        intent.putExtra("uid", detail.uid);
        intent.putExtra("avatar", detail.users.fullAvatar);
        intent.putExtra("", detail.users.sex);
        intent.putExtra("rank", detail.users.rank);
        // 记录position值
        intent.putExtra("position", position);
        intent.putExtra("isPost", true);
        intent.putExtra("towntalk", detail.towntalkInfo.towntalk);
        context.startActivity(intent);
    }

    /**
     * Any exception or OutOfMemoryError raised while starting the load leaves the default avatar
     * as the view's background instead of failing the bind.
     */
    private void loadImage(final ImageView image, String url) {
        try {
            ImageLoader.getInstance().displayImage(url, image,
                    imageOptions.getOptions(), imageListener);
        } catch (Exception e) {
            image.setBackgroundResource(AvatarDefaults.getDefaultAvatar());
        } catch (OutOfMemoryError e) {
            image.setBackgroundResource(AvatarDefaults.getDefaultAvatar());
        }
    }

    /**
     * Old thumbnails are removed first because the holder's layout is reused. One picture uses the
     * large image URL; two or more use each entry's min URL.
     */
    private void showImages(ViewHolder holder,
                            List<Image_ist> imageList, String large) {
        holder.centerImageLayout.removeAllViews();
        // 一张图片
        if (imageList.size() == 1) {
            // One picture is 10/17 of imageWidth wide, and its height follows the picture. For an
            // imageWidth of 1042 that is 612 px.
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(imageWidth * 10 / 17,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLp.setMargins(edgePadding, mediumGap, 0, 0);
            ImageView image = createImageView();
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAdjustViewBounds(true);
            image.setLayoutParams(imgLp);
            holder.centerImageLayout.addView(image);
            loadImage(image, large);
            // 两张图片
        } else if (imageList.size() == 2) {
            LinearLayout lay = new LinearLayout(context);
            lay.setPadding(edgePadding, 0, 0, 0);
            float density = PhoneConfiguration.getDensity();
            // Two pictures are squares with a side of a third of the screen width less 20dp. On a
            // 1080 px screen at density 3 that is (1080 - 60) / 3 = 340 px each.
            float w = (((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getWidth() - (8 + 12) * density);
            for (int i = 0; i < imageList.size(); i++) {
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams((int) (w / 3),
                        (int) (w / 3));
                ImageView image = createImageView();
                if (i == 0) {
                    imgLp.setMargins(0, mediumGap, 0, 0);
                } else if (i == 1) {
                    imgLp.setMargins(smallGap, mediumGap, 0, 0);
                }
                image.setLayoutParams(imgLp);
                lay.addView(image);
                loadImage(image, imageList.get(i).min);
            }
            holder.centerImageLayout.addView(lay);
            // 两张图片以上
        } else if (imageList.size() > 2) {
            PhoneConfiguration.getDensity();
            // Three or more pictures fill the width between the edge paddings. The 10dp taken off
            // before dividing equals the middle picture's 5dp gap on each side. At density 3 on a
            // 1080 px screen, w is 984 and each side is (984 - 30) / 3 = 318 px.
            float w = (((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getWidth() - edgePadding * 2);
            LinearLayout lay = new LinearLayout(context);
            lay.setOrientation(LinearLayout.HORIZONTAL);
            lay.setPadding(edgePadding, 0, edgePadding, 0);
            // Only the first three entries are drawn; the count badge set in getView covers the
            // rest.
            for (int i = 0; i < 3; i++) {
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                        (int) ((w - DeviceUtil.dp2px(10.0F)) / 3), (int) ((w - DeviceUtil
                        .dp2px(10.0F)) / 3));
                ImageView image = createImageView();
                if (i == 0) {
                    imgLp.setMargins(0, mediumGap, 0, 0);
                } else if (i == 1) {
                    //将图片间距设置为固定值
                    imgLp.setMargins(smallGap, mediumGap, smallGap, 0);
                } else if (i == 2) {
                    imgLp.setMargins(0, mediumGap, 0, 0);
                }
                image.setLayoutParams(imgLp);
                lay.addView(image);
                loadImage(image, imageList.get(i).min);
            }
            holder.centerImageLayout.addView(lay);
        }
    }

    /**
     * The gray shape sits behind the picture, and the 1 px padding leaves it visible as a thin
     * frame around it.
     */
    private ImageView createImageView() {
        ImageView image = new ImageView(context);
        image.setBackgroundResource(R.drawable.gray_shape);
        image.setPadding(1, 1, 1, 1);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    // 载入头像图片
    private void loadAvatar(final RoundImageView image, String url, ImageView sexImage, int sex) {
        // Options and listener are chosen by sex, and the same sex picks the fallback avatar and
        // the sex icon. The sex icon is set even when the load fails.
        try {
            ImageLoader.getInstance().displayImage(url, image,
                    ImageLoaderHelper.getResourceConfig(sex).getOptions(),
                    ImageLoaderHelper.getResourceConfig(sex).getListener());
        } catch (Exception e) {
            image.setImageResource(AvatarDefaults.getDefaultAvatar(sex));
        } catch (OutOfMemoryError e) {
            image.setImageResource(AvatarDefaults.getDefaultAvatar(sex));
        }
        sexImage.setImageResource(AvatarDefaults.getSexIcon(sex));
    }

    /**
     * The menu dialog exists only after permissions have loaded once, hence the null check.
     */
    private void dismissComments() {
        if (commentsDialog != null) {
            commentsDialog.dismiss();
        }
    }

    /**
     * One instance is made per bound row and another per report dialog, so its switch covers both
     * row views and the report reasons.
     */
    class ItemClickListener implements View.OnClickListener {
        private JjbPostDetail detail;
        private int position;
        private ViewHolder holder;

        public ItemClickListener(int position, JjbPostDetail detail, ViewHolder holder) {
            this.detail = detail;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // Dispatch is by view id. The title and center image ids are listed here although
            // getView does not register this listener on those views; the second span in getView
            // forwards its clicks here.
            switch (view.getId()) {
                case R.id.ll_post_common:
                case R.id.tv_msg_title:
                case R.id.rl_include_item_music:
                case R.id.ll_include_item_center_image:
                    // showType 3 and 4 carry linked content and open it; other posts open the
                    // comments screen.
                    if (detail.showType == 3 || detail.showType == 4) {
                        handleContentClick(detail);
                    } else {
                        openComments(false, detail, false, holder, position);
                    }
                    break;

                case R.id.ll_include_item_bottom_good:
                case R.id.btn_include_item_bottom_good:
                case R.id.tv_include_item_bottom_good:
                    // With no network a toast is shown and the method returns. A tap on a post
                    // that is already liked does nothing.
                    if (DeviceUtil.isNetworkConnected()) {
                        if (detail.goodstatus == 0) {
                            AnalyticsUtil.trackElementClick("", holder.goodLayout);
                            likePost(detail, holder.goodText, holder.goodIcon);
                        }
                    } else {
                        BaseApp.showToast("当前网络不可以,请检查网络!");
                        return;
                    }

                    break;

                case R.id.ll_include_item_bottom_postnum:
                case R.id.bnt_include_item_bottom_postnum:
                case R.id.tv_include_item_bottom_postnum:
                    AnalyticsUtil.trackElementClick("", holder.postNumLayout);
                    // With comments, the screen opens marked isFristComm. With none, it opens with
                    // the keyboard so the first comment can be written.
                    if (detail.posts > 0) {
                        openComments(false, detail, true, holder, position);
                    } else {
                        openComments(true, detail, false, holder, position);
                    }
                    break;

                case R.id.rl_comments_arrow:
                case R.id.ib_comments_arrow_btn:
                    // The menu needs the user's permissions from the server, so only logged-in
                    // users get it.
                    if (BaseApp.isLogin()) {
                        loadJurisdiction(position, detail, holder);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;

                case R.id.iv_include_item_user_head_image:
                case R.id.tv_include_item_head_user_nickname:
                    if (detail.uid == 20001) {
                        Toast.makeText(context, "不能查看匿名者个人中心~", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // Only showType 0 posts open the personal center; others get a toast instead.
                    if (detail.showType == 0) {
                        openPersonalCenter(detail, position);
                    } else {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.iv_include_item_play:
                    // A tap on the play icon ends the playing display: the icons swap, message 1
                    // goes to the cached player handler, and musicPlaying is cleared so the
                    // refresh keeps this row idle.
                    setCurrentMusicThid(detail.thid);
                    holder.playIcon.setVisibility(View.GONE);
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    // cache
                    String playerKey = "musicPlayerHandler";
                    Object cacheObject = baseApp.getCache(playerKey, false);
                    if (null != cacheObject) {
                        musicHandler = (Handler) cacheObject;
                        Message msg = new Message();
                        msg.what = 1;
                        musicHandler.sendMessage(msg);
                    }

                    musicPlaying = false;
                    notifyDataSetChanged();
                    break;

                case R.id.iv_include_item_pause:
                    setCurrentMusicThid(detail.thid);
                    // The listen is counted before the network check, so it is sent even when the
                    // user then declines the mobile data prompt.
                    increaseMusicListen(detail, holder);
                    connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    Object cacheobject = baseApp.getCache("musicIsFirst", false);
                    if (null != cacheobject) {
                        boolean isFirst = (Boolean) cacheobject;
                        // The prompt appears only while "musicIsFirst" is true and Wi-Fi is not
                        // connected. Choosing option 0 plays and stores false, so the prompt is
                        // not shown again. On Wi-Fi, or after that choice, playback starts
                        // directly.
                        if (isFirst
                                && connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
                            actionSheet.showFullDialog("", "你目前处于手机流量状态！", "", "",
                                    new AlertDialogHelper.ResultCallback() {

                                        @Override
                                        public void onResult(int index) {
                                            switch (index) {
                                                case 0:
                                                    holder.playIcon.setVisibility(View.VISIBLE);
                                                    holder.pauseIcon.setVisibility(View.GONE);
                                                    playMusic(detail);
                                                    baseApp.putCache("musicIsFirst", false);
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            holder.playIcon.setVisibility(View.VISIBLE);
                            holder.pauseIcon.setVisibility(View.GONE);
                            playMusic(detail);
                        }
                    }
                    notifyDataSetChanged();
                    break;

                case R.id.tv_post_mark:
                    AnalyticsUtil.trackElementClick("圈子-女神爱自拍-打分按钮", holder.markButton);
                    // Opens the picture viewer for this post with patone set.
                    Intent it = new Intent(context, ExamineBigImgActivity.class);
                    it.putExtra("thid", detail.thid);
                    it.putExtra("patone", true);
                    context.startActivity(it);
                    break;
                // 举报的原因（showReportDialog）：所点的一行即原因，同帖子详情页（CommentsActivity）
                case R.id.tv_jubao_lajigg:
                case R.id.tv_jubao_seqing:
                case R.id.tv_jubao_reshengj:
                case R.id.tv_jubao_weifa:
                case R.id.tv_jubao_xujiagg:
                    // The tapped reason row's own text is sent as the report reason, then the
                    // shared report dialog is closed.
                    reportPost(detail.thid, ((TextView) view).getText().toString());
                    dialog.cancel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests the user's allowed operations for this post, passing 6 as the second argument. A
     * non-empty list opens the menu, an empty one shows a toast, and a failure shows the server's
     * message.
     */
    private void loadJurisdiction(final int position, final JjbPostDetail detail, final ViewHolder holder) {
        ApiRequest request = ApiRequests.getAuthorizationList(detail.thid, 6);
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object dataResult) {
                List<Jurisdiction> jurisdictions = JsonUtils.parseResultList(dataResult, Jurisdiction.class, new ArrayList<Jurisdiction>());
                if (jurisdictions != null && jurisdictions.size() > 0) {
                    showCommentsMenu(position, detail, jurisdictions, holder);
                } else {
                    BaseApp.showToast("");
                }
            }

            @Override
            public void onFailure(int code, String errorMessage, Object DefineResultCodeConstant) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCommentsMenu(final int position, final JjbPostDetail detail, List<Jurisdiction> jurisdictions, final ViewHolder holder) {
        // Report, block, hide, unfollow and follow close the menu at once. Hot and delete leave it
        // open and close it only after their confirmation is accepted.
        commentsDialog = new JurisdictionDialog(context, jurisdictions, new JurisdictionDialog.OperationListener() {

            @Override
            public void reportThread() {//举报
                showReportDialog(position, detail, holder);
                dismissComments();
            }

            @Override
            public void hotThread() {//加热门
                recommendHot(detail);
            }

            @Override
            public void blackUser() {//屏蔽用户
                blockUser(detail.thid);
                dismissComments();
            }

            @Override
            public void hideThread() {
                PostAdapter.this.deletePost(detail, position);
                dismissComments();
            }

            @Override
            public void deleteThread() {
                confirmDelete(position, detail);
            }

            @Override
            public void cancelFollow() {//取消关注
                unfollowUser(detail);
                dismissComments();
            }

            @Override
            public void follow() {//关注
                followUser(detail);
                dismissComments();
            }
        });
        if (commentsDialog != null) {
            commentsDialog.show();
        }
    }

    /**
     * Sends a ban request with 2 and the thid. The loading dialog is closed and a toast shown on
     * either outcome.
     */
    private void blockUser(int thid) {
        ApiRequest request = ApiRequests.addBan(2, thid);
        loadingDialog.showNonBlocking("");
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object dataResult) {
                loadingDialog.dismiss();
                BaseApp.showToast("");
            }

            @Override
            public void onFailure(int code, String message, Object NonDefineResultCodeConstant) {
                loadingDialog.dismiss();
                BaseApp.showToast("");
            }
        });
    }

    private void recommendHot(final JjbPostDetail detail) {

        // Only for logged-in users. Option 0 sends the request, and success sets isEssence so the
        // refresh shows the select icon on this row.
        if (BaseApp.isLogin()) {
            actionSheet.showDialog("", new AlertDialogHelper.ResultCallback() {

                @Override
                public void onResult(int index) {
                    switch (index) {
                        case 0://推荐热门
                            loadingDialog.showNonBlocking("正在推荐到热门...");
                            ApiRequest request = ApiRequests.addThreadHot(detail.thid);
                            AsyncRequestClient.request(request, new ResultListener() {

                                @Override
                                public void onSuccess(int code, String message, Object dataResult) {
                                    dismissLoading();
                                    detail.isEssence = 1;
                                    notifyDataSetChanged();
                                    BaseApp.showToast("推荐上热门成功");
                                }

                                @Override
                                public void onFailure(int code, String errorMessage, Object NonDefineResultCodeConstant) {
                                    dismissLoading();
                                    BaseApp.showToast("");
                                }
                            });
                            dismissComments();
                            break;
                    }
                }
            });
        }
    }

    /**
     * After option 0 is confirmed, success removes the post by object, so the right row goes even
     * if other rows were removed since the dialog opened.
     */
    private void confirmDelete(final int position, final JjbPostDetail detail) {
        if (BaseApp.isLogin()) {
            actionSheet.showDialog("是否删除该帖子", new AlertDialogHelper.ResultCallback() {

                @Override
                public void onResult(int index) {
                    switch (index) {
                        case 0:
                            ApiRequest request = ApiRequests.deleteThread(detail.thid);
                            loadingDialog.showNonBlocking("");
                            AsyncRequestClient.request(request, new ResultListener() {

                                @Override
                                public void onSuccess(int code, String message, Object dataResult) {
                                    dismissLoading();
                                    posts.remove(detail);
                                    BaseApp.showToast("");
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int code, String message, Object NonDefineResultCodeConstant) {
                                    dismissLoading();
                                    BaseApp.showToast("");
                                }
                            });
                            dismissComments();
                            break;
                    }
                }
            });
        }
    }

    public void showReportDialog(final int position, final JjbPostDetail detail, ViewHolder holder) {
        // The dialog is shown before its window content is set to the report layout. Two reason
        // rows are hidden, yet all five get the listener built here for the same post.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dgq_jubao_item_dialog);
        ItemClickListener listener = new ItemClickListener(position, detail, holder);
        TextView tv_jubao_seqing = (TextView) window.findViewById(R.id.tv_jubao_seqing);
        TextView tv_jubao_weifa = (TextView) window.findViewById(R.id.tv_jubao_weifa);
        TextView tv_jubao_lajigg = (TextView) window.findViewById(R.id.tv_jubao_lajigg);
        TextView tv_jubao_reshengj = (TextView) window.findViewById(R.id.tv_jubao_reshengj);
        TextView tv_jubao_xujiagg = (TextView) window.findViewById(R.id.tv_jubao_xujiagg);

        TextView cancel = (TextView) window.findViewById(R.id.tv_pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        tv_jubao_xujiagg.setVisibility(View.GONE);
        tv_jubao_weifa.setVisibility(View.GONE);
        tv_jubao_seqing.setOnClickListener(listener);
        tv_jubao_weifa.setOnClickListener(listener);
        tv_jubao_lajigg.setOnClickListener(listener);
        tv_jubao_reshengj.setOnClickListener(listener);
        tv_jubao_xujiagg.setOnClickListener(listener);
    }    
    
    // 举报帖子（个人主页的帖子列表 CenterPostAdapter 同用）
    static void reportPost(int thid, String reason) {
        // The outcome is only reported by a toast; nothing in the list changes.
        AsyncRequestClient.request(ApiRequests.reportThread(thid, reason), new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object dataResult) {
                BaseApp.showToast("举报成功");
            }

            @Override
            public void onFailure(int code, String errorMessage, Object dataResult) {
                BaseApp.showToast("操作失败");
            }
        });
    }

    // 删除帖子
    private void deletePost(final JjbPostDetail detail, final int position) {
        loadingDialog.showTextLoading("");
        // Calls moveThread for the post. The row is removed by object only when the response code
        // is 0, while the toast and the dialog dismissal happen on every response.
        ApiRequest request = ApiRequests.moveThread(detail.thid);
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onSuccess(int code, String message, Object dataResult) {
                dismissLoading();
                BaseApp.showToast("");
                if (code == 0) {
                    posts.remove(detail);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage,
                                  Object DefineResultCodeConstant) {
                BaseApp.showToast("");
                dismissLoading();
            }
        });
    }

    @Override
    public void loadVisibleImages() {
        try {
            // 只要图片和头像
            int first = takeFirstVisible();
            // Walks from the first visible index to the smaller of getTotalCount and the list
            // size. Views are found by tag: the post image and the avatar by their URLs, and each
            // liker avatar by "good_iv_" plus thid plus index, so thid 42 and index 1 give
            // "good_iv_421".
            for (int i = first; i < getTotalCount() && i < posts.size(); i++) {
                String postImageUrl = posts.get(i).image;
                ImageView postImageView = (ImageView) listView.findViewWithTag(postImageUrl);
                if (postImageView != null) {
                    ImageLoader.getInstance().displayImage(postImageUrl, postImageView,
                            imageOptions.getOptions(), imageOptions.getListener());
                }
                // 帖子头像
                String headImageUrl = posts.get(i).users.fullAvatar;
                RoundImageView headImageView = (RoundImageView) listView.findViewWithTag(headImageUrl);
                if (headImageView != null) {
                    ImageLoader.getInstance().displayImage(headImageUrl, headImageView,
                            ImageLoaderHelper.getResourceConfig(posts.get(i).users.sex).getOptions(),
                            ImageLoaderHelper.getResourceConfig(posts.get(i).users.sex).getListener());
                }
                int size = posts.get(i).goodInfoList.size();
                for (int j = 0; j < size; j++) {
                    String iconUrl = posts.get(i).goodInfoList.get(j).getAvatar();
                    RoundImageView iconView = (RoundImageView) listView.findViewWithTag("good_iv_" + posts.get(i).thid + j);
                    if (iconView != null) {
                        ImageLoader.getInstance().displayImage(iconUrl, iconView,
                                ImageLoaderHelper.getResourceConfig(posts.get(i).goodInfoList.get(j).getSex()).getOptions(),
                                ImageLoaderHelper.getResourceConfig(posts.get(i).goodInfoList.get(j).getSex()).getListener());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop for the remaining rows and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Listens for the local "music_status" broadcast and updates only the two icons of the cached
     * playThid row in place; other rows keep their icons until the next rebind. Icons of rows not
     * attached to the list are not found and are skipped.
     */
    class MusicStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("music_status")) {
                try {
                    String musicKey = "musicInfo";
                    Object cacheObject = baseApp.getCache(musicKey, false);
                    if (null != cacheObject) {
                        musicInfo = (MusicInfo) cacheObject;
                        playingThid = musicInfo.playThid;
                        // A playThid of 0 means no post is loaded, so nothing is updated.
                        if (playingThid != 0) {
                            ImageView playIcon = (ImageView) listView.findViewWithTag("musicPlay" + playingThid);
                            ImageView pauseIcon = (ImageView) listView.findViewWithTag("musicPause" + playingThid);
                            if (musicInfo.musicPlayerStatus == MusicPlayerStatus.playing) {
                                if (playIcon != null) {
                                    playIcon.setVisibility(View.VISIBLE);
                                }
                                if (pauseIcon != null) {
                                    pauseIcon.setVisibility(View.GONE);
                                }
                            } else {
                                if (playIcon != null) {
                                    playIcon.setVisibility(View.GONE);
                                }
                                if (pauseIcon != null) {
                                    pauseIcon.setVisibility(View.VISIBLE);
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

    public void setCurrentMusicThid(int currentMusicThid) {
        this.currentMusicThid = currentMusicThid;
    }

    private void dismissLoading() {
        // Closes the dialog only when it exists and is showing, so callbacks can call this whether
        // or not the loading dialog was opened.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    /**处理点帖子的内容*/
    private void handleContentClick(JjbPostDetail detail){
        // content.type chooses the target: 0 opens a web page titled with the towntalk name, 1
        // opens a post list, and 2 opens the comments screen with a bundle. Types 1 and 2 parse
        // content.url as an integer, so it must hold digits, or NumberFormatException propagates
        // out of the click.
        Intent intent = new Intent();
        // Same showType check as the caller, so other posts do nothing here.
        if (detail.showType == 3 || detail.showType == 4) {
            switch (detail.content.type) {
                case 0:
                    try {
                        DesUtil.encrypt(BaseApp.userSession.sessionId);
                        String url = detail.content.url.replace("",
                                BaseApp.accountManager.user.jjbUid);
                        if (null != url) {
                            intent.setClass(context, WebviewActivity.class);
                            intent.putExtra("loadurl", url);
                            intent.putExtra("webView_title", detail.towntalkInfo.towntalk);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any exception while building the URL or starting the page is printed,
                        // and the tap has no further effect.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    intent.setClass(context, PostListActivity.class);
                    intent.putExtra("", Integer.parseInt(detail.content.url.trim()));
                    intent.putExtra("towntalk", detail.towntalkInfo.towntalk);
                    context.startActivity(intent);
                    break;
                case 2:
                    intent.setClass(context, CommentsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", detail.content.url);
                    bundle.putInt("", detail.tid);
                    bundle.putInt("adid", detail.content.adid);
                    bundle.putInt("thid", Integer.parseInt(detail.content.url));
                    bundle.putInt("type", detail.content.type);
                    bundle.putString("image", detail.content.image);
                    bundle.putString("author", detail.author);
                    bundle.putString("datetime", detail.content.adddate
                            + "");
                    bundle.putString("avatar", detail.users.fullAvatar);
                    bundle.putInt("", detail.users.sex);
                    bundle.putInt("sort", detail.content.sort);
                    bundle.putString("desc", detail.content.desc);
                    bundle.putInt("displays", detail.threadDisplays);
                    bundle.putBoolean("isPost", true);
                    intent.putExtra("thread", bundle);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
