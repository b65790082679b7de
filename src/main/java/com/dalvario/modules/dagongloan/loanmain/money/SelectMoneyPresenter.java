package com.dalvario.modules.dagongloan.loanmain.money;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanmain.view.LoanCallback;
import com.dalvario.modules.dagongloan.util.SelectMoneyCache;
import com.dalvario.modules.dagongloan.model.SelectMoney;
import com.dalvario.dgq.widget.LoadingDialog;

/**
 * Fetches loan types and stores them through SelectMoneyCache behind a loading dialog.
 */
public class SelectMoneyPresenter extends BaseRequestHelper<SelectMoney> {
    private final LoadingDialog loadingDialog;
    private final LoanCallback view;
    private final Context context;

    public SelectMoneyPresenter(LoanCallback view, Context context) {
        this.view = view;
        this.context = context;
        this.loadingDialog = new LoadingDialog(context);
    }

    public void load() {
        ApiRequest apiRequest = LoanApi.getLoanTypes();
        loadingDialog.showLoadingOptional("加载中...", false);
        requestDetailed(apiRequest, new KeyedCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                // The cache is written before onFinish, so the view reads fresh data when it
                // reacts.
                SelectMoneyCache.saveSelectMoneyCache(context, obj);
                loadingDialog.dismiss();
                view.onFinish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the cache keeps its earlier contents.
                loadingDialog.dismiss();
                view.showMessage(msg);
            }

            @Override
            public void onPut(String key, Object data) {
                // onPut and onUpdate also save and close the dialog, but only onResult calls
                // onFinish on the view.
                SelectMoneyCache.saveSelectMoneyCache(context, data);
                loadingDialog.dismiss();
            }

            @Override
            public void onUpdate(String key, Object data) {
                SelectMoneyCache.saveSelectMoneyCache(context, data);
                loadingDialog.dismiss();
            }
        });
    }
}
