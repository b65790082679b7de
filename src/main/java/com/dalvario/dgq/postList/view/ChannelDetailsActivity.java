/*
 * Shows one circle's detail page. It fills the header from the launching intent's extras, then
 * refreshes it from data handed to the PostListView callbacks, and lets the user follow, unfollow,
 * manage, invite to or browse the circle. Intent values are copied into fields such as topicId,
 * uid, followMark, desc and members, which click handling, result intents and reply handlers all
 * read and some overwrite. The description is shown either in full or cut to about two lines with
 * a tappable label, depending on descExpanded. Follow changes go through showProgress and
 * hideProgress, which update the header and report the new state to the caller through
 * sendUpdateResult.
 */
package com.dalvario.dgq.postList.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.CompanyListActivity;
import com.dalvario.dgq.ShareActivity;
import com.dalvario.dgq.ThemHereActivity;
import com.dalvario.dgq.TopicManagerActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.parser.PostDetailParser;
import com.dalvario.dgq.parser.PostNoticeParser;
import com.dalvario.dgq.parser.ThemParser;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.AttentionToast;
import com.dalvario.dgq.postList.adapter.PostNoticeAdapter;
import com.dalvario.dgq.postList.biz.PostListBiz;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.view.AutoListViewWithScrollView;
import com.dalvario.modules.licai.Common.Widget.ConfirmDialog;
import com.dalvario.util.ImageUtil;
import com.dalvario.widget.CircleImageView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: ChannelDetailsActivity
 * @Description: 圈子详情页
 */
public class ChannelDetailsActivity extends CustomBaseActivity implements View.OnClickListener, PostListView {

	private AutoListViewWithScrollView noticeList;
	private ImageView backButton, rightIconView;
	private TextView backTextView, rightActionView, redTipView, peopleNumberView, themTextView, towntalkView,
			descView, topicCountView, attentionCountView;
	private RelativeLayout authorLayout, inviteLayout, themLayout;
	private FrameLayout joinCircleLayout, attentionLayout;
	private Context activityContext;
	private PostNoticeParser postListParser;
	/**
	 * Bound in initData to postNoticeList; the parsers fill that list and this adapter is notified
	 * afterwards.
	 */
	private PostNoticeAdapter channelAdapter;
	private RequestClient topicFetcher;
	/**
	 * Handed to channelAdapter through setNotices. updateNoticeList clears and refills it and
	 * showPostInfo extends it, and each parser's return value is stored back into this field.
	 */
	private List<PostNoticeData> postNoticeList;
	private PostDetailParser jjbParser;
	private TextView createNameView, apprenticeNumberView, masterNumberView, authorNumberView, managerView;
	private CircleImageView avatarView1, avatarView2, avatarView3, avatarView4, createAvatar, apprenticeAvatar1,
			apprenticeAvatar2, apprenticeAvatar3, apprenticeAvatar4, masterAvatar1, masterAvatar2, masterAvatar3,
			masterAvatar4, authorAvatar1, authorAvatar2, authorAvatar3, authorAvatar4;
	private ImageView topicIconView;
	private RelativeLayout createLayout, apprenticeLayout, masterLayout;
	private RequestSender topicHelper;
	private List<UidInfo> userList;
	private ThemParser channelInfoHelper;
	/**
	 * avatarUrl1..4 and avatarSex1..4 hold the first four users passed to showAvatars. desc and
	 * imageUrl start from the intent and are replaced by showPostInfo and by a 520 result from a
	 * child screen.
	 */
	private String avatarUrl1, avatarUrl2, avatarUrl3, avatarUrl4, imageUrl, desc, author, towntalk, avatar;
	/**
	 * followMark is 1 when followed and -1 if the intent omits it. binding 1 turns the right
	 * action into a company change, and postType 2 or 3 hides the owner row. uid starts as the
	 * intent's uid and is replaced by a single parsed creator in showPostInfo. members and threads
	 * drive the count labels.
	 */
	private int avatarSex1, avatarSex2, avatarSex3, avatarSex4, followMark, binding, postType, topicId, uid, sex, members,
			threads;
	/**
	 * False shows the truncated description with a more label and true shows the full text with a
	 * collapse label; each tap on descView flips it.
	 */
	private boolean descExpanded;
	/**
	 * Reassigned on every showPostInfo call. A null parse result skips the header refresh.
	 */
	private JjbTolkInfo tolkInfo;
	/**
	 * Null until the first successful follow on this page, so the unfollow branch cancels a toast
	 * only when one exists.
	 */
	private AttentionToast followToast;
	private View lineView;

