/*
 * Binds a list of PostDetailNewest posts to waterfall item views in a RecyclerView and routes taps
 * on them. bindItem fills each ViewHolder by post type: type 1 is music, type 4 is a topic, and
 * any other type is image and text. It reads shared playback state from the app cache and attaches
 * ItemClickListener instances whose onClick dispatches by view id. A like updates the post in
 * place before an AsyncRequestClient call confirms or reverts it. Opening comments installs a
 * Handler on the app, and messages to it change reply counts, like state or rows, then trigger
 * notifyDataSetChanged.
 */
package com.dalvario.dgq.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.enums.I1007Show;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.entity.enums.MyMsgType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.recommend.fragment.NewestFragment;
import com.dalvario.dgq.recommend.model.PostDetailNewest;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.ShareActivity;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewestAdapter extends RecyclerView.Adapter {
/**
 * This is the backing list. setData swaps in the caller's list object itself, so like changes and
 * handler removals act on that same list.
 */
private List<PostDetailNewest> posts = new ArrayList();
private Context context;
private BaseApp app;
private PrefsManager manager;
private RequestSender helper;
/**
 * This local playing flag is read only for the row at playingPosition, and initialize sets it to
 * false.
 */
private boolean musicPlaying;
private int targetUid;
/**
 * This is the last MusicInfo read from the app cache in bindItem. playingThid is copied from it
 * and compared with each music post's thid.
 */
private MusicInfo currentMusic;
/**
 * This is compared numerically with the row index i in bindItem, and -1 matches no row index.
 */
private double playingPosition = -1;
private int playingThid;
/**
 * This is the edge in pixels of the square content image, derived in the constructor from half the
 * screen width.
 */
private int itemWidth;
/**
 * This holds the latest handler from registerHandler, and each call replaces it.
 */
private Handler handler;
/**
 * Only the share case of ItemClickListener reads this, and it adds it as an extra only when it is
 * non-empty.
 */
private String towntalk;
/**
 * This is the hosting fragment. likePost calls its playFavorAnimation at the like button's window
 * position.
 */
private NewestFragment clickCallback;

/**
 * Caches the child views of one waterfall item so that bindItem can reset visibility, text and
 * listeners on every rebind without looking the views up again.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout newestLayout;
      public RoundImageView avatarImage;//头像
      public ImageView sexIcon;//性别
      public TextView nicknameText;//昵称
      public RelativeLayout userLayout;//用户信息

      public ImageView contentImage;//内容图片
      public EmoticonsTextView titleText;//内容

      public TextView towntalkText;

      public TextView locationText;//位置

      public LinearLayout goodLayout;//设置点赞背景
      public TextView goodCountText;//点赞数
      public ImageView goodIcon;//点赞按钮
      public LinearLayout bottomBar;//底部栏

      public RelativeLayout musicLayout;//音乐布局
      public ImageView playButton;//播放按钮
      public ImageView musicCover;//封面
      public ImageView pauseButton;//暂停
      public TextView singerText;//歌手
      public TextView musicNameText;//歌曲名
      public TextView listenCountText;//收听次数
      public ProgressBar musicLoading;//正在加载
      //话题广场
      public RelativeLayout topicLayout;//话题
      public ImageView topicIcon;//话题图标
      public TextView topicTitleText;//话题
      public ImageView admIcon;//话题管理员
  /**
   * Each lookup happens once per inflated item, and RecyclerView then reuses the holder for other
   * positions.
   */
  public ViewHolder(View itemView) {
      super(itemView);
      avatarImage = (RoundImageView) itemView.findViewById(R.id.iv_include_item_user_head_image);
      sexIcon = (ImageView) itemView.findViewById(R.id.iv_include_item_user_sex_image);
      nicknameText = (TextView) itemView.findViewById(R.id.tv_include_item_head_user_nickname);
      userLayout = (RelativeLayout) itemView.findViewById(R.id.RL_item_user);

      contentImage = (ImageView) itemView.findViewById(R.id.iv_include_item_image);
      titleText = (EmoticonsTextView) itemView.findViewById(R.id.tv_msg_title);

      towntalkText = (TextView) itemView.findViewById(R.id.tv_include_item_towntalk);

      locationText = (TextView) itemView.findViewById(R.id.tv_include_item_bottom_location);

      goodLayout = (LinearLayout) itemView.findViewById(R.id.ll_include_item_bottom_good);
      goodCountText = (TextView) itemView.findViewById(R.id.tv_include_item_bottom_good);
      goodIcon = (ImageView) itemView.findViewById(R.id.btn_include_item_bottom_good);


      musicLayout = (RelativeLayout) itemView.findViewById(R.id.rl_include_item_music);
      playButton = (ImageView) itemView.findViewById(R.id.iv_include_item_play);
      musicCover = (ImageView) itemView.findViewById(R.id.iv_include_item_music_image);
      pauseButton = (ImageView) itemView.findViewById(R.id.iv_include_item_pause);
      singerText = (TextView) itemView.findViewById(R.id.tv_include_item_singer);
      musicNameText = (TextView) itemView
              .findViewById(R.id.tv_include_item_musicname);
      listenCountText = (TextView) itemView.findViewById(R.id.tv_include_item_musiclisten);
      musicLoading = (ProgressBar) itemView.findViewById(R.id.pb_include_item_music_loading);

      topicLayout = (RelativeLayout) itemView.findViewById(R.id.rl_recommend_topic);
      topicIcon = (ImageView) itemView.findViewById(R.id.iv_recommend_topicicon);
      topicTitleText = (TextView) itemView.findViewById(R.id.tv_recommend_topictitle);

      admIcon = (ImageView) itemView.findViewById(R.id.iv_adm_icon);
      newestLayout = (RelativeLayout) itemView.findViewById(R.id.rl_newest);
  }

}

