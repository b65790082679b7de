/*
 * Drives the loan review screen: each public method sends one LoanApi request through the
 * inherited request helpers and turns the reply into ExamineView calls, sometimes saving the raw
 * reply in OrderNumberCache or SelectMoneyCache first. One loading dialog is shared across calls;
 * uploadPicture opens it, and the failure paths or updateEmpCardImage's callbacks close it. The
 * Zhima steps chain together: a successful loadPart starts queryZhimaCredit, whose params go to
 * the view, and startZhimaCredit runs the SDK and hands the signed result to fetchZhimaResult. The
 * stored context serves the caches and the dialog.
 */
package com.dalvario.modules.dagongloan.examine.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.jjbHome.model.DgdRefuse;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.examine.model.PrderPart;
import com.dalvario.modules.dagongloan.examine.model.Urge;
import com.dalvario.modules.dagongloan.examine.view.ExamineView;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.zhima.credit.ZhimaCreditSdk;
import com.dalvario.modules.dagongloan.zhima.model.ZhimmParams;
import com.dalvario.dgq.widget.LoadingDialog;

import java.util.HashMap;

public class ExaminePresenter extends BaseRequestHelper<OrderNumber> {

    private ExamineView view;

    private Context context;

    private final LoadingDialog loadingDialog;

