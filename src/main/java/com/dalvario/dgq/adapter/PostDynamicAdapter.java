/*
 * Feeds an AutoListView with a mixed stream of posts, choosing one of seven row layouts from each
 * item's numeric type and filling one ViewHolder class whose fields stay null for layouts that
 * lack those views. getView binds the data and attaches one ItemClickListener per row, which
 * dispatches on the clicked view's id to open profiles, detail pages, circles or topics, to like,
 * follow, report, hide or delete, and to drive music playback. Playback state is shared with the
 * rest of the app through BaseApp caches ("musicInfo", "musicPlayerHandler", "musicIsFirst")
 * together with the adapter's selectedPosition, playingThid and isPlaying fields. Network actions
 * go through AsyncRequestClient and, on success, edit postList in place and call
 * notifyDataSetChanged. Before a detail page is launched, registerMessageHandler installs a
 * Handler on BaseApp that copies updated counts back onto the opened item or removes rows.
 */
package com.dalvario.dgq.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AddFriend.view.AddFriendActivity;
import com.dalvario.dgq.Comments.dialog.JurisdictionDialog;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.CommentsListActivity;
import com.dalvario.dgq.ExamineBigImgActivity;
import com.dalvario.dgq.NewExerciseActivity;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.base.ScreenInfo;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.Image_ist;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.PostDanymic;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.SpanTouchListener;
import com.dalvario.dgq.postList.adapter.LinkSpan;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.praise.PraiseHelper;
import com.dalvario.dgq.callback.Callback;
import com.dalvario.dgq.recommend.fragment.DynamicFragment;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.dgq.view.helper.TopMarkHelper;
import com.dalvario.dgq.view.praiseanima.FavorLayout;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The list passed to the constructor is kept by reference, so every removal done here (hide,
 * delete, report, handler messages) also changes the caller's list, and every getView reads the
 * current contents.
 */
public class PostDynamicAdapter extends ScrollLoadAdapter {

    /**
     * Replaced by registerMessageHandler each time a detail page is opened, so it holds a handler
     * bound to the most recently opened item; the same instance is handed to BaseApp.setHandler.
     */
    Handler msgHandler;

    private List<PostDanymic> postList;
    private Context context;
    private BaseApp app;
    private PrefsManager appUtils;
    private int screenWidth;
    private AutoListView listView;
    /**
     * Scratch value rewritten at the start of every getView call from the item's adddate; it only
     * ever holds the date of the row bound last and is read within that same call.
     */
    private String formattedDate;
    /**
     * Host view for the floating like animation; likePost passes it to PraiseHelper, so
     * setFavorLayout has to be called before a like is possible or PraiseHelper receives null.
     */
    private FavorLayout favorLayout;

    /**
     * Used to record an operation entry when the "more" link of an interesting-people row (type 6)
     * is tapped.
     */
    private LocalDbManager eventTracker;

    // 音乐相关变量声明
    private Handler playerHandler;
    /**
     * Shared playback record: getView replaces this reference with the cached "musicInfo" object
     * whenever the cache holds one, and playMusic fills it and puts it back in the cache, so
     * adapter and player see the same instance.
     */
    private MusicInfo musicInfo = new MusicInfo();
    /**
     * Row index whose music controls were tapped last; getView draws that row's icons from
     * isPlaying instead of from the global player status.
     */
    private int selectedPosition;
    /**
     * Thread id of the post the cached musicInfo describes; compared with each row's thid to
     * decide which row shows the playing icon and whether playMusic can resume instead of fetching
     * the song again.
     */
    private int playingThid;
    /**
     * Optimistic play flag for the selected row: set true as soon as playMusic starts, and false
     * when the user pauses or when the song detail request fails.
     */
    private boolean isPlaying;
    private ConnectivityManager connectivityManager;
    private DynamicFragment interestHelper;
    // 图片列表的间距
    private final int horizontalPadding = DeviceUtil.dp2px(16f);
    /**
     * Gap to the left of the second image in a two-image row, and on both sides of the middle
     * image in a three-image row.
     */
    private final int imageSpacing = DeviceUtil.dp2px(5f);
    /**
     * Top margin of every image cell, so thumbnails sit below the content text.
     */
    private final int topSpacing = DeviceUtil.dp2px(10f);
    /**
     * Used both for the mobile-data warning before playing music and for the delete confirmation;
     * in both callbacks only which == 0 leads to an action.
     */
    private AlertDialogHelper optionDialog;
    /**
     * Created by showReportDialog and cancelled by ItemClickListener right after a reason is sent;
     * it refers only to the dialog opened last.
     */
    AlertDialog reportDialog;
    AlertDialogHelper dialog;
    /**
     * Shows progress while a post is hidden, deleted or promoted, and also displays the result
     * text of a report.
     */
    LoadingDialog loadingDialog;
    /**
     * Handler supplied by the host screen; unfollowUser sends it an empty message with what 217
     * after a successful unfollow.
     */
    Handler parentHandler;
    /**
     * The permission menu currently shown; each of its callbacks starts the chosen action and then
     * dismisses it.
     */
    private JurisdictionDialog commentsPopup;

    /**
     * Layout ids returned by getItemViewType; they must stay within 0 to TYPE_COUNT - 1, because
     * ListView keeps one recycle pool per value and rejects ids outside that range.
     */
    private static final int TYPE_IMAGELIST = 0;
    private static final int TYPE_MUSIC = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_INTERBEST = 3;
    private static final int TYPE_FRIENDSCREATE = 4;
    private static final int TYPE_FRIENDSGOOD = 5;
    private static final int TYPE_RECOMMEND = 6;
    /**
     * Must equal the number of distinct layout ids above, since getViewTypeCount returns it and
     * ListView sizes its recycle pools from it.
     */
    private static final int TYPE_COUNT = 7;

    /**
     * Registers this adapter as the list's scroll listener and creates the option, confirm and
     * loading dialogs up front with the given context; the list and the host handler are stored as
     * passed, not copied.
     */
    public PostDynamicAdapter(Context context, AutoListView listView, List<PostDanymic> postList, int screenWidth, DynamicFragment interestHelper, Handler handler) {
        this.context = context;
        this.listView = listView;
        this.postList = postList;
        this.listView.set_OnScrollListener(this);
        this.screenWidth = screenWidth;
        app = BaseApp.getInstance();
        optionDialog = new AlertDialogHelper(context);
        this.interestHelper = interestHelper;
        dialog = new AlertDialogHelper(context);
        loadingDialog = new LoadingDialog(context);
        this.parentHandler = handler;
        appUtils = PrefsManager.getInstance();
        eventTracker = LocalDbManager.getInstance(context);
    }

