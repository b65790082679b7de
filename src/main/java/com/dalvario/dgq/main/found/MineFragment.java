/*
 * Builds the "mine" tab for both logged-in users and guests: it shows profile counts, a music
 * mini-player and a list of entries, each of which opens another screen (or the login screen when
 * login is required). onCreateView runs initViews to bind views, then initData to wire clicks and
 * register a local "music_status" receiver; onDestroyView unregisters that receiver. onResume
 * refreshes the screen from BaseApp.userSession and, when logged in, calls loadUserInfo, whose
 * handleUserInfo parses the response into editorial, writes its fields back into the session and
 * refreshes the views. updateMusicPanel reads MusicInfo from the application cache; it runs from
 * onStart and on every broadcast, and it relies on the musicAnimation that onStart sets up.
 */
package com.dalvario.dgq.main.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.DownLoadAPPActivity;
import com.dalvario.dgq.MineMyCircleActivity;
import com.dalvario.dgq.MyFriends.MyFriendsActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.parser.DeployInfoManager;
import com.dalvario.dgq.parser.EditorialParser;
import com.dalvario.dgq.entity.BaseDeployInfo;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.image.BitmapCache;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.gesturePassword.activity.GestureVerifyActivity;
import com.dalvario.dgq.main.model.SwitchMy;
import com.dalvario.dgq.message.view.DgqMessageActivity;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.sign.view.RegistrationActivity;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.widget.CircleImageView;
import com.dalvario.widget.highlight.HighlightBuilder;
import com.dalvario.widget.highlight.position.OffsetPosCallback;
import com.dalvario.widget.highlight.shape.HighlightShape;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.ShareActivity;
import com.dalvario.dgq.MineQuestRewardActivity;
import com.dalvario.zhaogongzuowang.time.DotAnimator;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.loginManage.view.UserRegisterActivity;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created in initData and used only by handleUserInfo, so initData must run before
	 * loadUserInfo, which onResume calls.
	 */
	private EditorialParser editorialParser;
	/**
	 * Last parsed user-center data; parseEditorial receives it as its second argument and its
	 * return value replaces it, and the friend and circle clicks read its userInfo for intent
	 * extras.
	 */
	private EditorialEntity editorial;
	private Button registerButton, loginButton;
	private View jobLine;
	private CircleImageView headerImage;// 用户头像
	private ImageView sexIcon;// 性别图标
	private TextView mightText, nicknameText, statusText;// 提示语，昵称，用户ID

	private RelativeLayout myselfLayout, exchangeMallLayout,
			questRewardLayout, myCircleRelLayout,jobLayout,
			loginNotLayout,searchInviteLayout,jjbSettingLayout,musicLayout;// 功能列表
	private TextView myCircleRedText; //我的工钱红点
	private TextView jjbSettingText;
	private LinearLayout friendLayout, rankLayout,loginInfoLayout,
			myCircleLayout;// 好友，等级，登录信息，我的工钱
	private int initialIndex = 1;

	private FrameLayout editorailLayout,editorailSignLayout,headerLayout;// 消息，签到，头像
	private TextView friendCountText, rankCountText, myCircleCountText,topicMessageDot,
			loginNoText,yaoqingFriendText,mightTitleText,jobText,yaoqingJobText;

	//音频相关
	private MusicInfo musicInfo;
	/**
	 * Taken from musicStatusIcon's background in onStart; updateMusicPanel and the cancel click
	 * call start/stop on it, so they assume onStart has already run.
	 */
	private AnimationDrawable musicAnimation;
	private
	TextView singerText,musicText;
	private
	ImageView singerPicIcon,musicStatusIcon,musicCancelIcon;
	/**
	 * Registered in initData through broadcastManager and unregistered in onDestroyView, so each
	 * created view gets exactly one registration paired with one removal.
	 */
	private MusicStatusReceiver musicReceiver;
	private IntentFilter musicFilter;
	/**
	 * Filled only on the cancel click, from the application cache entry "musicPlayerHandler".
	 */
	private Handler musicHandler;
	private LocalBroadcastManager broadcastManager;


	private RelativeLayout downAppLayout;// 下载应用
	private RelativeLayout seeAdLayout;// 查看广告
	private LinearLayout seeAdLinearLayout;// 查看广告
	/**
	 * Its open_ad value decides which ad rows initData hides.
	 */
	private BaseDeployInfo deployInfo;
	private TextView downRemindText;
	private TextView lookRemindText;
	private TextView downCircleRedText;
	private SwitchMy mySwitch;
	private ImageView userIdIcon;//用户角色（uc、pc）
	private
	ImageView messageDotIcon,mineSignIcon,hongbaoNewIcon;
	/**
	 * Stores the flag in the arguments bundle under "showMessageDot", which the framework keeps
	 * across fragment recreation.
	 */
	public static MineFragment newInstance(boolean isMessageDotShow) {
		Bundle args = new Bundle();
		args.putBoolean("showMessageDot",isMessageDotShow);
		MineFragment fragment = new MineFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with attachToRoot false, because the fragment manager attaches the returned
		// view to the container itself.
		View view = inflater.inflate(R.layout.main_fragment_mine,
				container, false);
		// initViews must come first, because initData sets visibility and listeners on the views
		// it binds.
		initViews(view);
		initData();
		return view;
	}

	@Override
	protected void initViews(View view) {
		mineSignIcon = (ImageView)view.findViewById(R.id.iv_mine_sign);
		// On KitKat and later, pads the top container by the status bar height so the header
		// starts below the status bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			FrameLayout framelayout= (FrameLayout) view.findViewById(R.id.top);
			int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
			framelayout.setPadding(0, statusBarHeight, 0, 0);
		}
		loginNotLayout = (RelativeLayout)view.findViewById(R.id.ll_login_not);
		loginButton = (Button)view.findViewById(R.id.btn_login);
		registerButton = (Button)view.findViewById(R.id.btn_register);
		myselfLayout = (RelativeLayout)view.findViewById(R.id.rl_setmain_myself);
		sexIcon = (ImageView)view.findViewById(R.id.sex_icon);
		hongbaoNewIcon = (ImageView)view.findViewById(R.id.iv_hongbao_new);
		topicMessageDot = (TextView)view.findViewById(R.id.iv_topic_message_dot);
		editorailSignLayout = (FrameLayout)view.findViewById(R.id.iv_topic_editorail_sign);
		headerImage = (CircleImageView)view.findViewById(R.id.iv_setmain_header);
		headerLayout = (FrameLayout)view.findViewById(R.id.fl_setmain_header);
		mightText = (TextView)view.findViewById(R.id.tv_might);
		mightTitleText = (TextView)view.findViewById(R.id.tv_might_title);
		nicknameText = (TextView)view.findViewById(R.id.tv_nickname);
		statusText = (TextView)view.findViewById(R.id.tv_status_second);
		downCircleRedText = (TextView)view.findViewById(R.id.tv_down_circle_red);
		userIdIcon = (ImageView)view.findViewById(R.id.iv_user_id);
		friendLayout = (LinearLayout)view.findViewById(R.id.ll_setmain_friend);
		searchInviteLayout = (RelativeLayout)view.findViewById(R.id.rl_search_invite);
		exchangeMallLayout = (RelativeLayout)view.findViewById(R.id.rl_exchangeMall);
		questRewardLayout = (RelativeLayout)view.findViewById(R.id.rl_quest_reward);
		myCircleRelLayout = (RelativeLayout)view.findViewById(R.id.rl_my_circle);
		myCircleLayout = (LinearLayout)view.findViewById(R.id.ll_my_circle);
		jjbSettingText = (TextView)view.findViewById(R.id.tv_setmain_jjbset);
		jjbSettingLayout = (RelativeLayout)view.findViewById(R.id.rl_jjb_setting);
		yaoqingFriendText = (TextView)view.findViewById(R.id.tv_yaoqing_friend);
		musicLayout = (RelativeLayout)view.findViewById(R.id.rl_setmine_music) ;
		singerPicIcon = (ImageView)view.findViewById(R.id.iv_setmine_singerpic);
		singerText =(TextView)view.findViewById(R.id.tv_setmine_singer);
		musicStatusIcon = (ImageView)view.findViewById(R.id.iv_setmine_staut);
		musicText =(TextView)view.findViewById(R.id.tv_setmine_music);
		musicCancelIcon =(ImageView)view.findViewById(R.id.iv_setmine_cancle);
		messageDotIcon = (ImageView)view.findViewById(R.id.mine_message_dot);
		view.findViewById(R.id.rl_mine_title);
		rankLayout = (LinearLayout)view.findViewById(R.id.ll_setmain_rank);
		friendCountText = (TextView)view.findViewById(R.id.tv_setmain_friend_int);
		rankCountText = (TextView)view.findViewById(R.id.tv_setmain_rank_int);
		myCircleCountText = (TextView)view.findViewById(R.id.tv_my_circle_int);
		myCircleRedText = (TextView)view.findViewById(R.id.tv_my_circle_red);
		loginNoText = (TextView)view.findViewById(R.id.tv_login_no);
		loginInfoLayout = (LinearLayout)view.findViewById(R.id.ll_login_show_info);
		downAppLayout = (RelativeLayout)view.findViewById(R.id.rl_mine_down_app);
		seeAdLayout = (RelativeLayout)view.findViewById(R.id.rl_mine_see_ad);
		seeAdLinearLayout = (LinearLayout)view.findViewById(R.id.ll_mine_see_ad);
		downRemindText = (TextView)view.findViewById(R.id.tv_down_remind);
		lookRemindText = (TextView)view.findViewById(R.id.tv_look_remind);
		yaoqingJobText = (TextView)view.findViewById(R.id.tv_yaoqing_job);
		jobText = (TextView)view.findViewById(R.id.tv_job);
		editorailLayout = (FrameLayout)view.findViewById(R.id.iv_topic_editorail);
		jobLayout = (RelativeLayout)view.findViewById(R.id.rl_mine_job);
		jobLine = view.findViewById(R.id.ll_job_line);

		// The job row is wired here, while most of the other rows are wired at the end of
		// initData; both routes lead to the shared onClick switch.
		jobLayout.setOnClickListener(this);

		// Hides the unread dot before opening the message screen, so the dot is gone when the user
		// returns.
		editorailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topicMessageDot.setVisibility(View.GONE);
				openActivity(DgqMessageActivity.class);
			}
		});
	}


	/**
	 * Shows a one-off overlay that masks the screen and highlights the given view with the
	 * nav_sign layout, offset by 20; the click callback adds no behaviour of its own.
	 */
	public void showSignGuide(View view){
		HighlightBuilder builder = new HighlightBuilder(context);
		builder.setAutoRemove(true).setMaskColor(Color.parseColor("#A0000000")).addHighlight(view, R.layout.nav_sign,new OffsetPosCallback(20.0F), new HighlightShape()).setClickCallback(new HighlightBuilder.ClickCallback() {
			@Override
			public void onClick() {
			}
		}).show();
	}
	
	@Override
	protected void initData() {
		// First-run guide: "mine_sign" defaults to 0, so the guide is shown once and then 1 is
		// stored, and later view creations skip it.
		if(sharedSettings.getInt("mine_sign",0) == 0){
			showSignGuide(mineSignIcon);
			sharedSettings.putInt("mine_sign",1);
		}
		// Keeps any editorial left from an earlier view of the same fragment instance, so the
		// friend and circle clicks still find data after a view rebuild.
		if (editorial==null) {
			editorial = new EditorialEntity();
		}
		editorialParser = new EditorialParser();
		//音频相关
		musicFilter = new IntentFilter();
		// Only this action is accepted; the receiver also checks the action string before it
		// refreshes the panel.
		musicFilter.addAction("music_status");
		musicReceiver = new MusicStatusReceiver();
		broadcastManager = LocalBroadcastManager.getInstance(context);
		broadcastManager.registerReceiver(musicReceiver, musicFilter);
		// The wage red dot shows only for a logged-in user while "isfristcircle" is still at its
		// default true; the circle click stores false, which hides it for good.
		if(BaseApp.isLogin()){
			if(sharedSettings.getBoolean("isfristcircle", true)){
				myCircleRedText.setVisibility(View.VISIBLE);
			}else{
				myCircleRedText.setVisibility(View.GONE);
			}
		}else {
			myCircleRedText.setVisibility(View.GONE);
		}
		// The same ID text is set again in onResume after userManager is reloaded.
		statusText.setText("ID：" + this.userManager.user.jjbUid);
		deployInfo = DeployInfoManager.getInstance().getDeployInfo(true);
		// open_ad values 0, 2 and 3 hide all three ad views; 1 hides the download and browse rows
		// but leaves seeAdLinearLayout as laid out; any other value leaves all three as laid out.
		if (deployInfo.open_ad == 0) {
			downAppLayout.setVisibility(View.GONE);
			seeAdLayout.setVisibility(View.GONE);
			seeAdLinearLayout.setVisibility(View.GONE);
		} else if (deployInfo.open_ad == 1) {
			downAppLayout.setVisibility(View.GONE);
			seeAdLayout.setVisibility(View.GONE);
		} else if (deployInfo.open_ad == 2) {
			downAppLayout.setVisibility(View.GONE);
			seeAdLayout.setVisibility(View.GONE);
			seeAdLinearLayout.setVisibility(View.GONE);
		}else if (deployInfo.open_ad == 3) {
			downAppLayout.setVisibility(View.GONE);
			seeAdLayout.setVisibility(View.GONE);
			seeAdLinearLayout.setVisibility(View.GONE);
		}
		friendLayout.setOnClickListener(this);
		myselfLayout.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		musicCancelIcon.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		exchangeMallLayout.setOnClickListener(this);
		questRewardLayout.setOnClickListener(this);
		myCircleRelLayout.setOnClickListener(this);
		myCircleLayout.setOnClickListener(this);
		searchInviteLayout.setOnClickListener(this);
		rankLayout.setOnClickListener(this);
		editorailSignLayout.setOnClickListener(this);
		jjbSettingLayout.setOnClickListener(this);
		// Listeners are attached even when the rows were just hidden, so the rows respond again if
		// they are made visible later.
		downAppLayout.setOnClickListener(this);
		seeAdLayout.setOnClickListener(this);

		
	}
	/**
	 * 音频的动画启动和关闭
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Resets the background on every start and then reads it back as the AnimationDrawable;
		// setOneShot(false) makes the frames loop until stop is called.
		musicStatusIcon.setBackgroundResource(R.drawable.dgq_music_list);
		musicAnimation = (AnimationDrawable)musicStatusIcon.getBackground();
		musicAnimation.setOneShot(false);

		// Runs after musicAnimation is assigned, because the panel refresh starts or stops it.
		updateMusicPanel();
	}

	@Override
	public void onClick(View v) {
		// Routes every view that uses this fragment as its listener by view id; most entries check
		// the login state and send guests to Loging_Activity instead.
		switch (v.getId()) {
			case R.id.rl_to_share:
				openActivity(ShareActivity.class);
				break;
			case R.id.rl_setmain_myself:
				// Logged-in users go to the personal center with their uid as the "uid" extra;
				// guests are sent to the login screen.
				if (BaseApp.userSession.loggedIn) {
					bindTextViews("我的-个人信息",myselfLayout);
					dbManager.logOperation("559", OpType.onClick);
					Intent intent = new Intent();
					intent.setClass(context,
							PersionalCenterActivity.class);
					intent.putExtra("uid", BaseApp.userSession.uid);
					startActivity(intent);
				} else {
					bindTextViews("未登录-我的-登录按钮",myselfLayout);
					openActivity(Loging_Activity.class);
				}
				break;
			case R.id.btn_login:
				bindTextViews("未登录-我的-登录按钮",myselfLayout);
				// Unlike the plain login redirects, this one passes "saEntrance" so the login
				// screen knows it came from this tab.
				Intent intent = new Intent(context,Loging_Activity.class);
				intent.putExtra("saEntrance", "我的");
				startActivity(intent);
				break;
			case R.id.btn_register:
				openRegister();
				break;
			case R.id.iv_topic_editorail_sign://签到
				// Only logged-in users reach the sign-in screen; it is started through context
				// rather than the fragment.
				if(BaseApp.isLogin()){
					Intent intentin = new Intent();
					intentin.putExtra("saEntrance", "我的");
					intentin.setClass(context, RegistrationActivity.class);
					context.startActivity(intentin);
				}else{
					openActivity(Loging_Activity.class);
				}
				break;
			case R.id.rl_setmine_music:
				// Forwards the fields of the musicInfo captured by the last updateMusicPanel, with
				// posttype 1 and openKB false.
				Intent commentswww = new Intent();
				commentswww.setClass(context, CommentsActivity.class);
				commentswww.putExtra("openKB", false);
				commentswww.putExtra("url", musicInfo.pic);
				commentswww.putExtra("tid",musicInfo.tid);
				commentswww.putExtra("thid",musicInfo.playThid);
				commentswww.putExtra("posttype",1);
				commentswww.putExtra("musicURL", musicInfo.songId);
				commentswww.putExtra("singer", musicInfo.artistName);
				commentswww.putExtra("musicName", musicInfo.songName);
				commentswww.putExtra("songPic", musicInfo.album_pic);
				commentswww.putExtra("lyric_url", musicInfo.lyric);
				startActivity(commentswww);
				break;

			case R.id.iv_setmine_cancle:
				// Hides the panel and stops the animation in every case; the handler message and
				// the notification cancel happen only when a player handler is cached.
				musicLayout.setVisibility(View.GONE);
				musicAnimation.stop();
				Object playerHandler = application.getCache("musicPlayerHandler", false);
				if(playerHandler!=null){
					musicHandler =(Handler)playerHandler;
					Message message = new Message();
					// Sends what = 2 to the cached player handler, then cancels every notification
					// posted through the application's notificationManager.
					message.what = 2;
					musicHandler.sendMessage(message);

					application.notificationManager.cancelAll();
				}

				break;
			// 好友列表
			case R.id.ll_setmain_friend:
				if(BaseApp.isLogin()){
					dbManager.logOperation("560", OpType.onClick);
					Intent intentf = new Intent();
					intentf.setClass(context, MyFriendsActivity.class);
					// Follow and fan counts are sent only when user info was parsed; otherwise
					// editorial is replaced with an empty entity and the friend screen opens
					// without them.
					if ((null != editorial) && (null != editorial.userInfo)) {
						intentf.putExtra("followNum", editorial.userInfo.followNum);
						intentf.putExtra("fansNum", editorial.userInfo.fansNum);
					}else{
						editorial = new EditorialEntity();
					}
					intentf.putExtra("from_where", "mineFragment");
					startActivity(intentf);
				}else {
					openActivity(Loging_Activity.class);
				}
				break;
			case R.id.ll_setmain_rank:// 等级
				// Any exception thrown while encrypting the uid or starting the screen is caught
				// and printed, so nothing opens in that case.
				try {
					if (BaseApp.userSession.loggedIn) {
						bindTextViews("我的-个人信息-等级",rankLayout);
						dbManager.logOperation("561", OpType.onClick);
						Intent intentRank = new Intent();
						String url = "";
						url = " http://api.example/index.php?m=Dgq&c=Rank&uid="
								+ DesCrypto.encrypt(BaseApp.userSession.uid + "");
						intentRank.setClass(context,
								WebviewActivity.class);
						intentRank.putExtra("loadurl", url);
						context.startActivity(intentRank);
					} else {
						openActivity(Loging_Activity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both circle views share this branch; the first-time flag and the red dot are cleared
			// before the login check, so a guest's click also clears them.
			case R.id.rl_my_circle: // 工钱
			case R.id.ll_my_circle:
				bindTextViews("我的-个人信息-工钱",myCircleLayout,myCircleRelLayout);
				sharedSettings.putBoolean("isfristcircle", false);
				myCircleRedText.setVisibility(View.GONE);
				if (BaseApp.userSession.loggedIn) {
					dbManager.logOperation("562", OpType.onClick);
					Intent intentk = new Intent(getContext(), MineMyCircleActivity.class);
					if ((null != editorial) && (null != editorial.userInfo)) {
						// payPoints is passed as a String built by concatenation, not as an int
						// extra.
						intentk.putExtra("payPoints", editorial.userInfo.payPoints
								+ "");
					}
					startActivity(intentk);
				} else {
					openActivity(Loging_Activity.class);
				}
				break;
			case R.id.rl_mine_self_job:// 萌宠
				Intent intentf = new Intent();
				intentf.setClass(context,WebviewActivity.class);
				// Picks the page from stored settings: an empty "CutePetUrl" loads the default
				// index page; otherwise "CutePetShare" chooses between the stored share-success
				// page and "CutePetUrl". For example, with CutePetUrl "a.html" and the share flag
				// false, "a.html" is appended to the base path.
				String cutePetUrl = sharedSettings.getString("CutePetUrl", "");
				boolean cutePetShare = sharedSettings.getBoolean("CutePetShare", false);
				String cutePetShareSuccessUrl = sharedSettings.getString("CutePetShareSuccessUrl", "");
				if(cutePetUrl.equals("")){
					intentf.putExtra("loadurl", "http://dev.example/web/guide/cutepet/index.html");
				}else{
					if(cutePetShare){
						intentf.putExtra("loadurl", "http://dev.example/web/guide/cutepet/"+cutePetShareSuccessUrl);
					}else{
						intentf.putExtra("loadurl", "http://dev.example/web/guide/cutepet/"+cutePetUrl);
					}
				}
				intentf.putExtra("webView_title","萌宠/job-test");
				intentf.putExtra("from_where", "cutePet"); //传递参数表明跳转到我的萌宠
				startActivity(intentf);
				break;
			case R.id.rl_exchangeMall:
				// The click is logged before the login check, so guest clicks are logged as well.
				dbManager.logOperation("564", OpType.onClick);
				if (BaseApp.userSession.loggedIn) {
					bindTextViews("我的-工钱商城",exchangeMallLayout);
					Intent intentMall = new Intent();
					intentMall.setClass(context,
							WebviewActivity.class);
					try {
						// The user token from buildUserToken is appended as the userinfo query
						// value; if building it throws, the exception is printed and no screen
						// opens.
						String url = "http://shop.example:8080/shop/index?userinfo=" +
								BaseApp.getInstance().buildUserToken();
						intentMall.putExtra("webView_title", "商城兑换");
						intentMall.putExtra("loadurl", url);
						startActivity(intentMall);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					openActivity(Loging_Activity.class);
				}
				break;
			case R.id.rl_quest_reward:// 任务奖励
				bindTextViews("我的-任务奖励",questRewardLayout);
				dbManager.logOperation("565", OpType.onClick);
				if (BaseApp.userSession.loggedIn) {
					openActivity(MineQuestRewardActivity.class);
				} else {
					openActivity(Loging_Activity.class);
				}
				break;
			case R.id.rl_mine_job:
				// Acts only when mySwitch holds a non-empty actionValue, which is then loaded as
				// the web page; otherwise the click does nothing.
				if (null!=mySwitch&&!TextUtils.isEmpty(mySwitch.actionValue)){
					bindTextViews("我的-安心找工作",jobLayout);
					Intent intentf2 = new Intent();
					intentf2.setClass(context, WebviewActivity.class);
					intentf2.putExtra("loadurl", mySwitch.actionValue);
					startActivity(intentf2);
				}
				break;
			case R.id.rl_mine_down_app://下载应用
				dbManager.logOperation("173", OpType.onClick);
				// Storing true makes onResume hide the download reminder text from then on.
				sharedSettings.putBoolean("is_click_down", true);
				openActivity(DownLoadAPPActivity.class);
				break;
			case R.id.rl_mine_see_ad://浏览广告
				dbManager.logOperation("174", OpType.onClick);
				// Storing true makes onResume hide the browse reminder text from then on.
				sharedSettings.putBoolean("is_click_look", true);
				String url = ApiConfig.getAdListUrl();
				Intent intent1 = new Intent();
				intent1.setClass(context, WebviewActivity.class);
				intent1.putExtra("webView_title", "浏览赚钱");
				intent1.putExtra("loadurl", url);
				intent1.putExtra("isAd", true);
				startActivity(intent1);
				break;
			case R.id.rl_search_invite:
				showToast("rl_search_invite");
				List<SampleRecord> objectList = new ArrayList<SampleRecord>();
				// Builds five SampleRecord entries from the loop index; for example i = 2 gives
				// count 3, total 5, guid "guid25" and 4.1 in each double field.
				for (int i = 0; i < 5; i++) {
					SampleRecord entity = new SampleRecord();
					entity.id = i;
					entity.guid = "guid"+i+""+5;
					entity.count = i+1;
					entity.total = i+3;
					entity.amount = i+2.1;
					entity.price = i+2.1;
					entity.rate = i+2.1;
					entity.balance = i+2.1;
					entity.score = i+2.1;
					entity.createDate = "2016-11-"+i;
					entity.updateDate = "2016-11-"+i;
					entity.startDate = "2016-11-"+i;
					entity.endDate = "2016-11-"+i;
					objectList.add(entity);
				}
				break;
			case R.id.rl_jjb_setting:
				bindTextViews("我的-设置",jjbSettingLayout);
				// Writes both settings before the setup screen opens, so that screen can read them
				// on start.
				sharedSettings.putInt("setup_company_banding_new", 3);
				dbManager.logOperation("566", OpType.onClick);
				sharedSettings.putBoolean("is_click_setup", true);
				openActivity(SetupActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转注册页面
	 */
	private void openRegister() {
		// Opens registration with "type" 0 in the extras bundle.
		bindTextViews("未登录-我的-注册按钮",myselfLayout);
		Intent intent = new Intent();
		intent.setClass(context, UserRegisterActivity.class);// 注册
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void loadUserInfo() {
		// All three success-style callbacks (fresh, network cache and offline cache) route to
		// handleUserInfo; a failure is ignored, which leaves the session values shown by onResume
		// on screen.
		AsyncRequestClient.requestWithCache(ApiRequests.getUserCenterInfo(BaseApp.userSession.uid), new CacheAwareCallback() {
			@Override
			public void onSuccess(int taskCode, String message, Object result) {
				handleUserInfo(result);
			}

			@Override
			public void onFailure(int taskCode, String errorMsg, Object result) {
				
			}

			@Override
			public void onNetworkCache(int taskCode, String message, Object result) {
				handleUserInfo(result);
			}

			@Override
			public void onOfflineCache(int taskCode, String message, Object result) {
				handleUserInfo(result);
			}
		});
	}

	private void handleUserInfo(Object result) {
		// A null result from the parser makes editorial null and skips every update below; the
		// next click that needs it rebuilds an empty one.
		editorial = editorialParser.parseEditorial(result, editorial);
		if (editorial != null) {
			if (editorial.userInfo!=null) {
				// Without rank info, the session gets the placeholder name "暂无" and a default icon
				// URL, and the rank text shows "0".
				if (editorial.userInfo.rankInfo != null) {
					BaseApp.userSession.updateStringField("rank_name", editorial.userInfo.rankInfo.rankName);
					BaseApp.userSession.updateStringField("rank_icon", editorial.userInfo.rankInfo.iconLocal);
					rankCountText.setText(editorial.userInfo.rankInfo.rank + "");
				} else {
					BaseApp.userSession.updateStringField("rank_name", "暂无");
					BaseApp.userSession.updateStringField("rank_icon", "http://cdn.example/rank/0.png");
					rankCountText.setText("0");
				}
				BaseApp.userSession.updateIntField("experiencePoints", editorial.userInfo.experiencePoints);
				BaseApp.userSession.updateIntField("payPoints", editorial.userInfo.payPoints);
				// The numeric rank is written only when rank info exists, so without it the
				// session keeps its previous rank value.
				if (editorial.userInfo.rankInfo != null) {
					BaseApp.userSession.updateIntField("rank", editorial.userInfo.rankInfo.rank);
				}
				BaseApp.userSession.updateIntField("friendNum", editorial.userInfo.friendNum);
				BaseApp.userSession.updateIntField("isAdmin", editorial.userInfo.admin);
				BaseApp.userSession.updateStringField("hometown", editorial.userInfo.hometown);

				friendCountText.setText(editorial.userInfo.friendNum + "");
				myCircleCountText.setText(editorial.userInfo.payPoints + "");
			}
			// These profile fields are written whenever editorial is non-null, even when userInfo
			// is missing.
			BaseApp.userSession.updateStringField("company", editorial.company);
			BaseApp.userSession.updateStringField("fullAvatar", editorial.fullAvatar);
			BaseApp.userSession.updateIntField("sex", editorial.sex);
			BaseApp.userSession.updateStringField("nickname", editorial.nickname);
			BaseApp.userSession.updateIntField("bindingTid", editorial.bindingTid);
		    BaseApp.userSession.updateIntField("userType",editorial.userType);

			RoleIconHelper.setRoleIcon(editorial.role,userIdIcon);

			// 昵称，性别，头像
			nicknameText.setText(editorial.nickname);
			// Reads avatar and sex back from the session, so it must run after the session fields
			// above are updated.
			updateAvatarAndGender();
		}
	}
	
	private void updateAvatarAndGender() {
		// The avatar loads only when the session has a non-empty URL; image options and listener
		// are chosen by the session's sex value.
		if(headerImage!= null && !TextUtils.isEmpty(BaseApp.userSession.fullAvatar)){
			ImageLoader.getInstance().displayImage(BaseApp.userSession.fullAvatar,headerImage,
			ImageLoaderHelper.getResourceConfig(BaseApp.userSession.sex).getOptions(),
					ImageLoaderHelper.getResourceConfig(BaseApp.userSession.sex).getListener());
		}
		// Sex 1 shows the male icon, 0 the female icon, and any other value the default icon.
		if (BaseApp.userSession.sex == 1) {
			sexIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icn_bigman));
		} else if (BaseApp.userSession.sex == 0) {
			sexIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icn_bigwomen));
		} else {
			sexIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.defult_sex));
		}	
	}

	/**
	 * 更新音频控制面板
	 */
	private void updateMusicPanel() {
		// Leaves the panel untouched when no MusicInfo is cached under "musicInfo".
		Object cachedMusicInfo = application.getCache("musicInfo",false);
		if(cachedMusicInfo!=null){
			musicInfo =(MusicInfo)cachedMusicInfo;
			singerText.setText(musicInfo.artistName);
			musicText.setText(musicInfo.songName);
			// The song picture is shown only if BitmapCache already holds it under musicInfo.pic;
			// otherwise the previous image stays.
			Bitmap songPicBitmap = BitmapCache.getBitmap(musicInfo.pic);
			if (songPicBitmap != null) {
				singerPicIcon.setImageBitmap(songPicBitmap);
			}
			if(musicInfo != null && musicInfo.musicPlayerStatus != null){
				// stop hides the panel and stops the animation; playing shows it and starts the
				// animation; any other state shows it with the animation stopped.
				switch (musicInfo.musicPlayerStatus) {
					case stop:
						musicLayout.setVisibility(View.GONE);
						musicAnimation.stop();
						break;
					case playing:
						musicLayout.setVisibility(View.VISIBLE);
						musicAnimation.start();
						break;
					default:
						musicLayout.setVisibility(View.VISIBLE);
						musicAnimation.stop();
						break;
				}
			}
		}
	}

	/**
	 * Because it is registered through LocalBroadcastManager, it receives only broadcasts sent
	 * inside this app.
	 */
	class MusicStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("music_status")){
				updateMusicPanel();
			}
		}

	}

	/**
	 * Does nothing before initViews has bound the dot; showing it also starts DotAnimator on
	 * messageDotIcon.
	 */
	public void setMessageDotVisible(boolean b){
		if(topicMessageDot == null){
			return;
		}
		if(!b){
			topicMessageDot.setVisibility(View.GONE);
		}else{
			topicMessageDot.setVisibility(View.VISIBLE);
			DotAnimator.start(messageDotIcon);
		}
	}

	@Override
	public void onResume() {
		// Reloads the user manager before calling super, so the ID text shows the freshly loaded
		// jjbUid.
		userManager = UserManager.getInstance();
		userManager.load();
		statusText.setText("ID：" + this.userManager.user.jjbUid);

		// When the gesture lock is turned on (the "default_close_gesture" flag is false) and the
		// app was marked as backgrounded, the flag is cleared first so the lock screen opens only
		// once per return.
		if (!loginHelper.getBoolean("default_close_gesture", true)) {
			if (application.inBackground) {
				application.inBackground = false;
				Intent i = new Intent(context, GestureVerifyActivity.class);
				i.putExtra("lockout", true);
				startActivity(i);
			}
		}

		super.onResume();
		// Logged-in users see the cached session values at once; loadUserInfo then refreshes them
		// when the response arrives.
		if (BaseApp.isLogin()) {
			loginNotLayout.setVisibility(View.GONE);
			loginNoText.setVisibility(View.GONE);
			loginInfoLayout.setVisibility(View.VISIBLE);
			friendCountText.setText("" + BaseApp.userSession.friendNum);
			rankCountText.setText("" + BaseApp.userSession.rank);
			myCircleCountText.setText("" + BaseApp.userSession.payPoints);
			nicknameText.setText(BaseApp.userSession.nickname);
			sexIcon.setVisibility(View.VISIBLE);
			headerImage.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			updateAvatarAndGender();
			loadUserInfo();
			if (sharedSettings.getBoolean("is_click_down", false)) {
				downRemindText.setVisibility(View.GONE);
			}
			if (sharedSettings.getBoolean("isDown", false)) {
				downCircleRedText.setVisibility(View.VISIBLE);
			} else {
				downCircleRedText.setVisibility(View.GONE);
			}

			if (sharedSettings.getBoolean("is_click_look", false)) {
				lookRemindText.setVisibility(View.GONE);
			}
		} else {
			loginNoText.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.GONE);
			headerImage.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.defult_man));
			headerImage.setVisibility(View.GONE);
			loginInfoLayout.setVisibility(View.GONE);
			jjbSettingText.setVisibility(View.GONE);
			friendCountText.setText("0");
			rankCountText.setText("0");
			myCircleCountText.setText("0");
			// A guest nickname comes from the device id when that id is longer than five
			// characters, otherwise from the current time in milliseconds; for example, device id
			// "abcdef123" gives "游客_ABCDEF".
			if (TextUtils.isEmpty(DeviceUtil.getDeviceId()) || DeviceUtil.getDeviceId().toString().length() <= 5) {
				String timeStap = String.valueOf(System.currentTimeMillis());
				nicknameText.setText("游客_" + timeStap.substring(0, 6).toUpperCase());
			}else{
				nicknameText.setText("游客_" + DeviceUtil.getDeviceId().trim().substring(0, 6).toUpperCase());
			}

			sexIcon.setVisibility(View.GONE);
			loginNotLayout.setVisibility(View.VISIBLE);
			mightText.setText("积分换大奖，不只是看看而已");
			mightTitleText.setText("展现自我");
			userIdIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Guarded because initData may not have created the manager or the receiver if view
		// creation stopped early.
		if (broadcastManager != null && musicReceiver != null) {
			broadcastManager.unregisterReceiver(musicReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Records "我的" as the entry point in the application cache each time a screen is started
		// for a result from this fragment.
		application.putCache("saEntrance", "我的");
	}
}