    public ExaminePresenter(ExamineView view, Context context) {
        this.view = view;
        this.context = context;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Built as a field initializer, so it binds to the looper of the thread that constructs the
     * presenter. It is handed to the uploader in uploadPicture. On message 223 it closes the
     * dialog and toasts an upload-failed, please-retry text, but only while the dialog is still
     * showing, so the message has no effect once the dialog is closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 223:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        BaseApp.showToast("上传失败，请重试!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改工作证照片
     */
    public void updateEmpCardImage(int id, String imageUrl) {
        // Closes the dialog left open by uploadPicture on both paths; the reply arrives already
        // parsed to OrderNumber and only its status is forwarded.
        requestParsed(LoanApi.updateEmpCardImage(id, imageUrl), new ResultCallback<OrderNumber>() {
            @Override
            public void onResult(int code, String body, OrderNumber data) {
                loadingDialog.dismiss();
                view.onStatusChanged(data.status);
            }

            @Override
            public void onFailure(int code, String message) {
                loadingDialog.dismiss();
                view.showMessage(message);
            }
        });
    }


    /**
     * 加载订单
     */
    public void loadOpenOrder() {
        requestSimple(LoanApi.getOpenOrder(), new ResultCallback() {
            @Override
            public void onResult(int code, String body, Object data) {
                // A null parse becomes an empty OrderNumber, so onOrderUpdated never receives
                // null; the unparsed data is what gets cached.
                OrderNumber orderNumber = JsonUtils.parseResults(data, OrderNumber.class);
                if (orderNumber == null) {
                    orderNumber = new OrderNumber();
                }
                OrderNumberCache.saveOrderCache(context, data);
                view.onOrderUpdated(orderNumber);
            }

            @Override
            public void onFailure(int code, String message) {
                // Code 4 is not shown as an error: the view gets status 152 and the cached order
                // is overwritten with an empty string.
                if (code == 4) {
                    view.onStatusChanged(152);
                    OrderNumberCache.saveOrderCache(context, "");
                } else {
                    view.showMessage(message);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadPicture(String paths) {
        // The dialog stays open after a successful upload; only the empty-path branch below, the
        // handler, or updateEmpCardImage's callbacks close it.
        loadingDialog.showLoadingOptional("正在上传工作证照片...", false);
        FileUploader.getInstance().uploadPictureCompressed(paths, handler, new FileUploader.UploadCallback() {

            @Override
            public void onComplete(String path, String codeType) {
                // A null or empty path is treated as a failed upload.
                if (!TextUtils.isEmpty(path)) {
                    view.onUploadResult(path);
                } else {
                    loadingDialog.dismiss();
                    view.showMessage("上传失败，请重试!");
                }
            }

        });
    }

    /**
     * 加载订单状态
     */
    public void loadPart(final Activity activity, final int id) {
        // Only the initial result also starts the Zhima query, passing the order id as its request
        // code; pushed onPut and onUpdate replies just refresh the part, and a failure hands null
        // to the view.
        requestDetailed(LoanApi.getOrderPart(id), new KeyedCallback() {

            public void onResult(int code, String msg, Object data) {
                PrderPart prderPart = JsonUtils.parseResults(data, PrderPart.class);
                view.onPartLoaded(prderPart);
                queryZhimaCredit(activity, id);
            }

            public void onFailure(int errorCode, String msg) {
                view.onPartLoaded(null);
            }

            @Override
            public void onPut(String code, Object data) {
                PrderPart prderPart = JsonUtils.parseResults(data, PrderPart.class);
                view.onPartLoaded(prderPart);
            }

            @Override
            public void onUpdate(String code, Object data) {
                PrderPart prderPart = JsonUtils.parseResults(data, PrderPart.class);
                view.onPartLoaded(prderPart);
            }
        });
    }

    public void urge(int type, int loanType, int principal, String receiver) {
        // All three success routes parse an Urge the same way, and a reply that does not parse is
        // reported to the view exactly like a network failure.
        requestDetailed(LoanApi.addUrge(type, loanType, principal, receiver), new KeyedCallback() {
            @Override
            public void onPut(String key, Object data) {
                Urge urge = JsonUtils.parseResults(data, Urge.class);

                if (urge != null) {
                    view.onUrgeResult(urge);
                } else {
                    view.onNetworkError();
                }
            }

            @Override
            public void onUpdate(String key, Object data) {
                Urge urge = JsonUtils.parseResults(data, Urge.class);

                if (urge != null) {
                    view.onUrgeResult(urge);
                } else {
                    view.onNetworkError();
                }
            }

            @Override
            public void onResult(int code, String msg, Object results) {
                Urge urge = JsonUtils.parseResults(results, Urge.class);

                if (urge != null) {
                    view.onUrgeResult(urge);
                } else {
                    view.onNetworkError();
                }
            }

            public void onFailure(int errorCode, String msg) {
                view.onNetworkError();
            }
        });
    }

    /**
     * 开始芝麻信用认证
     */
    public void startZhimaCredit(final int requestCode, Activity activity, String params, String token) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            ZhimaCreditSdk.authenticate(activity, "", params, token, parameters, new ICreditListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    // A null bundle ends the flow with no view call. Otherwise the params and sign
                    // strings are packed into a ZhimmParams, serialized to JSON and submitted with
                    // the same request code via fetchZhimaResult.
                    if (bundle != null) {
                        ZhimmParams params = new ZhimmParams();
                        params.params = bundle.getString("params");
                        params.sign = bundle.getString("sign");
                        String str = JsonUtils.toJsonString(params);
                        view.hideLoadingDialog();
                        fetchZhimaResult(requestCode, str);
                    }
                }

                @Override
                public void onError(Bundle bundle) {
                    BaseApp.showToast("");
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
        }
    }

    public void queryZhimaCredit(Activity activity, int requestCode) {
        requestSimple(LoanApi.queryZhiMa(requestCode), new ResultCallback() {
            @Override
            public void onResult(int code, String body, Object data) {
                // The reply is turned into a string before parsing. The view receives the params
                // only when params.params is non-empty; otherwise the loading dialog is just
                // hidden.
                ZhimmParams params = JsonUtils.parseResults(data.toString(), ZhimmParams.class);
                if (params != null) {
                    if (!TextUtils.isEmpty(params.params)) {
                        view.onZhimaParams(params);
                    } else {
                        view.hideLoadingDialog();
                    }
                } else {
                    view.hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed query also switches the view into its pending state.
                view.hideLoadingDialog();
                view.showPendingState();
            }
        });
    }

    public void fetchZhimaResult(int requestCode, String resultStr) {
        requestSimple(LoanApi.getZhiMaResult(requestCode, resultStr), new ResultCallback() {
            @Override
            public void onResult(int code, String body, Object data) {

                // On success the order is reloaded and the user is told they have jumped the queue
                // and must wait for review.
                view.refreshOrder();
                view.showMessage("您已成功插队，请等待审核");
            }

            @Override
            public void onFailure(int code, String message) {
                view.showPendingState();
                view.showMessage(message);

            }
        });
    }

    /**
     * 加载贷款方案
     */
    public void loadLoanTypes() {
        requestSimple(LoanApi.getLoanTypes(), new ResultCallback() {

            @Override
            public void onResult(int code, String body, Object data) {
                // The raw loan-type reply is cached before gotoRepayment is called.
                SelectMoneyCache.saveSelectMoneyCache(context, data);
                view.gotoRepayment();
            }

            @Override
            public void onFailure(int code, String message) {
                view.showMessage(message);
            }
        });
    }

    /**
     * 获取用户是否不合格订单
     */
    public void checkUserReject() {
        requestSimple(LoanApi.checkUserReject(), new ResultCallback() {
            @Override
            public void onResult(int code, String body, Object data) {
                // A reply that does not parse and a failed request both end in
                // onRefuseResult(null).
                DgdRefuse dgdRefuse = JsonUtils.parseResults(data, DgdRefuse.class);
                if (dgdRefuse != null) {
                    view.onRefuseResult(dgdRefuse);
                } else {
                    view.onRefuseResult(null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                view.onRefuseResult(null);
            }
        });
    }

}
