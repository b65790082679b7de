/*
 * Edits a user signature and hands it back to the caller as an activity result instead of saving
 * it. The starting text comes from the "sign" intent extra. A text watcher keeps the "(n/50)"
 * counter and the confirm button's clickability in step with the text. Confirm returns the trimmed
 * text under "NEWSIGN" with RESULT_OK, and back closes with no result set.
 */
package com.dalvario.dgq.information.sign;

import android.content.Context;
import android.content.Intent;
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
import com.dalvario.dgq.information.presenter.InformationPresenter;
import com.dalvario.zhaogongzuowang.R;

public class InformationSignActivity extends BaseActivity implements View.OnClickListener,SignView{

    private EditText signInput;
    private ImageView backButton;
    private TextView confirmButton;
    String currentText;
    Context context;
    private InformationPresenter presenter;
    private TextView signCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_sign_act_layout);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        context = this ;
        // The activity passes itself as both the SignView and the Context.
        presenter = new InformationPresenter(this,this);
        signInput = (EditText) findViewById(R.id.tv_getnick_name);
        confirmButton = (TextView) findViewById(R.id.btn_getnick_name);
        backButton = (ImageView) findViewById(R.id.btn_back);
        signCountView = (TextView) findViewById(R.id.sign_count);
        signInput.setFocusable(true);
    }

    @Override
    protected void initData() {
        String sign = getIntent().getStringExtra("sign");//获取签名
        if (!TextUtils.isEmpty(sign)) {//如果签名不是空的话 设置进去
            signInput.setText(sign);
            // The counter counts raw characters, e.g. "  hi " shows (5/50) even though confirm
            // returns "hi"; nothing in this class caps input at 50.
            signCountView.setText("("+sign.length()+"/50)");
            confirmButton.setTextColor(Color.parseColor(""));//确认改变颜色
        }else {
            signInput.setText("");
            signCountView.setText("(0/50)");
            confirmButton.setTextColor(Color.parseColor(""));//确认改变颜色
        }
        backButton.setOnClickListener(this);
        // setOnClickListener makes the button clickable, so it starts clickable even with an empty
        // signature until the watcher first sees empty text.
        confirmButton.setOnClickListener(this);
        signInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s.toString())) {//不是空的
                    confirmButton.setClickable(true);
                    confirmButton.setTextColor(Color.parseColor(""));
                }else{
                    confirmButton.setTextColor(Color.parseColor(""));
                    // While the field is empty the button ignores taps, so an emptied field cannot
                    // be confirmed; text made only of spaces still can, and it trims to an empty
                    // result.
                    confirmButton.setClickable(false);
                }
                signCountView.setText("("+s.toString().length()+"/50)");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                currentText = signInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = signInput.getText().toString();
            }
        });
        signInput.setFocusable(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_getnick_name:
            //回传签名的值
            Intent intent = new Intent();
            intent.putExtra("NEWSIGN", signInput.getText().toString().trim());
            setResult(RESULT_OK,intent);
            finish();
            break;
        case R.id.btn_back:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // The content view is swapped for a blank layout before the base class tears down.
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }
}
