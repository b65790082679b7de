/*
 * Binds topic entries to the rows of a scroll-loading list and picks which parts of one shared row
 * layout appear, according to listType ("attention", "newpost" or "newtopic"). Each bind attaches
 * fresh click and long-press listeners. A click opens the topic's post list or follows the topic,
 * and a long press opens a dialog activity that carries the topic's fields. The constructor starts
 * a CityFetcher that fills cityName, which showNewCity reads to decide whether the row for tid
 * 300795 shows an animated bubble. The bubble hides after eight seconds, and the dismissal date is
 * stored under "shenzhenqipao" so it stays hidden for the rest of that day.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AttentionDiaLogAcivity;
import com.dalvario.dgq.TopicGroupActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.model.JjbInit;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 关注话题列表适配器
 */
public class MainTopicAttentionAdapter extends ScrollLoadAdapter {

	/**
	 * Loaded once and shared by every row that shows the bubble, so cancelling it from one row's
	 * timer acts on this single instance.
	 */
	private final Animation bubbleAnim;
	private Context context;
	/**
	 * The caller's list itself is stored, not a copy; getCount, getItem and getView all read it
	 * directly.
	 */
	private List<JjbTopicEntity> topics;
	private List<JjbTopicEntity> recommendTopics;
	private LoadingDialog progressDialog;// 加载对话框
	AutoListView listView;
	private Handler handler;
	private LocalDbManager recordManager;
	String listType;// 列表类型
	/**
	 * Keyed by row position and set to true only after a follow request returns code 0.
	 */
	private Map<Integer, Boolean> followedMap = new HashMap<Integer, Boolean>();// 判断是否关注过
	private RequestSender helper;
	private String cityName;// 城市名称
	/**
	 * Assigned in getView, so it is null until the first row is bound; hideBubble and the click
	 * listener rely on it after that.
	 */
	private PrefsManager prefs;
	int lastPosition = -1;

	public MainTopicAttentionAdapter(Context context, AutoListView listView,
			List<JjbTopicEntity> topics, String listType,
			List<JjbTopicEntity> recommendTopics, Handler handler) {
		this.context = context;
		this.topics = topics;
		this.listView = listView;
		this.recommendTopics = recommendTopics;
		this.listType = listType;
		this.handler = handler;
		// The adapter itself is passed as the list's scroll listener, so it receives the list's
		// scroll events.
		this.listView.set_OnScrollListener(this);
		this.progressDialog = new LoadingDialog(context);
		this.helper = new RequestSender(context);
		this.recordManager = LocalDbManager.getInstance(context);
		bubbleAnim = AnimationUtils.loadAnimation(context, R.anim.shenzhen_qipao_anim);// 加载泡泡动画
		// Until onFetched is called, cityName stays null and showNewCity hides the bubble for
		// every row it sees.
		new CityFetcher(new CityFetcher.FetchListener() {
			@Override
			public void onFetched(int code, String detail, String province,
					String city, String district) {
				cityName = city;
			}
		}).start();// 确定城市
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are added to or removed
		// from topics.
		return position;
	}

