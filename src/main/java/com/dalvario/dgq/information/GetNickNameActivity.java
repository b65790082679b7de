/*
 * Lets the user change the nickname stored in BaseApp.userSession. The input is prefilled from the
 * session. A text watcher keeps the clear button and the confirm color in step with the text and
 * warns past 8 characters. The confirm click chooses between saving, closing or rejecting. Saving
 * sends an update request and, only on status 0, writes the new value into the session and closes
 * the screen.
 */
package com.dalvario.dgq.information;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;

public class GetNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView confirmButton;
	private ImageView clearButton;
	private EditText nickInput;
	String nickName;
	Context context;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_activity_get_nick_name);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		context = this;
		nickInput = (EditText) findViewById(R.id.tv_getnick_name);
		confirmButton = (TextView) findViewById(R.id.btn_getnick_name);
		clearButton = (ImageView) findViewById(R.id.delete_all);
		if (BaseApp.userSession.nickname != null) {
			nickInput.setText(BaseApp.userSession.nickname);
		}
		backButton = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		nickInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s.toString())) {
					clearButton.setVisibility(View.GONE);
					confirmButton.setTextColor(Color.parseColor(""));
				} else {
					clearButton.setVisibility(View.VISIBLE);
					confirmButton.setTextColor(Color.parseColor(""));
					// The length check only shows a toast and does not block confirm, so a
					// nickname longer than 8 characters can still be saved.
					if (s.length() > 8) {
						showLongToast("昵称不能超过8个字");
						confirmButton.setTextColor(Color.parseColor(""));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeTextChanged and afterTextChanged both copy the field into nickName, but
				// onClick rereads the field anyway before it decides.
				nickName = nickInput.getText().toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				nickName = nickInput.getText().toString();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_getnick_name:
			nickName = nickInput.getText().toString();
			// The comparison ignores case, so changing "Tom" to "tom" counts as unchanged and just
			// closes the screen; if the session nickname is null, equalsIgnoreCase returns false
			// and any non-empty text is saved.
			if (!"".equalsIgnoreCase(nickName)
					&& !nickName.equalsIgnoreCase(BaseApp.userSession.nickname)) {
				saveNickName(nickName);
			} else if (nickName != null
					&& nickName.equalsIgnoreCase(BaseApp.userSession.nickname)) {
				finish();
			} else {
				showLongToast("昵称不能为空!");
			}
			break;
		case R.id.delete_all:
			nickInput.setText("");
			break;
		}
	}

	/**
	 * 修改用户昵称
	 */
	private void saveNickName(final String nickName) {
		AsyncRequestClient.request(
				ApiRequests.updateUserField("nickname",
						nickName), new ResultListener() {
					@Override
					public void onSuccess(int s, String message, Object data) {
						// Only status 0 is handled; any other status leaves the screen open with
						// no message.
						switch (s) {
						case 0:
							// The session is updated only after the server accepts, using the
							// nickName captured by this call rather than the field's current text.
							BaseApp.userSession.updateStringField("nickname", nickName);
							showToast("");
							finish();
							break;
						}
					}

					@Override
					public void onFailure(int failureType, String message,
							Object data) {
						showToast(message);
					}
				});

	}
	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
