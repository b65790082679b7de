package com.dalvario.modules.dagongloan.loanmain.money;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanmain.view.LoanView;
import com.dalvario.modules.dagongloan.model.SelectMoney;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.utils.cache.LoanDataCache;
import com.dalvario.dgq.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the loan main screen. Each request reports back only through LoanView callbacks.
 */
public class LoanMainPresenter extends BaseRequestHelper<SelectMoney> {
    private final LoanView view;
    private final Context context;
    private final LoadingDialog loadingDialog;
    private LoanDataCache dataCache;

    public LoanMainPresenter(LoanView view, Context context) {
        this.view = view;
        this.context = context;
        this.dataCache = LoanDataCache.getInstance(context);
        this.loadingDialog = new LoadingDialog(context);

    }

    //　检查用户能否新建订单
    public void checkCanCreateOrder() {
        // Success only calls onOrderAllowed; the response body is not read.
        ApiRequest apiRequest = LoanApi.canCreateOrder();
        requestSimple(apiRequest, new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                view.onOrderAllowed();
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingDialog.dismiss();
                view.showError(msg);
            }
        });
    }

    // 获取用户信息
    public void loadMyInfo() {
        ApiRequest getInfo = LoanApi.getMyInfo();
        // Skips showing the dialog again if it is already up, for example from an earlier call
        // still in flight.
        if (!loadingDialog.isShowing()) {
            loadingDialog.showLoadingOptional("加载中...", true);
        }
        requestSimple(getInfo, new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                loadingDialog.dismiss();
                OrderNumberCache.saveOrderCache(context, obj);
                view.onMyInfoLoaded();
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingDialog.dismiss();
                // Code 4 goes to onMyInfoRetry instead of showing the message; every other failure
                // code shows msg.
                if (code == 4) {
                    view.onMyInfoRetry();
                } else {
                    view.onMyInfoFailed(msg);
                }
            }
        });
    }

    // 获取公司信息状态
    public void loadCompanyStatus() {
        requestSimple(LoanApi.getUpdateCompanyInfo(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                JSONObject data = JsonUtils.getJsonObject(obj, "results");
                int status = JsonUtils.getIntField(data, "updateCompanyStatus");
                String tips = JsonUtils.getStringField(data, "updateCompanyTips");
                // Tips go to LoanDataCache and status goes to PrefsManager, so readers must use
                // the matching store for each.
                dataCache.putString("updateCompanyTips", tips);
                PrefsManager.getInstance().putInt("updateCompanyStatus", status);
                view.onCompanyStatusChecked();
            }

            @Override
            public void onFailure(int code, String msg) {
                // onCompanyStatusChecked runs on failure too, so the view goes on while the stored
                // status and tips are still from an earlier call.
                view.onCompanyStatusChecked();
            }
        });
    }

    //  获取用户信息
    public void loadUserAttributes() {
        requestSimple(LoanApi.getAllUserAttribute(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                try {
                    // The flag is set before parsing, so it stays true even when obj is not valid
                    // JSON and nothing gets cached.
                    PrefsManager.getInstance().putBoolean("dgd_isoverorder", true);
                    //　获取所有信息 存储
                    dataCache.saveJson("userInfoUpdata", new JSONObject(obj.toString()));
                } catch (JSONException e) {
                    // Parse errors are only logged; onUserAttributesLoaded below still runs.
                    e.printStackTrace();
                }
                view.onUserAttributesLoaded();
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showMessage(msg);
            }
        });
    }
}