	/**
	 * A recycled row keeps the visibility and text of whatever row used it before, so each branch
	 * below sets the parts its list type needs. Listeners are rebuilt on every bind so that they
	 * hold this bind's entity and position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The child views are looked up only when a row is first inflated; the holder is then kept
		// in the view's tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_main_topic_recommend_list_item, parent, false);
			holder.numText = (TextView) convertView
					.findViewById(R.id.tv_topic_recommend_iv_num);
			holder.shenzhenLogo = (ImageView) convertView
					.findViewById(R.id.iv_shenzhen_logo);
			holder.emptyLine = convertView
					.findViewById(R.id.dgq_view_line_empty);
			holder.messageLayout = (LinearLayout) convertView
					.findViewById(R.id.message_linear_recommend);
			holder.createText = (TextView) convertView
					.findViewById(R.id.tv_topic_my_create);
			holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_recommend_topic);
			holder.addIcon = (ImageView) convertView.findViewById(R.id.iv_rank_add);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.iv_message_icon_recommend);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.message_title_recommend);
			holder.groupText = (TextView) convertView
					.findViewById(R.id.message_number_recommend);
			holder.enterIcon = (ImageView) convertView
					.findViewById(R.id.main_topic_recommend_iv_enter);
			holder.musicIcon = (ImageView) convertView
					.findViewById(R.id.iv_music_recommend);
			holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.rl_main_topi_ll_group);
			holder.lineNewTopic = convertView.findViewById(R.id.dgq_view_line_newtopic);
			holder.lineRecommend = convertView.findViewById(R.id.dgq_view_line_recommend);
			holder.lineAipaipai = convertView.findViewById(R.id.dgq_view_line_aipaipai);
			holder.guessIcon = (ImageView) convertView.findViewById(R.id.iv_guess_compile);
			holder.todayPostText = (TextView) convertView.findViewById(R.id.tv_taday_allpost);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JjbTopicEntity entity = topics.get(position);
		prefs = PrefsManager.getInstance();
		holder.guessIcon.setVisibility(View.GONE);
		// listType must be non-null here. A value other than the three handled types leaves the
		// row's parts as the recycled view had them.
		if (listType.equals("attention")) {
			holder.todayPostText.setVisibility(View.VISIBLE);//今日主贴数
			holder.lineNewTopic.setVisibility(View.VISIBLE);
			holder.lineRecommend.setVisibility(View.GONE);
			holder.messageLayout.setVisibility(View.VISIBLE);
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.numText.setVisibility(View.VISIBLE);
			holder.lineAipaipai.setVisibility(View.GONE);
			holder.emptyLine.setVisibility(View.GONE);
			holder.numText.setVisibility(View.GONE);
			// A null or empty name clears titleText on the recycled view.
			if (entity.towntalkInfo.towntalk != null&& !entity.towntalkInfo.towntalk.equals("")) {
				holder.titleText.setText(entity.towntalkInfo.towntalk);
			} else {
				holder.titleText.setText("");
			}
			// Ttype 1 shows the music icon and any other value hides it.
			if (entity.towntalkInfo.Ttype == 1) {
				holder.musicIcon.setVisibility(View.VISIBLE);
			} else {
				holder.musicIcon.setVisibility(View.GONE);
			}
			String url = entity.towntalkInfo.fullIcon;// 话题图标
			// The tag joins the icon URL with the position, so two rows that share one icon still
			// get different tags.
			holder.iconImage.setTag(url + position);// 设置图片同步
			loadIcon(holder.iconImage, entity.towntalkInfo.fullIcon);
			holder.groupText.setText(entity.title);// 分组话题
			// For example, a count of 5 shows as "今日 5".
			holder.todayPostText.setText("今日 "+entity.count);
		} else if (listType.equals("newpost")) {
			holder.numText.setVisibility(View.GONE);
			holder.emptyLine.setVisibility(View.GONE);
			holder.lineNewTopic.setVisibility(View.GONE);
			holder.lineRecommend.setVisibility(View.GONE);
			holder.lineAipaipai.setVisibility(View.GONE);
			holder.lineRecommend.setVisibility(View.VISIBLE);
			holder.musicIcon.setVisibility(View.GONE);
			holder.messageLayout.setVisibility(View.VISIBLE);
			holder.iconImage.setVisibility(View.VISIBLE);
			String url = entity.towntalkInfo.fullIcon;// 话题图标
			holder.iconImage.setTag(url + position);// 设置图片同步
			loadIcon(holder.iconImage, entity.towntalkInfo.fullIcon);
			// In this type and in "newtopic", a null or empty name leaves titleText as it was, so
			// a recycled row keeps its earlier title.
			if (entity.towntalkInfo.towntalk != null&& !entity.towntalkInfo.towntalk.equals("")) {
				holder.titleText.setText(entity.towntalkInfo.towntalk);
			}
		} else if (listType.equals("newtopic")) {
			holder.numText.setVisibility(View.GONE);
			holder.emptyLine.setVisibility(View.GONE);
			holder.lineNewTopic.setVisibility(View.VISIBLE);
			holder.lineRecommend.setVisibility(View.GONE);
			holder.musicIcon.setVisibility(View.GONE);
			holder.messageLayout.setVisibility(View.VISIBLE);
			holder.iconImage.setVisibility(View.VISIBLE);
			String url = entity.towntalkInfo.fullIcon;// 话题图标
			holder.iconImage.setTag(url + position);// 设置图片同步
			loadIcon(holder.iconImage, entity.towntalkInfo.fullIcon);
			if (entity.towntalkInfo.towntalk != null&& !entity.towntalkInfo.towntalk.equals("")) {
				holder.titleText.setText(entity.towntalkInfo.towntalk);
			}
			holder.groupText.setText(entity.title);// 分组话题
		}
		// These are new objects on each bind, so a tap acts on the entity now shown in the row
		// rather than on one the view showed earlier.
		ItemLongClickListener longClick = new ItemLongClickListener(holder,
				entity, position);
		ItemClickListener click = new ItemClickListener(holder, entity, position);
		holder.guessIcon.setOnClickListener(click);
		// The last row hides its divider; with 4 topics, position 3 hides it. This overrides the
		// visibility set by the branches above.
		if (position == topics.size()-1) {
			holder.lineNewTopic.setVisibility(View.GONE);
		} else {
			holder.lineNewTopic.setVisibility(View.VISIBLE);
		}
		holder.topicLayout.setOnClickListener(click);
		holder.topicLayout.setOnLongClickListener(longClick);
		// Holds the DateUtil.today() value saved when the bubble was last dismissed; an empty
		// value means no dismissal has been saved.
		String qipaoTime = prefs.getString("shenzhenqipao", "");//一天只显示一次
		// Hidden first, so a recycled view that showed the bubble does not keep it on another
		// topic's row.
		holder.shenzhenLogo.setVisibility(View.GONE);
		if(topics.get(position).tid == 300795){//深圳版块
			showNewCity(holder,qipaoTime);//显示深圳吧
		}else {
			holder.shenzhenLogo.clearAnimation();
			holder.shenzhenLogo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * One timer field is shared by all rows. Each showing replaces it, and hideBubble or a tap on
	 * the tid 300795 row cancels whichever timer it holds at that moment.
	 */
	private Timer timer;
	private Animation dismissAnim;
	/**
	 * Shows the bubble only when cityName contains "深圳", the switch_list entry "4" equals 1, and
	 * the stored date is empty or differs from today. Every other path clears the animation and
	 * hides the logo.
	 */
	private void showNewCity(final ViewHolder holder, final String qipaoTime) {

		final ViewHolder qipaoHolder = holder;
		if(!TextUtils.isEmpty(cityName)&&cityName.contains("深圳")){//获取定位成功
			// A missing key and a value other than 1 both end in the hidden logo.
			Map<String, Integer> s = JjbInit.getJibInit().init().switch_list;
			if(s.containsKey("4")){
				int type = s.get("4");
				if(type == 1){//开关打开
					// The two branches differ only in the stored date: an empty value means no
					// dismissal was saved, and a different date means the last dismissal was on an
					// earlier day.
					if (!TextUtils.isEmpty(qipaoTime)) {
						if (!qipaoTime.equals(DateUtil.today())) {
							timer = new Timer();
							holder.shenzhenLogo.setVisibility(View.VISIBLE);
							holder.shenzhenLogo.startAnimation(bubbleAnim);
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									// TimerTask runs on the Timer's own thread after 8*1000 ms (8
									// seconds), so the view work is posted to run on the UI
									// thread.
									qipaoHolder.shenzhenLogo.post(new Runnable() {
										@Override
										public void run() {
											if(bubbleAnim != null){
												bubbleAnim.cancel();
											}
											qipaoHolder.shenzhenLogo.clearAnimation();
											hideBubble(qipaoHolder);
										}
									});
								}
							}, 8*1000);
						}else {
							holder.shenzhenLogo.setVisibility(View.GONE);
						}
					}else {
						holder.shenzhenLogo.setVisibility(View.VISIBLE);
						timer = new Timer();
						holder.shenzhenLogo.setVisibility(View.VISIBLE);
						holder.shenzhenLogo.startAnimation(bubbleAnim);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								qipaoHolder.shenzhenLogo.post(new Runnable() {
									@Override
									public void run() {
										if(bubbleAnim != null){
											bubbleAnim.cancel();
										}
										qipaoHolder.shenzhenLogo.clearAnimation();
										hideBubble(qipaoHolder);
									}
								});
							}
						}, 8*1000);
					}
				}else {//开关关闭
					holder.shenzhenLogo.clearAnimation();
					holder.shenzhenLogo.setVisibility(View.GONE);
				}
			}else {//开关关闭
				holder.shenzhenLogo.clearAnimation();
				holder.shenzhenLogo.setVisibility(View.GONE);
			}
		}else {
			holder.shenzhenLogo.clearAnimation();
			holder.shenzhenLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * Plays the scale_dismiss animation. Only when it ends is the logo hidden, today's date saved
	 * and the shared timer cancelled, and the saved date keeps showNewCity from showing the bubble
	 * again that day.
	 */
	private void hideBubble(final ViewHolder holder) {
		dismissAnim = AnimationUtils.loadAnimation(context,
				R.anim.scale_dismiss);
		holder.shenzhenLogo.startAnimation(dismissAnim);
		dismissAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				holder.shenzhenLogo.clearAnimation();
				dismissAnim.cancel();
				holder.shenzhenLogo.setVisibility(View.GONE);
				prefs.putString("shenzhenqipao", DateUtil.today());
				if(timer != null){
					timer.cancel();
				}
			}
		});
	}

	/**
	 * Loads the image through Universal Image Loader with the small rounded options and listener
	 * taken from ImageLoaderHelper.
	 */
	private void loadIcon(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view,
				ImageLoaderHelper.getSmallRoundedConfig().getOptions(),
				ImageLoaderHelper.getSmallRoundedConfig().getListener());
	}

	/**
	 * Caches the child views found when a row is inflated and is stored as that row's tag.
	 */
	static class ViewHolder {
		TextView numText;
		ImageView shenzhenLogo;
		View emptyLine;
		LinearLayout messageLayout;
		TextView createText;//创建中
		RelativeLayout topicLayout;
		ImageView addIcon;//添加
		ImageView iconImage;
		ImageView guessIcon;//关注其他
		TextView titleText;
		TextView todayPostText;// 今日主贴数量
		TextView groupText;
		ImageView musicIcon;// 声音话题
		ImageView enterIcon;
		RelativeLayout groupLayout;
		View lineNewTopic;
		View lineRecommend;
		View lineAipaipai;
		
	}

	/**
	 * 加载图片
	 */
	@Override
	public void loadVisibleImages() {
	}
	
	//关注话题
		private void attentionTopic(final ViewHolder holder,int tid,final int position,final JjbTopicEntity entity) {
			// The loading dialog is dismissed in both callbacks. Code 0 swaps the follow icon and
			// records the position in followedMap, and any other code shows the server's msg as a
			// toast.
			progressDialog.showNonBlocking("请稍后");
			AsyncRequestClient.request(ApiRequests.addTownTalkSubscription(tid), new ResultListener() {
				
				@Override
				public void onSuccess(int code, String msg, Object result) {
					if(code == 0){
						holder.guessIcon.setImageResource(R.drawable.not_attention_other);
						followedMap.put(position, true);//该话题已被关注过，下次做判断
						
						Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					progressDialog.dismiss();
				}
				
				@Override
				public void onFailure(int code, String msg, Object result) {
					progressDialog.dismiss();
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
			
		}

	
		/**
		 * Dispatches on the clicked view's id, using the holder, entity and position captured when
		 * the row was bound.
		 */
		class ItemClickListener implements View.OnClickListener{

			private JjbTopicEntity entity;
			private ViewHolder viewHolder;
			private int position;
			public ItemClickListener(ViewHolder holder,JjbTopicEntity entity,int position){
				this.entity = entity;
				this.viewHolder = holder;
				this.position = position;
			}
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				switch (view.getId()) {
				case R.id.tv_main_topi_change:
					handler.sendEmptyMessage(0x107);
					break;

				case R.id.tv_main_topi_ll_group:
					intent.setClass(context, TopicGroupActivity.class);
					context.startActivity(intent);
					break;
				case R.id.relativeLayout_recommend_topic:// 点击跳转帖子列表
					// Without a network connection the tap only shows a toast, so the topic is
					// neither marked read nor opened.
					if(DeviceUtil.isNetworkConnected()){
						AnalyticsUtil.trackElementClick("打工圈-频道",viewHolder.topicLayout);
						BaseApp.getInstance().putCache("saEntrance","打工圈-频道");
						// Marks the topic read in the local database and zeroes newPostCount on
						// the shared entity object, so later binds of this entry see 0.
						recordManager.markTopicRead(entity.tid);
						entity.newPostCount = 0;
						intent.setClass(context, PostListActivity.class);
						intent.putExtra("tid", entity.tid);
						context.startActivity(intent);
						
						// A tap on the tid 300795 row counts as dismissing the bubble: it hides
						// the logo, stores today's date and cancels the pending timer so its
						// eight-second task does not run.
						if(entity.tid == 300795){
							viewHolder.shenzhenLogo.setVisibility(View.GONE);
							prefs.putString("shenzhenqipao", DateUtil.today());
							if(timer != null){
								timer.cancel();
							}
						}
					}else
					Toast.makeText(context, "网络加载失败,请检查您的网络", Toast.LENGTH_SHORT).show();
					break;
				case R.id.iv_guess_compile:// 关注其他话题
					// Only a logged-in user sends the follow request; anyone else is sent to the
					// login screen.
					if (BaseApp.userSession.loggedIn) {
						AnalyticsUtil.trackElementClick("打工圈-关注",viewHolder.guessIcon);
						attentionTopic(viewHolder, entity.tid, position, entity);
					} else {
						intent.setClass(context, Loging_Activity.class);
						context.startActivity(intent);
					}
					break;

				default:
					break;
				}
			}
			
		}
		
		/**
		 * Opens the topic dialog on a long press, using the entity and position captured at bind
		 * time.
		 */
		class ItemLongClickListener implements View.OnLongClickListener{

			private int position;
			private JjbTopicEntity entity;
			private ViewHolder viewHolder;
			public ItemLongClickListener(ViewHolder viewHolder,JjbTopicEntity entity,int position){
				this.viewHolder = viewHolder;
				this.entity = entity;
				this.position = position;
			}
			
			@Override
			public boolean onLongClick(View view) {
				switch (view.getId()) {
				
					case R.id.relativeLayout_recommend_topic:
						// The guard checks the size of topics, from which the dialog gets the
						// tapped entry. towntalkInfo.users must be non-null here.
						if (topics.size() > 0 && position < topics.size()) {
							Gson gson = new Gson();
							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							intent.setClass(context, AttentionDiaLogAcivity.class);
							intent.putExtra("tid", entity.tid);// 话题id
							intent.putExtra("towntalk", entity.towntalkInfo.towntalk);// 话题光部分内容
							intent.putExtra("mark", entity.mark);// 有按钮还是文字
							intent.putExtra("posttype", entity.towntalkInfo.Ttype);// 话题类型
							intent.putExtra("binding", entity.towntalkInfo.binding);// 绑定话题
							intent.putExtra("postCount", entity.newPostCount);// 帖子数
							intent.putExtra("showTop", entity.showTop);// 判断置顶
							intent.putExtra("uid",entity.towntalkInfo.users.uid);// 发话题用户的id
							// The whole towntalkInfo also travels as Gson JSON, alongside the
							// separate extras taken from it.
							intent.putExtra("rowData",gson.toJson(entity.towntalkInfo));
							
							context.startActivity(intent);
						}

						break;
	
					default:
						break;
					}
				
				// Returning true consumes the long press, so the normal click does not run
				// when the press is released.
				return true;
			}
			
			}
		
}
