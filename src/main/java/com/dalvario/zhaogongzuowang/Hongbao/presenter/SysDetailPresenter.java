/*
 * Loads the share-money detail entries of kind 2 and shows them through a ShareMoneySysDetailView.
 * On success the reply is turned into a string and parsed into ShareMoneySysDetail objects with
 * the caller's list. A failure skips the view and shows a short Toast with the server message,
 * which is what the stored Context is for.
 */
package com.dalvario.zhaogongzuowang.Hongbao.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneySysDetail;
import com.dalvario.zhaogongzuowang.Hongbao.view.ShareMoneySysDetailView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.List;

public class SysDetailPresenter extends BaseRequestHelper {
	ShareMoneySysDetailView view;
	Context context;

	public SysDetailPresenter(ShareMoneySysDetailView view, Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	public void loadSysDetails(List<ShareMoneySysDetail> details) {
		// The argument 2 picks this list from the same endpoint that ShareMoneyDetailPresenter
		// calls with 1.
		requestSimple(ApiRequest.shareMoneyDetailList(2), new ResultCallback() {

			@Override
			public void onResult(int requestCode, String logId, Object result) {
				List<ShareMoneySysDetail> sysList = JsonUtils.parseResultList(
						result.toString(), ShareMoneySysDetail.class, details);
				view.showSysMoneyDetails(sysList);
			}

			@Override
			public void onFailure(int requestCode, String errorMessage) {
				// The Toast is the only report of the error, so the view gets no failure callback;
				// context must be non-null here.
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});

	}

}
