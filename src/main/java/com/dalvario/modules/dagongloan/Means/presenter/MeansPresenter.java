/*
 * Wraps the loan profile requests built by LoanApi in requestSimple and turns each response into a
 * call on one of two views. loadUserStatus reports to the UserStatusView; each other method
 * reports to the DgdInfoView, with a parsed DGDInfoModel for loads or a no-argument callback for
 * submits. Every onFailure passes the server message to that view's showError. The presenter keeps
 * no state other than the two views.
 */
package com.dalvario.modules.dagongloan.Means.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.Means.feature.DgdInfoView;
import com.dalvario.modules.dagongloan.Means.feature.UserStatusView;
import com.dalvario.modules.dagongloan.Means.model.DGDInfoModel;
import com.dalvario.modules.dagongloan.Means.model.UserStatusModel;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.d.LoanApi;

/**
 * 补充资料的 Presenter
 */
public class MeansPresenter extends BaseRequestHelper<RepayModel> {
    
    // 相关的View
    private DgdInfoView dgdInfoView;
    /**
     * Receives results of loadUserStatus only.
     */
    private UserStatusView userStatusView;

    /**
     * 构造函数
     * @param uView 补充资料的view
     */
    public MeansPresenter(UserStatusView uView,DgdInfoView dView) {
        // Either view may be null; MeansFragment passes null for dView, so that instance may call
        // only loadUserStatus.
        this.userStatusView = uView;
        this.dgdInfoView = dView;
    }

    /**
     * 获取资料状态
     * 进入补充资料页面的接口
     */
    public void loadUserStatus(){
        requestSimple(LoanApi.getEditStatus(), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                // The response object is parsed into UserStatusModel; a null result is dropped
                // with no view call, which leaves MeansFragment on its loading layout.
                UserStatusModel model = JsonUtils.parseResults(obj,UserStatusModel.class);
                if (model != null){
                    userStatusView.showUserStatus(model);
                }
            }

            @Override
            public void onFailure(int result, String msg) {
                userStatusView.showError(msg);
            }
        });
    }

    /**
     * 仅仅提交个人身份姓名以及身份证号
     *
     * @param realname 姓名
     * @param idcard 身份证号
     */
    public void submitBaseInfo(String realname,String idcard) {
        requestSimple(LoanApi.updateIdCard(realname, idcard), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                // The response payload is ignored; success only tells the view that the submit
                // went through.
                dgdInfoView.onBaseSubmitted();
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 获取个人信息
     *
     */
    public void loadDgdInfo() {
        requestSimple(LoanApi.getUserAttribute(), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                // There is no null check here, unlike loadUserStatus, so showDgdInfo must accept
                // whatever parseResults returns, null included.
                DGDInfoModel model = JsonUtils.parseResults(obj, DGDInfoModel.class);
                dgdInfoView.showDgdInfo(model);
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 获取公司联系人信息
     *
     */
    public void loadDgdBaseInfo() {
        requestSimple(LoanApi.getCompanyInfo(), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                // Same as loadDgdInfo, but the model goes to showContactInfo without a null check.
                DGDInfoModel model = JsonUtils.parseResults(obj, DGDInfoModel.class);
                dgdInfoView.showContactInfo(model);
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 提交公司联系人信息的接口
     *
     */
    public void submitCompanyInfo(String companyPhoneCode, String companyPhone,
                                  int companyPhoneOp,String person,String smsCode) {
        // The arguments pass to LoanApi.updateCompany unchanged and in the same order; success
        // calls onCompanySubmitted with no data.
        requestSimple(LoanApi.updateCompany(companyPhoneCode,companyPhone,
                companyPhoneOp,person,smsCode), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                dgdInfoView.onCompanySubmitted();
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 获取手机认证与常用联系人信息
     *
     */
    public void loadDgdExtraInfo(){
        requestSimple(LoanApi.getContactsList(), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                // Same as loadDgdInfo, but the model goes to showPhoneInfo without a null check.
                DGDInfoModel model = JsonUtils.parseResults(obj, DGDInfoModel.class);
                dgdInfoView.showPhoneInfo(model);
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 提交联系人信息的接口
     *
     */
    public void submitInfoWithType(int type,String phoneCode, String contactPhone,
            int contactPhoneOp,String contactPerson,String smsCode) {
        // type is only forwarded to the request; onInfoTypeSubmitted does not receive it, so the
        // view must track which type it sent.
        requestSimple(LoanApi.updateContacts(type,phoneCode, contactPhone,
                contactPhoneOp,contactPerson,smsCode), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                dgdInfoView.onInfoTypeSubmitted();
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 提交手机认证中获取验证码的接口
     *
     */
    public void submitVerifyCode(String phoneNumber) {
        // Success of sendSms maps to onVerifyCodeSent; the later code check in submitSmsCode maps
        // to onSmsCodeSent.
        requestSimple(LoanApi.sendSms(phoneNumber), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                dgdInfoView.onVerifyCodeSent();
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }

    /**
     * 提交手机验证码的接口
     *
     */
    public void submitSmsCode(String phoneNumber, String smsCode) {
        // The phone number and code go to LoanApi.updateMobile; success calls onSmsCodeSent with
        // no data.
        requestSimple(LoanApi.updateMobile(phoneNumber, smsCode), new ResultCallback() {
            @Override
            public void onResult(int result, String msg, Object obj) {
                dgdInfoView.onSmsCodeSent();
            }

            @Override
            public void onFailure(int result, String msg) {
                dgdInfoView.showError(msg);
            }
        });
    }
}
