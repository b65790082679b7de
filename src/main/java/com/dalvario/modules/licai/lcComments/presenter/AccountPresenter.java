/*
 * Loads a user's registration account data for a ConfirmView through two independent requests.
 * loadAccount goes through the inherited requestParsed helper, which hands an already parsed
 * LcUserInfo to the callback. loadExtraInfo calls AsyncRequestClient directly and parses the
 * extraInfo field itself. Each method reports to its own pair of view callbacks, so the two can be
 * called in any order.
 */
package com.dalvario.modules.licai.lcComments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.modules.licai.lcComments.view.ConfirmView;

/**
 * 注册账号信息的Presenter
 */
public class AccountPresenter extends BaseRequestHelper<LcUserInfo> {
    ConfirmView view;

    public AccountPresenter(ConfirmView view) {
        this.view = view;
    }

    /***
     * 加载注册账号信息
     */
    public void loadAccount() {
        requestParsed(ApiRequests.registerTo9F(), new ResultCallback<LcUserInfo>() {
            @Override
            public void onResult(int code, String msg, LcUserInfo data) {
                view.showUserInfo(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showAccountError(msg);
            }
        });
    }

    /***
     * 读取账号开户信息
     */
    public void loadExtraInfo() {
        AsyncRequestClient.request(ApiRequests.registFuyouAccount(), new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Only the extraInfo member of the response is mapped to LcUserInfo; the rest of
                // the payload is not used here.
                LcUserInfo result = JsonUtils.parseField(data, LcUserInfo.class, "extraInfo");
                view.showExtraInfo(result);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
            	view.showExtraInfoError(msg);
            }
        });
    }
}
