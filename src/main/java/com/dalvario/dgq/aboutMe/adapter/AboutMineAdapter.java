/*
 * Binds each AboutMine record to one row of a message list, with the row text chosen by
 * messageType (1, 2 or 3) and either the post image or a colored text block shown. Each row's
 * head, content and bottom areas get click and long-click listeners. Clicks open a profile or the
 * comments screen, or the login screen when no user is logged in. A long click asks for
 * confirmation, sends a delete request, removes the item from the list given to the constructor
 * (the same list handed to the base adapter), and swaps the list view for the empty view once
 * nothing is left. For messageType 1, opening comments also sends a read request that sets the
 * item's read flag on success.
 */
package com.dalvario.dgq.aboutMe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.aboutMe.model.AboutMine;
import com.dalvario.dgq.login.LoginNotActivity;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.TopMarkHelper;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class AboutMineAdapter extends BaseListAdapter<AboutMine> {
	/**
	 * Holds the most recent delete request and is reassigned on every delete.
	 */
	private ApiRequest pendingRequest;
	private AutoListView listView;
	private List<AboutMine> mines;
	private Context context;
	private AlertDialogHelper loadingDialog;
	/**
	 * Chooses the row text, the delete endpoint and whether opening comments marks the item read;
	 * it is also passed to each click listener as replyType.
	 */
	int messageType;
	LinearLayout emptyView;
	List<String> stringList;
	/**
	 * Forwarded to the comments screen as the from_comment_mine extra.
	 */
	boolean fromCommentMine = false;//判断到评论详情页
	public AboutMineAdapter(Context context, AutoListView listView,
			List<AboutMine> about_mines, int item_layout, int messageType,
			LinearLayout emptyView,boolean fromCommentMine) {
		super(about_mines, item_layout);
		this.context = context;
		this.messageType = messageType;
		this.listView = listView;
		this.mines = about_mines;
		this.emptyView = emptyView;
		stringList = new ArrayList<String>();
		this.fromCommentMine = fromCommentMine;
		loadingDialog = new AlertDialogHelper(context);
	}

	/**
	 * Runs for each visible row, fills its views from mine and attaches fresh listeners that
	 * capture this position and item.
	 */
	@Override
	public void convert(ViewHolder holder, final AboutMine mine,
			final int position, View convertView) {
		RoundImageView iv_agree_avatar = holder
				.findView(R.id.iv_agree_avatar);
		LinearLayout ll_hong_background = holder
				.findView(R.id.ll_hong_background);
		TextView tv_agree_ranking = holder
				.findView(R.id.tv_agree_ranking);
		ImageView iv_hong_image = holder.findView(R.id.iv_hong_image);

		RelativeLayout rl_head = holder.findView(R.id.rl_agree_mine_item_head);
		RelativeLayout rl_bottom = holder
				.findView(R.id.rl_agree_mine_item_bottom);
		RelativeLayout rl_content = holder
				.findView(R.id.rl_agree_mine_item_content);
		int sex = mine.users.sex;
		String image = mine.threadInfo.image;
		String avatarUrl = mine.users.fullAvatar;
		// The tag joins the avatar URL and sysMid; a non-null tag later decides between loading
		// the URL and using the local default avatar.
		if(avatarUrl!=null && !avatarUrl.equals("")){
			iv_agree_avatar.setTag(avatarUrl+mine.sysMid);
		}
		
		if (image != null && !image.equals("")) {
			holder.setVisibility(R.id.ll_include_item_only_text, View.GONE)
					.setVisibility(R.id.iv_include_item_image, View.VISIBLE)
					.setImageUrl(R.id.iv_include_item_image, image);
		} else {
			holder.setVisibility(R.id.iv_include_item_image, View.GONE)
					.setVisibility(R.id.ll_include_item_only_text,
							View.VISIBLE)
					.setBackgroundColor(R.id.ll_include_item_only_text, -1);
			// Color cases: "#abcdef" is parsed as is, "abcdef" (six or more characters, no '#')
			// gets a '#' prepended, shorter strings fall back to the white color resource, and
			// null or empty uses a fixed default; Color.parseColor throws IllegalArgumentException
			// on malformed input.
			if ((mine.threadInfo.color != null)
					&& (!mine.threadInfo.color.equals(""))) {
				if (mine.threadInfo.color.contains("#")) {
					holder.setBackgroundColor(
							R.id.tv_include_item_only_textMsg,
							Color.parseColor(mine.threadInfo.color));
				} else {
					if (mine.threadInfo.color.length() < 6) {
						holder.setBackgroundColor(
								R.id.tv_include_item_only_textMsg,
								context.getResources().getColor(
										R.color.dgq_color_ffffffff));
					} else {
						holder.setBackgroundColor(
								R.id.tv_include_item_only_textMsg,
								Color.parseColor("#" + mine.threadInfo.color));
					}
				}
			} else {
				holder.setBackgroundColor(R.id.tv_include_item_only_textMsg,
						Color.parseColor("#ff72c1f5"));
			}
			holder.setText(R.id.tv_include_item_only_textMsg,
					mine.threadInfo.message)
					.setTextSize(R.id.tv_include_item_only_textMsg, 7);
		}

		if (iv_agree_avatar.getTag()!=null) {
			holder.setImageUrlByType(R.id.iv_agree_avatar, avatarUrl, sex);
		} else {
			iv_agree_avatar.setImageBitmap(AvatarDefaults.getDefaultAvatar(context, sex));
		}
		// uid 20001 hides the sex icon, and the same id blocks opening the profile in
		// ItemOnClickListener.
		if(mine.users.uid==20001){
			holder.setVisibility(R.id.iv_agree_sex, View.GONE);
		}else{
			holder.setVisibility(R.id.iv_agree_sex, View.VISIBLE);
			holder.setBackgroundResource(R.id.iv_agree_sex, AvatarDefaults.getSexIcon(sex));
		}
		holder.setText(R.id.tv_agree_time,
				DateUtil.formatSecondsAsDate(mine.time));
		// The comment area above is shown only when read equals 1, which markRead sets after a
		// successful request.
		if (mine.read == 1) {
			holder.setVisibility(R.id.ll_agree_comment_above, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.ll_agree_comment_above, View.GONE);
		}
		holder.setText(R.id.tv_agree_title, mine.users.nickname);
		// A messageType outside 1 to 3 sets no content text here.
		switch(messageType){
		case 1:
			String content = "回复了你：" + mine.actionContent;
			// The prefix is 5 characters, so actionContent up to 14 characters shows in full; with
			// 20 characters the total is 25 and the row shows the first 18 characters plus "...".
			if (content.length() > 19) {
				String bContent = content.substring(0, 18) + "...";
				holder.setEmoticonText(R.id.tv_agree_content, bContent, BufferType.SPANNABLE);
			} else {
				holder.setEmoticonText(R.id.tv_agree_content, content, BufferType.SPANNABLE);
			}
			break;
		case 2:
			String contentZ = "在乎了你，给Ta赞和回复把在乎传递下去。";
			holder.setEmoticonText(R.id.tv_agree_content, contentZ, BufferType.SPANNABLE);
			break;
		case 3:
			String contenthub = "我发布了一个帖子，能给我一个温暖的回复吗？";
			holder.setEmoticonText(R.id.tv_agree_content, contenthub, BufferType.SPANNABLE);
			break;
		}
		TopMarkHelper.showTopMark(context, ll_hong_background, iv_hong_image,
				mine.users.topMark);
		// Listeners are rebuilt on every bind so a recycled view does not keep an earlier row's
		// position or item.
		ItemOnClickListener listener = new ItemOnClickListener(position, mine, messageType);
		rl_head.setOnClickListener(listener);
		rl_bottom.setOnClickListener(listener);
		rl_content.setOnClickListener(listener);
		ItemOnLongClickListener itemOnLongClickListener = new ItemOnLongClickListener(position, mine);
		rl_head.setOnLongClickListener(itemOnLongClickListener);
		rl_bottom.setOnLongClickListener(itemOnLongClickListener);
		rl_content.setOnLongClickListener(itemOnLongClickListener);
		// The divider is hidden only under the last row.
		if(position == mines.size()-1){
			holder.setVisibility(R.id.line, View.GONE);
		}else{
			holder.setVisibility(R.id.line, View.VISIBLE);
		}
	}
	
	class ItemOnLongClickListener implements View.OnLongClickListener{
		
			private int position;
			private AboutMine mine;

		public ItemOnLongClickListener(int position,AboutMine mine) {
			this.position = position;
			this.mine = mine;
		}
		@Override
		public boolean onLongClick(View v) {
			confirmDelete(position,mine);
			// Returning true consumes the long press, so the ordinary click listener does not also
			// fire.
			return true;
		}
		
	}
	
	/**
	 * 确认删除点击
	 * @param mine
	 */
	private void confirmDelete(final int position,final AboutMine mine) {
		// position is the index captured when the row was bound.
		final ConfirmDialog dialog = new ConfirmDialog(context, "确认选择",
				"你确定要删除该内容？", "确定", "取消");
		dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// The item is removed locally right away, without waiting for the server reply,
				// which only shows a toast.
				deleteMine(mine);
				mines.remove(position);
				if(mines.size()==0){
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				notifyDataSetChanged();
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 删除数据
	 */
	private void deleteMine(final AboutMine mine) {
		// Type 1 deletes by the item's id; every other type deletes by the thread's thid.
		if(messageType == 1){
			pendingRequest = ApiRequests.deleteSysComment(mine.id);
		}else{
			pendingRequest = ApiRequests.deleteSysGood(mine.threadInfo.thid);
		}
		AsyncRequestClient.request(pendingRequest,
				new ResultListener() {

					@Override
					public void onSuccess(int code, String msg,
							Object arg2) {
						// A success callback with a nonzero code shows no message.
						if(code==0){
							BaseApp.showToast("删除成功！");
						}
					}

					@Override
					public void onFailure(int code, String msg,
							Object arg2) {
						BaseApp.showToast("删除失败！");
					}
				});
	}
	
	class ItemOnClickListener implements View.OnClickListener 
	{
		private int position;
		private AboutMine mine;
		private int replyType;
		
		public ItemOnClickListener(int position,AboutMine mine,int replyType) {
			this.mine = mine;
			this.position = position;
			this.replyType = replyType;
		}

		@Override
		public void onClick(View v) {
			// One listener serves all three areas, so the tapped view's id selects the action.
			switch (v.getId()) {
			case R.id.rl_agree_mine_item_head:
				if(mine.users.uid==20001){
					Toast.makeText(context, "不能查看匿名者个中心", Toast.LENGTH_SHORT).show();
				}else{
					openProfile(mine);
				}
				break;
			case R.id.rl_agree_mine_item_content:
				// Content taps need login and a nonzero uid; replyType 2 opens the profile, while
				// 1 and 3 open comments.
				if(BaseApp.isLogin()){
					if(mine.users.uid!=0){
						switch (replyType) {
							case 1:
								openComments(mine, position);
							break;
							case 2:
								openProfile(mine);
							break;
							case 3:
								openComments(mine, position);
							break;
						}
					}
				}else{
					openLogin();
				}
				break;
			case R.id.rl_agree_mine_item_bottom:
				// 发评论
				if(BaseApp.isLogin()){
					openComments(mine, position);
				}else{
					openLogin();
				}
				break;
			case R.id.ll_agree_comment:
				//发评论
				if(BaseApp.isLogin()){
					openComments(mine, position);
				}else{
					openLogin();
				}
				break;
			}
		}

	}

	/**
	 * 进入评论
	 * 
	 * @param mine
	 * @param position
	 */
	private void openComments(AboutMine mine, int position) {
		// Only type 1 items are marked read; the read request runs in parallel with opening the
		// screen.
		if(messageType == 1){
			markRead(mine.sysMid, mine);
		}

		Intent intent = new Intent();
		intent.setClass(context, CommentsActivity.class);
		intent.putExtra("from_comment_mine", fromCommentMine);
		intent.putExtra("openKB", false);
		intent.putExtra("url", mine.threadInfo.image);
		intent.putExtra("uid", mine.threadInfo.uid);
		intent.putExtra("tid", mine.threadInfo.tid);
		intent.putExtra("thid", mine.threadInfo.thid);
		intent.putExtra("message", mine.threadInfo.message);
		intent.putExtra("author", mine.threadInfo.nickName);
		// The date is formatted with the same DateUtil call used for the row's time text.
		intent.putExtra("datetime",DateUtil.formatSecondsAsDate(mine.time));
		intent.putExtra("sex", mine.users.sex);
		intent.putExtra("sort", mine.actionSort);
		intent.putExtra("posttype", mine.threadInfo.type);
		intent.putExtra("rank", mine.users.rank);
		intent.putExtra("isFristComm", true);
		intent.putExtra("fromWhere", "isMessage");
		context.startActivity(intent);
	}

	/**
	 * 进入个人中心
	 * 
	 * @param mine
	 */
	private void openProfile(final AboutMine mine) {
		Intent intent = new Intent();
		intent.setClass(context, PersionalCenterActivity.class);
		// The profile screen is looked up by the author's uid alone.
		intent.putExtra("uid", mine.users.uid);
		context.startActivity(intent);
	}

	/**
	 * 进入登录页
	 */
	private void openLogin() {
		Intent intent = new Intent();
		intent.setClass(context, LoginNotActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 已读
	 * 
	 * @param sysMsgID
	 */
	private void markRead(String sysMsgID, final AboutMine mine) {
		List<String> sysMsgIDs = new ArrayList<String>();
		sysMsgIDs.add(sysMsgID);
		// On code 0 the item's read flag is set and the list is redrawn, which reveals the
		// ll_agree_comment_above area; failures change nothing.
		AsyncRequestClient.request(ApiRequests.readSysComment(mine.id),
				new ResultListener() {

					@Override
					public void onSuccess(int code, String arg1, Object arg2) {
						if (code == 0) {
							mine.read = 1;
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int code, String arg1, Object arg2) {
					}
				});
	}
}
