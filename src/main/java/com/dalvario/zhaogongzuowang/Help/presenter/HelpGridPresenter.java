/*
 * Fetches two lists of help-page grid entries from the server and hands them to a HelpView. Each
 * load method sends one request through the inherited requestSimple. It parses the reply into
 * HelpGridModel objects, passing along a list the view supplies, and gives the result to the
 * matching view method. Both methods share showError, so that call alone does not say which load
 * failed.
 */
package com.dalvario.zhaogongzuowang.Help.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Help.HelpView;
import com.dalvario.zhaogongzuowang.Help.model.HelpGridModel;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

public class HelpGridPresenter extends BaseRequestHelper<HelpGridModel> {

	private HelpView view;

	public HelpGridPresenter(HelpView view) {
		super();
		this.view = view;
	}

	public void loadGrid() {
		requestSimple(ApiRequest.articleClassifyList(), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {

				List<HelpGridModel> parseResultList = JsonUtils.parseResultList(
						result, HelpGridModel.class, view.getGridItems());
				view.showGridItems(parseResultList);

			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showError(errorMessage);
			}
		});
	}

	public void loadOtherGrid() {
		requestSimple(ApiRequest.articleHotList(), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {

				// This parse uses the view's space items rather than its grid items, so the two
				// results are parsed against separate lists.
				List<HelpGridModel> parseResultList = JsonUtils.parseResultList(
						result, HelpGridModel.class, view.getSpaceItems());
				view.showSpaceItems(parseResultList);

			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showError(errorMessage);
			}
		});
	}

}
