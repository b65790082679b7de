/*
 * The data comes from three extras and the cached list: position indexes the list, medal_type
 * picks the earned or not-earned look, and uid decides who may share. A missing cache or a
 * position past the end closes the screen before any view is filled. Sharing hands ShareActivity
 * the medal's icon and a sentence naming it.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.entity.MedalData;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * One medal of the medal centre: the list comes through the app cache under "allmedal" and
 * "position" picks the medal. An earned medal (medal_type 1) of the user's own can be shared.
 */
public class MedalShowActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnBack, iconView;
	private TextView nameText, descText, rewardText;
	private Button shareButton;
	/**
	 * The medal picked in initData, kept for the share click.
	 */
	private MedalData medal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_medal_show);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		iconView = (ImageView) findViewById(R.id.iv_medal_show_icon);
		nameText = (TextView) findViewById(R.id.tv_medal_show_name);
		descText = (TextView) findViewById(R.id.tv_medal_show_desc);
		rewardText = (TextView) findViewById(R.id.tv_medal_show_reward);
		shareButton = (Button) findViewById(R.id.btn_medal_show_share);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		List<MedalData> medals = (List<MedalData>) app.getCache("allmedal", false);
		int position = getIntent().getIntExtra("position", 0);
		int medalType = getIntent().getIntExtra("medal_type", 0);
		int uid = getIntent().getIntExtra("uid", 0);
		if (medals == null || position >= medals.size()) {
			finish();
			return;
		}
		medal = medals.get(position);
		// A medal of type 0 shows icon2 when that is set and falls back to icon; any other type
		// shows icon.
		displayImage(iconView, medalType == 0 && medal.icon2 != null ? medal.icon2 : medal.icon);
		nameText.setText(medal.medalName);
		// Type 1 shows the desc text, and every other type shows remind.
		descText.setText(medalType == 1 ? medal.desc : medal.remind);
		rewardText.setText("奖励 " + medal.money + " 金币，" + medal.experience + " 经验");
		// Share shows only when both conditions hold: medal_type is 1 and the uid extra equals the
		// signed-in user's uid. Type 1 with someone else's uid hides it.
		shareButton.setVisibility(medalType == 1 && uid == BaseApp.userSession.uid ? View.VISIBLE : View.GONE);
		btnBack.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_medal_show_share:
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtra("from_where", "MedalShowActivity");
			intent.putExtra("image", medal.icon);
			intent.putExtra("message", "我获得了「" + medal.medalName + "」勋章");
			startActivity(intent);
			break;
		}
	}
}
