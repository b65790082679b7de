/*
 * Shows a small loading animation while the entrance presenter works through update, login and
 * order checks, then opens the screen that fits the user's order and closes itself. The presenter
 * drives it through the LoanEntranceView callbacks. The navigating callbacks set isGoDgd and, in
 * most branches, a userStatue label. finish is overridden, so every close, whichever path caused
 * it, sends one UserGoDgdEvent analytics event. That event is built from fromSource, the database
 * mode, userStatue, isGoDgd and the last error message.
 */
package com.dalvario.modules.dagongloan.loanEntrance;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.modules.dagongloan.examine.view.ExamineActivity_new;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.loanEntrance.presenter.LoanEntrancePresenter;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.SetUpUserPhoneInfoActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.SetUpUserPhoneInfoTwoActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.UserInfoActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.model.PopupParams;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

import org.json.JSONObject;

public class LoanEntranceActivity extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz> implements LoanEntranceView {

    private ImageView loadingImage;
    private LoanEntrancePresenter presenter;
    private AnimationDrawable loadingAnimation;
    /**
     * Read from the "from" intent extra, defaulting to 0. finish maps 0, 1 and 2 to entrance
     * labels.
     */
    private int fromSource;

    /**
     * isGoDgd, userStatue and errorMessage are read only by finish, for the analytics event.
     */
    private boolean isGoDgd;
    private String userStatue, errorMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.loan_entrance_activity;
    }

    @Override
    protected void initViews() {
        loadingImage = findViewCached(R.id.iv_loading);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        context.getResources().getDisplayMetrics();
        // Shrinks the activity window to a 150dp square so it shows as a small loading box.
        lp.width = DeviceUtil.dp2px(150.0F);
        lp.height = DeviceUtil.dp2px(150.0F);
        window.setAttributes(lp);
    }

    @Override
    protected void initData() {
        context = this;
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        // The activity's logManager also serves as the presenter's operation tracker. checkUpdate
        // starts the request chain, which ends in one of the view callbacks below.
        presenter = new LoanEntrancePresenter(this, context, logManager);
        presenter.checkUpdate();
        fromSource = getIntent().getIntExtra("from", 0);
        loadingAnimation.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingAnimation != null)
            loadingAnimation.stop();
    }

    @Override
    public void onOrderStatus(int status) {
        // This is the order cached by the presenter's open-order request. It is loaded before
        // status is checked so that the pid 0 test in the last branch can use it.
        OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
        if (status == 0) {
            prefs.putBoolean("dgdGetOderTrue", true);
            Intent intent = new Intent();
            if (orderNumber != null) {
                if (orderNumber.pid == 1) {
                    userStatue = "申请中";
                    // For pid 1, statuses 102 and 154 open the first phone-info step and 159 opens
                    // the second. Any other status goes through routeByOrder, which for pid 1 ends
                    // in gotoUserInfo.
                    if (orderNumber.status == 102 || orderNumber.status == 154) {
                        logManager.logOperation("394", OpType.onClick);
                        isGoDgd = true;
                        trackEvent("lao-jvxinli");
                        intent.setClass(context, SetUpUserPhoneInfoActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (orderNumber.status == 159) {
                        logManager.logOperation("394", OpType.onClick);
                        isGoDgd = true;
                        trackEvent("lao-shoujiyanzheng");
                        intent.setClass(context, SetUpUserPhoneInfoTwoActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        presenter.routeByOrder();
                    }
                } else if (orderNumber.pid == 2) {
                    // Every pid 2 order opens the examine screen, with its status saved under
                    // dgd_examine_statue. The four listed statuses only change the analytics
                    // label.
                    if (orderNumber.status == 120 || orderNumber.status == 147 || orderNumber.status == 122 || orderNumber.status == 148) {
                        userStatue = "申请中";
                    } else
                        userStatue = "审核中";
                    isGoDgd = true;
                    intent.setClass(context, ExamineActivity_new.class);
                    prefs.putInt("dgd_examine_statue", orderNumber.status);
                    startActivity(intent);
                    finish();
                } else if (orderNumber.pid == 3) {
                    // For pid 3, cached dialog data with a non-empty shop comment skips the params
                    // request and goes straight to the repayment route.
                    if (!TextUtils.isEmpty(DialogDataHelper.loadDialogDatas().shopComment)) {
                        presenter.routeAfterLoan(1);
                    } else {
                        presenter.routeByOrder();
                    }
                } else if (orderNumber.status == 3 || orderNumber.status == 110 || orderNumber.status == 113 || orderNumber.status == 116 || orderNumber.status == 119 || orderNumber.status == 123 || orderNumber.status == 125 || orderNumber.status == 129 || orderNumber.status == 134) {
                    presenter.routeByOrder();
                }
            }

        } else if (status == 4) {
            // Code 4 is the case where the presenter cleared the order cache. The flag is cleared
            // and the route comes from the params request.
            prefs.putBoolean("dgdGetOderTrue", false);
            presenter.routeByOrder();
        } else if (status == -500) {
            showToast("网络请求失败...");
            finish();
        } else {
            // For any other failure code, the activity closes only when a cached order has pid 0.
            if (orderNumber != null && orderNumber.pid == 0) {
                showToast("请联系客服...");
                finish();
            }
        }
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
        // Keeps the text for the event sent by finish and clears isGoDgd, so a failure reported
        // before closing is logged with isGoDgd false.
        isGoDgd=false;
        errorMessage=error;
    }

    @Override
    public void gotoUserInfo() {
        userStatue = "申请中";
        isGoDgd=true;
        trackEvent("lao-gerenxinxi");
        logManager.logOperation("354", OpType.onClick);
        openActivity(UserInfoActivity.class);
        finish();
    }

    @Override
    public void showUpdate(DownLoadModel downLoadModel) {
        trackEvent("gengxinbanben");
        logManager.logOperation("346", OpType.onClick);
        Intent intent = new Intent();
        intent.putExtra("downLoadModel", downLoadModel);
        // The caller receives result code 500, with the model under downLoadModel, only if it
        // started this activity for a result.
        setResult(500, intent);
        finish();
    }

    @Override
    public void gotoRepayment() {
        // A delaydays value above 1 or exactly 0 sets a label. A value of 1 or below 0 keeps
        // whatever label was set earlier.
        int delaydays = OrderNumberCache.loadOrderNumber().paymentInfo.delaydays;
        if (delaydays > 1) {
            userStatue = "已逾期";
        } else if (delaydays == 0) {
            userStatue = "还款中";
        }
        isGoDgd=true;
        openActivity(RepaymentActivity_new.class);
        finish();
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void showPopup(PopupParams params) {
        userStatue = "可借款";
        isGoDgd=true;
        Intent intent = new Intent(context, LoanActivity.class);
        intent.putExtra("popupparams", params);
        startActivity(intent);
        finish();
    }

    @Override
    public void showRefuse(DgdRefuse refuse) {
        Bundle bundle = new Bundle();
        isGoDgd=true;
        userStatue = "审核中";
        bundle.putSerializable("dgdRefuse", refuse);
        openActivity(LoanActivity.class, bundle);
        finish();
    }

    @Override
    public void finish() {
        // super.finish runs first, so the activity closes even if building the event throws. An
        // exception is only printed and reported as an exception event.
        super.finish();
        try {
            JSONObject js=new JSONObject();
            // fromSource 0 takes its label from BaseApp.dbMode (0, 1 or 2). Other fromSource or
            // dbMode values leave saEntrance out of the event.
            if (fromSource == 0) {
                if (BaseApp.dbMode == 0) {
                    js.put("saEntrance", "记加班");
                }else if(BaseApp.dbMode == 1) {
                    js.put("saEntrance", "综合工时" );
                }
                else if(BaseApp.dbMode == 2) {
                    js.put("saEntrance", "小时工");
                }
            } else if (fromSource == 1) {
                js.put("saEntrance", "闪屏");
            } else if (fromSource == 2) {
                js.put("saEntrance", "H5");
            }
            // Empty values fall back to fixed labels, so userStatue and errorMessage are always
            // present in the event.
            if (!TextUtils.isEmpty(userStatue)) {
                js.put("userStatue", userStatue);
            } else {
                js.put("userStatue", "失败" );
            }
            js.put("isGoDGD", isGoDgd);
            if (!TextUtils.isEmpty(errorMessage)) {
                js.put("errorMessage", errorMessage);
            } else {
                js.put("errorMessage", "未知");
            }
            AnalyticsUtil.trackEvent("UserGoDgdEvent", js);
        } catch (Exception e){
            e.printStackTrace();
            AnalyticsUtil.trackException(e.toString(), "UserGoDgdEvent");
        }
    }
}
