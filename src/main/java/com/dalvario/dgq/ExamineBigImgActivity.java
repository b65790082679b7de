/*
 * Shows a full-screen, swipeable pager of image entries with a bottom detail panel bound to
 * whichever entry is visible. The panel shows the avatar, nickname, score, rater count and rank
 * text. The list comes from the app cache and is shared by reference with the pager adapter; in
 * single-entry mode it is instead refilled by a fetch keyed on thid. Each binding installs a
 * ClickItem that carries its entry and routes the panel buttons and popup-menu items to the
 * comment, profile, grading, share, download and photo-replace flows. Screens that open from here
 * report back through a handler that registerHandler installs app-wide, and the entry is updated
 * in place. onCreate must run initViews before initData, because initData writes into the
 * looked-up views.
 */
package com.dalvario.dgq;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.adapter.ExamineImagePagerAdapter;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.widget.CircleImageView;
import com.dalvario.widget.CustomViewPager;
import com.dalvario.widget.common.StateButton;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks only to satisfy the interface; real click handling lives in ClickItem
 * instances built per entry.
 */
public class ExamineBigImgActivity extends BaseActivity implements OnClickListener{

	private ImageView backButton;
	private TextView titleView;
	private StateButton commentButton;
	private CustomViewPager imagePager;
	private View topLine;
	private TextView rankView;
	private TextView scoreView;
	private StateButton markButton;
	private CircleImageView userHead;
	private TextView feelingView;
	private TextView nicknameView;
	private ImageView arrowImage;
	/**
	 * Holds the most recent handler created by registerHandler; each registration replaces it and
	 * the app-wide one.
	 */
	Handler messageHandler;
	private PopupWindow morePopup;
	/**
	 * Passed as the loading listener for every avatar load in loadAvatar.
	 */
	private RecyclingImageListener imageRecycler = new RecyclingImageListener();
	/**
	 * The adapter holds this same list, so loadInfo clears and refills it in place and then
	 * notifies the adapter instead of creating a new list.
	 */
	private List<NumyphOrMangodInfo> dataList;
	/**
	 * Set on page selection and by loadInfo; refreshCurrent binds the panel from it.
	 */
	private NumyphOrMangodInfo currentInfo;
	private Context context;
	/**
	 * fsid and sex start as intent extras (default 0) and are overwritten by refreshCurrent after
	 * a fetch; they are forwarded to the upload, share and grade screens, and sex selects the
	 * avatar loader config.
	 */
	int fsid=0,sex;
	int position=0;
	boolean isImage;
	private LinearLayout bottomDetail;
	private NumyphOrMangodInfo emptyInfo;
	Activity activity;
	private NymphOrGodParser infoMerger;
	/**
	 * Defaults to -1 when the extra is absent and is only forwarded to the photo upload screen.
	 */
	private int qi;
	private ExamineImagePagerAdapter adapter;
	/**
	 * Both stay null until the post in initData runs after layout; every start or cancel
	 * null-checks them.
	 */
	private ValueAnimator showAnimator,hideAnimator;
	/**
	 * Flipped only when an animator reaches its end, so it records the last completed slide, not
	 * one in progress.
	 */
	private boolean bottomShown;
	boolean fromRank;
	/**
	 * Single-entry mode: fetch one entry by thid and pass false to the pager's setScanScroll.
	 */
	private boolean patOne;
	/**
	 * Id sent to getFaceScoreRow in loadInfo.
	 */
	private int thid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_examine_big_img);
		context=this;
		activity=this;
		initViews();
		initData();
	}
	
	@Override
	protected void initViews() {
		backButton=(ImageView) findViewById(R.id.btn_back);
		titleView=(TextView) findViewById(R.id.tv_back);
		arrowImage=(ImageView) findViewById(R.id.ib_arrow);
		commentButton=(StateButton) findViewById(R.id.btn_pat_commetnt);
		imagePager=(CustomViewPager) findViewById(R.id.vp_big_image);
		topLine=findViewById(R.id.v_line_top);
		userHead=(CircleImageView) findViewById(R.id.iv_include_examine_item_user_head);
		nicknameView=(TextView) findViewById(R.id.tv_include_item_examine_head_user_nickname);
		feelingView=(TextView) findViewById(R.id.tv_include_item_examine_head_user_feeling);
		scoreView=(TextView) findViewById(R.id.tv_include_item_user_mark);
		rankView=(TextView) findViewById(R.id.tv_include_item_user_count_mark);
		markButton=(StateButton) findViewById(R.id.btn_include_item_user_mark);
		bottomDetail=(LinearLayout) findViewById(R.id.ll_pat_bottom_detail);
	}
	
	@Override
	protected void initData() {
		// Missing extras fall back to position 0, fsid 0, sex 0, qi -1, thid 0 and false for every
		// flag.
		position=getIntent().getIntExtra("position", 0);
		fsid=getIntent().getIntExtra("fsid",0);
		sex=getIntent().getIntExtra("sex", 0);
		qi=getIntent().getIntExtra("qi", -1);
		isImage=getIntent().getBooleanExtra("isImage", false);
		fromRank=getIntent().getBooleanExtra("fromrank", false);
		patOne=getIntent().getBooleanExtra("patone", false);
		thid=getIntent().getIntExtra("thid", 0);
		dataList=new ArrayList<NumyphOrMangodInfo>();
		emptyInfo=new NumyphOrMangodInfo();
		infoMerger=new NymphOrGodParser();
		// When the "godDatas" cache entry exists, it replaces the fresh empty list; otherwise the
		// pager starts empty.
		Object cacheObj=app.getCache("godDatas", true);
		if(cacheObj!=null){
			dataList=(ArrayList<NumyphOrMangodInfo>) cacheObj;
		}
		// For a ranking launch matching the user's sex and not in image mode, drops index 0 and
		// shifts position down so the same entry stays selected, e.g. position 3 becomes 2.
		// Position 0 leaves the list untouched.
		if(fromRank&&(sex==BaseApp.userSession.sex)){//来自排行榜时去掉第一条
			if(!isImage){
				if(dataList.size()>0){
					if(position>=1){
						dataList.remove(0);
						position=position-1;
					}
				}
			}
		}
		titleView.setText("女神爱拍拍");
		// Deferred with post so getMeasuredHeight returns the laid-out panel height; taps on an
		// image before this runs do nothing.
		bottomDetail.post(new Runnable() {
			
			@Override
			public void run() {
				// Moves translationY from 0 to the panel height, e.g. 0 to 300 px for a 300 px
				// panel, over 500 ms, then sets bottomShown true.
				showAnimator=ObjectAnimator.ofFloat(0, bottomDetail.getMeasuredHeight());
				showAnimator.setDuration(500);
				showAnimator.addUpdateListener(new AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// ofFloat produces Float animated values, so this cast matches the type
						// the animator emits.
						Float currentValue = (Float) animation.getAnimatedValue();  
						bottomDetail.setTranslationY(currentValue);
					}
				});
				showAnimator.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bottomShown=true;
					}
				});
				// The reverse path, from the measured height back to 0, clearing bottomShown when
				// done.
				hideAnimator=ObjectAnimator.ofFloat(bottomDetail.getMeasuredHeight(), 0);
				hideAnimator.setDuration(500);
				hideAnimator.addUpdateListener(new AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float currentValue = (Float) animation.getAnimatedValue();  
						bottomDetail.setTranslationY(currentValue);
					}
				});
				hideAnimator.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bottomShown=false;
					}
				});
			}
		});
		// Tapping a page runs whichever animator moves the panel away from its last completed
		// state.
		adapter = new ExamineImagePagerAdapter(context, dataList, new ExamineImagePagerAdapter.OnImageClickListener() {
			
			@Override
			public void onItemClick(View view) {
						if(!bottomShown){
							if(showAnimator!=null){
								showAnimator.start();
							}
						}else{
							if(hideAnimator!=null){
								hideAnimator.start();
							}
						}
			}
		});
		imagePager.setAdapter(adapter);
		if(patOne){
			loadInfo();
			imagePager.setScanScroll(false);
		}else{
			imagePager.setScanScroll(true);
		}
		// Bound only when position is a valid index; otherwise the panel stays unbound until a
		// page change or a fetch. The change listener is added after this, so the first entry must
		// be bound here by hand.
		if(dataList.size()>0&&position>=0&&dataList.size()>position){
			imagePager.setCurrentItem(position);
			bindInfo(dataList.get(position), position);
		}
		imagePager.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// position always follows the selected page, but currentInfo and the panel change
				// only when the index is within the list.
				position=index;
				if(dataList.size()>index){
					currentInfo=dataList.get(index);
					bindInfo(currentInfo, index);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Does nothing for a null info; a non-null info must also have non-null users, since its
	 * avatar URL and nickname are read directly. The index passed in is later used as the share
	 * position.
	 */
	public void bindInfo(NumyphOrMangodInfo info,int index){
		if(info!=null){
			String mUrl=info.users.fullAvatar;
			arrowImage.setVisibility(View.VISIBLE);
			titleView.setTextColor(getResources().getColor(R.color.dgq_white));
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow4));
			topLine.setVisibility(View.GONE);
			// Only isGrade 1 counts as graded; any other value shows the ungraded label and
			// styling.
			if(info.isGrade==1){
				markButton.setText("已打分");
			}else{
				markButton.setText("去打分");
			}
				updateMarkButton(info.isGrade);
			nicknameView.setText(info.users.nickname);
			loadAvatar(userHead, mUrl);
			// A fresh ClickItem per binding, so later clicks on the five views act on this entry,
			// not the one bound before it.
			ClickItem clickItem=new ClickItem(info,index);
			feelingView.setText(info.member+"人打分");
			scoreView.setText(info.currScore+"");
			// Fewer than 10 raters shows how many are still missing, e.g. member 7 gives 3; 10 or
			// more shows the top rank.
			if((10-info.member)>0){
				rankView.setText("排名：差"+(10-info.member)+"人打分");
			}else{
				rankView.setText("排名："+info.top+"名");
			}
			nicknameView.setText(info.users.nickname);
			commentButton.setOnClickListener(clickItem);
			backButton.setOnClickListener(clickItem);
			markButton.setOnClickListener(clickItem);
			arrowImage.setOnClickListener(clickItem);
			userHead.setOnClickListener(clickItem);
		}
	}
	
	/**
	 * Fetches one entry by thid. A success result with callId 0 and an offline-cache result are
	 * handled the same way: merge into currentInfo, make it the only list item, notify the adapter
	 * and rebind. A network-cache result is ignored, and a failure toasts the request URL.
	 */
	private void loadInfo(){
		AsyncRequestClient.requestWithCache(ApiRequests.getFaceScoreRow(thid), new CacheAwareCallback() {
			
			@Override
			public void onSuccess(int callId, String requestUrl, Object data) {
				if(callId==0){
					currentInfo=infoMerger.parseInfo(currentInfo,data);
					dataList.clear();
					dataList.add(currentInfo);
					adapter.notifyDataSetChanged();
					refreshCurrent();
				}
			}
			
			@Override
			public void onOfflineCache(int callId, String requestUrl, Object data) {
				currentInfo=infoMerger.parseInfo(currentInfo,data);
				dataList.clear();
				dataList.add(currentInfo);
				adapter.notifyDataSetChanged();
				refreshCurrent();
			}
			
			@Override
			public void onNetworkCache(int callId, String requestUrl, Object data) {
				
			}
			
			@Override
			public void onFailure(int callId, String requestUrl, Object data) {
				showToast(requestUrl);
			}
		});
	}
	
	/**
	 * Mirrors bindInfo but also copies fsid and sex from the fetched entry. sex is set before
	 * loadAvatar, so the avatar uses the entry's config; index 0 is passed because the list now
	 * holds only this entry.
	 */
	private void refreshCurrent(){
		if(currentInfo!=null){
			String mUrl=currentInfo.users.fullAvatar;
			arrowImage.setVisibility(View.VISIBLE);
			titleView.setTextColor(getResources().getColor(R.color.dgq_white));
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow4));
			topLine.setVisibility(View.GONE);
			if(currentInfo.isGrade==1){
				markButton.setText("已打分");
			}else{
				markButton.setText("去打分");
			}
			fsid=currentInfo.fsid;
			sex=currentInfo.users.sex;
			updateMarkButton(currentInfo.isGrade);
			nicknameView.setText(currentInfo.users.nickname);
			feelingView.setText(currentInfo.member+"人打分");
			scoreView.setText(currentInfo.currScore+"");
			if((10-currentInfo.member)>0){
				rankView.setText("排名：差"+(10-currentInfo.member)+"人打分");
			}else{
				rankView.setText("排名："+currentInfo.top+"名");
			}
			loadAvatar(userHead, mUrl);
			ClickItem clickItem=new ClickItem(currentInfo,0);
			commentButton.setOnClickListener(clickItem);
			backButton.setOnClickListener(clickItem);
			markButton.setOnClickListener(clickItem);
			arrowImage.setOnClickListener(clickItem);
			userHead.setOnClickListener(clickItem);
		}
	}
	
	/**
	 * Graded (1) gets a grey fill with no stroke; anything else gets a white fill with a 1 dp
	 * stroke, in both normal and pressed states.
	 */
	private void updateMarkButton(int isgrade){
		if(isgrade==1){
			markButton.setNormalStrokeColor(getResources().getColor(R.color.color_d4d4d4));
			markButton.setNormalTextColor(getResources().getColor(R.color.black));
			markButton.setNormalBackgroundColor(getResources().getColor(R.color.color_d4d4d4));
			markButton.setNormalStrokeWidth(0);
			markButton.setPressedStrokeColor(getResources().getColor(R.color.color_d4d4d4));
			markButton.setPressedTextColor(getResources().getColor(R.color.black));
			markButton.setPressedBackgroundColor(getResources().getColor(R.color.color_d4d4d4));
			markButton.setPressedStrokeWidth(0);
		}else{
			markButton.setNormalStrokeColor(getResources().getColor(R.color.white));
			markButton.setNormalTextColor(getResources().getColor(R.color.black));
			markButton.setNormalBackgroundColor(getResources().getColor(R.color.white));
			markButton.setNormalStrokeWidth(DeviceUtil.dp2px(1.0f));
			markButton.setPressedStrokeColor(getResources().getColor(R.color.white));
			markButton.setPressedTextColor(getResources().getColor(R.color.black));
			markButton.setPressedBackgroundColor(getResources().getColor(R.color.white));
			markButton.setPressedStrokeWidth(DeviceUtil.dp2px(1.0f));
		}
	}
	
	/**
	 * A null or empty URL shows the default head drawable; otherwise the loader options come from
	 * the activity's sex field, not from the entry.
	 */
	private void loadAvatar(ImageView imageView,String url){
		if(!TextUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getResourceConfig(sex).getOptions(),imageRecycler);
		}else{
			imageView.setImageResource(R.drawable.post_head_defult);
			
		}
	}
	
	/**
	 * Builds a new popup on every call and overwrites morePopup, then shows it below v offset by
	 * -25, 25. Only the share item gets the position; the change item is visible only when the
	 * entry's uid equals the logged-in uid.
	 */
	public void showMoreMenu(NumyphOrMangodInfo info,View v,int postion) {
		View view = View.inflate(context, R.layout.dgq_big_image_more_controll, null);
		morePopup = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		morePopup.setBackgroundDrawable(context.getResources().getDrawable(R.color.dgq_50black));
		morePopup.setFocusable(true);
		morePopup.showAsDropDown(v, -25, 25);
		// Its branch uses the activity's fsid, sex and qi fields.
		view.findViewById(R.id.ll_image_controll_change).setOnClickListener(new ClickItem(info));
		view.findViewById(R.id.ll_image_controll_download).setOnClickListener(new ClickItem(info));
		view.findViewById(R.id.ll_image_controll_share).setOnClickListener(new ClickItem(info, postion));
		if(info.uid==BaseApp.userSession.uid){
			view.findViewById(R.id.ll_image_controll_change).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.ll_image_controll_change).setVisibility(View.GONE);
		}
		// Focus in touch mode lets the content view receive the back key. The listener dismisses
		// and clears the popup but returns false, so the key is not consumed.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					if(morePopup!=null){
						if(morePopup.isShowing()){
							morePopup.dismiss();
							morePopup=null;
						}
					}
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * One listener type dispatches by view id. Info is set by both argument constructors, but the
	 * profile, comment and mark branches dereference it without a check.
	 */
	class ClickItem implements OnClickListener{
		private NumyphOrMangodInfo info;
		private int sharePosition;
	public ClickItem(NumyphOrMangodInfo info) {
		this.info=info;
	}
	public ClickItem(NumyphOrMangodInfo info,int position) {
		this.info=info;
		this.sharePosition=position;
	}
	public ClickItem() {
	}
	@Override
	public void onClick(View arg0) {
		Intent intent=new Intent();
		switch (arg0.getId()) {
		case R.id.btn_back:
			ExamineBigImgActivity.this.activity.finish();
			break;
		// The handler is registered before the upload screen starts, so its results update this
		// entry.
		case R.id.ll_image_controll_change:
			registerHandler(info);
			intent.setClass(context,GodUploadPhotoActivity.class);
			intent.putExtra("fsid", fsid);
			intent.putExtra("sex", sex);
			intent.putExtra("qi", qi);
			context.startActivity(intent);
			if(morePopup!=null){
				if(morePopup.isShowing()){
					morePopup.dismiss();
				}
			}
			break;
		case R.id.ll_image_controll_download:
			// Saves only when the entry and its full picture URL are non-null; the popup is
			// dismissed only in that case.
			if(info!=null){
				if(info.picFull!=null){
					String url=info.picFull;
					saveImage(url);
					if(morePopup!=null){
						if(morePopup.isShowing()){
							morePopup.dismiss();
						}
					}
				}
			}
			break;
		// Records the share click through logManager before delegating to shareInfo with this
		// binding's position.
		case R.id.ll_image_controll_share:
			/******************* app打点 **************************/
			logManager.logOperation("627",OpType.onClick);
			/*******************************************************/
			shareInfo(info,sharePosition);
			break;
		case R.id.iv_include_examine_item_user_head:
			intent.setClass(context, PersionalCenterActivity.class);
			intent.putExtra("uid", info.uid);
			context.startActivity(intent);
			break;
		case R.id.btn_pat_commetnt:
			// Opening comments needs a login; otherwise goLogin is called.
			if(BaseApp.isLogin()){
				intent.setClass(context, CommentsActivity.class);
				intent.putExtra("uid", info.uid);
				intent.putExtra("avatar", info.users.fullAvatar);
				intent.putExtra("author", info.users.nickname);
				intent.putExtra("thid", info.thid);
				context.startActivity(intent);
			}else{
				goLogin();
			}
			break;
		case R.id.btn_include_item_user_mark:
			//判断是否已经打分
			giveMark(info);
			break;
		// Reopens the menu anchored at the arrow, keeping this binding's entry and share position.
		case R.id.ib_arrow:
			showMoreMenu(info, arrowImage,sharePosition);
			break;
		default:
			break;
		}
	}
	}
	
	/**
	 * Installs a new app-wide handler, replacing any earlier one, so results from the launched
	 * screen update this entry. What 0 carries: a grade result. It counts one more rater and
	 * refetches in single-entry mode. What 1 carries: overwrites score, raters, grade flag and
	 * picture on this entry. What 2 carries: stores the share
	 * flag. Errors in a branch are swallowed and leave the entry partly updated.
	 */
	private void registerHandler(final NumyphOrMangodInfo info){
		messageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 0:
						try {
							int isGrade=msg.getData().getInt("is_grade");
							// Counts one more rater locally instead of reading a count from the
							// message.
							info.member=info.member+1;
							info.isGrade=isGrade;
							adapter.notifyDataSetChanged();
							// In single-entry mode a grade result also refetches the entry, which
							// rebinds the panel.
							if(patOne){
								loadInfo();
							}
						} catch (Exception e) {
						}
						break;
					case 1:
						try {
							double score=msg.getData().getDouble("score");
							int number=msg.getData().getInt("number");
							int isGrade=msg.getData().getInt("is_grade");
							String url=msg.getData().getString("pic");
							info.currScore=score;
							info.member=number;
							info.isGrade=isGrade;
							info.picFull=url;
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
						break;
					case 2:
						try {
							int isShare=msg.getData().getInt("is_share");
							info.isShare=isShare;
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
						break;
					default:
						break;
				}
			};
		};
		// The handler is created on the thread calling registerHandler (the UI thread for the
		// click paths shown), so its messages are handled there.
		BaseApp.getInstance().setHandler(messageHandler);
	}
	
	
	/**分享
	 * @param info
	 */
	public void shareInfo(final NumyphOrMangodInfo info,int position){
		// Needs both the app login and the chat login; failing either opens the login screen with
		// type 0. The popup is dismissed in both cases.
		if(BaseApp.isLogin()&&ChatLoginChecker.isLoggedIn()){
			registerHandler(info);
			Intent emintent=new Intent();
			emintent.setClass(this, ShareActivity.class);
			emintent.putExtra("from_where", "BigViewAdapater");
			emintent.putExtra("thid", info.thid);
			emintent.putExtra("fsid", fsid);
			emintent.putExtra("uid", info.uid);
			emintent.putExtra("sex", sex);
			emintent.putExtra("shareType", 5);
			emintent.putExtra("image", info.picFull);
			emintent.putExtra("position", position);
			emintent.putExtra("author", info.users.nickname);
			emintent.putExtra("headImage_url", info.users.fullAvatar);
			// Only sex 0 or 1 adds a message extra; any other value leaves it out.
			if(sex==0){
				emintent.putExtra("message","女神爱拍拍");
			}else if(sex==1){
				emintent.putExtra("message","男神爱拍拍");
			}
			startActivity(emintent);
		}else{
			Intent logIntent=new Intent();
			logIntent.setClass(context, Loging_Activity.class);
			logIntent.putExtra("type", 0);
			context.startActivity(logIntent);
		}
		if(morePopup!=null){
			if(morePopup.isShowing()){
				morePopup.dismiss();
			}
		}
	}
	/**给女神打分
	 * @param info
	 */
	public void giveMark(final NumyphOrMangodInfo info){
		Intent intent=new Intent();
		if(BaseApp.isLogin()){
			if(info.isGrade==0){//未打分
				if(info.uid==BaseApp.userSession.uid){//是自己
					if(info.isShare==1){
						registerHandler(info);
						intent.setClass(context, GodGiveMarkActivity.class);
						intent.putExtra("pic", info.picFull);
						intent.putExtra("thid", info.thid);
						intent.putExtra("fsid", fsid);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "分享后才能给自己打分哦", Toast.LENGTH_SHORT).show();
					}
				}else{
					registerHandler(info);
					intent.setClass(context, GodGiveMarkActivity.class);
					intent.putExtra("pic", info.picFull);
					intent.putExtra("thid", info.thid);
					intent.putExtra("fsid", fsid);
					context.startActivity(intent);
				}
			}else{
				Toast.makeText(context, "你已经打过分了", Toast.LENGTH_SHORT).show();
			}
		}else{
			Intent loginIntent=new Intent();
			loginIntent.setClass(context, Loging_Activity.class);
			loginIntent.putExtra("type", 0);
			context.startActivity(loginIntent);
		}
		
	}
	
	/**
	 * Loads the bitmap with no target view and writes it with ImageUtils2.saveBitmap; an empty
	 * returned path counts as failure, and a cancelled load shows nothing.
	 */
	private void saveImage(String url){
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showToast("图片保存失败");
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				String saveImage2 = ImageUtils2.saveBitmap(loadedImage);
				if(!TextUtils.isEmpty(saveImage2)){
					showToast("已保存到"+saveImage2+"目录下");
				}else{
					showToast("图片保存失败");
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(showAnimator!=null){
			showAnimator.cancel();
		}
		if(hideAnimator!=null){
			hideAnimator.cancel();
		}
	}
}
