/*
 * The medal comes from the launching extras, and the reward line is built as coins then
 * experience: money 50 and experience 10 give 奖励 50 金币，10 经验. The button is the only view with a
 * click listener, so onClick needs no id check. The claim is sent with um_id. Success writes the
 * flag, toasts and closes, and failure restores the button and shows the server's message.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;

/**
 * The medal a finished task earned (extras um_id, medal_name, icon, experience, money): "领取"
 * claims it (jll_users_medal/get_medal) and marks "is_get" so the medal centre reloads.
 */
public class MedalAlertDailogActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iconView;
	private TextView nameText, rewardText;
	private Button getButton;
	/**
	 * Id of the user's medal record to claim, 0 when the extra is missing.
	 */
	private int umId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_medal_alert);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		iconView = (ImageView) findViewById(R.id.iv_medal_alert_icon);
		nameText = (TextView) findViewById(R.id.tv_medal_alert_name);
		rewardText = (TextView) findViewById(R.id.tv_medal_alert_reward);
		getButton = (Button) findViewById(R.id.btn_medal_alert_get);
	}

	@Override
	protected void initData() {
		umId = getIntent().getIntExtra("um_id", 0);
		displayImage(iconView, getIntent().getStringExtra("icon"));
		nameText.setText(getIntent().getStringExtra("medal_name"));
		rewardText.setText("奖励 " + getIntent().getIntExtra("money", 0) + " 金币，"
				+ getIntent().getIntExtra("experience", 0) + " 经验");
		getButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Disabling the button before the request keeps a second tap from sending a second claim
		// while the first is pending. Only onFailure enables it again, since success closes the
		// screen.
		getButton.setEnabled(false);
		AsyncRequestClient.request(ApiRequests.getMedal(umId), new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				prefs.putInt("is_get", 1);
				showToast("领取成功");
				finish();
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				getButton.setEnabled(true);
				showToast(msg);
			}
		});
	}
}
