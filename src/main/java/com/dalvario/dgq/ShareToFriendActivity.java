/*
 * Shows a confirmation screen for sending one item (a post, a circle post, a photo, a chat room, a
 * medal or an exchange page) to one friend, then opens the chat screen carrying that item.
 * initData reads the caller's intent extras into fields, choosing which ones by the "from_where"
 * source, and fills either an image card or a text-only card with shortened previews. On the
 * confirm button, onClick maps the source to a share type, and startShareChat packs the stored
 * fields into an intent for ChatActivity. For the photo source it also reports to the server, and
 * on success a message goes to the app-wide handler. initViews must run before initData, because
 * initData writes to the views it looks up.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ActivityStack;
import com.dalvario.dgq.chat.IMMessageBuilder;
import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.data.MessageDao;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.data.sqlite.SqliteMessageDao;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class ShareToFriendActivity extends ActivityStack implements
		View.OnClickListener {

	private TextView contentView;
	private TextView townTalkView;
	private TextView imageContentView;
	private TextView imageTownTalkView;

	private IMMessageBuilder chatManager;

	private MessageDao feedManager;
	private FriendDao friendDao;
	private Button cancelButton;
	private Button queryButton;
	private EditText contentEdit;
	private ImageView shareImage;
	private Context context;
	
	private RelativeLayout imageLayout;
	private RelativeLayout textLayout;
	
	/**
	 * Stays empty when the intent has no "from_where" extra; then no branch in onClick matches and
	 * confirming opens no chat.
	 */
	private String fromWhere="";
	private String postContent="";
	private String postImage="";
	/**
	 * Read from "friend_uid" with default 0; onClick shares only when this is greater than 1.
	 */
	private int friendUid=0;
	/**
	 * Which extra fills this depends on the source: "thid" for post, comment, circle and photo
	 * sources, otherwise 0; it is always sent to ChatActivity as "thid".
	 */
	private int threadId;
	private int fromSubId;
	private int postThreadId;
	private int channelTid = 0;
	private int aipaiSex;
	private int uid;
	private String avatarUrl;
	private String feeling = "";
	private int sex;
	private int rank = 0;
	private String shareText;
    /**
     * Copied from the session uid in initData and sent as "uid" only for the medal share type.
     */
    private int userId=0;//用于获取user_id
    
    /**
     * The application-wide handler from BaseApp; notifyShareSuccess posts to it and skips posting
     * when it is null.
     */
    Handler handler;
	private String author = "";
	private String townTalk = "";
	
	private int recommendTid;
	private String recommendIcon;
	private String  roomId,roomName,roomImage;
	private int roomSex;
	
	private String webUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView so the layout is inflated into a full-screen
		// window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dgq_share_to_friend);
		initViews();
		// initViews has to come first, since initData sets text and visibility on the views it
		// finds.
		initData();
	}

	@Override
	protected void initViews() {
		imageLayout = (RelativeLayout)findViewById(R.id.rl_image);
		textLayout	= (RelativeLayout)findViewById(R.id.rl_image0);
		shareImage = (ImageView) findViewById(R.id.iv_image);
		imageContentView = (TextView) findViewById(R.id.tv_image1);
		contentView = (TextView) findViewById(R.id.tv_image10);
		
		imageTownTalkView = (TextView) findViewById(R.id.tv_image3);
		townTalkView = (TextView) findViewById(R.id.tv_image30);
		
		contentEdit = (EditText) findViewById(R.id.et_content);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		queryButton = (Button) findViewById(R.id.btn_query);
	}

	@Override
	protected void initData() {
		context = this;
		handler = BaseApp.getInstance().getHandler();
		
		Intent intent = this.getIntent();
		// Source-specific extras are read only when "from_where" is present; sources not listed
		// here, such as MedalShowActivity, get only the common extras read after the chain.
		if(intent.hasExtra("from_where")){
			fromWhere = intent.getStringExtra("from_where");
			// Shares from one's own post list and from the comments list use the same extras,
			// including the recommendation tid and icon.
			if (fromWhere.equalsIgnoreCase("PostedAdapter") || fromWhere.equalsIgnoreCase("CommentsActivity")) {
				threadId = intent.getIntExtra("thid", 0);
				recommendTid = intent.getIntExtra("recommendTid", 0);
				recommendIcon = intent.getStringExtra("recommendIcon");
			} else if (fromWhere.equalsIgnoreCase("ChannelDetailsActivity")) {// 来自圈子分享的帖子
				channelTid = intent.getIntExtra("tid", 0);
				threadId = intent.getIntExtra("thid", 0);
			}else if(fromWhere.equalsIgnoreCase("BigViewAdapater")){
				threadId = intent.getIntExtra("thid", 0);
				// The default of -1 applies when the caller passes no "fsid".
				fromSubId = intent.getIntExtra("fsid", -1);
				postThreadId=threadId;
				uid=intent.getIntExtra("uid", 0);
			}else if (fromWhere.equalsIgnoreCase("ChatActivity")) {
				roomId = intent.getStringExtra("roomid");
				roomName=intent.getStringExtra("roomname");
				roomImage=intent.getStringExtra("roomimage");
				// The default of 2 applies when the caller passes no "roomsex".
				roomSex=intent.getIntExtra("roomsex", 2);
			}else if (fromWhere.equalsIgnoreCase("WebviewCreditActivity")) {
				 webUrl = intent.getStringExtra("url");
			}
			// These four extras are read for every source that sets "from_where" and become null
			// when the caller leaves them out.
			postContent = intent.getStringExtra("post_content");
			postImage = intent.getStringExtra("post_image");
			author = intent.getStringExtra("author");
			townTalk=intent.getStringExtra("towntalk");
		}
		// These are read whether or not "from_where" was given.
		friendUid = intent.getIntExtra("friend_uid", 0);
		userId=BaseApp.userSession.uid;
		sex=intent.getIntExtra("sex", 0);
		aipaiSex=intent.getIntExtra("aipaisex", 0);
		feeling=intent.getStringExtra("feeling");
		rank=intent.getIntExtra("rank", 0);
		avatarUrl = intent.getStringExtra("avatar");
		feedManager = new SqliteMessageDao(context);
		friendDao = new ContextStatsReporter(context);
        chatManager=new IMMessageBuilder(context);
		// Only an exactly empty postImage picks the text-only card; any other value, a null one
		// included, picks the image card and loads postImage into shareImage.
		if("".equals(postImage)){//当图片为空，使用文本信息
			imageLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
			// The "".equals test comes first, so a null postContent never reaches length(); empty
			// or missing content shows a fixed placeholder line.
			if("".equals(postContent)||postContent==null){
				contentView.setVisibility(View.VISIBLE);
				contentView.setText("此圈主很懒，没有简介~");
				}else{
					contentView.setVisibility(View.VISIBLE);
					// The preview is capped at 25 characters: a 30-character text shows its first
					// 25 plus "...", and a text of exactly 25 characters also gets "..." because
					// the test is strictly less than 25.
					if(postContent.length()<25){
						contentView.setText(postContent);
					}else{
						contentView.setText(postContent.substring(0, 25)+"...");
					}
				}
			if("".equals(townTalk)||townTalk==null){
				townTalkView.setVisibility(View.GONE);
			}else{
				townTalkView.setVisibility(View.VISIBLE);
				// The town talk is capped at 8 characters the same way: a 10-character value shows
				// 8 plus "...", and a 7-character one shows as is.
				if(townTalk.length()<8){
					townTalkView.setText(townTalk);
				}else{
					townTalkView.setText(townTalk.substring(0, 8)+"...");
				}
			}
		}else{
			imageLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
			// The image loads asynchronously, using the options and listener of the shared
			// post-photo configuration.
			ImageLoader.getInstance().displayImage(postImage, shareImage,ImageLoaderHelper.getPostPhotoConfig().getOptions(),ImageLoaderHelper.getPostPhotoConfig().getListener());
			if("".equals(postContent)||postContent==null){
				imageContentView.setVisibility(View.VISIBLE);
				imageContentView.setText("此圈主很懒，没有简介~");
			}else{
				imageContentView.setVisibility(View.VISIBLE);
				if(postContent.length()<25){
					imageContentView.setText(postContent);
				}else{
					imageContentView.setText(postContent.substring(0, 25)+"...");
				}
			}
			if("".equals(townTalk)||townTalk==null){
				imageTownTalkView.setVisibility(View.GONE);
			}else{
				imageTownTalkView.setVisibility(View.VISIBLE);
				if(townTalk.length()<8){
					imageTownTalkView.setText(townTalk);
				}else{
					imageTownTalkView.setText(townTalk.substring(0, 8)+"...");
				}
				
			}
		}
		// roomId is set only for the ChatActivity source; its room name and a fixed label
		// overwrite the text card's views, which sit in textLayout and so show only when the text
		// card was chosen.
		if(roomId!=null){
			contentView.setVisibility(View.VISIBLE);
			townTalkView.setVisibility(View.VISIBLE);
			contentView.setText(roomName);
			townTalkView.setText("聊天室");
		}
		cancelButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_query:
			try {
				// A share happens only for a logged-in user (session uid not 0) and a friendUid
				// above 1; otherwise confirming just closes the screen.
				if (BaseApp.userSession.uid != 0) {
					if (friendUid > 1) {
						if (fromWhere.equalsIgnoreCase("PostedAdapter")) {// 分享来自我的发帖
							startShareChat(HxAttrType.post.toString());
						} else if (fromWhere
								.equalsIgnoreCase("ChannelDetailsActivity")) {
							startShareChat(HxAttrType.nodredgepost.toString());
						} else if (fromWhere
								.equalsIgnoreCase("CommentsActivity")) {// 來自評論列表的分享，和本人的發帖一樣
							startShareChat(HxAttrType.post.toString());
						} else if (fromWhere.equalsIgnoreCase("BigViewAdapater")) {
							// The photo share opens the chat first and then reports the share to
							// the server in the background.
							startShareChat(HxAttrType.aipaipai.toString());
							shareAipaiPhoto();
						}else if (fromWhere
								.equalsIgnoreCase("ChatActivity")) {
							startShareChat(HxAttrType.chatroom.toString());
							// After a chat-room share, the "ismyself" preference is set to 0.
							PreferenceHelper.setValue("ismyself", 0);
						}else if (fromWhere.equalsIgnoreCase("MedalShowActivity")) {
							startShareChat(HxAttrType.medal.toString());
						}else if (fromWhere.equalsIgnoreCase("BigViewAdapater")) {
							startShareChat(HxAttrType.duiba.toString());
						}else if (fromWhere.equalsIgnoreCase("WebviewCreditActivity")) {
							startShareChat(HxAttrType.duiba.toString());
						}
						// finishAll runs once a share branch has been tried, and finish below runs
						// on every path that does not throw.
						finishAll();
					}
				}
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * 爱拍拍分享给好友后上报服务器，成功后通知处理器
	 */
	private void shareAipaiPhoto() {
		// The request is keyed by threadId; only success triggers notifyShareSuccess, and a
		// failure is ignored.
		AsyncRequestClient.request(ApiRequests.getMyFaceScore(threadId),
				new ResultListener() {

					@Override
					public void onSuccess(int code, String message,
							Object entity) {
						notifyShareSuccess();
					}

					@Override
					public void onFailure(int code, String message, Object entity) {

					}

				});
	}
	
	/**
	 * Posts a message with what = 2 and a bundle holding is_share = 1 to the shared handler.
	 */
	private void notifyShareSuccess() {
		if (handler != null) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = 2;
			bundle.putInt("is_share", 1);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	private void startShareChat(String shareTo) throws IOException {
		// An empty message, after trimming, is replaced by a default text for the share type; for
		// example "  " trims to "" and becomes the post text when shareTo is "post". A type not
		// listed leaves it empty.
		shareText = contentEdit.getText().toString().trim();
		Intent shareIntent = new Intent();
		if (shareText.equalsIgnoreCase("")) {
			if(shareTo.equals("post")){
			    shareText = "分享个帖给你";
			}else if(shareTo.equals("topic")){
				shareText = "分享个圈子给你";
			}else if(shareTo.equals("nodredgepost")){
				shareText = "分享个圈子给你";
			}else if(shareTo.equals("aipaipai")){
				shareText = "分享爱拍拍的照片";
			}else if(shareTo.equals("chatroom")){
				shareText = "来聊天室聊聊";
			}else if(shareTo.equals("medal")){
				shareText = "领到勋章啦";
			}else if(shareTo.equals("duiba")){
				shareText = "商品兑换";
			}

		}
		// Every share type carries these common extras: "url" is always postImage, and "tid" is
		// channelTid, which stays 0 except for the ChannelDetailsActivity source.
		shareIntent.setClass(context, ChatActivity.class);
		shareIntent.putExtra("friend_uid", friendUid);
		shareIntent.putExtra("tid", channelTid);
		shareIntent.putExtra("thid", threadId);
		shareIntent.putExtra("title", shareText);
		shareIntent.putExtra("url", postImage);
		shareIntent.putExtra("author", author);
		shareIntent.putExtra("avatar", avatarUrl);
		shareIntent.putExtra("sex", sex);
		shareIntent.putExtra("rank", rank);
		// Each branch adds its own message text and a shareToFriendType extra for ChatActivity; a
		// type matching no branch sends only the common extras.
		if(shareTo.equals("post")){
			 shareIntent.putExtra("message", postContent);
				shareIntent.putExtra("recommendTid", recommendTid);
				shareIntent.putExtra("recommendIcon", recommendIcon);
			 shareIntent.putExtra("shareToFriendType", HxAttrType.post.toString());
		}else if(shareTo.equals("topic")){
			 shareIntent.putExtra("message", postContent);
			 shareIntent.putExtra("shareToFriendType", HxAttrType.topic.toString());
			 
		}else if(shareTo.equals("nodredgepost")){
			 shareIntent.putExtra("message", postContent);
			 shareIntent.putExtra("shareToFriendType", HxAttrType.nodredgepost.toString());
		}else if(shareTo.equals("aipaipai")){
			 // The message label depends on aipaiSex: 0, which is also the default when the extra
			 // is missing, gives one fixed label, and any other value gives the other.
			 if(aipaiSex==0){
				 shareIntent.putExtra("message", "女神爱拍拍");
			 }else{
				 shareIntent.putExtra("message", "男神爱拍拍");
			 }
			 shareIntent.putExtra("uid", uid);
			 shareIntent.putExtra("shareToFriendType", HxAttrType.aipaipai.toString());
		}else if(shareTo.equals("chatroom")){
			// The message is roomName followed by a fixed suffix; string concatenation turns a
			// null roomName into the text "null".
			shareIntent.putExtra("message", roomName+"聊天室");
			shareIntent.putExtra("roomid",roomId);
			shareIntent.putExtra("roomname", roomName);
			shareIntent.putExtra("roomimage", roomImage);
			shareIntent.putExtra("roomsex", roomSex);
			shareIntent.putExtra("shareToFriendType", HxAttrType.chatroom.toString());
		}else if(shareTo.equals("medal")){
			shareIntent.putExtra("message", postContent);
			// The medal share sends the session user's id, not the uid field read for photo
			// shares.
			shareIntent.putExtra("uid", userId);
			shareIntent.putExtra("shareToFriendType", HxAttrType.medal.toString());
		}else if(shareTo.equals("duiba")){
			// webUrl is set only for the WebviewCreditActivity source and is null for the others.
			shareIntent.putExtra("url_duiba", webUrl);
			shareIntent.putExtra("message", postContent);
			shareIntent.putExtra("shareToFriendType", HxAttrType.duiba.toString());
		}
		startActivity(shareIntent);
	}
	
	
}
