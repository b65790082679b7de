/*
 * Drives the withdrawal screen. It loads the user's real-name and bound bank card details through
 * the lcComments CertificationPresenter and performs the withdrawal through CashPostalPresenter,
 * and both presenters call back into this activity. The type extra selects the path: 0 requires an
 * SMS code and calls confirmWithdraw, while any other value hides the code row and calls
 * updateGoldReceive with the id extra. submitCashOut builds its request from the card and holder
 * details, so those callbacks must arrive first or the empty defaults are used. Success either
 * opens BuyingResultActivity or returns result code 811 to the caller.
 */
package com.dalvario.modules.licai.CashPostal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.modules.licai.CashPostal.view.CashPostalCallback;
import com.dalvario.modules.licai.CashPostal.presenter.CashPostalPresenter;
import com.dalvario.modules.licai.Common.Widget.SendCodeCountdown;
import com.dalvario.modules.licai.LianLianAndProtocol.BuyingResultActivity;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;
import com.dalvario.modules.licai.lcComments.model.MyBankcardInfo;
import com.dalvario.modules.licai.lcComments.model.MyReal;
import com.dalvario.modules.licai.lcComments.presenter.CertificationPresenter;
import com.dalvario.modules.licai.lcComments.view.CertificationView;
import com.dalvario.zhaogongzuowang.R;

/**
 * 选择银行卡
 */
public class CPChooseBankActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener,CashPostalCallback,CertificationView {
    private TextView bankNameView,titleView,bankInfoView,goOutMoneyView,sendCodeView;//银行名称，银行信息，提取的金额
    private EditText codeInput;//验证码
    private FrameLayout backLayout;
    private ImageView bankIcon;//银行卡图标
    private Button submitButton;

    private CertificationPresenter presenter;//银行卡信息
    private CashPostalPresenter cashPostalPresenter;//执行提现的发送验证码
    /**
     * Both start as empty objects, so submitCashOut never dereferences a null object before
     * showBankcard and showRealName replace them.
     */
    private MyBankcardInfo bankcardInfo = new MyBankcardInfo();//银行卡信息
    private MyReal realInfo = new MyReal();//持卡人信息

    private String repayMoney;//可提取金额
    private String orderId;//订单id

    private SendCodeCountdown countDownTimer;//发送验证码时的定时器

    private LinearLayout codeLayout;//验证码layout
    /**
     * Read from the intent with a default of 0, so a missing extra takes the SMS-code path.
     */
    private int type;//类型，0时需要输入验证码
    /**
     * Passed to updateGoldReceive on the non-zero type path; defaults to 0 when the extra is
     * absent.
     */
    private int id;

    private TextView bottomTipView;//底部显示文字

    @Override
    public void onDataLoaded(CashPostalEntity data) {
        onCashOutResult(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quchulayout;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_center_txt);
        bankNameView = (TextView) findViewById(R.id.tv_quchu_bankName);
        bankInfoView = (TextView) findViewById(R.id.tv_quchu_bankInfo);
        goOutMoneyView = (TextView) findViewById(R.id.tv_quchu_goOutMoney);
        sendCodeView = (TextView) findViewById(R.id.tv_quchu_send);
        codeInput = (EditText) findViewById(R.id.et_quchu_inputYZM);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
        bankIcon = (ImageView) findViewById(R.id.iv_quchu_bankIcon);
        submitButton = (Button) findViewById(R.id.btn_quchu_getout);
        codeLayout = (LinearLayout) findViewCached(R.id.ll_quchu_yzm);
        bottomTipView = (TextView) findViewCached(R.id.tv_quchu_bottom);
    }

