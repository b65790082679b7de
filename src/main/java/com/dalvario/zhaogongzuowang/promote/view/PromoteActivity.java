/*
 * The query button checks that a number was entered, clears the old result and asks
 * PromotePresenter to look it up. The presenter answers through showUser or showError.
 */
package com.dalvario.zhaogongzuowang.promote.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.promote.presenter.PromotePresenter;
import com.dalvario.zhaogongzuowang.userManage.model.JjbUser;

/**
 * 查推广人: 输入推广人的工号, 显示他的昵称和手机号
 */
public class PromoteActivity extends CustomBaseActivity<CustomBaseBiz> implements PromoteView {
    private EditText numberInput;
    private TextView userText;
    private PromotePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.promote_act;
    }

    @Override
    protected void initViews() {
        numberInput = findViewCached(R.id.et_promote_gh);
        userText = findViewCached(R.id.tv_promote_user);
        findViewCached(R.id.btn_promote_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gh = numberInput.getText().toString().trim();
                if (TextUtils.isEmpty(gh)) {
                    showToast("请输入工号");
                    return;
                }
                // Clearing first leaves the field empty when the presenter answers with a null
                // user.
                userText.setText("");
                presenter.loadPromoteUser(gh);
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new PromotePresenter(this, this);
    }

    @Override
    public void showUser(JjbUser user) {
        if (user != null) {
            userText.setText(user.nickname + "  " + user.mobile);
        }
    }

    @Override
    public void showError(String msg) {
        // Errors are written into the same field that shows user details.
        userText.setText(msg);
    }
}
