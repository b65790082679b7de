/*
 * Serves a ShareListView with two separate requests. One fetches a single share page by type,
 * parses it as a ShareSinglePage and passes it to showSingleSharePage. The other fetches share
 * menu items for a page type, parses them as ShareItem objects with the caller's list and passes
 * them to showShareItems. Both failures report through showShareError, and the code ties the two
 * calls to no fixed order.
 */
package com.dalvario.zhaogongzuowang.Hongbao.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareSinglePage;
import com.dalvario.zhaogongzuowang.Hongbao.view.ShareListView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

public class SharePresenter extends BaseRequestHelper {
	private ShareListView view;
	private Context context;

	public SharePresenter(ShareListView view, Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	/**
	 * Sends the shareSinglePageDetail request for type, the same request SingleSharePagePresenter
	 * makes; only the view method that receives the result differs.
	 */
	public void resolveTypeArgument(int type) {
		requestSimple(ApiRequest.shareSinglePageDetail(type), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {

				ShareSinglePage json = JsonUtils.parseResults(result,
						ShareSinglePage.class);
				view.showSingleSharePage(json);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showShareError(errorMessage);

			}
		});

	}

	public void loadShareItems(List<ShareItem> items, int pageType) {
		requestSimple(ApiRequest.shareMenuList(pageType), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {
				// Here the result is turned into a string before parsing, while
				// resolveTypeArgument passes the raw object.
				List<ShareItem> parseResultList = JsonUtils.parseResultList(result.toString(), ShareItem.class, items);
				view.showShareItems(parseResultList);

			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				view.showShareError(errorMessage);

			}
		});

	}
}