	/**
	 * Returns a PostListBiz bound to this page as its view; the (PostListBiz) biz casts throughout
	 * this class expect that type.
	 */
	@Override
	public CustomBaseBiz createBiz() {
		return createPresenter();
	}

	public PostListBiz createPresenter() {
		return new PostListBiz(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dgq_channel_details;
	}

	@Override
	protected void initViews() {
		backButton = findViewById(R.id.btn_back);
		backTextView = findViewById(R.id.tv_back);
		rightActionView = findViewById(R.id.tv_topic_right);
		redTipView = findViewById(R.id.tv_top_red);
		topicCountView = findViewById(R.id.topic_count);
		attentionCountView = findViewById(R.id.attention_count);
		avatarView1 = findViewById(R.id.iv_people1);
		avatarView2 = findViewById(R.id.iv_people2);
		avatarView3 = findViewById(R.id.iv_people3);
		avatarView4 = findViewById(R.id.iv_people4);
		towntalkView = findViewById(R.id.tv_towntalk);
		descView = findViewById(R.id.tv_desc);
		authorLayout = findViewById(R.id.rl_author);
		inviteLayout = findViewById(R.id.rl_invite);
		topicIconView = findViewById(R.id.iv_topic_icon);
		themLayout = findViewById(R.id.rl_them);
		peopleNumberView = findViewById(R.id.tv_people_number);
		themTextView = findViewById(R.id.tv_them);
		managerView = findViewById(R.id.tv_topic_manager);
		noticeList = findViewById(R.id.alv_post_notice_list);
		apprenticeNumberView = findViewById(R.id.tv_apprentice_number);
		masterNumberView = findViewById(R.id.tv_master_number);
		apprenticeAvatar4 = findViewById(R.id.iv_apprentice4);
		apprenticeAvatar3 = findViewById(R.id.iv_apprentice3);
		apprenticeAvatar2 = findViewById(R.id.iv_apprentice2);
		apprenticeAvatar1 = findViewById(R.id.iv_apprentice1);
		masterAvatar4 = findViewById(R.id.iv_master4);
		masterAvatar3 = findViewById(R.id.iv_master3);
		masterAvatar2 = findViewById(R.id.iv_master2);
		masterAvatar1 = findViewById(R.id.iv_master1);
		createAvatar = findViewById(R.id.iv_create_img);
		createLayout = findViewById(R.id.rl_create);
		createNameView = findViewById(R.id.tv_create);
		apprenticeLayout = findViewById(R.id.rl_Apprentice);
		masterLayout = findViewById(R.id.rl_master);
		authorAvatar4 = findViewById(R.id.iv_author4);
		authorAvatar3 = findViewById(R.id.iv_author3);
		authorAvatar2 = findViewById(R.id.iv_author2);
		authorAvatar1 = findViewById(R.id.iv_author1);
		authorNumberView = findViewById(R.id.tv_author_number);
		joinCircleLayout = findViewById(R.id.fl_join_circle);
		attentionLayout = findViewById(R.id.rl_attention_circle);
		rightIconView = findViewById(R.id.iv_topic_right);
		lineView = findViewCached(R.id.view_line);
	}

	@Override
	protected void initData() {
		// The list and adapter are created and attached before any request starts, so later parse
		// results land in the list the adapter already shows.
		activityContext = this;
		topicHelper = new RequestSender(activityContext);
		channelInfoHelper = new ThemParser();
		jjbParser = new PostDetailParser();
		userList = new ArrayList<>();
		topicFetcher = new RequestClient(activityContext);
		postNoticeList = new ArrayList<>();
		postListParser = new PostNoticeParser();
		channelAdapter = new PostNoticeAdapter(activityContext, "channel");
		channelAdapter.setNotices(postNoticeList);
		noticeList.setAdapter(channelAdapter);
		tolkInfo = new JjbTolkInfo();

		backTextView.setText("圈子详情");

		Intent intent = getIntent();
		// Missing extras fall back to defaults; -1 counts as not followed, since only 1 means
		// followed below.
		followMark = intent.getIntExtra("mark", -1);
		postType = intent.getIntExtra("posttype", 0);
		binding = intent.getIntExtra("binding", 0);
		towntalk = intent.getStringExtra("towntalk");
		towntalkView.setText(towntalk);

		channelAdapter.setTitle(towntalk);
		author = intent.getStringExtra("author");
		desc = intent.getStringExtra("desc");

		// An absent or empty desc gets a placeholder; otherwise showDesc may shorten it after
		// layout.
		if (desc == null || "".equals(desc)) {
			descView.setText("此圈主很懒，没有写简介~");
		} else {
			showDesc();
		}

		topicId = intent.getIntExtra("tid", 0);
		uid = intent.getIntExtra("uid", 0);
		avatar = intent.getStringExtra("avatar");
		sex = intent.getIntExtra("sex", 0);
		imageUrl = intent.getStringExtra("image");
		threads = intent.getIntExtra("threads", 0);

		// Counts up to 10000 show as-is, so exactly 10000 prints 10000. Above that the value is
		// scaled to units of 10000 and passed to NumberUtil.roundToOneDecimal: for example, 25300
		// gives 2.53 before that call, and the result is shown with a 万 suffix.
		if (threads <= 10000) {
			topicCountView.setText(threads + "");
		} else {
			float t = NumberUtil.roundToOneDecimal(threads / 10000f);
			topicCountView.setText(t + "万");
		}

		// 登录控制
		if (BaseApp.isLogin()) {
			themLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			themLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}

		members = intent.getIntExtra("members", 0);

		// Same 10000 threshold and formatting as the thread count.
		if (members <= 10000) {
			attentionCountView.setText(members + "");
		} else {
			float t = NumberUtil.roundToOneDecimal(members / 10000f);
			attentionCountView.setText(t + "万");
		}

		// peopleNumberView takes the raw count, unlike attentionCountView.
		peopleNumberView.setText(members + "");

		// postType 2 only hides the owner row and retitles the members row. Type 3 also picks the
		// right action from binding and followMark. Any other type picks it from ownership and
		// followMark.
		if (postType == 2) {
			authorLayout.setVisibility(View.GONE);
			themTextView.setText("老乡在这里");
		} else if (postType == 3) {
			authorLayout.setVisibility(View.GONE);
			themTextView.setText("同事在这里");

			// For type 3 a bound company takes precedence: binding 1 shows the company-change
			// label whatever followMark holds.
			if (binding == 1) {
				rightActionView.setText("更换公司");
			} else if (followMark == 1) {
				rightIconView.setImageResource(R.drawable.quanzi_yiguanzhu);
				rightActionView.setText("取消关注");
			} else {
				rightIconView.setImageResource(R.drawable.attention_quanzi);
				rightActionView.setText("关注");
			}
		} else {
			themTextView.setText("TA们在这里");

			// The creator, matched by a non-zero uid against the session uid, gets the manage
			// label instead of follow controls.
			if (uid != 0 && uid == BaseApp.userSession.uid) {
				rightActionView.setText("管理圈子");
			} else if (followMark == 1) {
				rightIconView.setImageResource(R.drawable.quanzi_yiguanzhu);
				rightActionView.setText("取消关注");
			} else {
				rightIconView.setImageResource(R.drawable.attention_quanzi);
				rightActionView.setText("关注");
			}
		}

		// Each of these views routes to onClick below, which dispatches on the view id.
		backButton.setOnClickListener(this);
		backTextView.setOnClickListener(this);
		authorLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		themLayout.setOnClickListener(this);
		rightActionView.setOnClickListener(this);
		createLayout.setOnClickListener(this);
		apprenticeLayout.setOnClickListener(this);
		masterLayout.setOnClickListener(this);
		joinCircleLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		rightIconView.setOnClickListener(this);
		descView.setOnClickListener(this);

		// 请求网络
		if (BaseApp.isLogin()) {
			((PostListBiz) biz).loadUidList(topicId);
		}
		((PostListBiz) biz).loadResults(topicId);
		// Loads the icon from the intent's url now; showPostInfo loads it again from its parsed
		// data.
		loadTopicIcon(imageUrl);
	}

	@Override
	protected void onResume() {
		// add_notice is left set, so every resume reloads the detail while it is true.
		// delete_notice is removed after one reload.
		if (prefs.getBoolean("add_notice", false)) {
			((PostListBiz) biz).loadPostDetail(topicId);
		}
		if (prefs.getBoolean("delete_notice", false)) {
			((PostListBiz) biz).loadPostDetail(topicId);
			prefs.remove("delete_notice");
		}

		super.onResume();

	}

	/**
	 * The field takes the parser's return value, and the adapter is then told to redraw.
	 */
	private void updateNoticeList(Object response) {
		postNoticeList.clear();
		postNoticeList = postListParser.parseNotices(postNoticeList, response);

		channelAdapter.notifyDataSetChanged();
	}

	/**
	 * 展示简介
	 */
	private void showDesc() {
		// Sets the full text first and posts the check, because getLineCount reflects wrapping
		// only after descView is laid out with that text. Only text that wraps past two lines is
		// rewritten by expandDesc.
		if (!TextUtils.isEmpty(desc)) {
			// 首先将原始描述充分显示，然后再进行裁剪
			descView.setText(desc);
			descView.post(new Runnable() {
				@Override
				public void run() {
					if (descView.getLineCount() > 2) {
						expandDesc();
					}
				}
			});

		} else
			descView.setText("题主很懒，还没有写任何介绍哦");

	}

	/**
	 * 按展开状态显示完整描述或截断后的描述
	 */
	private void expandDesc() {
		if (!TextUtils.isEmpty(desc)) {
			// cnt estimates characters per line as the usable width (screen minus 32dp) divided by
			// the average character width of descView's current text. For example, (1080 - 96) /
			// 41 gives 24.
			int cnt = (int) ((screenWidth - DeviceUtil.dp2px(32.0F)) / getViewTextWidth(descView));
			// A transparent highlight keeps a tap on the label from painting a colored background.
			descView.setHighlightColor(getResources().getColor(android.R.color.transparent));

			// Expanded: the full description plus a collapse label, with the span covering only
			// its last two characters.
			if (descExpanded) {
				String temp = desc + " 收起";
				SpannableString spanableInfo = new SpannableString(temp);
				spanableInfo.setSpan(new LinkSpan(this), temp.length() - 2, temp.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				descView.setText(spanableInfo);
				descView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				// 截断位置不能超出描述长度（描述含换行时可能很短）
				int end = Math.max(0, Math.min(desc.length(), cnt * 2 - 8));
				String temp = desc.substring(0, end) + "..  查看更多";
				SpannableString spanableInfo = new SpannableString(temp);
				// The span covers the last four characters, the more label, and not the dots
				// before it.
				spanableInfo.setSpan(new LinkSpan(this), temp.length() - 4, temp.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				descView.setText(spanableInfo);
				descView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Colors and sizes the trailing label that expandDesc appends to descView.
	 */
	class LinkSpan extends ClickableSpan {
		private final View.OnClickListener clickListener;

		public LinkSpan(View.OnClickListener listener) {
			clickListener = listener;
		}

		@Override
		public void onClick(View widget) {
		}

		@SuppressLint({"ResourceType", "ResourceAsColor"})
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.color_046FDB));
			ds.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_13sp));
		}
	}

	/**
	 * Returns the average width per character scaled by the view's horizontal scale, or 0 for a
	 * null view.
	 */
	public float getViewTextWidth(TextView tv) {
		if (tv == null)
			return 0;
		float width = measureTextWidth(tv.getText().toString(), tv.getTextSize());
		return width * tv.getScaleX();
	}

	public float measureTextWidth(String text, float textSize) {
		float width = 0;
		if (text != null && !"".equals(text)) {
			Paint p = new Paint();
			p.setTextSize(textSize);
			// Total measured width divided by the character count; for example, 80px over 4
			// characters gives 20. Null or empty text returns 0 before any division by length.
			width = p.measureText(text) / text.length();
		}
		return width;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The back controls and the join-circle area share one branch: each logs the join event
		// and closes the page.
		case R.id.btn_back:
		case R.id.tv_back:
		case R.id.fl_join_circle:// 点击加圈子
			showMessage("圈子详情-进圈子", joinCircleLayout);

			finish();
			break;
		case R.id.tv_desc:
			// Flips the flag and rebuilds the text through showDesc, which measures again before
			// choosing the full or truncated form.
			if (descExpanded)
				descExpanded = false;
			else
				descExpanded = true;
			showMessage("圈子详情-更多", descView);
			showDesc();
			break;
		case R.id.rl_attention_circle:
		case R.id.iv_topic_right:
		case R.id.tv_topic_right:
			/** 登录控制 **/
			if (BaseApp.isLogin()) {
				// A bound company opens the company list for request 400, after setting the static
				// sourceFlag to 3.
				if (binding == 1) {
					CompanyListActivity.sourceFlag = 3;
					intent = new Intent();
					intent.setClass(this, CompanyListActivity.class);
					startActivityForResult(intent, 400);
				} else {
					// The creator opens the manager screen for request 501 with the current desc,
					// counts, title and icon. The first-manage preference is cleared and its red
					// dot hidden.
					if (uid == BaseApp.userSession.uid) {
						prefs.putBoolean("isfristmanagertopic", false);
						redTipView.setVisibility(View.GONE);
						intent = new Intent(activityContext, TopicManagerActivity.class);
						intent.putExtra("tid", topicId);
						intent.putExtra("desc", desc);
						intent.putExtra("members", members);
						intent.putExtra("threads", threads);
						intent.putExtra("towntalk", towntalk);
						intent.putExtra("topicIcon", imageUrl);
						startActivityForResult(intent, 501);
					} else {
						// When already followed, unfollowing waits for confirmation and then calls
						// resolveTypeArgument; cancelling only dismisses toastDialog. A follow
						// toast from this page, if any, is cancelled when the prompt opens.
						if (followMark == 1) {
							showMessage("圈子详情-已关注", attentionLayout);
							showConfirmDialog("确定不再关注本圈?", new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onConfirm() {
									showMessage("圈子详情-取消圈子-确定", attentionLayout);
									((PostListBiz) biz).resolveTypeArgument(topicId);
								}

								@Override
								public void onCancel() {
									showMessage("圈子详情-取消圈子-取消", attentionLayout);
									if (toastDialog != null) {
										toastDialog.dismiss();
									}
								}
							});
							if (followToast != null) {
								followToast.cancel();
							}
						} else {
							// When not followed, this logs the follow event and calls unblockUser
							// with the circle id.
							showMessage("圈子详情-关注", attentionLayout);
							((PostListBiz) biz).unblockUser(topicId);
						}
					}
				}
			} else {
				intent = new Intent();
				intent.setClass(this, Loging_Activity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
			break;
		case R.id.rl_create: // 点击创建者
			// Opens the profile for uid, which showPostInfo may have replaced with the parsed
			// creator's uid; guests go to login.
			if (BaseApp.isLogin()) {
				intent = new Intent();
				intent.setClass(activityContext, PersionalCenterActivity.class);
				intent.putExtra("uid", uid);
				startActivityForResult(intent, 409);
			} else {
				intent = new Intent();
				intent.setClass(this, Loging_Activity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
			break;
		// The three role rows open the same CircleListActivity, told apart by fromwhere 1, 2 or 3;
		// only this owner row also passes uid.
		case R.id.rl_author: // 圈主列表
			intent = new Intent(this, CircleListActivity.class);
			intent.putExtra("fromwhere", 1);
			intent.putExtra("tid", topicId);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;

		case R.id.rl_Apprentice: // 见习圈主列表
			intent = new Intent(this, CircleListActivity.class);
			intent.putExtra("fromwhere", 2);
			intent.putExtra("tid", topicId);
			startActivity(intent);
			break;

		case R.id.rl_master: // 达人列表
			intent = new Intent(this, CircleListActivity.class);
			intent.putExtra("fromwhere", 3);
			intent.putExtra("tid", topicId);
			startActivity(intent);
			break;

		case R.id.rl_them:

			// Skipped when no circle id arrived, since tid defaults to 0.
			if (topicId != 0) {
				Intent intent00 = new Intent(getApplication(), ThemHereActivity.class);
				intent00.putExtra("tid", topicId);
				startActivityForResult(intent00, 410);
			}

			break;

		case R.id.rl_invite:
			// Gives the share screen the circle's title, icon, description and author with
			// shareType 2.
			intent = new Intent();
			intent.setClass(activityContext, ShareActivity.class);
			intent.putExtra("from_where", "ChannelDetailsActivity");
			intent.putExtra("tid", topicId);
			intent.putExtra("towntalk", towntalk);
			intent.putExtra("shareType", 2);
			intent.putExtra("image", imageUrl);
			intent.putExtra("message", desc);
			intent.putExtra("author", author);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child returning 520 counts as an edit;
		// data must then carry desc and topicIcon.
		switch (resultCode) {
		case 520:// 编辑
			desc = data.getStringExtra("desc");
			imageUrl = data.getStringExtra("topicIcon");
			loadTopicIcon(imageUrl);
			// The edited desc is shown in full, without the two-line cut that showDesc applies.
			descView.setText(desc);
			break;
		default:
			break;
		}
	}

	private void loadTopicIcon(String url) {
		// A non-null url is loaded with the small rounded config and stretched to fill the view; a
		// null url shows the no-data drawable.
		if (url != null && topicIconView != null) {
			ImageLoader.getInstance().displayImage(url, topicIconView,
					ImageLoaderHelper.getSmallRoundedConfig().getOptions(),
					ImageLoaderHelper.getSmallRoundedConfig().getListener());
			topicIconView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			topicIconView.setImageDrawable(getResources().getDrawable(R.drawable.find_company_no_data));
		}
	}

	private void showAvatars(List<UidInfo> list) {
		// Fills avatarView1 to avatarView4 from the first four entries in order. Extra entries are
		// ignored, and views without an entry keep their layout visibility; an empty list changes
		// nothing.
		if (list.size() > 0) {
			avatarUrl1 = list.get(0).fullAvatar;
			avatarSex1 = list.get(0).sex;
			showAvatar1();
		}

		if (list.size() > 1) {
			avatarUrl2 = list.get(1).fullAvatar;
			avatarSex2 = list.get(1).sex;
			showAvatar2();
		}

		if (list.size() > 2) {
			avatarUrl3 = list.get(2).fullAvatar;
			avatarSex3 = list.get(2).sex;
			showAvatar3();
		}

		if (list.size() > 3) {
			avatarUrl4 = list.get(3).fullAvatar;
			avatarSex4 = list.get(3).sex;
			showAvatar4();
		}
	}

	private void showAvatar1() {
		// Shows the slot and sets a default image by sex: 1 gets the man drawable and any other
		// value gets the women drawable. It then asks ImageLoader for the url with options and
		// listener from getResourceConfig for that sex. The next three methods repeat this for
		// their own slots.
		avatarView1.setVisibility(View.VISIBLE);
		if (avatarSex1 == 1) {
			avatarView1.setImageResource(R.drawable.defult_man);
		} else {
			avatarView1.setImageResource(R.drawable.defult_women);
		}
		ImageLoader.getInstance().displayImage(avatarUrl1, avatarView1,
				ImageLoaderHelper.getResourceConfig(avatarSex1).getOptions(),
				ImageLoaderHelper.getResourceConfig(avatarSex1).getListener());
	}

	private void showAvatar2() {
		// Same steps as showAvatar1, for the second slot.
		avatarView2.setVisibility(View.VISIBLE);
		if (avatarSex2 == 1) {
			avatarView2.setImageResource(R.drawable.defult_man);
		} else {
			avatarView2.setImageResource(R.drawable.defult_women);
		}
		ImageLoader.getInstance().displayImage(avatarUrl2, avatarView2,
				ImageLoaderHelper.getResourceConfig(avatarSex2).getOptions(),
				ImageLoaderHelper.getResourceConfig(avatarSex2).getListener());
	}

	private void showAvatar3() {
		// Same steps as showAvatar1, for the third slot.
		avatarView3.setVisibility(View.VISIBLE);
		if (avatarSex3 == 1) {
			avatarView3.setImageResource(R.drawable.defult_man);
		} else {
			avatarView3.setImageResource(R.drawable.defult_women);
		}
		ImageLoader.getInstance().displayImage(avatarUrl3, avatarView3,
				ImageLoaderHelper.getResourceConfig(avatarSex3).getOptions(),
				ImageLoaderHelper.getResourceConfig(avatarSex3).getListener());
	}

	private void showAvatar4() {
		// Same steps as showAvatar1, for the fourth slot.
		avatarView4.setVisibility(View.VISIBLE);
		if (avatarSex4 == 1) {
			avatarView4.setImageResource(R.drawable.defult_man);
		} else {
			avatarView4.setImageResource(R.drawable.defult_women);
		}
		ImageLoader.getInstance().displayImage(avatarUrl4, avatarView4,
				ImageLoaderHelper.getResourceConfig(avatarSex4).getOptions(),
				ImageLoaderHelper.getResourceConfig(avatarSex4).getListener());
	}

	@Override
	protected void onDestroy() {
		// Swaps in the dgq_null_act layout as the content view before the base teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

	@Override
	public void showProgress() {
		// Although named for progress, this applies the unfollowed state: it dismisses the confirm
		// dialog, shows an unfollow toast, and resets the icon and label to follow.
		if (toastDialog != null) {
			toastDialog.dismiss();
		}
		new AttentionToast().setMessage("取消关注")
				.setIcon(R.drawable.attention_notlike_icon).setDisplayDuration(300).show();
		// followMark must change before sendUpdateResult, which copies it into the result intent.
		followMark = 0;
		sendUpdateResult();
		rightIconView.setImageResource(R.drawable.attention_quanzi);
		// Shows the unchanged members value; nothing here adjusts the count.
		peopleNumberView.setText(members + "");
		rightActionView.setText("关注");
	}

	@Override
	public void hideProgress() {
		// Counterpart of showProgress for the followed state; the toast is stored in followToast
		// instead of being discarded.
		followToast = new AttentionToast();
		followToast.setMessage("成功关注").setIcon(R.drawable.attention_like_icon).setDisplayDuration(300).show();

		// Puts the page into the followed state and reports it. followToast is kept so an
		// unfollow prompt can cancel this toast.
		followMark = 1;
		sendUpdateResult();
		rightIconView.setImageResource(R.drawable.quanzi_yiguanzhu);
		peopleNumberView.setText(members + "");
		rightActionView.setText("取消关注");
	}

	private void sendUpdateResult() {
		// Sets result code 403 with the current members, desc, mark and icon. Each call replaces
		// the previous result, so the caller gets the state as of the last change.
		Intent intent = new Intent();
		intent.putExtra("members", members);
		intent.putExtra("desc", desc);
		intent.putExtra("mark", followMark);
		intent.putExtra("topicIcon", imageUrl);
		setResult(403, intent);
	}

	@Override
	public void showError(String err) {
		showToast(err);
	}

	@Override
	public void showUidList(List<UidInfo> uidList) {
		// Only the first four users are shown.
		showAvatars(uidList);
	}

	@Override
	public void showPostInfo(JSONObject jobject) {
		// Even when tolkInfo comes back null, the lists below are still parsed from the same
		// object.
		tolkInfo = jjbParser.parseTolkInfo(jobject);

		if (tolkInfo != null) {
			loadTopicIcon(tolkInfo.imageUrl);

			/** 题目描述 **/
			if (!TextUtils.isEmpty(tolkInfo.desc)) {
				desc = tolkInfo.desc;
				showDesc();
			} else {
				descView.setText("此圈主很懒，没有写简介~");
			}

			// Stores the parsed thread count and formats it with the same 10000 rule as initData.
			threads = tolkInfo.threads;
			if (threads <= 10000) {
				topicCountView.setText(threads + "");
			} else {
				float t = NumberUtil.roundToOneDecimal(threads / 10000f);
				topicCountView.setText(t + "万");
			}

			apprenticeNumberView.setText(tolkInfo.jianXiQuanZhu + "");
			masterNumberView.setText(tolkInfo.daRen + "");
			authorNumberView.setText(tolkInfo.quanZhu + "");
		}

		// post list 解析
		postNoticeList = jjbParser.parseAnnouncements(postNoticeList, jobject);
		// Redraws after parseAnnouncements, whose return value replaced postNoticeList just above.
		channelAdapter.notifyDataSetChanged();

		ArrayList<PostNoticeData> list0 = new ArrayList<>();
		// With no creator parsed the creator row is hidden, and exactly one creator updates its
		// avatar, name and uid. Two or more leave the row unchanged.
		List<PostNoticeData> list = jjbParser.parseListByKey(list0, jobject, "chuangJianZhe");
		if (list.size() > 0) {
			if (list.size() == 1) {
				createAvatar.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list.get(0).avatar, createAvatar, list.get(0).sex);

				createNameView.setText(list.get(0).nickname);
				// Replacing uid changes the owner check in onClick and the profile opened from the
				// creator row.
				uid = list.get(0).uid;
			}
		} else {
			createLayout.setVisibility(View.GONE);
		}

		// Each role list fills its slots in reverse: entry 0 goes into slot 4 and entry 3 into
		// slot 1, with at most four shown per role.
		ArrayList<PostNoticeData> list1 = new ArrayList<>();
		List<PostNoticeData> list01 = jjbParser.parseListByKey(list1, jobject, "jianXiQuanZhu");
		if (list01 != null) {
			if (list01.size() > 0) {
				apprenticeAvatar4.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list01.get(0).avatar, apprenticeAvatar4, list01.get(0).sex);
			}

			if (list01.size() > 1) {
				apprenticeAvatar3.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list01.get(1).avatar, apprenticeAvatar3, list01.get(1).sex);
			}

			if (list01.size() > 2) {
				apprenticeAvatar2.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list01.get(2).avatar, apprenticeAvatar2, list01.get(2).sex);
			}

			if (list01.size() > 3) {
				apprenticeAvatar1.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list01.get(3).avatar, apprenticeAvatar1, list01.get(3).sex);
			}
		}

		ArrayList<PostNoticeData> list2 = new ArrayList<>();
		List<PostNoticeData> list02 = jjbParser.parseListByKey(list2, jobject, "quanZhu");
		if (list02 != null) {
			if (list02.size() > 0) {
				authorAvatar4.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list02.get(0).avatar, authorAvatar4, list02.get(0).sex);
			}

			if (list02.size() > 1) {
				authorAvatar3.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list02.get(1).avatar, authorAvatar3, list02.get(1).sex);
			}

