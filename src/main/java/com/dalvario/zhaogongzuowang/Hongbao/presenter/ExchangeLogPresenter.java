/*
 * Requests the user's exchange records and hands them to an ExchangeLogView. loadExchangeLogs
 * sends one exchangeList request. On success the reply is turned into a string and parsed into
 * ExchangeLog objects together with the caller's list. On failure the server message goes to
 * showError.
 */
package com.dalvario.zhaogongzuowang.Hongbao.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Hongbao.model.ExchangeLog;
import com.dalvario.zhaogongzuowang.Hongbao.view.ExchangeLogView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

public class ExchangeLogPresenter extends BaseRequestHelper {
	Context context;
	ExchangeLogView view;

	public ExchangeLogPresenter(ExchangeLogView view, Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	/**
	 * The callback keeps the same logs object and hands it to the parser later, when the reply
	 * arrives after this method has returned.
	 */
	public void loadExchangeLogs(List<ExchangeLog> logs) {
		requestSimple(ApiRequest.exchangeList(), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {
				// A null result would throw NullPointerException at toString before parsing.
				List<ExchangeLog> parseResultList = JsonUtils
						.parseResultList(result.toString(),
								ExchangeLog.class, logs);
				view.showExchangeLogs(parseResultList);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showError(errorMessage);
			}
		});

	}
}
