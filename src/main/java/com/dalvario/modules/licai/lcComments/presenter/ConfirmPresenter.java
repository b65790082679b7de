/*
 * Drives the purchase confirmation screen. loadConfirmInfo requests order-item data for a product,
 * amount and continue status via ApiRequests.orderItemsAdd and hands the parsed ConfirmInfoEntity
 * to the view. submitPayment sends the payment for an order and reports a PayStatusEntity. Results
 * go to a ConfirmView through onDataLoaded or onRequestFailed and through showPayStatus or
 * showError.
 */
package com.dalvario.modules.licai.lcComments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.LianLianAndProtocol.model.PayStatusEntity;
import com.dalvario.modules.licai.lcComments.model.ConfirmInfoEntity;
import com.dalvario.modules.licai.lcComments.view.ConfirmView;

/**
 * Description: 理财模块确定信息的Presenter
 *
 */
public class ConfirmPresenter extends BaseRequestHelper<ConfirmInfoEntity> {

	ConfirmView view;

	public ConfirmPresenter(ConfirmView view) {
		this.view = view;
	}

	/**
	 * Description: 加载购买理财的确认信息
	 * 
	 */
	public void loadConfirmInfo(int productId, int amount, String continueStatus) {
		requestParsed(ApiRequests.orderItemsAdd(productId, amount, continueStatus), new ResultCallback<ConfirmInfoEntity>() {
			@Override
			public void onResult(int code, String msg, ConfirmInfoEntity data) {
				view.onDataLoaded(data);
			}

			@Override
			public void onFailure(int code, String msg) {
				view.onRequestFailed(msg);
			}
		});
	}
	
	/***
	 * Description:购买购买接口
	 */
	public void submitPayment(String orderNo, String memberId, int productId, String amount, String idCard, String idName, String bankCardNo) {
		// memberId must be an integer string and amount a decimal string, e.g. "100.50" becomes
		// 100.5f. Otherwise parseInt or parseFloat throws here, on the caller's thread, before any
		// request is sent.
		AsyncRequestClient.request(
				ApiRequests.buyPayment(orderNo, Integer.parseInt(memberId), productId, Float.parseFloat(amount), idCard, idName, bankCardNo),
				new ResultListener() {
					@Override
					public void onSuccess(int code, String msg, Object data) {
						PayStatusEntity result = JsonUtils.parseResults(data, PayStatusEntity.class);
						view.showPayStatus(result);
					}

					@Override
					public void onFailure(int code, String msg, Object data) {
						view.showError(msg);
					}
				});
	}

}
