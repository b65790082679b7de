/*
 * Fetches the user's bank-card and real-name verification details and pushes each part to a
 * CertificationView. The request goes through AsyncRequestClient.requestWithCache. The
 * offline-cache callback and the network-success callback run the same parse-and-dispatch logic,
 * so data from either source reaches the view the same way.
 */
package com.dalvario.modules.licai.lcComments.presenter;

import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.lcComments.view.CertificationView;

/**
 * 银行卡与实名认证P
 */
public class CertificationPresenter {
    private CertificationView view;

    public CertificationPresenter(CertificationView view) {
        this.view = view;
    }

    //加载银行卡与实名认证信息
    public void loadCertification() {
        AsyncRequestClient.requestWithCache(ApiRequests.myAuthenticateDetail(), new CacheAwareCallback() {
            @Override
            public void onNetworkCache(int code, String msg, Object cache) {
            }

            @Override
            public void onOfflineCache(int code, String msg, Object results) {
                CertificationEntity bean = JsonUtils.parseResults(results, CertificationEntity.class);
                // Each half is checked on its own, so a missing bank card does not stop the
                // real-name part from showing. When both are absent, the view receives two
                // showError calls.
                if (bean.bankcardInfo != null)
                    view.showBankcard(bean.bankcardInfo);
                else view.showError("没有绑定的银行卡信息");
                if (bean.realnameInfo != null)
                    view.showRealName(bean.realnameInfo);
                else view.showError("没有实名认证信息");
            }

            @Override
            public void onSuccess(int code, String msg, Object results) {
                CertificationEntity bean = JsonUtils.parseResults(results, CertificationEntity.class);
                if (bean.bankcardInfo != null)
                    view.showBankcard(bean.bankcardInfo);
                else view.showError("没有绑定的银行卡信息");
                if (bean.realnameInfo != null)
                    view.showRealName(bean.realnameInfo);
                else view.showError("没有实名认证信息");
            }

            @Override
            public void onFailure(int code, String msg, Object results) {
                view.showError(msg);
            }
        });
    }
}
