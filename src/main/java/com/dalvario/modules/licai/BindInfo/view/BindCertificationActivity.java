/*
 * Collects a real name and ID card number, checks them locally, and submits them through
 * CertificationPresenter, which reports back through onDataLoaded or onRequestFailed. Text
 * watchers on both inputs recolor the confirm button, while the click handler does the real
 * validation. When both verification flags come back as 1, the identity is saved in
 * BaseApp.licaiSession and BindBankCardActivity opens with the card number and name as extras; any
 * request failure clears the stored authenticated flag.
 */
package com.dalvario.modules.licai.BindInfo.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.BindInfo.presenter.CertificationPresenter;
import com.dalvario.modules.licai.BindInfo.view.contract.CertificationCallback;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Info：
 * 绑定银行卡实名认证
 */
public class BindCertificationActivity extends CustomBaseActivity implements TextWatcher, View.OnClickListener, CertificationCallback {
    private TextView titleView;
    private Button sureButton;
    private EditText idNameInput,idCardInput;//姓名,身份证号
    private FrameLayout backLayout;

    private CertificationPresenter presenter;

    /**
     * Hold the most recently read input values. Both updateSureButton and onClick overwrite them,
     * and onCertificationResult later saves idCard, so it reflects the last read rather than a
     * value returned by the server.
     */
    private String idName;
    private String idCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindcert_layout;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        MobclickAgent.onEvent(context,"lc_shiming");
        context = this;
        titleView = (TextView) findViewById(R.id.tv_center_txt);
        sureButton = (Button) findViewById(R.id.btn_bindcert_sure);
        idNameInput = (EditText) findViewById(R.id.et_idName);
        idCardInput = (EditText) findViewById(R.id.et_idCard);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        titleView.setText("实名认证");

        // The activity itself is the callback, so the presenter's results come back to
        // onDataLoaded and onRequestFailed below.
        presenter = new CertificationPresenter(BindCertificationActivity.this);
        bindListeners();
    }

    /**
     * 监听器绑定
     */
    private void bindListeners() {
        sureButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        idNameInput.addTextChangedListener(this);
        idCardInput.addTextChangedListener(this);
    }

    /**
     * Only swaps the background between the gray and active shapes. The button stays clickable
     * either way, so onClick must repeat the checks. A field counts as empty after trimming, so
     * input made only of spaces keeps the button gray.
     */
    private void updateSureButton() {
        idName = idNameInput.getText().toString().trim();
        idCard = idCardInput.getText().toString().trim();

        if (idName == null || idName.equals("")||idCard == null || idCard.equals("")) {
            sureButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
        } else {
            sureButton.setBackgroundResource(R.drawable.lc_shape_btn_sure);
        }
    }

    /**
     * 按钮点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bindcert_sure:
                // Unlike updateSureButton, these reads are not trimmed, so the checks below and
                // the submitted values see exactly what was typed.
                idName = idNameInput.getText().toString();
                idCard = idCardInput.getText().toString();

                // Checks run in order and stop at the first failure: empty name, then empty ID
                // number, then the format test in TextUtil.isValidIdNumber. The loading dialog and
                // the request start only when all three pass.
                if (idName == null || idName.equals("")) {
                    showDialog("请输入您的真实姓名");
                } else if (idCard == null || idCard.equals("")) {
                    showDialog("身份证号不能为空");
                } else if (!TextUtil.isValidIdNumber(idCard)) {
                    showDialog("身份证号输入错误");
                } else {
                    showLoadingDialog(false);
                    presenter.submitRealname(idName, idCard);
                }
                break;
            case R.id.fl_left_back:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        updateSureButton();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSureButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // beforeTextChanged still sees the old text, but afterTextChanged runs last for each edit,
        // so the button ends up matching the new contents.
        updateSureButton();
    }

    @Override
    public void onDataLoaded(CertificationEntity data) {
        onCertificationResult(data);
    }

    /**
     * 认证结果处理
     */
    public void onCertificationResult(CertificationEntity result) {
        hideProgress2();

        // A null result only hides the progress indicator and leaves the form as it is.
        if (result != null) {
            // Success needs both flags to equal 1; any other combination shows the server's remark
            // in a dialog instead.
            if (result.isIDVerified == 1 && result.isAuthenticated == 1) {
                //更新缓存信息
                BaseApp.licaiSession.saveBoolean("isRealnameAuthenticated", true);
                BaseApp.licaiSession.saveString("idCardNo", idCard);
                BaseApp.licaiSession.saveString("realname", result.realname);
                BaseApp.licaiSession.saveInt("lcreddot", 1);
                Intent intent = new Intent();
                intent.setClass(BindCertificationActivity.this, BindBankCardActivity.class);
                intent.putExtra("idCardNo", idCard);
                intent.putExtra("realname",result.realname);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the bank
                // card screen does not return to the form.
                finish();
            } else {
                showDialog(result.remark);
            }
        }
    }

    @Override
    public void onRequestFailed(String s) {
        hideProgress2();
        // Two specific server messages are replaced with different wording before display; any
        // other message is shown as received.
        if ("认证已经提交，请等待审核".equals(s)) {
            showToast("信息填写错误，请修改后重试");
        } else if (s.equals("已经实名认证成功，请不要重复提交")) {
            showToast("该身份证已被占用，请不要重复提交");
        } else {
            showToast(s);
        }
        // Every failure path marks the session as not authenticated, whatever the message was.
        BaseApp.licaiSession.saveBoolean("isRealnameAuthenticated", false);
    }

}