    public void setFavorLayout(FavorLayout favorLayout) {
        this.favorLayout = favorLayout;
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
        // Ids are simply row positions, so an id identifies a post only until the list is changed
        // by a removal.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        PostDanymic dynamic = postList.get(position);
        int type = 0;
        if (dynamic.type == 0 || dynamic.type == 2 || dynamic.type == 3 || dynamic.type ==5 || dynamic.type == 10) {
            type = TYPE_IMAGELIST;
        } else if (dynamic.type == 1) {
            type = TYPE_MUSIC;
        } else if (dynamic.type == 4) {
            type = TYPE_TOPIC;
        } else if (dynamic.type == 6) {
            type = TYPE_INTERBEST;
        } else if (dynamic.type == 7) {
            type = TYPE_FRIENDSCREATE;
        } else if (dynamic.type == 8) {
            type = TYPE_FRIENDSGOOD;
        } else if (dynamic.type == 9) {
            type = TYPE_RECOMMEND;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // New row: inflate the layout for its type and resolve its views once; the holder is
        // stored as the view's tag so later binds of the recycled view skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (type == TYPE_IMAGELIST) {
                // Inflated without a parent, so the root layout parameters declared in the XML are
                // not applied; the list assigns its own parameters when the row is attached.
                convertView = inflater.inflate(R.layout.dgq_posted_list_public_item, null);
                viewHolder.imageListLayout = (LinearLayout) convertView.findViewById(R.id.iv_include_item_image_dynamic);
                viewHolder.moreImageNumText = (TextView) convertView.findViewById(R.id.tv_dynamic_more_image_num);

                //角色图标
                viewHolder.roleIcon = (ImageView) convertView.findViewById(R.id.iv_user_id);

            } else if (type == TYPE_MUSIC) {// 音乐帖
                convertView = inflater.inflate(R.layout.dgq_posted_list_music_item, null);
                viewHolder.musicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_include_item_music_dynamic);
                viewHolder.musicImage = (ImageView) convertView.findViewById(R.id.iv_include_item_music_image_dynamic);
                viewHolder.pauseIcon = (ImageView) convertView.findViewById(R.id.iv_include_item_pause_dynamic);
                viewHolder.musicLoading = (ProgressBar) convertView.findViewById(R.id.pb_include_item_music_loading_dynamic);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_include_item_play_dynamic);
                viewHolder.musicNameText = (TextView) convertView.findViewById(R.id.tv_include_item_musicname_dynamic);
                viewHolder.singerText = (TextView) convertView.findViewById(R.id.tv_include_item_singer_dynamic);
                viewHolder.musicListenText = (TextView) convertView.findViewById(R.id.tv_include_item_musiclisten_dynamic);

            } else if (type == TYPE_TOPIC) { // 话题帖
                convertView = inflater.inflate(R.layout.dgq_posted_list_topic_item, null);
                viewHolder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.RL_image_topic);
                viewHolder.topicIcon = (ImageView) convertView.findViewById(R.id.iv_recommend_topicicon_dynamic);
                viewHolder.topicTitleText = (TextView) convertView.findViewById(R.id.tv_recommend_topictitle_dynamic);
                viewHolder.recommendImgText = (TextView) convertView.findViewById(R.id.tv_recommend_img_dynamic);
            } else if (type == TYPE_RECOMMEND) {
                convertView = inflater.inflate(R.layout.dgq_include_recommend_people, null);
                viewHolder.interestPeopleText = (TextView) convertView.findViewById(R.id.tv_interest_pepole);
                viewHolder.recommendImage = (ImageView) convertView.findViewById(R.id.iv_recommened_item_image);
            } else if (type == TYPE_INTERBEST) {
                convertView = inflater.inflate(R.layout.dgq_include_interest_people, null);
                viewHolder.interestPeopleText = (TextView) convertView.findViewById(R.id.tv_interest_pepole);
            } else if (type == TYPE_FRIENDSCREATE) {
                // 好友创建的圈子
                convertView = inflater.inflate(R.layout.dgq_include_friends_create_topic,null);
                viewHolder.friendsTopicInfo = (LinearLayout) convertView.findViewById(R.id.ll_friends_topic_info);
                viewHolder.friendsUserName = (TextView) convertView.findViewById(R.id.tv_friends_user_name);
                viewHolder.friendsTopicImage = (ImageView) convertView.findViewById(R.id.iv_friends_topic_image);
                viewHolder.friendsTopicName = (TextView) convertView.findViewById(R.id.tv_friends_topic_name);
                viewHolder.friendsTopicInfoText = (TextView) convertView.findViewById(R.id.tv_friends_topic_info);
            } else if (type == TYPE_FRIENDSGOOD) {
                // 好友精选贴
                convertView = inflater.inflate(R.layout.dgq_include_friends_handpick,null);
                viewHolder.handPickImage0 = (ImageView) convertView.findViewById(R.id.tv_hand_pick_contents0);
                viewHolder.handPickLayout0 = (LinearLayout) convertView.findViewById(R.id.rl_hand_pick_contents0);
                viewHolder.handPickLayout1 = (LinearLayout) convertView.findViewById(R.id.rl_hand_pick_contents1);
                viewHolder.handPickLayout2 = (LinearLayout) convertView.findViewById(R.id.rl_hand_pick_contents2);
                viewHolder.handPickAvatar0 = (RoundImageView) convertView.findViewById(R.id.tv_hand_pick_user_image0);
                viewHolder.handPickName0 = (TextView) convertView.findViewById(R.id.tv_hand_pick_user_name0);
                viewHolder.handPickImage1 = (ImageView) convertView.findViewById(R.id.tv_hand_pick_contents1);
                viewHolder.handPickAvatar1 = (RoundImageView) convertView.findViewById(R.id.tv_hand_pick_user_image1);
                viewHolder.handPickName1 = (TextView) convertView.findViewById(R.id.tv_hand_pick_user_name1);
                viewHolder.handPickImage2 = (ImageView) convertView.findViewById(R.id.tv_hand_pick_contents2);
                viewHolder.handPickAvatar2 = (RoundImageView) convertView.findViewById(R.id.tv_hand_pick_user_image2);
                viewHolder.handPickName2 = (TextView) convertView.findViewById(R.id.tv_hand_pick_user_name2);
            }
            // 公用控件
            viewHolder.userHeadImage = (RoundImageView) convertView.findViewById(R.id.iv_include_item_user_head_image);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_include_item_head_user_nickname);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_head_sex);
            viewHolder.rankGroup = (RankGroup) convertView.findViewById(R.id.rank_group);
            viewHolder.hongBackground = (LinearLayout) convertView.findViewById(R.id.ll_hong_background);
            viewHolder.hongImage = (ImageView) convertView.findViewById(R.id.iv_hong_image);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_include_item_bottom_location);
            viewHolder.datetimeText = (TextView) convertView.findViewById(R.id.tv_include_item_head_user_datetime_jingxuan);
            viewHolder.likeEntry = (ImageView) convertView.findViewById(R.id.iv_include_item_like_entry);
            viewHolder.commentsArrow = (RelativeLayout) convertView.findViewById(R.id.ib_comments_arrow);
            viewHolder.commentsArrowButton = (ImageButton) convertView.findViewById(R.id.ib_comments_arrow_btn);
            viewHolder.followProgress = (ProgressBar) convertView.findViewById(R.id.pb_comments_user_compile);
            viewHolder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.tv_msg_title_dynamic);
            viewHolder.imageMarkText = (TextView) convertView.findViewById(R.id.tv_image_mark_dynamic);
            viewHolder.towntalkText = (TextView) convertView.findViewById(R.id.tv_include_item_towntalk_bottom);
            viewHolder.goodLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_bottom_good_new);
            viewHolder.postNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_bottom_postnum_new);
            viewHolder.postNumButton = (ImageView) convertView.findViewById(R.id.bnt_include_item_bottom_postnum_new);
            viewHolder.attentionIcon = (ImageView) convertView.findViewById(R.id.iv_comments_user_attention);
            viewHolder.commonTopIcon = (ImageView) convertView.findViewById(R.id.iv_include_common_top);
            viewHolder.commonTopText = (TextView) convertView.findViewById(R.id.tv_include_common_top);
            viewHolder.commonTopMore = (ImageView) convertView.findViewById(R.id.iv_include_common_top_more);
            viewHolder.admIcon = (ImageView) convertView.findViewById(R.id.iv_adm_icon);
            viewHolder.readHereText = (TextView) convertView.findViewById(R.id.tv_read_here);
            viewHolder.goodCountText = (TextView) convertView.findViewById(R.id.tv_include_item_bottom_good_new);
            viewHolder.postNumText = (TextView) convertView.findViewById(R.id.tv_include_item_bottom_postnum_new);
            viewHolder.goodButton = (ImageView) convertView.findViewById(R.id.btn_include_item_bottom_good_new);
            viewHolder.likeAvatar0 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like0);
            viewHolder.likeAvatar1 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like1);
            viewHolder.likeAvatar2 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like2);
            viewHolder.likeAvatar3 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like3);
            viewHolder.likeAvatar4 = (RoundImageView) convertView.findViewById(R.id.iv_include_item_bottom_image_new_like4);
            viewHolder.likeAvatarLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_bottom_image_new_like);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding starts here for new and recycled rows alike; each value set below has to be set
        // for every item of this branch, since a recycled row still shows what the previous item
        // left behind.
        PostDanymic postDanymic = postList.get(position);
        List<Image_ist> imageList = null;
        // images and users are dereferenced without checks, so every item, including
        // recommendation rows, must carry non-null images and users objects.
        imageList = postDanymic.images.image_list;
        String resultAvater = postDanymic.users.fullAvatar;
        String textMessage = postDanymic.textMessage;// 内容
        formattedDate = DateUtil.formatSecondsAsDate(String.valueOf(postDanymic.adddate));

        // 没有图片时隐藏图片区域
        boolean hideImages = false;
        // True only when the list is null or empty; only the default branch of the switch reads
        // it.
        if(imageList != null && imageList.size() != 0) {
            hideImages = false;
        } else {
            hideImages = true;
        }
        // Trimmed text capped at 120 characters: a 150-character message becomes its first 120
        // characters followed by " ...", and null text becomes an empty string.
        String content = "";
        if (textMessage != null) {
            content = textMessage.trim();
            if (content.length() > 120) {
                content = content.substring(0, 120) + " ...";
            }
        }
        // The avatar URL is also stored as the head image's tag, and only when it is non-empty;
        // with an empty URL the tag is left as it was.
        if (resultAvater != null && !resultAvater.equals("")) {
            viewHolder.userHeadImage.setTag(resultAvater);
        }
        // Top mark, content text, rank and role icon are set only when the inflated layout has
        // those views.
        if(viewHolder.hongBackground != null && viewHolder.hongImage != null){
            TopMarkHelper.showTopMark(context, viewHolder.hongBackground, viewHolder.hongImage, postDanymic.users.topMark);
        }
        if(viewHolder.contentText != null){
            viewHolder.contentText.setText(content);
        }
        if(viewHolder.rankGroup != null) {
            viewHolder.rankGroup.setRank(postDanymic.users.rank);
        }
        if(viewHolder.roleIcon != null) {
            RoleIconHelper.setRoleIcon(postDanymic.users.role, viewHolder.roleIcon);
        }
        // Switches on the raw post type rather than the layout id; the default branch therefore
        // serves types 0, 2, 3, 5, 10 and any unmapped value, all of which were given the
        // image-list layout.
        switch (postDanymic.type) {
            default:
                viewHolder.attentionIcon.setVisibility(View.GONE);
                viewHolder.locationText.setVisibility(View.VISIBLE);
                viewHolder.locationText.setText(postDanymic.tag);
                viewHolder.datetimeText.setVisibility(View.VISIBLE);
                viewHolder.datetimeText.setText(formattedDate);
                viewHolder.nicknameText.setText(postDanymic.users.nickname);
                viewHolder.commentsArrow.setVisibility(View.VISIBLE);
                // Circle name wrapped in grey "from … circle" markup; for tid 1 it is overwritten
                // a few lines below with a fixed label.
                viewHolder.towntalkText.setText(Html.fromHtml("<font color='#7f7f7f'>来自</font>" + postDanymic.towntalkInfo.towntalk
                        + "<font color='#7f7f7f'>圈子</font>"));
                // A zero comment count is shown as "0" in this branch, whereas the music and topic
                // branches show an empty string for zero.
                if (postDanymic.posts == 0) {
                    viewHolder.postNumText.setText("0");
                } else {
                    viewHolder.postNumText.setText("" + postDanymic.posts);
                }
                loadAvatarWithSex(viewHolder.userHeadImage, resultAvater, viewHolder.sexIcon, postDanymic.users.sex);
                // The image area and the count badge are hidden together when there are no images,
                // so a recycled row loses the previous item's thumbnails.
                if(hideImages){
                    viewHolder.imageListLayout.setVisibility(View.GONE);
                    viewHolder.moreImageNumText.setVisibility(View.GONE);
                }else {
                    viewHolder.imageListLayout.setVisibility(View.VISIBLE);
                    viewHolder.imageListLayout.setTag(imageList);
                    String bimg = postDanymic.images.image;
                    // Only three thumbnails are drawn, so with more than three images the total
                    // appears as a badge; five images give "5张".
                    if(imageList.size()>3){
                        viewHolder.moreImageNumText.setVisibility(View.VISIBLE);
                        viewHolder.moreImageNumText.setText(imageList.size()+"张");
                    }else {
                        viewHolder.moreImageNumText.setVisibility(View.GONE);
                    }
                    // Passes the list plus images.image; showImageList draws images.image when
                    // there is exactly one image and each entry's min URL otherwise.
                    showImageList(viewHolder, imageList, bimg);// 显示图片列表
                }
                // The image mark is shown only for tid 3 and hidden otherwise, so it is reset on
                // every bind.
                if(postDanymic.tid == 3){
                    viewHolder.imageMarkText.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.imageMarkText.setVisibility(View.GONE);
                }
                // goodstatus 1 draws the pressed like icon; any other value draws the normal one.
                // likePost sets it to 1 after a successful like.
                if (postDanymic.goodstatus == 1) {
                    viewHolder.goodButton.setImageResource(R.drawable.dgq_msg_like_img_down);
                } else {
                    viewHolder.goodButton.setImageResource(R.drawable.dgq_msg_like_img);
                }
                // A zero like count is shown as empty text rather than "0".
                if (postDanymic.good == 0) {
                    viewHolder.goodCountText.setText("");
                } else {
                    viewHolder.goodCountText.setText("" + postDanymic.good);
                }
                if (postDanymic.tid == 1) {
                    viewHolder.towntalkText.setText("来自TA的动态");
                }
                // Fills the liker avatars from goodUidAvatar; this reads the list without a null
                // check.
                setGoodAvatars(viewHolder, postDanymic, convertView);

                break;
            // Music rows share the header and counter logic of the default branch but keep their
            // own circle label and add player controls.
            case 1:// 音乐帖
                viewHolder.commentsArrow.setVisibility(View.VISIBLE);
                viewHolder.attentionIcon.setVisibility(View.GONE);
                viewHolder.locationText.setVisibility(View.VISIBLE);
                viewHolder.locationText.setText(postDanymic.tag);
                viewHolder.datetimeText.setVisibility(View.VISIBLE);
                viewHolder.datetimeText.setText(formattedDate);
                viewHolder.nicknameText.setText(postDanymic.users.nickname);
                if (postDanymic.posts == 0) {
                    viewHolder.postNumText.setText("");
                } else {
                    viewHolder.postNumText.setText("" + postDanymic.posts);
                }
                loadAvatarWithSex(viewHolder.userHeadImage, resultAvater, viewHolder.sexIcon, postDanymic.users.sex);
                if (postDanymic.goodstatus == 1) {
                    viewHolder.goodButton.setImageResource(R.drawable.dgq_msg_like_img_down);
                } else {
                    viewHolder.goodButton.setImageResource(R.drawable.dgq_msg_like_img);
                }
                if (postDanymic.good == 0) {
                    viewHolder.goodCountText.setText("");
                } else {
                    viewHolder.goodCountText.setText("" + postDanymic.good);
                }
                if (postDanymic.tid == 1) {
                    viewHolder.towntalkText.setText("来自TA的动态");
                } else {
                    viewHolder.towntalkText.setText(Html.fromHtml("<font color='#7f7f7f'>来自</font>"
                            + postDanymic.towntalkInfo.towntalk + "<font color='#7f7f7f'>圈子</font>"));
                }

                // Tags carry the thread id so playMusic can later find this row's loading bar
                // through listView.findViewWithTag; they are set again on every bind because
                // recycled rows move between threads.
                viewHolder.musicLoading.setTag("musicLoading" + postDanymic.thid);
                viewHolder.playIcon.setTag("musicPlay" + postDanymic.thid);
                viewHolder.pauseIcon.setTag("musicPause" + postDanymic.thid);
                viewHolder.musicImage.setVisibility(View.VISIBLE);
                viewHolder.singerText.setText(postDanymic.musicInfo.artist);
                viewHolder.musicNameText.setText(postDanymic.musicInfo.musicName);
                // Example: a musicChcek of 12 shows "12人听过"; countMusicListen raises this locally
                // after a reported play.
                viewHolder.musicListenText.setText(postDanymic.musicChcek + "人听过");
                // 判断音乐播放状态start
                Object object = app.getCache("musicInfo", false);
                if (object != null) {
                    musicInfo = (MusicInfo) object;
                    playingThid = musicInfo.playThid;
                    if (musicInfo.musicPlayerStatus == null) {
                        musicInfo.musicPlayerStatus = MusicPlayerStatus.stop;
                    }
                    // Only the post whose thid equals the playing one takes the player's status;
                    // other posts keep the status they already carry.
                    if (postDanymic.thid == playingThid) {
                        postDanymic.musicPlayerStatus = musicInfo.musicPlayerStatus;
                    }
                    // pause and stop both show the pause icon, playing shows the play icon; the
                    // block below sets both icons again, so its outcome is what the row finally
                    // shows.
                    switch (postDanymic.musicPlayerStatus) {
                        case pause:
                            viewHolder.playIcon.setVisibility(View.GONE);
                            viewHolder.pauseIcon.setVisibility(View.VISIBLE);
                            break;
                        case playing:
                            viewHolder.playIcon.setVisibility(View.VISIBLE);
                            viewHolder.pauseIcon.setVisibility(View.GONE);
                            break;
                        case stop:
                            viewHolder.playIcon.setVisibility(View.GONE);
                            viewHolder.pauseIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // 判断音乐播放状态end

                // 判断音乐图标状态start
                if (position != selectedPosition) {
                    if (playingThid == postDanymic.thid
                            && app.getPlayerStatus() == MusicPlayerStatus.playing) {
                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                        viewHolder.pauseIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.pauseIcon.setVisibility(View.VISIBLE);
                        viewHolder.playIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (isPlaying) {
                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                        viewHolder.pauseIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.pauseIcon.setVisibility(View.VISIBLE);
                        viewHolder.playIcon.setVisibility(View.GONE);
                    }
                }
                // 判断音乐图标状态end
                String songPic = postDanymic.images.image;
                if (songPic != null && !songPic.equals("")) {
                    viewHolder.musicImage.setTag(songPic);
                    loadImage(viewHolder.musicImage, songPic);
                }

                // Music rows also show up to three liker avatars, using the same helper as the
                // default branch.
                setGoodAvatars(viewHolder, postDanymic, convertView);

                break;
            // Topic recommendation rows use a fixed circle label and show the recommended topic's
            // icon and title; the icon's tag is "topicicon" plus thid.
            case 4:// 话题
                viewHolder.topicTitleText.setText(postDanymic.recommendTitle);
                viewHolder.topicIcon.setTag("topicicon" + postDanymic.thid);
                viewHolder.towntalkText.setText("圈友推荐");
                loadImage(viewHolder.topicIcon, postDanymic.recommendIcon);
                viewHolder.nicknameText.setText(postDanymic.users.nickname);
                viewHolder.locationText.setText(postDanymic.tag);
                if (postDanymic.goodstatus == 1) {
                    viewHolder.goodButton.setImageResource(R.drawable.dgq_msg_like_img_down);
                } else {
                    viewHolder.goodButton.setImageResource(R.drawable.dgq_msg_like_img);
                }
                if (postDanymic.posts == 0) {
                    viewHolder.postNumText.setText("");
                } else {
                    viewHolder.postNumText.setText("" + postDanymic.posts);
                }
                if (postDanymic.good == 0) {
                    viewHolder.goodCountText.setText("");
                } else {
                    viewHolder.goodCountText.setText("" + postDanymic.good);
                }
                loadAvatarWithSex(viewHolder.userHeadImage, resultAvater, viewHolder.sexIcon, postDanymic.users.sex);
                break;
            // Interesting-person rows read nickname, avatar, sex, rank and isFollow from the item
            // itself instead of from item.users. isFollow 1 shows the followed icon, any other
            // value the add icon, which ItemClickListener acts on only while isFollow is 0.
            case 6:
                viewHolder.attentionIcon.setVisibility(View.VISIBLE);
                viewHolder.datetimeText.setVisibility(View.GONE);
                viewHolder.nicknameText.setText(postDanymic.nickname);
                loadAvatarWithSex(viewHolder.userHeadImage ,postDanymic.fullAvatar ,viewHolder.sexIcon, postDanymic.sex);
                if (postDanymic.isFollow == 1) {
                    viewHolder.attentionIcon.setImageResource(R.drawable.not_attention_other);
                } else {
                    viewHolder.attentionIcon.setImageResource(R.drawable.add_attention);
                }
                if(viewHolder.rankGroup != null) {
                    viewHolder.rankGroup.setRank(postDanymic.rank);
                }
                // Builds the mutual-friends line from the first friend's nickname and the count;
                // e.g. "A" with 3 gives "A等3个好友也关注TA", drawn in grey.
                viewHolder.locationText.setText(postDanymic.f_nickname + "等"+ postDanymic.f_count +"个好友也关注TA");
                viewHolder.locationText.setTextColor(Color.parseColor("#999999"));
                viewHolder.commonTopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dgq_square_top));
                break;
            // Activity rows resize the banner and load it only when an image URL is present; the
            // header uses a fixed title and icon.
            case 9:
                viewHolder.commonTopText.setText("活动推荐");
                // sizeImageView gives the banner the full screen width and a 270/720 height before
                // loading.
                if(postDanymic.images.image != null && !postDanymic.images.image.equals("")){
                    sizeImageView(viewHolder.recommendImage);
                    loadThumbnail(viewHolder.recommendImage, postDanymic.images.image);
                }
                viewHolder.commonTopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dgq_chat_room_notice));
                break;
            case 8:
            //好友精选贴
            viewHolder.commonTopText.setText("好友精选贴");
            // Friends' picks: a null scanInfoList leaves all three slots as they were and only the
            // header icon is set.
            if(postDanymic.scanInfoList!=null){
                // Walks backwards so removing an entry does not shift the indices still to be
                // visited. Entries without an image are dropped from the item's own list, so the
                // filtering persists across binds and the click handlers index the filtered list.
                // Example: four entries with the second imageless leave three, shown in slots 0 to
                // 2.
                for (int i = postDanymic.scanInfoList.size(); i >0 ; i--) {
                    String imageUrl = postDanymic.scanInfoList.get(i - 1).images.image;
                    if (TextUtils.isEmpty(imageUrl)) {
                        postDanymic.scanInfoList.remove(i-1);
                    }
                }
                // Each slot is shown only when the filtered list is long enough; missing slots
                // become INVISIBLE rather than GONE, which keeps the three-column spacing, and
                // invisible views receive no clicks, so the get(n) calls in ItemClickListener are
                // reached only for entries that exist.
                if(postDanymic.scanInfoList.size()>0){
                    viewHolder.handPickLayout0.setVisibility(View.VISIBLE);
                    loadThumbnail(viewHolder.handPickImage0,postDanymic.scanInfoList.get(0).images.image);
                    loadAvatar(viewHolder.handPickAvatar0, postDanymic.scanInfoList.get(0).users.fullAvatar);
                    String nickname0 = postDanymic.scanInfoList.get(0).author;
                    // Names of four or more characters keep their first four followed by "...": a
                    // six-character name shows four characters and "...".
                    if(nickname0.length()>3){
                        nickname0 = nickname0.substring(0,4)+"...";
                    }
                    viewHolder.handPickName0.setText(nickname0);
                }else {
                    viewHolder.handPickLayout0.setVisibility(View.INVISIBLE);
                    viewHolder.handPickLayout1.setVisibility(View.INVISIBLE);
                    viewHolder.handPickLayout2.setVisibility(View.INVISIBLE);
                }
                if(postDanymic.scanInfoList.size()>1){
                    viewHolder.handPickLayout1.setVisibility(View.VISIBLE);
                    loadThumbnail(viewHolder.handPickImage1,postDanymic.scanInfoList.get(1).images.image);
                    loadAvatar(viewHolder.handPickAvatar1, postDanymic.scanInfoList.get(1).users.fullAvatar);
                    String nickname1 = postDanymic.scanInfoList.get(1).author;
                    if(nickname1.length()>3){
                        nickname1 = nickname1.substring(0,4)+"...";
                    }
                    viewHolder.handPickName1.setText(nickname1);
                }else {
                    viewHolder.handPickLayout1.setVisibility(View.INVISIBLE);
                    viewHolder.handPickLayout2.setVisibility(View.INVISIBLE);
                }
                if(postDanymic.scanInfoList.size()>2){
                    viewHolder.handPickLayout2.setVisibility(View.VISIBLE);
                    loadThumbnail(viewHolder.handPickImage2,postDanymic.scanInfoList.get(2).images.image);
                    loadAvatar(viewHolder.handPickAvatar2, postDanymic.scanInfoList.get(2).users.fullAvatar);
                    String nickname2 = postDanymic.scanInfoList.get(2).author;
                    if(nickname2.length()>3){
                        nickname2 = nickname2.substring(0,4)+"...";
                    }
                    viewHolder.handPickName2.setText(nickname2);
                }else {
                    viewHolder.handPickLayout2.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.commonTopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dgq_square_scan));
            break;
            // Friends' circle rows show the creator and circle name, hide the info line and load
            // the circle thumbnail; the thumbnail's tag uses tid, not thid.
            case 7://好友创建的圈子
             viewHolder.commonTopText.setText("好友创建的圈子");
             viewHolder.friendsUserName.setText(postDanymic.author);
             viewHolder.friendsTopicName.setText(postDanymic.towntalkInfo.towntalk);
             viewHolder.friendsTopicInfoText.setVisibility(View.GONE);
             viewHolder.friendsTopicImage.setTag("topicicon" + postDanymic.tid);
             loadThumbnail(viewHolder.friendsTopicImage,postDanymic.images.image);
             viewHolder.commonTopIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dgq_square_create));
            break;
        }
        // Declared final so both the content-text span below and the bound views share this one
        // listener.
        final ItemClickListener itemOnClickLsn = new ItemClickListener(
                position,postDanymic, viewHolder);

        // 设置文字点击事件
        if(viewHolder.contentText != null){
            // SpanTouchListener handles touches on the text so its link spans respond; the text
            // gets the topic title as a prefix only when the post has a non-empty title and a
            // non-zero tpid.
            viewHolder.contentText.setOnTouchListener(new SpanTouchListener());
            String cTopicTitle = "";
            if(!TextUtils.isEmpty(postDanymic.topicTitle) && postDanymic.tpid != 0){
                cTopicTitle = postDanymic.topicTitle + " ";
            }
            // Two spans: the first, drawn in blue at 14sp, opens TopicActivity; the second has no
            // styling and forwards to the row listener.
            TextUtil.setClickableText(viewHolder.contentText, context, cTopicTitle, content,
                    new LinkSpan(new LinkSpan.SpanActionListener() {

                        @Override
                        public void onSpanStyle(TextPaint ds) {
                            ds.setColor(context.getResources().getColor(
                                    R.color.color_378ce3));
                            ds.setTextSize(context.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.dgq_text_size_14sp));
                        }

                        @Override
                        public void onSpanClick(View widget) {
                            Intent intent = new Intent(context,
                                    TopicActivity.class);
                            // Reads tpid from postList at click time, so it takes the value of
                            // whatever item sits at this index when the span is tapped.
                            intent.putExtra("tpid", postList.get(position).tpid);
                            context.startActivity(intent);
                        }
                    }), new LinkSpan(new LinkSpan.SpanActionListener() {

                @Override
                public void onSpanStyle(TextPaint ds) {

                }

                @Override
                public void onSpanClick(View widget) {
                    // widget is the content text view, whose id tv_msg_title_dynamic routes the
                    // click to openPostDetail.
                    itemOnClickLsn.onClick(widget);
                }
            }));

        }
        // Every candidate view is bound; bindClickListener skips the nulls left by layouts without
        // that view, so this one list of calls serves all seven layouts.
        bindClickListener(viewHolder.userHeadImage, itemOnClickLsn);
        bindClickListener(viewHolder.nicknameText, itemOnClickLsn);
        bindClickListener(viewHolder.locationText, itemOnClickLsn);
        bindClickListener(viewHolder.attentionIcon, itemOnClickLsn);
        bindClickListener(viewHolder.interestPeopleText, itemOnClickLsn);
        bindClickListener(viewHolder.imageMarkText, itemOnClickLsn);
        bindClickListener(viewHolder.towntalkText, itemOnClickLsn);
        bindClickListener(viewHolder.imageListLayout, itemOnClickLsn);
        bindClickListener(viewHolder.goodLayout, itemOnClickLsn);
        bindClickListener(viewHolder.goodButton, itemOnClickLsn);
        bindClickListener(viewHolder.postNumLayout, itemOnClickLsn);
        bindClickListener(viewHolder.postNumButton, itemOnClickLsn);
        bindClickListener(viewHolder.musicLayout, itemOnClickLsn);
        bindClickListener(viewHolder.pauseIcon, itemOnClickLsn);
        bindClickListener(viewHolder.playIcon, itemOnClickLsn);
        bindClickListener(viewHolder.topicLayout, itemOnClickLsn);
        bindClickListener(viewHolder.friendsTopicInfo, itemOnClickLsn);
        bindClickListener(viewHolder.handPickImage0, itemOnClickLsn);
        bindClickListener(viewHolder.handPickAvatar0, itemOnClickLsn);
        bindClickListener(viewHolder.handPickName0, itemOnClickLsn);

        bindClickListener(viewHolder.handPickImage1, itemOnClickLsn);
        bindClickListener(viewHolder.handPickAvatar1, itemOnClickLsn);
        bindClickListener(viewHolder.handPickName1, itemOnClickLsn);
        bindClickListener(viewHolder.handPickImage2, itemOnClickLsn);
        bindClickListener(viewHolder.handPickAvatar2, itemOnClickLsn);
        bindClickListener(viewHolder.handPickName2, itemOnClickLsn);

        bindClickListener(viewHolder.recommendImage, itemOnClickLsn);
        bindClickListener(viewHolder.commentsArrow,itemOnClickLsn);
        bindClickListener(viewHolder.commentsArrowButton,itemOnClickLsn);

        // 点赞用户头像
        bindClickListener(viewHolder.likeAvatar0, itemOnClickLsn);
        bindClickListener(viewHolder.likeAvatar1, itemOnClickLsn);
        bindClickListener(viewHolder.likeAvatar2, itemOnClickLsn);

        // 点赞列表入口
        bindClickListener(viewHolder.likeEntry, itemOnClickLsn);
        return convertView;
    }

    /**
     * Null-safe so calls can be made for views absent from the current layout.
     */
    private void bindClickListener(View view, ItemClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    // 设置点赞用户头像
    private void setGoodAvatars(ViewHolder viewHolder,PostDanymic item,View view) {
        // Only layouts with the like strip contain likeAvatar0; when it exists, the other four
        // avatars and the strip layout are used without checks.
        if (viewHolder.likeAvatar0 != null) {
            viewHolder.likeAvatar0.setVisibility(View.GONE);
            viewHolder.likeAvatar3.setVisibility(View.GONE);
            viewHolder.likeAvatar4.setVisibility(View.GONE);
            viewHolder.likeAvatar1.setVisibility(View.GONE);
            viewHolder.likeAvatar2.setVisibility(View.GONE);

            viewHolder.likeAvatarLayout.setVisibility(View.VISIBLE);
            viewHolder.likeAvatar0.setTag("good_iv_" + item.thid + "0");
            viewHolder.likeAvatar1.setTag("good_iv_" + item.thid + "1");
            viewHolder.likeAvatar2.setTag("good_iv_" + item.thid + "2");
            // goodUidAvatar is dereferenced here, so it must be non-null for every post reaching
            // this method.
            if (item.posttype != 12 && item.goodUidAvatar.size() != 0) {
                int ln = item.goodUidAvatar.size();
                // Caps the count at three: five liker entries fill slots 0 to 2 and the rest are
                // ignored.
                if (ln > 2) {
                    ln = 3;
                }
                for (int i = 0; i < ln; i++) {
                    ImageView iv = (ImageView) view
                            .findViewWithTag("good_iv_" + item.thid + i);
                    if (iv != null) {
                        loadImageOrPlaceholder(iv, item.goodUidAvatar.get(i).fullAvatar, item.goodUidAvatar.get(i).sex);
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Uses the post-photo display options and listener from ImageLoaderHelper; loadThumbnail makes
     * the identical call.
     */
    private void loadImage(final ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
    }

    private void loadThumbnail(final ImageView imageView, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
    }

    /**
     * Avatars for the friends' picks always use resource config 0, independent of the author's
     * sex.
     */
    private void loadAvatar(final RoundImageView imageView, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                ImageLoaderHelper.getResourceConfig(0).getOptions(), ImageLoaderHelper.getResourceConfig(0).getListener());
    }

    /**
     * Picks avatar options by sex and falls back to that sex's default avatar if displayImage
     * throws or memory runs out; the sex badge is set afterwards in every case.
     */
    private void loadAvatarWithSex(final RoundImageView imageView, String imageUrl, ImageView ivSex, int userSex) {
        try {
            ImageLoader.getInstance().displayImage(imageUrl, imageView,
                    ImageLoaderHelper.getResourceConfig(userSex).getOptions(), ImageLoaderHelper.getResourceConfig(userSex).getListener());
        } catch (Exception e) {
            imageView.setImageResource(AvatarDefaults.getDefaultAvatar(userSex));
        } catch (OutOfMemoryError e) {
            imageView.setImageResource(AvatarDefaults.getDefaultAvatar(userSex));
        }
        ivSex.setImageResource(AvatarDefaults.getSexIcon(userSex));
    }

    // 点击头像打开点赞用户资料
    public void openGoodUserProfile(PostDanymic postDanymic, int i){
        Intent intent1 = new Intent();
        if (postDanymic.goodUidAvatar != null
                && postDanymic.goodUidAvatar.size() > i) {
            UidInfo ui = postDanymic.goodUidAvatar.get(i);
            intent1.setClass(context,PersionalCenterActivity.class);
            intent1.putExtra("uid", ui.uid);
            intent1.putExtra("avatar",  ui.fullAvatar);
            intent1.putExtra("sex", ui.sex);
            context.startActivity(intent1);
        }
    }

    /**
     * Full-width banner with height width*270/720: with a screenWidth of 1080 the view becomes
     * 1080 by 405 pixels on a white background.
     */
    private void sizeImageView(View imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = (screenWidth * 270) / 720;
        layoutParams.width = screenWidth;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(Color.WHITE);
    }

    //显示图片列表
    private void showImageList(ViewHolder viewHolder, List<Image_ist> imageist, String bimg) {
        LinearLayout.LayoutParams parames = null;
        ImageView imageView;
        viewHolder.imageListLayout.removeAllViews();
        if (imageist.size() == 1) {
            // One image: a square of 10/17 of screenWidth, e.g. 635 pixels when screenWidth is
            // 1080, inset by horizontalPadding on the left.
            LinearLayout.LayoutParams Oparames = new LinearLayout.LayoutParams(
                    (screenWidth * 10) / 17, (screenWidth * 10) / 17);
            Oparames.setMargins(horizontalPadding, topSpacing, 0, 0);
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.gray_shape);
            imageView.setPadding(1, 1, 1, 1);
            imageView.setLayoutParams(Oparames);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.imageListLayout.addView(imageView);
            loadImage(imageView, bimg);
        } else if (imageist.size() == 2) {
            LinearLayout include_image = new LinearLayout(context);
            include_image.setPadding(horizontalPadding,0,0,0);
            // Two images: each cell is a third of the display width minus 20 density-scaled
            // pixels; a 1080-pixel display at density 3 gives (1080 - 60) / 3 = 340 pixels per
            // cell.
            float density = ScreenInfo.getDensity();
            float mwidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
            float m = mwidth - (density * 20.0f);
            for (int i = 0; i < imageist.size(); i++) {
                 LinearLayout.LayoutParams Twoparames = new LinearLayout.LayoutParams((int) (m / 3), (int) (m / 3));
                imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.gray_shape);
                imageView.setPadding(1, 1, 1, 1);
                if (i == 0) {
                    Twoparames.setMargins(0, topSpacing, 0, 0);
                } else if (i == 1) {
                    Twoparames.setMargins(imageSpacing, topSpacing, 0, 0);
                }
                imageView.setLayoutParams(Twoparames);
                include_image.addView(imageView);
                loadImage(imageView, imageist.get(i).min);
            }
            viewHolder.imageListLayout.addView(include_image);
        } else if (imageist.size() > 2) {
            float density = ScreenInfo.getDensity();
            float mwidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
            // Three or more: the width minus both side insets, less a further dp2px(10), is split
            // in three. If dp2px(16) is 48 and dp2px(10) is 30 on a 1080-pixel display, each cell
            // is (984 - 30) / 3 = 318 pixels.
            float m = mwidth - (horizontalPadding * 2f);
            LinearLayout include_image = new LinearLayout(context);
            include_image.setOrientation(LinearLayout.HORIZONTAL);
            include_image.setPadding(horizontalPadding,0,horizontalPadding,0);
            // Always exactly three cells; indices 0 to 2 exist because this branch requires more
            // than two images.
            for (int i = 0; i < 3; i++) {
                parames = new LinearLayout.LayoutParams((int) ((m - DeviceUtil.dp2px(10f)) / 3), (int) ((m - DeviceUtil.dp2px(10f)) / 3));
                imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.gray_shape);
                imageView.setPadding((int) (1 * density),
                        (int) (1 * density), (int) (1 * density), (int) (1 * density));
                if (i == 0){
                    parames.setMargins(0, topSpacing, 0, 0);
                } else if (i == 1) {
                    // Only the middle cell gets side margins, which places an equal gap between
                    // the three cells.
                    parames.setMargins(imageSpacing, topSpacing, imageSpacing, 0);
                } else if (i == 2){
                    parames.setMargins(0, topSpacing, 0, 0);
                }
                imageView.setLayoutParams(parames);
                include_image.addView(imageView);
                loadImage(imageView, imageist.get(i).min);
            }
            viewHolder.imageListLayout.addView(include_image);
        }
    }

    // 接收详情页返回的帖子状态变化
    private void registerMessageHandler(final PostDanymic item) {
        msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 0 copies posts, good and goodStatus from the bundle onto the captured
                    // item; keys missing from the bundle read as 0.
                    case 0:
                        int nposts = msg.getData().getInt("posts");
                        int nlike = msg.getData().getInt("good");
                        int ngoodstatus = msg.getData().getInt("goodStatus");
                        item.posts = nposts;
                        item.good = nlike;
                        item.goodstatus = ngoodstatus;
                        notifyDataSetChanged();
                        break;
                    // what 10 updates only the comment count, and only when it is positive.
                    case 10:
                        int nposts2 = msg.getData().getInt("posts");
                        if (nposts2 > 0) {
                            item.posts = nposts2;
                            notifyDataSetChanged();
                        }
                        break;
                    // what 11 removes by the index in arg1 when arg2 is positive and the index is
                    // not negative; the index must still point at the intended item when the
                    // message arrives.
                    case 11:
                        int pos = msg.arg1;
                        if (msg.arg2 > 0 && pos >= 0) {
                            postList.remove(pos);
                            notifyDataSetChanged();
                        }
                        break;
                    // what 12 removes by the bundle's position when isdel is 1; like case 11 it
                    // indexes postList directly.
                    case 12:
                        int isDel = msg.getData().getInt("isdel");
                        int position = msg.getData().getInt("position");
                        if (isDel == 1) {
                            postList.remove(position);
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        app.setHandler(msgHandler);
    }

    // 列表项控件
    class ViewHolder {
        TextView readHereText;
        ImageView admIcon;
        RoundImageView userHeadImage; // 用户头像
        TextView nicknameText;// 用户昵称
        ImageView sexIcon; // 性别
        RankGroup rankGroup;
        LinearLayout hongBackground; // 种子标识
        ImageView hongImage; // 种子标识图片
        TextView locationText; // 位置信息
        TextView datetimeText; // 发帖时间
        RelativeLayout commentsArrow; //评论箭头
        ImageButton commentsArrowButton;
        ProgressBar followProgress; // 关注请求进度
        EmoticonsTextView contentText; // 帖子内容
        LinearLayout goodLayout; // 点赞区域
        ImageView goodButton; // 点赞图标
        LinearLayout postNumLayout; // 评论区域
        ImageView postNumButton; // 评论图标
        TextView imageMarkText; // 标记

        // 图片帖
        LinearLayout imageListLayout;// 显示图片列表布局
        TextView moreImageNumText; // 多图标记

        // 音乐帖
        RelativeLayout musicLayout; // 音乐布局
        ImageView musicImage; // 音乐专辑图片
        ImageView pauseIcon; // 暂停状态图标
        ProgressBar musicLoading; // 音乐加载条
        ImageView playIcon; // 播放状态图标
        TextView musicNameText; // 音乐名称
        TextView singerText; // 歌手
        TextView musicListenText; // 听过次数

        // 话题帖
        RelativeLayout topicLayout; // 话题布局
        ImageView topicIcon; // 话题图片展示
        TextView topicTitleText; // 话题标题
        TextView recommendImgText;

        /**
         * Header icon and title, set per type in getView for types 6 to 9.
         */
        ImageView commonTopIcon; // 顶部图标
        TextView commonTopText;  // 顶部标题
        ImageView commonTopMore;

        // 感兴趣的人
        TextView interestPeopleText;

        // 好友创建的圈子
        LinearLayout friendsTopicInfo; // 圈子布局
        TextView friendsUserName; // 作者
        ImageView friendsTopicImage; // 圈子缩略图
        TextView friendsTopicName; // 圈子名字
        TextView friendsTopicInfoText;

        //好友精选帖
        LinearLayout handPickLayout0;
        ImageView handPickImage0; //精选封面
        RoundImageView handPickAvatar0; //精选头像
        TextView handPickName0; //精选昵称
        LinearLayout handPickLayout1;
        ImageView handPickImage1;
        RoundImageView handPickAvatar1;
        TextView handPickName1;
        LinearLayout handPickLayout2;
        ImageView handPickImage2;
        RoundImageView handPickAvatar2;
        TextView handPickName2;

        // 活动推荐
        ImageView recommendImage;

        public TextView towntalkText; // 来自圈子
        public LinearLayout likeAvatarLayout; // 点赞显示布局
        public TextView goodCountText; // 点赞数量
        public TextView postNumText; // 评论数
        public RoundImageView likeAvatar0;
        public RoundImageView likeAvatar1;
        public RoundImageView likeAvatar2;
        public RoundImageView likeAvatar3;
        public RoundImageView likeAvatar4;
        public ImageView likeEntry; // 点赞列表入口
        public ImageView attentionIcon; //关注图标
        public ImageView roleIcon; // 角色图标
    }

    // 点击 事件处理
    class ItemClickListener implements View.OnClickListener {
        private PostDanymic danymic;
        private int position;

        private ViewHolder viewHolder;

        /**
         * This form leaves viewHolder null; it is used only for the report dialog, whose cases
         * never touch the holder.
         */
        public ItemClickListener(int position, PostDanymic danymic) {
            this.danymic = danymic;
            this.position = position;
        }

        public ItemClickListener(int position, PostDanymic danymic,
                                 ViewHolder holder) {
            this.danymic = danymic;
            this.position = position;
            this.viewHolder = holder;
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.iv_include_item_user_head_image: // 用户头像
                case R.id.tv_include_item_head_user_nickname:// 用户昵称
                case R.id.tv_include_item_bottom_location:
                    // 跳到个人中心界面
                    openUserProfile(danymic, position);
                    break;
                case R.id.ll_include_item_bottom_postnum_new:
                case R.id.bnt_include_item_bottom_postnum_new: // 评论
                    // 打开帖子详情即评论页面
                    openPostDetail(false, danymic, true, position);
                    break;
                // Viewing the liker list requires login; without it the login screen opens
                // instead.
                case R.id.iv_include_item_like_entry: // 查看点赞列表
                    Intent intent = new Intent();
                    if (BaseApp.isLogin()) {
                        intent.setClass(context,
                                CommentsListActivity.class);
                        intent.putExtra("uid", danymic.uid);
                        intent.putExtra("thid", danymic.thid);
                        intent.putExtra("good", danymic.good);
                        context.startActivity(intent);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                        context.startActivity(intent);
                    }
                    break;
                // Both the like area and its icon trigger likePost with this row's count text and
                // icon, so the change shows on the row at once.
                case R.id.ll_include_item_bottom_good_new:
                case R.id.btn_include_item_bottom_good_new: // 点赞
                    likePost(danymic.thid, danymic, viewHolder.goodCountText, viewHolder.goodButton, viewHolder.goodLayout);
                    break;
                case R.id.iv_include_item_bottom_image_new_like0:
                    openGoodUserProfile(danymic,0);
                    break;
                case R.id.iv_include_item_bottom_image_new_like1:
                    openGoodUserProfile(danymic,1);
                    break;
                case R.id.iv_include_item_bottom_image_new_like2:
                    openGoodUserProfile(danymic,2);
                    break;
                // Both the arrow container and its button first fetch the permission list for the
                // post; the menu appears only after that request returns.
                case R.id.ib_comments_arrow: // 更多内容
                case R.id.ib_comments_arrow_btn:// 更多按钮
                    loadJurisdictions(position,danymic, viewHolder);
                    break;
                // Only a user not yet followed (isFollow 0) triggers a request; the spinner
                // replaces the icon until followUser's callbacks update the row.
                case R.id.iv_comments_user_attention: // 关注按钮
                    if (DeviceUtil.isNetworkConnected()) {
                        if (danymic.isFollow == 0) {
                            AnalyticsUtil.trackElementClick(
                                    "好看-关注-关注", viewHolder.attentionIcon
                            );
                            viewHolder.followProgress.setVisibility(View.VISIBLE);
                            viewHolder.attentionIcon.setVisibility(View.GONE);
                            // 发送网络请求更改用户关注状态
                            followUser(viewHolder, danymic);
                        }
                    } else {
                        BaseApp.showToast("当前网络不可以,请检查网络!");
                    }
                    break;
                // Image area, music area and content text all open the detail page without the
                // keyboard flag.
                case R.id.iv_include_item_image_dynamic: // 点击图片区域
                case R.id.rl_include_item_music_dynamic: // 点击音乐区域
                case R.id.tv_msg_title_dynamic: // 点击文字区域
                    AnalyticsUtil.trackElementClick(
                            "好看-关注-点击帖子", viewHolder.musicLayout
                    );
                    openPostDetail(false, danymic, false, position);
                    break;
                // The play icon is visible while a song plays, so tapping it pauses: the row
                // becomes selected, message what 1 goes to the cached player handler if one
                // exists, and isPlaying is cleared before the list redraws.
                case R.id.iv_include_item_play_dynamic: // 暂停音乐
                    setSelectedPosition(position);
                    viewHolder.playIcon.setVisibility(View.GONE);
                    viewHolder.pauseIcon.setVisibility(View.VISIBLE);
                    Object playHandlerCache = app.getCache(
                            "musicPlayerHandler", false);
                    if (playHandlerCache != null) {
                        playerHandler = (Handler) playHandlerCache;
                        Message message = new Message();
                        message.what = 1;
                        playerHandler.sendMessage(message);
                    }
                    isPlaying = false;
                    notifyDataSetChanged();
                    break;
                // The pause icon is visible while stopped, so tapping it starts playback, and the
                // play is reported to the server first. When "musicIsFirst" is absent from the
                // cache, nothing is played and the list only redraws.
                case R.id.iv_include_item_pause_dynamic: // 播放音乐
                    setSelectedPosition(position);
                    countMusicListen(danymic, viewHolder);// 音乐统计点击量
                    connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    Object isFirstObject = app.getCache(
                            "musicIsFirst", false);
                    if (isFirstObject != null) {
                        // With "musicIsFirst" true and Wi-Fi not connected, a warning dialog asks
                        // before playing; choosing to continue plays and stores false, so the
                        // warning is not shown again.
                        if ((Boolean) isFirstObject
                                && connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI)
                                .getState() != NetworkInfo.State.CONNECTED) {
                            optionDialog.showFullDialog("温馨提示", "你目前处于手机流量状态！",
                                    "继续播放", "取消播放",
                                    new AlertDialogHelper.ResultCallback() {

                                        @Override
                                        public void onResult(int which) {
                                            switch (which) {
                                                case 0:
                                                    viewHolder.playIcon
                                                            .setVisibility(View.VISIBLE);
                                                    viewHolder.pauseIcon
                                                            .setVisibility(View.GONE);
                                                    playMusic(danymic);
                                                    app.putCache(
                                                            "musicIsFirst", Boolean.valueOf(false));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            viewHolder.playIcon.setVisibility(View.VISIBLE);
                            viewHolder.pauseIcon.setVisibility(View.GONE);
                            playMusic(danymic);
                        }
                    }
                    notifyDataSetChanged();
                    break;
                // Type 6 rows open the add-friend screen and log operation "587"; any other row
                // with this view opens the exercise screen.
                case R.id.tv_interest_pepole: // 更多兴趣
                    Intent intent1 = new Intent();
                    if(danymic.type == 6){
                        AnalyticsUtil.trackElementClick(
                                "好看-关注-查看更多", viewHolder.interestPeopleText
                        );
                        eventTracker.logOperation(
                                "587", OpType.onClick);
                        intent1.setClass(context,
                                AddFriendActivity.class);
                        context.startActivity(intent1);
                    }else{
                        intent1.setClass(context,
                                NewExerciseActivity.class);
                        context.startActivity(intent1);
                    }
                    break;
                // Topic rows and friends' circle rows both open the circle status screen for tid
                // after a login check.
                case R.id.RL_image_topic: //推荐话题
                    Intent intent2 = new Intent();
                    if (BaseApp.isLogin()) {
                        intent2.setClass(context,
                                TopicStatusAcivity.class);
                        intent2.putExtra("tid", danymic.tid);
                        context.startActivity(intent2);
                    } else {
                        intent2.setClass(context, Loging_Activity.class);
                        context.startActivity(intent2);
                    }
                    break;
                case R.id.ll_friends_topic_info: //好友创建的圈子
                    Intent iFriend = new Intent();
                    if (BaseApp.isLogin()) {
                        iFriend.setClass(context,
                                TopicStatusAcivity.class);
                        iFriend.putExtra("tid", danymic.tid);
                        context.startActivity(iFriend);
                    } else {
                        iFriend.setClass(context, Loging_Activity.class);
                        context.startActivity(iFriend);
                    }
                    break;
                // Hand-pick images open the detail page for entry 0 to 2 of the filtered
                // scanInfoList; avatar and name taps open that entry's author profile.
                case R.id.tv_hand_pick_contents0: //好友精选贴
                    openComments(0, danymic, false, position);
                    break;
                case R.id.tv_hand_pick_user_image0:
                case R.id.tv_hand_pick_user_name0:
                    openUserProfile(danymic.scanInfoList.get(0),position);
                    break;
                case R.id.tv_hand_pick_contents1:
                    openComments(1, danymic, false, position);
                    break;
                case R.id.tv_hand_pick_user_image1:
                case R.id.tv_hand_pick_user_name1:
                    openUserProfile(danymic.scanInfoList.get(1),position);
                    break;
                case R.id.tv_hand_pick_contents2:
                    openComments(2, danymic, false, position);
                    break;
                case R.id.tv_hand_pick_user_image2:
                case R.id.tv_hand_pick_user_name2:
                    openUserProfile(danymic.scanInfoList.get(2),position);
                    break;
                // Each report reason sends its fixed text and closes the report dialog;
                // showReportDialog hides two of the five options.
                case R.id.tv_jubao_lajigg:
                    reportPost(position,danymic.thid,"广告欺诈");
                    reportDialog.cancel();
                    break;
                case R.id.tv_jubao_seqing:
                    reportPost(position,danymic.thid,"色情暴力");
                    reportDialog.cancel();
                    break;
                case R.id.tv_jubao_reshengj:
                    reportPost(position,danymic.thid,"谩骂诽谤");
                    reportDialog.cancel();
                    break;
                case R.id.tv_jubao_weifa:
                    reportPost(position,danymic.thid,"不符合圈主题");
                    reportDialog.cancel();
                    break;
                case R.id.tv_jubao_xujiagg:
                    reportPost(position,danymic.thid,"大量发水帖/刷回复");
                    reportDialog.cancel();
                    break;
                // Tapping the circle label opens the circle's post list except when tid is 1,
                // where the label shows the fixed "from TA's feed" text.
                case R.id.tv_include_item_towntalk_bottom: // 点击圈子区域
                    if (danymic.tid != 1) {
                        openPostList(danymic);
                    }
                    break;
                // Opens the large image viewer for the thread, passing "patone" as true.
                case R.id.tv_image_mark_dynamic: // 点击图片标记
                    intent = new Intent();
                    intent.setClass(context,
                            ExamineBigImgActivity.class);
                    intent.putExtra("thid", danymic.thid);
                    intent.putExtra("patone", true);
                    context.startActivity(intent);
                    break;
                case R.id.iv_recommened_item_image: //活动推荐
                    Intent intent3 = new Intent();
                    intent3.setClass(context,
                            TopicStatusAcivity.class);
                    intent3.putExtra("tid", danymic.tid);
                    context.startActivity(intent3);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Requires login; when fid is non-zero it is sent as the profile uid instead of uid, the same
     * choice followUser makes.
     */
    private void openUserProfile(PostDanymic danymic,int position) {
        Intent intent = new Intent();
        if (BaseApp.isLogin()) {
            if (danymic.uid == 20001) { // 匿名用户不能查看个人中心
                BaseApp.showToast("不能查看匿名者中心~");
            } else {
                intent.setClass(context, PersionalCenterActivity.class);
                if (danymic.fid != 0) {
                    intent.putExtra("uid", danymic.fid);
                } else {
                    intent.putExtra("uid", danymic.uid);
                }
                intent.putExtra("avatar", danymic.users.fullAvatar);
                intent.putExtra("sex", danymic.sex);
                context.startActivity(intent);
            }
        } else {
            intent.setClass(context, Loging_Activity.class);
            context.startActivity(intent);
        }
    }

    // 关注用户
    private void followUser(final ViewHolder viewHolder, final PostDanymic item) {
        ApiRequest request = ApiRequests.addFollow(item.fid != 0 ? item.fid : item.uid);
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onFailure(int code, String msg, Object res) {
                viewHolder.followProgress.setVisibility(View.GONE);
                if (msg.equals("你已经被加入黑名单!")) {
                    BaseApp.showToast("你已被TA加入黑名单!");
                } else {
                    BaseApp.showToast("操作失败");
                }
            }

            @Override
            public void onSuccess(int code, String msg, Object res) {
                switch (code) {
                    case 0:
                        item.isFollow = 1;
                        viewHolder.followProgress.setVisibility(View.GONE);
                        viewHolder.attentionIcon.setVisibility(View.VISIBLE);
                        viewHolder.attentionIcon.setImageResource(R.drawable.not_attention_other);
                        break;
                    default:
                        viewHolder.followProgress.setVisibility(View.GONE);
                        viewHolder.attentionIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
                        break;
                }
                // Redraws so the row is rebound from the updated isFollow value.
                notifyDataSetChanged();
            }
        });
    }

    // 打开好友精选贴的详情页
    private void openComments(int position,PostDanymic danymic,boolean openPosts,int clickPosition) {
        registerMessageHandler(danymic);
        Intent intent = new Intent();
        intent.setClass(context, CommentsActivity.class);
        if(!BaseApp.isLogin()){
            intent.setClass(context, Loging_Activity.class);
        }
        intent.putExtra("isFristComm", openPosts);
        intent.putExtra("url", danymic.scanInfoList.get(position).images.image);
        intent.putExtra("uid", danymic.scanInfoList.get(position).uid);
        intent.putExtra("thid", danymic.scanInfoList.get(position).thid);
        intent.putExtra("message", danymic.scanInfoList.get(position).textMessage);
        intent.putExtra("author", danymic.scanInfoList.get(position).author);
        intent.putExtra("avatar", danymic.scanInfoList.get(position).avatar);
        intent.putExtra("sex", danymic.scanInfoList.get(position).sex);
        intent.putExtra("posttype", danymic.scanInfoList.get(position).type);
        intent.putExtra("towntalk", danymic.towntalkInfo.towntalk);
        intent.putExtra("type", 4);
        intent.putExtra("position", clickPosition);
        context.startActivity(intent);
    }
    // 打开帖子详情即评论页面
    private void openPostDetail(boolean openPosts, PostDanymic postDanymic,
                                boolean openKeyboard, int position) {
        registerMessageHandler(postDanymic);
        Intent intent = new Intent();
        intent.setClass(context, CommentsActivity.class);
        if (openPosts && !BaseApp.isLogin()) {
            intent.setClass(context, Loging_Activity.class);
        }
        intent.putExtra("isPost", true);
        // "isFristComm" carries openKeyboard and "openKB" carries openPosts; comment taps set
        // openKeyboard to true.
        intent.putExtra("isFristComm", openKeyboard);
        intent.putExtra("openKB", openPosts);
        intent.putExtra("url", postDanymic.images.image);
        intent.putExtra("uid", postDanymic.users.uid);
        intent.putExtra("tid", postDanymic.tid);
        intent.putExtra("thid", postDanymic.thid);
        intent.putExtra("message", postDanymic.textMessage);
        intent.putExtra("author", postDanymic.author);
        intent.putExtra("good", postDanymic.good);
        intent.putExtra("goodstatus", postDanymic.goodstatus);
        intent.putExtra("posts", postDanymic.posts);
        intent.putExtra("datetime", postDanymic.adddate);
        intent.putExtra("avatar", postDanymic.users.fullAvatar);
        intent.putExtra("sex", postDanymic.users.sex);
        intent.putExtra("tag", postDanymic.tag);
        intent.putExtra("posttype", postDanymic.type);
        intent.putExtra("displays", postDanymic.threadDisplays);
        intent.putExtra("rank", postDanymic.users.rank);
        intent.putExtra("type", 4);
        // The row index is passed along; cases 11 and 12 of the handler registered above remove
        // rows by index.
        intent.putExtra("position", position);
        if (postDanymic.type == 1) {
            intent.putExtra("musicID", postDanymic.musicID);
            intent.putExtra("musicURL", postDanymic.musicURL);
            intent.putExtra("singer", postDanymic.singer);
            intent.putExtra("musicName", postDanymic.musicName);
            intent.putExtra("songPic",postDanymic.images.image);
            intent.putExtra("music_listen", postDanymic.musicChcek);
            intent.putExtra("lyric_url", postDanymic.lyric_url);
        }
        if (postDanymic.type == 4) {
            intent.putExtra("recommendIcon", postDanymic.recommendIcon);
            intent.putExtra("recommendTitle", postDanymic.recommendTitle);
            intent.putExtra("recommendTid",postDanymic.recommendTid);
        }
        intent.putExtra("towntalk", postDanymic.towntalkInfo.towntalk);
        context.startActivity(intent);
    }
    // 进入帖子所在圈子的帖子列表
    private void openPostList(PostDanymic postDanymic) {
        Intent intent = new Intent();
        intent.setClass(context, PostListActivity.class);
        intent.putExtra("tid", postDanymic.tid);
        intent.putExtra("towntalk", postDanymic.towntalkInfo.towntalk);
        intent.putExtra("posttype", postDanymic.type);
        context.startActivity(intent);
    }
    // 点赞
    private void likePost(int thid, final PostDanymic item, TextView textView, ImageView imageView, LinearLayout linearLayout) {
        if (BaseApp.userSession.loggedIn) {
            // The network and goodstatus checks are combined, so an offline tap neither animates
            // nor shows any message.
            if (DeviceUtil.isNetworkConnected() && item.goodstatus == 0) {// 未赞
                int[] location = new int[2];
                imageView.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                PraiseHelper
                        .getInstance()
                        .init(item.good, item.goodUidAvatar, textView, imageView)
                        .addLike(favorLayout, x, y - DeviceUtil.dp2px(50f))
                        .requestLike(thid, new Callback() {

                            @Override
                            public void onDone() {
                                item.goodstatus = 1;
                            }

                            @Override
                            public void onResult(String errorMsg) {

                            }
                        });
            }
        } else {
            Intent intent1 = new Intent();
            intent1.setClass(context, Loging_Activity.class);
            context.startActivity(intent1);
        }
    }
    // 音乐播放
    private void playMusic(final PostDanymic danymic) {
        isPlaying = true;
        if (danymic.type == 1) {
            if (app.getPlayerStatus() == MusicPlayerStatus.pause && danymic.thid == playingThid) {
                // 继续播放已暂停的同一首歌
                Object handlerCache = app.getCache("musicPlayerHandler", false);
                if (handlerCache != null) {
                    playerHandler = (Handler) handlerCache;
                    Message message = new Message();
                    message.what = 1;
                    playerHandler.sendMessage(message);
                }
            } else {
                ApiRequest request = ApiRequests.getXiamiMusicDetail(danymic.musicID);
                // Finds this row's bar by the tag set in getView; the row has to be on screen for
                // findViewWithTag to return a view.
                final ProgressBar loadingBar = (ProgressBar) listView.findViewWithTag("musicLoading" + danymic.thid);
                loadingBar.setVisibility(View.VISIBLE);
                AsyncRequestClient.request(request, new ResultListener() {

                    @Override
                    public void onSuccess(int code, String msg, Object res) {
                        loadingBar.setVisibility(View.GONE);
                        // Only code 0 updates the shared record; other codes just hide the loading
                        // bar and leave isPlaying as it is.
                        if (code == 0) {
                            Object handlerCache = app.getCache("musicPlayerHandler", false);
                            if (handlerCache != null) {
                                // Only songLink is taken from the response; every other field of
                                // the shared record comes from the post itself.
                                MusicInfo info = JsonUtils.parseResults(res,
                                        MusicInfo.class);
                                musicInfo.songId = danymic.musicID;
                                musicInfo.album_pic = danymic.songPic;
                                musicInfo.artistName = danymic.singer;
                                musicInfo.pic = danymic.towntalkInfo.fullIcon;
                                musicInfo.lyric = danymic.lyric_url;
                                musicInfo.songName = danymic.musicName;
                                musicInfo.playThid = danymic.thid;
                                musicInfo.tid = danymic.tid;
                                musicInfo.musicPlayerStatus = MusicPlayerStatus.pause;
                                musicInfo.songLink = info.songLink;
                                playerHandler = (Handler) handlerCache;
                                Message message = new Message();
                                message.what = 0;
                                message.obj = musicInfo;
                                playerHandler.sendMessage(message);
                            }
                            // Stored even when no player handler is cached, so later binds read
                            // the new playThid.
                            app.putCache("musicInfo", musicInfo);
                            notifyDataSetChanged();
                        }
                    }

                    // A failed request clears isPlaying so the redraw shows the selected row as
                    // stopped again.
                    @Override
                    public void onFailure(int code, String msg, Object res) {
                        loadingBar.setVisibility(View.GONE);
                        isPlaying = false;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
    // 音乐听过次数
    private void countMusicListen(final PostDanymic danymic,
                                  final ViewHolder viewHolder) {
        ApiRequest request = ApiRequests.getMusicPlay(""
                + danymic.thid);
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onFailure(int code, String msg, Object res) {

            }

            @Override
            public void onSuccess(int code, String msg, Object res) {
                switch (code) {
                    case 0:
                        danymic.musicChcek++;
                        viewHolder.musicListenText.setText(danymic.musicChcek
                                + "人听过");
                        notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void loadVisibleImages() {

    }

    // 图片加载
    private void loadImageOrPlaceholder(ImageView imageView, String imageUrl, int gender) {
        if (imageUrl == null || imageUrl.equals("")) {
            imageView.setImageResource(AvatarDefaults.getDefaultAvatar(gender));
        } else {
            try {
                ImageLoader.getInstance().displayImage(imageUrl, imageView,
                        ImageLoaderHelper.getResourceConfig(gender).getOptions(), ImageLoaderHelper.getResourceConfig(gender).getListener());
            } catch (Exception e) {
                imageView.setBackgroundResource(AvatarDefaults.getDefaultAvatar(gender));
            } catch (OutOfMemoryError e) {
                imageView.setBackgroundResource(AvatarDefaults.getDefaultAvatar(gender));
            }
        }
    }

    /**
     * Called on every play or pause tap, so the row drawn from isPlaying follows the last tapped
     * one.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * 加载控制帖子权限的item
     *
     * @param position       current index
     * @param danymic        current item
     * @param viewHolder     current item views
     */
    private void loadJurisdictions(final int position, final PostDanymic danymic, final ViewHolder viewHolder) {
        ApiRequest request = ApiRequests.getAuthorizationList(danymic.thid, 3);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object res) {
                List<Jurisdiction> list = JsonUtils.parseResultList(res, Jurisdiction.class, new ArrayList<Jurisdiction>());
                if (list != null && list.size() > 0) {
                    showJurisdictions(position, list, danymic, viewHolder);
                } else {
                    BaseApp.showToast("数据加载失败");
                }
            }

            @Override
            public void onFailure(int code, String msg, Object res) {

            }
        });
    }
    // 显示帖子权限弹窗
    private void showJurisdictions(final int position,List<Jurisdiction> jurisdictions, final PostDanymic danymic, final ViewHolder viewHolder) {
        commentsPopup = new JurisdictionDialog(context, jurisdictions, new JurisdictionDialog.OperationListener() {
            @Override
            public void follow() {
                followUser(viewHolder, danymic);
                commentsPopup.dismiss();
            }

            @Override
            public void cancelFollow() {
                unfollowUser(danymic);
                commentsPopup.dismiss();
            }

            @Override
            public void deleteThread() {
                PostDynamicAdapter.this.deletePost(position,danymic);
                commentsPopup.dismiss();
            }

            @Override
            public void hideThread() {
                hidePost(danymic,position);
                commentsPopup.dismiss();
            }

            @Override
            public void towntalkHot() {
                promoteToEssence(danymic.thid);
                commentsPopup.dismiss();
            }

            @Override
            public void reportThread() {
                showReportDialog(position, danymic);
                commentsPopup.dismiss();
            }
        });
        if(commentsPopup != null){
            commentsPopup.show();
        }
    }
    //隐藏帖子
    private void hidePost(final PostDanymic danymic,final int position) {
        loadingDialog.showTextLoading("正在隐藏...");
        ApiRequest request = ApiRequests.moveThread(danymic.thid);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onFailure(int code, String msg, Object res) {
                BaseApp.showToast("操作失败");
                loadingDialog.dismiss();
            }
            @Override
            public void onSuccess(int code, String msg, Object res) {
                loadingDialog.dismiss();
                BaseApp.showToast("隐藏成功");
                // The success toast is shown before this check; only the list removal depends on
                // code 0.
                if(code == 0){
                    postList.remove(danymic);
                    notifyDataSetChanged();
                }
            }
        });
    }
    //删除帖子
    private void deletePost(final int position,final PostDanymic danymic) {
        if(BaseApp.isLogin()){
            optionDialog.showDialog("是否删除该帖子", new AlertDialogHelper.ResultCallback() {
                @Override
                public void onResult(int which) {
                    switch (which) {
                        case 0:
                            ApiRequest request = ApiRequests.deleteThread(danymic.thid);
                            loadingDialog.showNonBlocking("正在删除...");
                            AsyncRequestClient.request(request, new ResultListener() {

                                @Override
                                public void onFailure(int code, String msg, Object res) {
                                    loadingDialog.dismiss();
                                    BaseApp.showToast("操作失败");
                                }

                                @Override
                                public void onSuccess(int code, String msg, Object res) {
                                    loadingDialog.dismiss();
                                    BaseApp.showToast(msg);
                                    postList.remove(danymic);
                                    BaseApp.showToast("删除成功!");
                                    notifyDataSetChanged();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
    //圈子精选操作
    private void promoteToEssence(final int thid) {
        ApiRequest request = ApiRequests.getTownTalkThreadHot(thid);
        loadingDialog.showNonBlocking("正在加载...");
        AsyncRequestClient.request(request, new ResultListener() {

            @Override
            public void onFailure(int code, String msg, Object res) {
                loadingDialog.dismiss();
                BaseApp.showToast("操作失败");
            }

            @Override
            public void onSuccess(int code, String msg, Object res) {
                loadingDialog.dismiss();
                BaseApp.showToast("上精选成功");
            }
        });
    }
    //显示举报帖子
    public void showReportDialog(int position, PostDanymic danymic) {
        reportDialog = new AlertDialog.Builder(context).create();
        reportDialog.show();
        Window window = reportDialog.getWindow();
        window.setContentView(R.layout.dgq_jubao_item_dialog);
        ItemClickListener listener = new ItemClickListener(position, danymic);
        TextView seqingText = (TextView) window.findViewById(R.id.tv_jubao_seqing);
        TextView weifaText = (TextView) window.findViewById(R.id.tv_jubao_weifa);
        TextView lajiggText = (TextView) window.findViewById(R.id.tv_jubao_lajigg);
        TextView reshengjText = (TextView) window.findViewById(R.id.tv_jubao_reshengj);
        TextView xujiaggText = (TextView) window.findViewById(R.id.tv_jubao_xujiagg);
        weifaText.setVisibility(View.GONE);
        xujiaggText.setVisibility(View.GONE);
        seqingText.setOnClickListener(listener);
        weifaText.setOnClickListener(listener);
        lajiggText.setOnClickListener(listener);
        reshengjText.setOnClickListener(listener);
        xujiaggText.setOnClickListener(listener);
    }
    //举报帖子
    public void reportPost(final int position,final int thid,String reason) {
        ApiRequest request = ApiRequests.reportThread(thid, reason);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onFailure(int code, String msg, Object res) {
                loadingDialog.showLoading(msg);
            }
            @Override
            public void onSuccess(int code, String msg, Object res) {
                if(code == 0){
                    for (int i = 0; i < postList.size(); i++) {
                        if (postList.get(i).thid == thid) {
                            postList.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    loadingDialog.showLoading("举报成功，我们会尽快处理；感谢您让打工圈更加安静和谐。");
                }else{
                    loadingDialog.showLoading(msg);
                }
            }
        });
    }
    //取消关注用户
    private void unfollowUser(final PostDanymic danymic) {
        ApiRequest request = ApiRequests.cancelFollow(danymic.uid);
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onFailure(int code, String msg, Object res) {
                BaseApp.showToast("操作失败");
            }
            @Override
            public void onSuccess(int code, String msg, Object res) {
                switch (code) {
                    case 0:
                        BaseApp.showToast("取消关注成功");
                        danymic.isFollow = 0;
                        parentHandler.sendEmptyMessage(217);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