			if (list02.size() > 2) {
				authorAvatar2.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list02.get(2).avatar, authorAvatar2, list02.get(2).sex);
			}

			if (list02.size() > 3) {
				authorAvatar1.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list02.get(3).avatar, authorAvatar1, list02.get(3).sex);
			}
		}

		ArrayList<PostNoticeData> list3 = new ArrayList<>();
		List<PostNoticeData> list03 = jjbParser.parseListByKey(list3, jobject, "daRen");
		if (list03 != null) {
			if (list03.size() > 0) {
				masterAvatar4.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list03.get(0).avatar, masterAvatar4, list03.get(0).sex);
			}

			if (list03.size() > 1) {
				masterAvatar3.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list03.get(1).avatar, masterAvatar3, list03.get(1).sex);
			}

			if (list03.size() > 2) {
				masterAvatar2.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list03.get(2).avatar, masterAvatar2, list03.get(2).sex);
			}

			if (list03.size() > 3) {
				masterAvatar1.setVisibility(View.VISIBLE);
				ImageUtil.displayImage(list03.get(3).avatar, masterAvatar1, list03.get(3).sex);
			}
		}
	}

	@Override
	public void showResult(Object object) {
		// Replaces the post list with the notices parsed from the reply.
		updateNoticeList(object);
	}

}