/**
 * itemWidth is half the screen width minus 19, so a screenWidth of 1080 gives 540 - 19 = 521 px.
 * The rest of the setup runs in initialize.
 */
public NewestAdapter(Context context, MyMsgType myMsgType,
                     I1007Show i1007show, int screenWidth,NewestFragment clickCallback) {
  this.context = context;
  itemWidth = screenWidth/2-19;
  this.clickCallback = clickCallback;
  initialize(context);
}

/**
 * Gets the BaseApp, a RequestSender and the PrefsManager singleton, and resets musicPlaying. It
 * stores true under musicIsFirst only when the cache has no entry for that key, so an existing
 * value survives when a new adapter is created.
 */
private void initialize(Context context) {
  this.context = context;
  app = (BaseApp) context.getApplicationContext();
  helper = new RequestSender(context);
  manager = PrefsManager.getInstance();
  musicPlaying = false;
  if (app.getCache("musicIsFirst", false) == null) {
      app.putCache("musicIsFirst", true);
  }
}

public ViewHolder inflateItem(ViewGroup viewGroup, int i) {
  // Inflating with no parent drops the item root's layout attributes, and RecyclerView gives the
  // view default params when it attaches it.
  View view = (LayoutInflater.from(context).inflate(R.layout.dgq_waterfall_item,
          null));
  return new ViewHolder(view);
}


/**
 * Rebinds every part of a recycled holder from posts[i]: first the header, then a block for the
 * post type, then like state, channel label, location and click listeners. Each branch shows or
 * hides views explicitly because the holder may last have shown a different post type.
 */
