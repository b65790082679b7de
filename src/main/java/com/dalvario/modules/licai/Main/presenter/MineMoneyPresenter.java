/*
 * Serves two order actions for a LicaiMainView: changing an order's continue-investment status and
 * loading an order's gold receive detail.
 */
package com.dalvario.modules.licai.Main.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Main.callback.LicaiMainView;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;

public class MineMoneyPresenter extends BaseRequestHelper<MineMoneyEntity> {
	private LicaiMainView view;

	public MineMoneyPresenter(LicaiMainView view) {
		this.view = view;
	}

	public void changeContinueStatus(String orderNo, String continueStatus,
			final String type) {
		// Goes through the base helper's requestParsed, which yields a MineMoneyEntity. type is
		// not sent with the request; it is only handed back to showContinueStatusResult together
		// with the result.
		requestParsed(ApiRequests.changeContinueStatus(orderNo, continueStatus),
				new ResultCallback<MineMoneyEntity>() {
					@Override
					public void onResult(int code, String msg,
							MineMoneyEntity result) {
						view.showContinueStatusResult(result, type);
					}

					@Override
					public void onFailure(int code, String msg) {
						view.showMessage(msg);
					}
				});
	}

	public void loadGoldReceiveDetail(final int orderId) {
		// Live data, network cache and offline cache each parse "results" into a MyBBinEntity and
		// call showBBin.
		AsyncRequestClient.requestWithCache(
				ApiRequests.goldReceiveDetail(orderId),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int mark, String msg, Object ret) {
						MyBBinEntity entity = JsonUtils.parseResults(ret, MyBBinEntity.class);
						view.showBBin(entity);
					}

					@Override
					public void onNetworkCache(int mark, String msg, Object ret) {
						MyBBinEntity entity = JsonUtils.parseResults(ret, MyBBinEntity.class);
						view.showBBin(entity);
					}

					@Override
					public void onOfflineCache(int mark, String msg, Object ret) {
						MyBBinEntity entity = JsonUtils.parseResults(ret, MyBBinEntity.class);
						view.showBBin(entity);
					}

					@Override
					public void onFailure(int mark, String msg, Object ret) {
						// Failures here go to showTip, not showMessage as in changeContinueStatus.
						view.showTip(msg);
					}
				});
	}
}
