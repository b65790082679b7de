/*
 * Loads the share-money detail entries of kind 1 and delivers them to a ShareMoneyDetailView. The
 * reply is parsed into ShareMoneyDetail objects together with the caller's list, and failures go
 * to showLoadError.
 */
package com.dalvario.zhaogongzuowang.Hongbao.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneyDetail;
import com.dalvario.zhaogongzuowang.Hongbao.view.ShareMoneyDetailView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

public class ShareMoneyDetailPresenter extends BaseRequestHelper {
	private ShareMoneyDetailView view;
	private Context context;

	public ShareMoneyDetailPresenter(ShareMoneyDetailView view,
			Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	public void loadShareDetails(List<ShareMoneyDetail> details) {
		// The argument 1 picks this list; SysDetailPresenter asks the same endpoint with 2.
		requestSimple(ApiRequest.shareMoneyDetailList(1), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {
				// Unlike ExchangeLogPresenter, this passes the raw result object to the parser
				// without calling toString().
				List<ShareMoneyDetail> parseResultList = JsonUtils
						.parseResultList(result, ShareMoneyDetail.class, details);
				view.showShareMoneyDetails(parseResultList);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showLoadError(errorMessage);
			}
		});

	}
}
