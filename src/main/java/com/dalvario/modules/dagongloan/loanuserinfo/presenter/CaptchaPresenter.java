package com.dalvario.modules.dagongloan.loanuserinfo.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanuserinfo.VerifyCallback;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;

/**
 * The carrier check's SMS code for the open order (juxinli/collect): asks the carrier to send a
 * code again, or submits the typed one. The reply's results is the order's next status, or 10001 /
 * 10002 when the carrier asks for a second code.
 */
public class CaptchaPresenter extends BaseRequestHelper {

    private final VerifyCallback view;

    public CaptchaPresenter(VerifyCallback view, Context context) {
        this.view = view;
    }

    public void resendCaptcha() {
        collect("", "RESEND_CAPTCHA", false);
    }

    public void submitCaptcha(String captcha) {
        collect(captcha, "SUBMIT_CAPTCHA", true);
    }

    private void collect(String captcha, String type, final boolean submit) {
        requestSimple(LoanApi.collectJuxinli(OrderNumberCache.loadOrderNumber().id, captcha, type), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (submit) {
                    view.onVerifyResult(JsonUtils.getIntField(data, "results"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onVerifyError(msg);
            }
        });
    }
}