public void bindItem(ViewHolder holder, final int i) {
  ItemClickListener clickListsner;
  ItemClickListener itemClickListener;
  final PostDetailNewest post = posts.get(i);
  String image = post.images.image;
  String head_imageurl = post.users.fullAvatar;//头像
  String message = post.textMessage;//内容
    // This is true when the image URL is null or empty, and it steers the content-image and
    // music-cover branches below.
    boolean withoutImages = false;
  if (image == null || image.equals("")){
    withoutImages = true;
  }
  //截断过长的内容
  if (message == null) {
      message = "";
  } else {
      // The length is checked on the trimmed text but the cut is made on the raw text, so a
      // 150-character message becomes its first 120 characters plus " ...". A trimmed length over
      // 120 implies a raw length over 120, so the substring cannot overflow.
      int len = message.trim().length();
      if (len > 120)
          message = message.substring(0, 120) + " ...";
  }
  // Only a non-empty URL replaces the avatar view's tag.
  if (head_imageurl != null && !head_imageurl.equals("")) {// 载入头像
      holder.avatarImage.setTag(head_imageurl);
  }
  //设置内容
  holder.titleText.setText(message);
  // uid 20001 is shown with a fixed label, a different colour and no sex icon. Further down, the
  // same uid also gets fixed location text and cannot open a profile.
  if (post.uid == 20001)//匿名用户
  {
      holder.sexIcon.setVisibility(View.GONE);//隐藏性别view
      holder.nicknameText.setTextColor(context.getResources().getColor(
              R.color.color_046FDB));
      holder.nicknameText.setText("匿名圈友");
  } else {
      holder.sexIcon.setVisibility(View.VISIBLE);//显示性别
      holder.nicknameText.setTextColor(context.getResources().getColor(
              R.color.color_1a1a1a));

      String nickname = post.author;
      // A name longer than six characters is cut to five characters plus "...", so an
      // eight-character name shows its first five characters and the ellipsis.
      if (nickname.length() > 6) {
          nickname = nickname.substring(0, 5) + "...";
      }
      holder.nicknameText.setText(nickname);
  }
  //加载头像
  loadAvatar(holder.avatarImage, head_imageurl, holder.sexIcon,
          post.users.sex);
  // Type 1 shows the music block and type 4 the topic block. Any other type shows the content
  // image only when an image URL exists.
  switch (post.type) {//判断消息类型
      case 1:
          holder.contentImage.setVisibility(View.GONE);//隐藏图片消息视图
          // The tags carry the thread id, so thid 42 gives "musicLoading42", "musicPlay42" and
          // "musicPause42".
          holder.musicLoading.setTag("musicLoading" + post.thid);
          holder.playButton.setTag("musicPlay" + post.thid);
          holder.pauseButton.setTag("musicPause" + post.thid);
          holder.topicLayout.setVisibility(View.GONE);
          holder.musicLayout.setVisibility(View.VISIBLE);
          holder.musicCover.setVisibility(View.VISIBLE);
          holder.singerText.setText(post.musicInfo.artist);
          holder.musicNameText.setText(post.musicInfo.musicName);
          holder.listenCountText.setText(post.musicChcek+"人听过");
          // A null status in the cached musicInfo entry is set to stop before it is copied onto
          // the matching post.
          Object object = app.getCache("musicInfo", false); // 判断本地是否有音乐数据
          if (object != null) {
              currentMusic = (MusicInfo) object;
              playingThid = currentMusic.playThid;
              if (currentMusic.musicPlayerStatus == null)
                  currentMusic.musicPlayerStatus = MusicPlayerStatus.stop;
              // Only the post whose thid equals the cached playThid takes the player's status, and
              // other posts keep their own musicPlayerStatus.
              if (post.thid == playingThid) {
                  post.musicPlayerStatus = currentMusic.getMusicPlayerStatus();
              }
              // The playing status shows the play image, while pause and stop show the pause
              // image.
              switch (post.musicPlayerStatus) {
                  case pause:
                      holder.playButton.setVisibility(View.GONE);
                      holder.pauseButton.setVisibility(View.VISIBLE);
                      break;
                  case playing:
                      holder.playButton.setVisibility(View.VISIBLE);
                      holder.pauseButton.setVisibility(View.GONE);
                      break;
                  case stop:
                      holder.playButton.setVisibility(View.GONE);
                      holder.pauseButton.setVisibility(View.VISIBLE);
                      break;
              }
          }
          // Every branch of this chain sets both buttons, so it decides the final visibility over
          // the switch above. A row shows the play image only when it is playingPosition with
          // musicPlaying true, or when its thid is playingThid while the app reports playing.
          if (i == playingPosition) {
              if (musicPlaying) {
                  holder.playButton.setVisibility(View.VISIBLE);
                  holder.pauseButton.setVisibility(View.GONE);
              } else {
                  holder.pauseButton.setVisibility(View.VISIBLE);
                  holder.playButton.setVisibility(View.GONE);
              }
          } else if (playingThid == post.thid
                  && app.getPlayerStatus() == MusicPlayerStatus.playing) {
              holder.playButton.setVisibility(View.VISIBLE);
              holder.pauseButton.setVisibility(View.GONE);
          } else {
              holder.pauseButton.setVisibility(View.VISIBLE);
              holder.playButton.setVisibility(View.GONE);
          }
          // A non-empty image URL only becomes the cover's tag, and no image is loaded into the
          // cover here.
          if (!withoutImages) { // 判断是否有图片，设置音乐封面标签
              holder.musicCover.setTag(image);
          }
          break;
      case 4: // 话题广场
          holder.topicLayout.setVisibility(View.VISIBLE);
          holder.musicLayout.setVisibility(View.GONE);
          holder.contentImage.setVisibility(View.GONE);
          holder.topicTitleText.setText(post.towntalkInfo.towntalk);
          // The icon is tagged "topicicon" plus the thid, then loaded with the post-photo image
          // config.
          holder.topicIcon.setTag("topicicon" + post.thid);
          loadImage(holder.topicIcon, post.towntalkInfo.fullIcon);
          break;
      default:
          // resizeItemView runs before loadImage so that the image lands in a square of itemWidth.
          if (!withoutImages) {
              holder.contentImage.setVisibility(View.VISIBLE);// 显示图片视图
              holder.contentImage.setTag(image);
              resizeItemView(holder.contentImage);
              loadImage(holder.contentImage, image);//加载图片
          } else {
              holder.contentImage.setVisibility(View.GONE);// 隐藏图片视图
          }
          holder.topicLayout.setVisibility(View.GONE);
          holder.musicLayout.setVisibility(View.GONE);
          break;
  }
  holder.userLayout.setVisibility(View.VISIBLE);
  // A like count of zero shows empty text rather than "0".
  if (post.good == 0) { // 设置点赞数
      holder.goodCountText.setText("");
  } else {
      holder.goodCountText.setText(post.good + "");
  }
  // A goodstatus of 1 marks the post as liked by the current user and selects the pressed icon.
  if (post.goodstatus == 1) { // 是否已经点赞
      holder.goodIcon.setImageResource(R.drawable.dgq_msg_like_img_down);
  } else {
      holder.goodIcon.setImageResource(R.drawable.dgq_msg_like_img);
  }
  // This sets a plain-text channel label. When tid is neither 1 nor 2 and the towntalk name is
  // non-empty, the block after the listeners overwrites it with the HTML version.
  if (post.tid == 1) {
      // 如果是个人动态，直接显示TA的动态
      holder.towntalkText.setText("TA的动态");
  } else if (post.tid == 2) {
      holder.towntalkText.setText("圈友推荐");
  } else if (!TextUtils.isEmpty(post.towntalkInfo.towntalk)) {
      // 根据动态类型显示不同标签
      String towntalk = "";
      if (post.towntalkInfo.towntalk.length() > 10) {
          towntalk = post.towntalkInfo.towntalk.substring(0,
                  10)
                  + "...";
      } else {
          towntalk = post.towntalkInfo.towntalk;
      }
      holder.towntalkText.setText(towntalk);
  }

//        更改监听，跟进不同的viewHolder来绑定不同的监听器
   clickListsner = new ItemClickListener(i, post);
   itemClickListener = new ItemClickListener(i, post,holder);
  holder.goodLayout.setOnClickListener(itemClickListener);
  holder.goodCountText.setOnClickListener(itemClickListener);
  holder.goodIcon.setOnClickListener(itemClickListener);
  holder.contentImage.setOnClickListener(clickListsner);// 图片
  holder.musicLayout.setOnClickListener(clickListsner); // 音乐模块
  holder.avatarImage.setOnClickListener(clickListsner);// 头像
  holder.nicknameText.setOnClickListener(clickListsner);// 昵称
  holder.titleText.setOnClickListener(clickListsner);// 内容监听
  // The same channel rules repeat here, but the name is wrapped in grey HTML prefix and suffix
  // text. A name longer than ten characters becomes its first ten characters plus "...", so a
  // twelve-character name shows ten characters and the ellipsis inside the wrapper.
  if (post.tid == 1) {
      holder.towntalkText.setText("TA的动态");
  } else if (post.tid == 2) {
      holder.towntalkText.setText("圈友推荐");
  } else if (!TextUtils.isEmpty(post.towntalkInfo.towntalk)) {
      String towntalk;
      if (post.towntalkInfo.towntalk.length() > 10) {
          towntalk = post.towntalkInfo.towntalk.substring(0,
                  10)
                  + "...";
      } else {
          towntalk = post.towntalkInfo.towntalk;
      }
      String fromStr = "<font color='#7f7f7f'>来自</font>";
      String endStr = "<font color='#7f7f7f'>圈子</font>";
      towntalk = fromStr + towntalk + endStr;
      holder.towntalkText.setText(Html.fromHtml(towntalk));
  }
  String city = post.city;

  // A city name longer than three characters becomes its first three characters plus "...", and
  // for uid 20001 the next step replaces the text entirely.
  if (post.city.length() > 3) {
      city = post.city.substring(0, 3) + "...";
  }
  holder.locationText.setText(city);
  if (post.uid == 20001) {
      holder.locationText.setText("保密");
  }
  holder.topicLayout.setOnClickListener(clickListsner);
  holder.towntalkText.setOnClickListener(itemClickListener);

}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
  // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
  bindItem((ViewHolder) viewHolder, i);

}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
  // Every position uses the same layout, and the view type argument is not used.
  return inflateItem(viewGroup,i);
}

