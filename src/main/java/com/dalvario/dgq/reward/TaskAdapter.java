/*
 * Binds each Reward to a task_item row of a grouped list. A group title shows when a row's key
 * differs from the previous row's, and the status chooses between an action button and an
 * expandable description. Tapping a status-0 row opens the screen for its task id. Tapping a
 * status-2 row toggles its description and rotates the arrow, storing the state in the Reward's
 * isShow so a reused row view is redrawn the same way.
 */
package com.dalvario.dgq.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.NymphAndGodActivity;
import com.dalvario.dgq.PhotoWallActivity;
import com.dalvario.dgq.SetIEditorialTwoActivity;
import com.dalvario.model.Reward;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.bindphone.view.BundPhoneActivity;
import com.dalvario.zhaogongzuowang.bindphone.view.VerificationPwdActivity;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.List;

public class TaskAdapter extends BaseListAdapter<Reward> {
	/**
	 * The same list given to the base adapter; read here only to find the previous row's key.
	 */
	private List<Reward> rewardItems;
	/**
	 * Key of the row currently being bound, overwritten on every convert call.
	 */
	private String newKey = "";
	private Context context;
	private ListView listView;

	public TaskAdapter(ListView listView, List<Reward> items, Context context) {
		super(items, R.layout.task_item);
		this.context = context;
		rewardItems = items;
		this.listView = listView;
	}

	@Override
	public void convert(ViewHolder holder, final Reward item,
			final int position, final View view) {
		final LinearLayout layoutDetail = (LinearLayout) holder
				.findView(R.id.ll_detail);
		RelativeLayout layoutTop = (RelativeLayout) holder
				.findView(R.id.rl_task_item);
		final TextView bottomDetailView = (TextView) holder
				.findView(R.id.tv_bottom_detail);
		TextView btnFinish = (TextView) holder.findView(R.id.tv_right);
		final ImageView iv_up = (ImageView) holder.findView(R.id.iv_up);
		TextView keyView = (TextView) holder
				.findView(R.id.tv_quest_reward_item_key);
		bottomDetailView.setVisibility(View.GONE);
		newKey = item.key;
		// 上一项的分组名，不同时显示分组标题
		String defaultKey;
		// Row 0 has no previous row and compares against an empty key; for position 3 in a list of
		// 5, the key of item 2 is used.
		if (position > 0 && rewardItems.size() >= position) {
			defaultKey = rewardItems.get(position - 1).key;
		} else {
			defaultKey = "";
		}
		// With keys A, A, B, rows 0 and 2 show a title and row 1 hides it.
		if (!defaultKey.equals(newKey)) {
			keyView.setVisibility(View.VISIBLE);
			keyView.setText(newKey);
		} else {
			keyView.setVisibility(View.GONE);
		}
		holder.setText(R.id.tv_name, item.name);
		holder.setText(R.id.tv_title, item.title);

		// Status 0 shows a white 去完成 button, status 1 a grey 已完成 button, and any other status
		// hides the button and shows the detail layout with the description.
		if (item.status == 0) {
			layoutDetail.setVisibility(View.GONE);
			btnFinish.setVisibility(View.VISIBLE);
			btnFinish.setText("去完成");
			btnFinish.setBackgroundResource(R.drawable.task_item_btn_bg);
			btnFinish.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (item.status == 1) {
			layoutDetail.setVisibility(View.GONE);
			btnFinish.setVisibility(View.VISIBLE);
			btnFinish.setBackgroundResource(R.drawable.tv_finish_bg);
			btnFinish.setTextColor(Color.parseColor("#bbbbbb"));
			btnFinish.setText("已完成");
		} else {
			btnFinish.setVisibility(View.GONE);
			layoutDetail.setVisibility(View.VISIBLE);
			bottomDetailView.setText(item.desc);
		}
		// 设置任务图标
		holder.setImageUrl(R.id.c_head_img, item.icon);
		// 跳转页面
		layoutTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only status-2 rows expand: the list scrolls to this row, then the description's
				// visibility flips.
				if (item.status == 2) {
					listView.smoothScrollToPosition(position);
					if (bottomDetailView.getVisibility() == View.VISIBLE) {
						bottomDetailView.setVisibility(View.GONE);
						// isShow records the new state because convert reapplies it on each bind,
						// and a reused row view would otherwise keep another item's state.
						item.isShow = false;
						RotateAnimation rotate = new RotateAnimation(180f, 0f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						rotate.setFillAfter(true);
						rotate.setDuration(300);
						iv_up.startAnimation(rotate);
					} else {
						bottomDetailView.setVisibility(View.VISIBLE);
						item.isShow = true;
						RotateAnimation rotate = new RotateAnimation(0f, 180f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						rotate.setFillAfter(true);
						rotate.setDuration(300);
						iv_up.startAnimation(rotate);
					}
				} else if (item.status == 0) {
					// Ids 1 and 3 to 6 all open SetIEditorialTwoActivity; ids not listed do
					// nothing.
					switch (item.id) {
					case 1:
					case 3:
					case 4:
					case 5:
					case 6:
						// 修改资料
						Intent intent1 = new Intent();
						intent1.setClass(context,
								SetIEditorialTwoActivity.class);
						context.startActivity(intent1);
						break;
					case 2:
						// 绑定手机
						UserManager.getInstance().load();
						// The user is loaded first so mobile is current; an 11-character mobile
						// leads to VerificationPwdActivity, and any other value, including empty,
						// leads to BundPhoneActivity.
						String mobile = UserManager.getInstance().user.mobile;
						Intent intent2 = new Intent();
						if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
							intent2.setClass(context,
									VerificationPwdActivity.class);
							context.startActivity(intent2);
						} else {
							intent2.setClass(context, BundPhoneActivity.class);
							context.startActivity(intent2);
						}
						break;
					case 7:
						// 照片墙
						Intent intent7 = new Intent();
						intent7.setClass(context, PhotoWallActivity.class);
						intent7.putExtra("uid", BaseApp.userSession.uid);
						context.startActivity(intent7);
						break;
					case 10:
						Intent intent10 = new Intent();
						intent10.setClass(context, NymphAndGodActivity.class);
						intent10.putExtra("sex", 0);
						context.startActivity(intent10);
						break;
					default:
						break;
					}
				}
			}
		});
		// Reapplies the stored expand state on every bind, after the status branch; the 1 ms
		// rotation sets the arrow almost at once, and setFillAfter holds the end angle.
		if (item.isShow) {
			bottomDetailView.setVisibility(View.VISIBLE);
			RotateAnimation rotate = new RotateAnimation(0f, 180f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotate.setFillAfter(true);
			rotate.setDuration(1);
			iv_up.startAnimation(rotate);
		} else {
			bottomDetailView.setVisibility(View.GONE);
			RotateAnimation rotate = new RotateAnimation(180f, 0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotate.setFillAfter(true);
			rotate.setDuration(1);
			iv_up.startAnimation(rotate);
		}
	}
}
