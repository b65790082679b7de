/*
 * The description arrives in the desc extra and fills the editor. Save trims it, rejects an empty
 * text with a toast and sends it with the circle id tid through updateTownTalk. Only when the
 * server answers success does the screen hand the trimmed text back and close, so a failed save
 * leaves the editor open with its text kept.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;

/**
 * 修改圈子描述：保存后把新描述以结果码 526（"desc"）交回圈子管理页。
 */
public class EditTopicActivity extends BaseActivity implements View.OnClickListener {

	private EditText descEdit;
	/**
	 * Circle id from the launching intent, 0 when absent, and sent with every save.
	 */
	private int tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_edit_topic);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		descEdit = (EditText) findViewById(R.id.et_edit_topic_desc);
		findViewById(R.id.iv_edit_topic_back).setOnClickListener(this);
		findViewById(R.id.tv_edit_topic_save).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tid = getIntent().getIntExtra("tid", 0);
		((TextView) findViewById(R.id.tv_edit_topic_title)).setText(getIntent().getStringExtra("towntalk"));
		descEdit.setText(getIntent().getStringExtra("desc"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_edit_topic_back) {
			finish();
			return;
		}
		// Only the back icon and the save label have listeners, so any click past the back check
		// is a save. Because of the trim, a text of spaces alone counts as empty.
		final String desc = descEdit.getText().toString().trim();
		if (desc.length() == 0) {
			showToast("请输入圈子描述");
			return;
		}
		AsyncRequestClient.request(ApiRequests.updateTownTalk(tid, desc, null), new ResultListener() {
			@Override
			public void onSuccess(int status, String msg, Object object) {
				setResult(526, new Intent().putExtra("desc", desc));
				finish();
			}

			@Override
			public void onFailure(int status, String msg, Object object) {
				showToast(msg);
			}
		});
	}
}