/**
 * This replaces the reference without notifying RecyclerView, so the list redraws only after a
 * notify call.
 */
public void setData(List<PostDetailNewest> newestData){
  posts = newestData;
}
@Override
public int getItemCount() {
  return posts.size();
}
/**
 * 载入头像
 *
 **/
private void loadAvatar(ImageView imageView, String avatarUrl, ImageView sexIcon,
                        int sex) {

  // The placeholder options and listener come from ImageLoaderHelper's resource config for this
  // sex value, and the sex icon is picked from the same value.
  ImageLoader.getInstance().displayImage(avatarUrl, imageView,
          ImageLoaderHelper.getResourceConfig(sex).getOptions(),
          ImageLoaderHelper.getResourceConfig(sex).getListener());
  sexIcon.setImageResource(AvatarDefaults.getSexIcon(sex));
}

private void loadImage(ImageView imageView, String imageUrl) {

  // Content images and topic icons share these post-photo display options and this listener.
  ImageLoader.getInstance().displayImage(imageUrl, imageView,
          ImageLoaderHelper.getPostPhotoConfig().getOptions(),
          ImageLoaderHelper.getPostPhotoConfig().getListener());
}
/**
 * 将视图设置为边长 itemWidth 的正方形
 *
 * **/
private void resizeItemView(View view) {
  // This changes the existing layout params, so the view must already have params from its parent
  // layout.
  ViewGroup.LayoutParams imgLp = view.getLayoutParams();
  imgLp.height = itemWidth;
  imgLp.width = itemWidth;
  view.setLayoutParams(imgLp);
}
/*
 *
 * 点赞并显示点赞动画
 * **/
