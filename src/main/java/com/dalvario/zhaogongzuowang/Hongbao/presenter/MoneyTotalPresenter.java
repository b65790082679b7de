/*
 * Loads the user's share-money total and sends exchange requests, passing each reply to a
 * MoneyTotalView. Both methods parse the reply as one MoneyTotal but call different view methods.
 * The total load calls showShareTotal and an exchange calls showMoneyTotal, so the view can tell
 * which request finished. Failures from either go to showError.
 */
package com.dalvario.zhaogongzuowang.Hongbao.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Hongbao.model.MoneyTotal;
import com.dalvario.zhaogongzuowang.Hongbao.view.MoneyTotalView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

public class MoneyTotalPresenter extends BaseRequestHelper {

	MoneyTotalView view;

	/**
	 * The implicit super() still runs the base no-argument constructor, which the other presenters
	 * call explicitly.
	 */
	public MoneyTotalPresenter(MoneyTotalView view, Context context) {
		this.view = view;
	}

	public void loadMoneyTotal() {
		requestSimple(ApiRequest.shareMoneyTotal(), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {

				MoneyTotal parseResults = JsonUtils.parseResults(
						result.toString(), MoneyTotal.class);

				view.showShareTotal(parseResults);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {

				view.showError(errorMessage);

			}
		});
	}

	/**
	 * money and pwd go unchanged to ApiRequest.addExchange; this method checks neither the range
	 * of money nor whether pwd is empty.
	 */
	public void exchangeMoney(float money, String pwd) {
		requestSimple(ApiRequest.addExchange(money, pwd), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {

				MoneyTotal parseResults = JsonUtils.parseResults(
						result.toString(), MoneyTotal.class);

				view.showMoneyTotal(parseResults);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {

				view.showError(errorMessage);

			}
		});

	}

}
