/*
 * Fetches one share page by type and gives the parsed ShareSinglePage to a ShareSinglePageView, or
 * the error message to showSharePageError.
 */
package com.dalvario.zhaogongzuowang.Hongbao.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareSinglePage;
import com.dalvario.zhaogongzuowang.Hongbao.view.ShareSinglePageView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

public class SingleSharePagePresenter extends BaseRequestHelper {
	ShareSinglePageView view;
	Context context;

	public SingleSharePagePresenter(ShareSinglePageView view,
			Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	/**
	 * type goes to ApiRequest.shareSinglePageDetail unchecked. Each call starts a new request, and
	 * nothing here cancels an earlier one.
	 */
	public void resolveTypeArgument(int type) {
		requestSimple(ApiRequest.shareSinglePageDetail(type), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {

				ShareSinglePage json = JsonUtils.parseResults(result,
						ShareSinglePage.class);
				view.showSharePage(json);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showSharePageError(errorMessage);
			}
		});

	}

}