private void likePost(final int thid, final PostDetailNewest post,
                       final LinearLayout footer, final TextView goodTextView,
                       final ImageView goodButton, final LinearLayout goodBG) {
  // A like goes ahead only for a logged-in user with a network connection on a post not yet liked.
  // Without a login the login screen opens instead, and with no network nothing happens.
  try {
      if (BaseApp.isLogin()) {
          if(DeviceUtil.isNetworkConnected()) {
              if (post.goodstatus == 0) {
                  post.goodstatus = 1;//防止点赞时间间隔太短
                  // The count and icon change at once. The liker's avatar goes to the front of
                  // goodUidAvatar, which is then cut to four entries: four avatars plus the new
                  // one make five, and index 4, the last, is dropped.
                  post.good++;
                  if (post.good == 0) {
                      goodTextView.setText("");
                  } else {
                      goodTextView.setText("" + post.good + "");
                  }
                  goodButton.setImageResource(R.drawable.dgq_msg_like_img_down);
                  final PostDetailNewest.GoodUidAvatarBean user=new PostDetailNewest.GoodUidAvatarBean();
                  user.fullAvatar = BaseApp.userSession.fullAvatar;
                  user.sex = BaseApp.userSession.sex;
                  user.uid = BaseApp.userSession.uid;
                  post.goodUidAvatar.add(0, user);
                  if (post.goodUidAvatar.size() > 4) {
                      post.goodUidAvatar.remove(4);
                  }
                  // Redraws all rows so the new count and avatar list show before the request is
                  // sent.
                  notifyDataSetChanged();
                  // These are the like icon's window coordinates, and the animation starts 50 dp
                  // above them.
                  int[] local = new int[2];
                  goodButton.getLocationInWindow(local);
                  int x = local[0];
                  int y = local[1];
                  clickCallback.playFavorAnimation(x, y - DeviceUtil.dp2px(50.0F));
                  // The UI is updated before the request. Failure resets goodstatus, the count and
                  // the added avatar.
                  AsyncRequestClient.request(
                          ApiRequests.addThreadGood(thid), new ResultListener() {
                              @Override
                              public void onSuccess(int code, String resultData, Object tag) {
                                  // On success the liked state is kept and the list redraws.
                                  post.goodstatus = 1;
                                  notifyDataSetChanged();
                              }

                              @Override
                              public void onFailure(int errorCode, String errorMessage, Object tag) {
                                  post.goodstatus = 0;
                                  post.good--;
                                  post.goodUidAvatar.remove(user);
                                  notifyDataSetChanged();
                              }
                          }
                  );
              }
          }
      } else {
          Intent intent = new Intent();
          intent.setClass(context, Loging_Activity.class);
          context.startActivity(intent);
      }
  } catch (Exception e) {
  }
}
/**
 * Builds a handler tied to one post, bound to the looper of the calling thread (the UI thread for
 * clicks), and hands it to the app. Message 10 sets the reply count, message 12 removes rows, and
 * message 0 overwrites the reply count, like count and like status, each followed by a redraw.
 */
