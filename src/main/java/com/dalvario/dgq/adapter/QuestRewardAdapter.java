/*
 * Renders a grouped list of quest rewards and handles every tap inside a row. Rows sharing a key
 * form a group: getView shows the key header only on a group's first row and a divider only after
 * its last row. The group equal to keys.get(0) gets a claim button and no expandable detail. Each
 * reward's showBottom flag in the shared list records whether its detail section is open; getView
 * reads it, and the center-row click handler rewrites it so that only the tapped row stays open. A
 * successful claim removes that reward and asks the AutoListView to refresh.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AddFriend.view.AddFriendActivity;
import com.dalvario.dgq.CompanyListActivity;
import com.dalvario.dgq.NymphAndGodActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.parser.QuestRewardParser;
import com.dalvario.dgq.entity.QuestReward;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuestRewardAdapter extends BaseAdapter {
	Context context;
	/**
	 * Only index 0 is read, marking the group whose rows are claimed directly; the list must be
	 * non-empty, since every getView call and every center click reads keys.get(0).
	 */
	List<String> keys;
	/**
	 * The same list is handed to the listeners, which change showBottom flags and remove claimed
	 * rewards in place, so the adapter and the caller see the same contents.
	 */
	List<QuestReward> rewards;
	AutoListView listView;
	/**
	 * Scratch copy of the current row's showBottom, overwritten on every getView call.
	 */
	private int bottomState=0;
	private RequestSender helper;
	private QuestRewardParser questManager;
	/**
	 * One dialog reused for every claim: shown before the request and dismissed in both callbacks.
	 */
	private LoadingDialog loadingDialog;

	public QuestRewardAdapter(Context context, List<String> keys,
			List<QuestReward> rewards,AutoListView listView) {
		this.context = context;
		this.keys = keys;
		this.rewards = rewards;
		this.helper = new RequestSender(context);
		this.listView=listView;
		this.questManager=new QuestRewardParser();
		loadingDialog = new  LoadingDialog(context);
	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return rewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("static-access") public View getView(final int position, View convertView, ViewGroup parent) {
		QuestViewHolder holder;
		View view;
		// Recycled rows reuse their cached holder, so every visibility below is set in both
		// branches; otherwise a reused row would keep the previous row's state.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dgq_quest_reward_item, null);
			holder = new QuestViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_quest_reward_item_icon);
			holder.keyText = (TextView) view.findViewById(R.id.tv_quest_reward_item_key);
			holder.taskName = (TextView) view.findViewById(R.id.tv_quest_reward_item_task_name);
			holder.experienceTag = (TextView) view.findViewById(R.id.tv_quest_reward_item_experience_tag);
			holder.goldText = (TextView) view.findViewById(R.id.tv_quest_reward_item_gold);
			holder.centerLayout = (RelativeLayout) view.findViewById(R.id.rl_quest_reward_item_center);
			holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_quest_reward_item_bottom);
			holder.bottomDesc = (TextView) view.findViewById(R.id.tv_quest_reward_item_bottom_desc);
			holder.bottomBinding = (TextView) view.findViewById(R.id.tv_quest_reward_item_bottom_binding);
			holder.awardButton = (Button) view.findViewById(R.id.btn_quest_reward_item_award);
			holder.bottomButton = (Button) view.findViewById(R.id.btn_quest_reward_item_bottom);
			holder.arrow = (ImageView) view.findViewById(R.id.iv_quest_reward_item_arrow);
			holder.questLine = (RelativeLayout) view.findViewById(R.id.rl_quest_line);
			holder.passLayout = (LinearLayout)view.findViewById(R.id.ll_aipaipai_pass);
			holder.womenButton = (Button) view.findViewById(R.id.btn_quest_reward_item_bottom_women);
			holder.manButton = (Button) view.findViewById(R.id.btn_quest_reward_item_bottom_man);
			holder.bottomLine =  view.findViewById(R.id.bottom_line);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (QuestViewHolder) view.getTag();
		}
		loadIcon(rewards.get(position).icon, holder);
		holder.keyText.setText(rewards.get(position).key);
		holder.taskName.setText(rewards.get(position).task_name);
		holder.experienceTag.setText(rewards.get(position).tag);
		holder.goldText.setText(rewards.get(position).point + "");
		final String key = rewards.get(position).key;
		// The header shows only when the key changes from the previous row, and row 0 compares
		// with "" so a non-empty key always shows. Example: keys A, A, B give headers on rows 0
		// and 2.
		String preKey = (position != 0) ? rewards.get(position - 1).key  : "";
		if (!preKey.equals(key)) {
			holder.keyText.setVisibility(View.VISIBLE);
		} else {
			holder.keyText.setVisibility(View.GONE);
		}
		// Rows in the first key's group get the claim button and lose the arrow and tag, since a
		// center tap on them only hides the detail section.
		if (key.equals(keys.get(0))) {
			holder.awardButton.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.INVISIBLE);
			holder.experienceTag.setVisibility(View.GONE);
		} else {
			holder.awardButton.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.experienceTag.setVisibility(View.VISIBLE);
		}
		
		//判断是否在同一个key里
		if (position+ 1 < rewards.size())
		{
			// The divider is hidden when the next row has the same key, so it appears only under
			// each group's last row and under the final row. Example: keys A, A, B put dividers
			// under rows 1 and 2.
			if (rewards.get(position).key.equals(rewards.get(position+ 1).key)) {
				holder.bottomLine.setVisibility(View.GONE);
				
			}else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		
		
		
		// Only a null desc hides the text; an empty string still shows it.
		if (rewards.get(position).desc != null) {
			holder.bottomDesc.setVisibility(View.VISIBLE);
			holder.bottomDesc.setText(rewards.get(position).desc);
		} else {
			holder.bottomDesc.setVisibility(View.GONE);
		}
		// show_button must be non-null; an empty string hides the button, and any other text
		// becomes its label.
		if (rewards.get(position).show_button.equals(""))
			holder.bottomButton.setVisibility(View.GONE);
		else {
			holder.bottomButton.setVisibility(View.VISIBLE);
			holder.bottomButton.setText(rewards.get(position).show_button);
		}
		// Only task_id 188 shows the pass layout.
		if (rewards.get(position).task_id==188) {
			holder.passLayout.setVisibility(View.VISIBLE);
		}else{
			holder.passLayout.setVisibility(View.GONE);
		}
		
		
		
		// The binding text shows only when it is both non-null and non-empty.
		if (rewards.get(position).binding != null && !rewards.get(position).binding.equals(""))
		{
			holder.bottomBinding.setVisibility(View.VISIBLE);
			holder.bottomBinding.setText(rewards.get(position).binding);
		}else{
			holder.bottomBinding.setVisibility(View.GONE);
		}
		
		// A showBottom of 0 collapses the detail section under the down arrow; any other value
		// expands it under the up arrow.
		bottomState=rewards.get(position).showBottom;
		if (bottomState==0) {
			holder.bottomLayout.setVisibility(View.GONE);
			holder.arrow.setBackgroundResource(R.drawable.dgq_post_back_keyboard_bottom);
		} else {
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.arrow
					.setBackgroundResource(R.drawable.dgq_post_back_keyboard_top);
		}
		
		// A new listener is made per bind, and each constructor fills only the fields its own
		// click case reads. The task-id listener, for example, has null key and rewards, so it
		// must only go on the bottom, women or man buttons.
		holder.centerLayout
				.setOnClickListener(new QuestItemClickListener(holder, keys,
						rewards, key, position));
		holder.awardButton.setOnClickListener(new QuestItemClickListener(
				rewards.get(position).id, position, rewards));
		holder.bottomButton.setOnClickListener(new QuestItemClickListener(
				rewards.get(position).task_id));
		holder.womenButton.setOnClickListener(new QuestItemClickListener(
				rewards.get(position).task_id));
		holder.manButton.setOnClickListener(new QuestItemClickListener(
				rewards.get(position).task_id));
		return view;
	}

	/**
	 * The icon is loaded only when the row has that view; display options and the loading listener
	 * come from the shared post-photo config.
	 */
	private void loadIcon(final String icon, QuestViewHolder holder) {
		if (holder.icon != null) {
			ImageLoader.getInstance().displayImage(
					icon,
					holder.icon,
					ImageLoaderHelper.getPostPhotoConfig().getOptions(),
					ImageLoaderHelper.getPostPhotoConfig().getListener());
		}
	}

	/**
	 * One listener class serves every clickable view in a row, and onClick dispatches on the
	 * clicked view's id.
	 */
	class QuestItemClickListener implements View.OnClickListener {
		private int rewardId;
		private int taskId;
		private List<QuestReward> rewards;
		private QuestViewHolder holder;
		private List<String> keys;
		private String key;
		private int position;
		public QuestItemClickListener(QuestViewHolder holder, List<String> keys,
				List<QuestReward> rewards, String key, int position) {
			this.holder = holder;
			this.keys = keys;
			this.key = key;
			this.position = position;
			this.rewards = rewards;
		}

		public QuestItemClickListener(int rewardId, int position,
				List<QuestReward> rewards) {
			this.rewardId = rewardId;
			this.position = position;
			this.rewards = rewards;
		}

		public QuestItemClickListener(int taskId) {
			this.taskId = taskId;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_quest_reward_item_center:
				// Rows of the first key never expand, so a tap only hides their detail section.
				if (key.equals(keys.get(0))) {
					holder.bottomLayout.setVisibility(View.GONE);
				} else {
					// Collapse every row by summing the flags and then zeroing them; if any was
					// set, notifyDataSetChanged redraws the list collapsed. The tapped row's flag
					// is zeroed too, but the toggle below reads the holder's on-screen visibility,
					// not the flag.
					int isExpand = 0;
					for (int i = 0; i < rewards.size(); i++) {
						isExpand += rewards.get(i).showBottom;
						if (rewards.get(i).showBottom != 0) {
							rewards.get(i).showBottom = 0;
						}
					}
					if (isExpand != 0) {
						rewards.get(position).showBottom = 0;
						notifyDataSetChanged();
					}
					// Toggle this row from what is on screen and store the result in its flag so
					// the redraw keeps it. Example: row 3 is open and row 5 is tapped, so all
					// flags are zeroed, row 5 is GONE and opens with flag 1. Tapping row 5 again
					// finds it VISIBLE, so it closes and stays 0.
					if (holder.bottomLayout.getVisibility() == View.GONE) {
						holder.bottomLayout.setVisibility(View.VISIBLE);
						holder.arrow
								.setBackgroundResource(R.drawable.dgq_post_back_keyboard_top);
						rewards.get(position).showBottom = 1;
					} else {
						holder.arrow
								.setBackgroundResource(R.drawable.dgq_post_back_keyboard_bottom);
						holder.bottomLayout.setVisibility(View.GONE);
						rewards.get(position).showBottom = 0;
					}

				}
				break;
			case R.id.btn_quest_reward_item_award:
				final QuestReward clickedReward = rewards.get(position);
				loadingDialog.showNonBlocking("正在领取...");
				// The request claims rewardId from the constructor; onFailure only dismisses the
				// dialog and leaves the list unchanged.
				AsyncRequestClient.request(ApiRequests.getMoney(rewardId),
						new ResultListener() {
							@Override
							public void onSuccess(int code, String message,
									Object data) {
								loadingDialog.dismiss();
								// Only code 0 removes the reward. The item removed is the one
								// captured when the button was clicked.
								if (code == 0) {
									Toast.makeText(context, "领取奖励成功", Toast.LENGTH_SHORT).show();
									rewards.remove(clickedReward);
									listView.notifyRefresh();
								}
							}

							@Override
							public void onFailure(int code, String message,
									Object data) {
								loadingDialog.dismiss();
							}
						});
				break;
			case R.id.btn_quest_reward_item_bottom:
				// Each listed taskId opens a different screen; any other value does nothing.
				switch (taskId) {
				case 30:
					Intent intent = new Intent();
					intent.setClass(context, PostListActivity.class);
					// Passes the session's bindingTid as the "tid" extra.
					intent.putExtra("tid", BaseApp.userSession.bindingTid);
					context.startActivity(intent);
					break;
				case 31:
					Intent addIntent = new Intent();
					addIntent.setClass(context, AddFriendActivity.class);
					context.startActivity(addIntent);
					break;
				case 34:
					Intent centerIntent = new Intent();
					centerIntent.setClass(context,
							PersionalCenterActivity.class);
					centerIntent.putExtra("uid", BaseApp.userSession.uid);
					context.startActivity(centerIntent);
					break;
				case 35:
					Intent companyIntent = new Intent();
					companyIntent.setClass(context, CompanyListActivity.class);
					context.startActivity(companyIntent);
					break;
				// Opens WebviewActivity on a rank page whose address carries the session uid
				// encrypted with DesUtil; if building it throws, the trace is printed and nothing
				// opens.
				case 0:
					try {
						Intent questIntent =new Intent();
						String gradeUrl=" http://api.company.example/index.php?m=Dgq&c=Rank&uid="+DesUtil.encrypt(BaseApp.userSession.uid+"");
						questIntent.setClass(context, WebviewActivity.class);
						questIntent.putExtra("loadurl", gradeUrl);
						questIntent.putExtra("webView_title", "我的等级");
						context.startActivity(questIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default :
					break;
				}
				break;
			case R.id.btn_quest_reward_item_bottom_women:
				// Both gender buttons open the same activity and differ only in the "sex" extra: 0
				// here, 1 for the man button.
				Intent womenIntent = new Intent();
				womenIntent.setClass(context, NymphAndGodActivity.class);
				womenIntent.putExtra("sex", 0);
				context.startActivity(womenIntent);
				
				break;
			case R.id.btn_quest_reward_item_bottom_man:
				Intent manIntent = new Intent();
				manIntent.setClass(context, NymphAndGodActivity.class);
				manIntent.putExtra("sex", 1);
				context.startActivity(manIntent);
				break;
			}
		}
	}

	/**
	 * Per-row cache of child views, stored in the row's tag.
	 */
	private class QuestViewHolder {
		ImageView icon;
		TextView keyText, taskName, experienceTag, goldText, bottomDesc,bottomBinding;
		RelativeLayout centerLayout,bottomLayout,questLine;
		LinearLayout passLayout;
		Button awardButton, bottomButton,womenButton,manButton;
		ImageView arrow;
		View bottomLine;
	}
}