    @Override
    protected void initData() {
        presenter = new CertificationPresenter(CPChooseBankActivity.this);
        cashPostalPresenter = new CashPostalPresenter(CPChooseBankActivity.this);
        // Card and identity loading starts before the intent extras are read; its results land in
        // showBankcard and showRealName.
        presenter.loadCertification();

        titleView.setText("取出页面");

        Intent intent = getIntent();
        repayMoney = intent.getStringExtra("repayMoney");
        orderId = intent.getStringExtra("orderId");
        type = intent.getIntExtra("type",0);
        id = intent.getIntExtra("id",0);
        goOutMoneyView.setText("¥ "+repayMoney+"元");

        if (type == 0){
            codeLayout.setVisibility(View.VISIBLE);
        }else {
            trackEvent("wd_lcjtq");
            codeLayout.setVisibility(View.GONE);
            bottomTipView.setText("取出申请审核通过后，取出资金将在7个工作日内转入到您的付款银行(节假日除外)；");
        }

        // Runs for 60000 ms with a tick every 1000 ms, which is 60 ticks, and is bound to the
        // send-code text view.
        countDownTimer = new SendCodeCountdown(60000, 1000);
        countDownTimer.bind(sendCodeView,CPChooseBankActivity.this);

        bindListeners();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quchu_send:
                // The countdown starts before the code request and keeps running whatever the
                // request's outcome.
                countDownTimer.start();
                cashPostalPresenter.sendCode();
                break;
            case R.id.btn_quchu_getout:
                // Without a network connection nothing is submitted, and only a toast is shown.
                if (DeviceUtil.isNetworkConnected()) {
                    if (type == 0) {
                        String code = codeInput.getText().toString().trim();
                        if ("".equals(code) || code == null) {
                            showDialog("请输入验证码");
                        } else {
                            showProgressDialog("正在提取中,请稍后~~",true);
                            cashPostalPresenter.confirmWithdraw(code);
                        }
                    }else {
                        showProgressDialog("正在提取中,请稍后~~",true);
                        cashPostalPresenter.updateGoldReceive(id);
                        // Disabling the button blocks repeat submissions; onSubmitFailed makes it
                        // clickable again.
                        submitButton.setClickable(false);
                    }
                } else {
                    showToast("小丸子一直在努力,网络实在不给力!");
                }
                break;
            case R.id.fl_left_back:
                finish();
                break;
        }
    }

    @Override
    public void showRealName(MyReal info) {
        realInfo = info;
    }

    @Override
    public void showBankcard(MyBankcardInfo bankInfo) {
        // A null card is ignored, keeping the previous or default card info.
        if (bankInfo != null) {
            bankcardInfo = bankInfo;
            bankNameView.setText(bankInfo.bankName);
            // Builds the limit line from bankLocal, which must be non-null here. For example,
            // singleLimit 5000 and dayLimit 20000 give "单笔5000/单日20000".
            bankInfoView.setText("单笔"+bankInfo.bankLocal.singleLimit+"/单日"+bankInfo.bankLocal.dayLimit);
            displayImage(bankIcon,bankInfo.bankLocal.bankIcon);
        }
    }

    @Override
    public void showError(String str) {
        showToast(str);
    }

    public void onCashOutResult(CashPostalEntity entity) {
        dismissDialog();
        // A null entity only dismisses the dialog, and the user stays on this screen.
        if (entity != null) {
            showToast("取出成功");
            BaseApp.licaiSession.saveInt("lcreddot", 1);//红点显示
            trackEvent("qc_jieguo");

            Intent intent = new Intent();
            // These extras tell BuyingResultActivity that the result comes from a withdrawal and
            // carry the withdrawn amount as profitMoney.
            intent.putExtra("fromwhere", "TiXian");
            intent.putExtra("profitMoney", repayMoney);
            intent.setClass(CPChooseBankActivity.this, BuyingResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestFailed(String error) {
        dismissDialog();
        showToast(error);
    }

    @Override
    public void onWarning(String s) {
        showToast(s);
    }

    /**
     * 提交失败
     */
    @Override
    public void onSubmitFailed(String str) {
        dismissDialog();
        showToast(str);
        submitButton.setClickable(true);
    }

    /**
     * 使用实名认证和绑定的银行卡信息提交取出
     */
    @Override
    public void submitCashOut() {
        // repayMoney must be a numeric string, since Float.parseFloat throws on null or malformed
        // text; for example, "100.50" becomes 100.5f. The call passes the code and number of the
        // loaded card and the holder's ID number and name.
        cashPostalPresenter.requestWithdraw(0, orderId, Float.parseFloat(repayMoney),
                bankcardInfo.bankCode, bankcardInfo.cardNumners,
                realInfo.identificationCard, realInfo.realname, bankcardInfo.bankName);
    }

    @Override
    public void onBBinResult(MyBBinEntity result) {
        dismissDialog();
        // Only receiveStatus 2 counts as success; any other value just closes the progress dialog.
        if (result.receiveStatus == 2) {
            showToast("提现成功,请等待审核");

            //设置红点提示可见
            BaseApp.licaiSession.saveInt("lcreddot", 1);

            Intent intent = new Intent();
            intent.putExtra("capitalall", repayMoney);
            //通知刷新页面
            setResult(811, intent);
            finish();
        }
    }
}