private void registerHandler(final PostDetailNewest post) {
  //初始化handler
  handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case 10:
                  //更新回复数
                  int posts= msg.getData().getInt("posts");
                  // A reply count of zero or less is ignored.
                  if (posts > 0) {
                      post.posts = posts;
                      notifyDataSetChanged();
                  }
                  break;
              case 12:
                  //删除帖子
                  int id = msg.arg2;
                  int pos = msg.arg1;
                  // Removal by arg1 needs a positive id in arg2 and a non-negative row. A separate
                  // isdel of 1 in the bundle removes the row at position, and both can run for one
                  // message. Missing bundle ints read as 0.
                  if (id > 0 && pos >= 0) {

                      NewestAdapter.this.posts.remove(pos);
                      notifyDataSetChanged();
                  }
                  int isDel = msg.getData().getInt("isdel");
                  int position = msg.getData().getInt("position");
                  if (isDel == 1) {
                      NewestAdapter.this.posts.remove(position);
                      notifyDataSetChanged();
                  }
                  break;
              case 0:
                  int postCount = msg.getData().getInt("posts");
                  int good = msg.getData().getInt("good");
                  int goodStatus = msg.getData().getInt("goodStatus");
                  post.posts = postCount;
                  post.good = good;
                  post.goodstatus = goodStatus;
                  notifyDataSetChanged();
                  break;
          }
      }
  };
  app.setHandler(handler);
}
//打开评论详情
private void openComments(boolean open, PostDetailNewest post,
                           boolean isFromAnnimation, int i) {
  // The handler is registered before the next screen starts so that it can receive updates about
  // this post.
  registerHandler(post);
  MobclickAgent.onEvent(context, "fx-zx-tz");
  Intent intent = new Intent();
  intent.setClass(context, CommentsActivity.class);
  // When open is true and the user is not logged in, the same extras go to the login screen
  // instead of the comments screen.
  if (open) {
      if (!BaseApp.isLogin()){
          intent.setClass(context, Loging_Activity.class);
      }
  }
  intent.putExtra("isFristComm", isFromAnnimation);
  intent.putExtra("openKB", open);
  intent.putExtra("url", post.images.image);
  intent.putExtra("uid", post.uid);
  intent.putExtra("tuid", targetUid);
  intent.putExtra("tid", post.tid);
  intent.putExtra("thid", post.thid);
  intent.putExtra("message", post.textMessage);
  intent.putExtra("author", post.author);
  intent.putExtra("good", post.good);
  intent.putExtra("goodstatus", post.goodstatus);
  intent.putExtra("posts", post.posts);
  intent.putExtra("avatar", post.users.fullAvatar);
  intent.putExtra("sex", post.users.sex);
  intent.putExtra("tag", post.city);
  intent.putExtra("posttype", post.type);
  intent.putExtra("displays", post.displays);
  intent.putExtra("rank", post.users.rank);
  // The type extra is fixed at 2 from this adapter, and position is the row index i.
  intent.putExtra("type", 2);
  intent.putExtra("position", i);
  // Music extras are added only for type 1 posts.
  if (post.type == 1) {

      intent.putExtra("musicURL", post.musicInfo.musicUrl);
      intent.putExtra("singer", post.musicInfo.artist);
      intent.putExtra("musicName", post.musicInfo.musicName);
      intent.putExtra("songPic", post.musicInfo.pic);
      intent.putExtra("music_listen", post.musicChcek);
      intent.putExtra("lyric_url", post.musicInfo.lyricUrl);
  }
  if (post.type == 4) {
  }
  intent.putExtra("towntalk", post.towntalkInfo.towntalk);
  context.startActivity(intent);
}
//打开个人中心
private void openProfile(PostDetailNewest post, int i) {
  Intent intent = new Intent();
  // Profile extras are sent only for a logged-in user, and anyone else gets the login screen.
  if (BaseApp.isLogin()) {
      intent.setClass(context, PersionalCenterActivity.class);
      intent.putExtra("author", post.author);
      intent.putExtra("uid", post.uid);
      intent.putExtra("avatar", post.users.fullAvatar);
      intent.putExtra("sex", post.users.sex);
      intent.putExtra("rank", post.users.rank);
      intent.putExtra("position", i);
      intent.putExtra("isPost", true); // 下个页面需要接受值
      intent.putExtra("towntalk", post.towntalkInfo.towntalk);
      context.startActivity(intent);
  } else {
      intent.setClass(context, Loging_Activity.class);
      context.startActivity(intent);
  }
}
/**
 * Opens the channel's post list without a login check.
 */
