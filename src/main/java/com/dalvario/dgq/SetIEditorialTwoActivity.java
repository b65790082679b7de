/*
 * Nickname edits go to GetNickNameActivity with no result awaited. The sign row launches
 * InformationSignActivity for a result, passing the current text. A new signature is sent through
 * updateUserField, and only in its onResult callback are the cached profile, the label and the
 * result code updated. The labels are refilled in onResume, so they are read again each time the
 * screen comes back into view.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.information.GetNickNameActivity;
import com.dalvario.dgq.information.sign.InformationSignActivity;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.R;

/**
 * Edit my profile: nickname and signature of the profile the caller cached under "MyInfo". A
 * changed signature is saved, and the caller hears RESULT_OK.
 */
public class SetIEditorialTwoActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SIGN = 1;
    /**
     * Null when nothing was cached under MyInfo, and every use checks for that.
     */
    private EditorialEntity entity;
    private TextView nicknameText, signText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_set_editorial);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("编辑资料");
        nicknameText = (TextView) findViewById(R.id.tv_editorial_nickname);
        signText = (TextView) findViewById(R.id.tv_editorial_sign);
    }

    @Override
    protected void initData() {
        entity = (EditorialEntity) BaseApp.getInstance().getCache("MyInfo", false);
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.rl_editorial_nickname).setOnClickListener(this);
        findViewById(R.id.rl_editorial_sign).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The nickname is read from the session each time the screen resumes, not from the cached
        // profile.
        nicknameText.setText(BaseApp.userSession.nickname);
        if (entity != null && entity.userInfo != null) {
            signText.setText(entity.userInfo.signature);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_editorial_nickname:
                openActivity(GetNickNameActivity.class);
                break;
            case R.id.rl_editorial_sign:
                Intent intent = new Intent(this, InformationSignActivity.class);
                // The sign screen gets the text as shown, which is empty when no profile signature
                // was set on the label.
                intent.putExtra("sign", signText.getText().toString());
                startActivityForResult(intent, REQUEST_SIGN);
                break;
            // Only the back view reaches the default branch, since it is the only other view given
            // this listener.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN && resultCode == RESULT_OK) {
            // data is read only after RESULT_OK, and the new text comes back under NEWSIGN.
            final String sign = data.getStringExtra("NEWSIGN");
            new BaseRequestHelper().requestSimple(ApiRequests.updateUserField("signature", sign), new ResultCallback() {
                @Override
                public void onResult(int status, String msg, Object result) {
                    if (entity != null && entity.userInfo != null) {
                        entity.userInfo.signature = sign;
                    }
                    signText.setText(sign);
                    // setResult only records the code here. The caller sees RESULT_OK once this
                    // screen finishes, and only if a save reached onResult.
                    setResult(RESULT_OK);
                }

                @Override
                public void onFailure(int status, String msg) {
                    showToast(msg);
                }
            });
        }
    }
}