private void openPostList(PostDetailNewest post) {
  Intent intent = new Intent();
  intent.setClass(context, PostListActivity.class);
  intent.putExtra("tid", post.tid);
  intent.putExtra("towntalk", post.towntalkInfo.towntalk);
  intent.putExtra("posttype", post.type);
  context.startActivity(intent);
}

/**
 * Shared click handler for the tappable views of one row, branching on the clicked view's id. It
 * keeps the post and row index captured at bind time.
 */
class ItemClickListener implements View.OnClickListener {
  private PostDetailNewest post;
  private int i;
  private NewestAdapter.ViewHolder holder;
  @Override
  public void onClick(View v) {
      switch (v.getId()) {
          // A logged-in user goes to the share screen with the post's details, and a null or empty
          // image is sent as an empty string. Anyone else goes to the login screen.
          case R.id.ll_include_item_head_user_arrow:
          case R.id.ib_include_item_head_user_arrow:
              Intent intent = new Intent();
              if (BaseApp.isLogin()) {
                  intent.setClass(context,ShareActivity.class);
                  intent.putExtra("from_where", "PostedAdapter");
                  intent.putExtra("thid", post.thid);
                  intent.putExtra("tid", post.tid);
                  if (towntalk != null && !towntalk.equals("")) {
                      intent.putExtra("towntalk", towntalk);
                  }
                  intent.putExtra("shareType", 1);
                  intent.putExtra("controllType", 1);
                  intent.putExtra("image", post.images.image);
                  if (post.images.image == null || post.images.image.equalsIgnoreCase("")) {
                      intent.putExtra("image","");
                  }
                  intent.putExtra("message", post.textMessage);
                  intent.putExtra("position", i);
                  intent.putExtra("author", post.author);
                  intent.putExtra("uid", post.uid);
                  intent.putExtra("headImage_url", post.users.fullAvatar);
                  intent.putExtra("sex", post.users.sex);
                  intent.putExtra("rank", post.users.rank);
              } else {
                  intent.setClass(context, Loging_Activity.class);
              }
              context.startActivity(intent);
              break;
          case R.id.tv_include_item_towntalk://跳转到详细频道界面
              // Posts with tid 1 ignore taps on the label.
              if(post.tid != 1){
                  AnalyticsUtil.trackElementClick("好看-最新-详细频道", holder.towntalkText);
                  openPostList(post);
              }
              break;
          // A logged-in user opens the topic screen, with the towntalk name sent under the tid
          // key.
          case R.id.rl_recommend_topic:
              // 打开对应的话题内容
              Intent topicIntent = new Intent();
              if(BaseApp.isLogin()) {
                  topicIntent.setClass(context, TopicStatusAcivity.class);
                  topicIntent.putExtra("tid", post.towntalkInfo.towntalk);
                  context.startActivity(topicIntent);
              }else {
                  topicIntent.setClass(context, Loging_Activity.class);
                  context.startActivity(topicIntent);
              }
              break;
          case R.id.ll_include_item_bottom_good:
          case R.id.btn_include_item_bottom_good:
          case R.id.tv_include_item_bottom_good:
              AnalyticsUtil.trackElementClick("好看-最新-点赞", holder.goodLayout);
              // This case needs holder, which is why these views get the three-argument listener.
              likePost(post.thid, post,
                      holder.bottomBar, holder.goodCountText,
                      holder.goodIcon, holder.goodLayout);
              break;
          // Taps on the image, the music block or the play and pause icons all open comments
          // without the keyboard.
          case R.id.iv_include_item_image:
          case R.id.rl_include_item_music:
          case R.id.iv_include_item_pause:
          case R.id.iv_include_item_play:
              openComments(false,post, false, i);
              break;
          case R.id.iv_include_item_user_head_image:
          case R.id.tv_include_item_head_user_nickname:
              // For uid 20001 a toast appears instead of the profile.
              if (post.uid == 20001) {
                  Toast.makeText(context, "不能查看匿名者个人中心~", Toast.LENGTH_SHORT).show();
              } else {
                  openProfile(post, i);
              }
              break;
          case R.id.tv_msg_title:
              openComments(false, post, false, i);
              break;
      }
  }



  /**
   * This constructor leaves holder null, so the listener suits only cases that never read it.
   */
  public ItemClickListener(int i, PostDetailNewest post) {
      this.post = post;
      this.i = i;
  }
  public ItemClickListener(int i, PostDetailNewest post,NewestAdapter.ViewHolder holder) {
      this.post = post;
      this.i = i;
      this.holder = holder;
  }

}

}
