/*
 * Sends real-name, bank-card and checkBaiRong requests and routes each reply to a
 * CertificationView or a CertificationCallback. Each constructor sets only one of the two.
 * submitRealname reports only to the callback, while the other methods report only to the view.
 * checkBaiRong chains into addBankCard when its reply says the check passed; otherwise it shows
 * the reply's errorStr through the view.
 */
package com.dalvario.modules.licai.BindInfo.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.BindInfo.view.contract.CertificationCallback;
import com.dalvario.modules.licai.BindInfo.view.contract.CertificationView;
import com.dalvario.modules.licai.Common.base.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationPresenter extends BaseRequestHelper<CertificationEntity>{
	
	CertificationView view;
	CertificationCallback callback;
	public CertificationPresenter(CertificationCallback callback) {
		this.callback = callback;
	}
	
	public CertificationPresenter(CertificationView view) {
		this.view = view;
	}

	public void submitRealname(String realname, String id){
		requestParsed(ApiRequests.realnameAdd(realname,id),new ResultCallback<CertificationEntity>() {

			@Override
			public void onResult(int code, String msg, CertificationEntity data) {
				callback.onDataLoaded(data);	
			}

			@Override
			public void onFailure(int code, String msg) {
				callback.onRequestFailed(msg);	
			}
		});
	}
	
	public void loadCertification(){
		requestParsed(ApiRequests.realnameMine(),new ResultCallback<CertificationEntity>() {
			@Override
			public void onResult(int code, String msg, CertificationEntity data) {
				// The view is told only when both flags equal 1. Any other reply leads to no view
				// call at all.
				if (data.isAuthenticated == 1&&data.isIDVerified == 1) {
					view.onSubmitted(data);
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				view.showError(msg);
			}
		});
	}
	
	public void addBankCard(String cardNumber){
		requestParsed(ApiRequests.bankCardAdd(cardNumber),new ResultCallback<CertificationEntity>() {

			@Override
			public void onResult(int code, String msg, CertificationEntity data) {
				view.onVerified(data);
			}

			@Override
			public void onFailure(int code, String msg) {
				view.showError(msg);
			}
		});
	}
	
	/**
	 * Uses AsyncRequestClient directly rather than requestParsed, so the raw ext payload is at
	 * hand for reading errorStr. cardNumber is final so the anonymous listener can pass it on to
	 * addBankCard.
	 */
	public void checkBaiRong(final String realName ,String phone ,final String cardNumber,String certificateNo) {
		AsyncRequestClient.request(ApiRequests.checkBaiRong(realName,phone,cardNumber,certificateNo), 
				new ResultListener(){

			@Override
			public void onSuccess(int resultcode, String msg, Object ext) {
				CertificationEntity entity = JsonUtils.parseResults(ext, CertificationEntity.class);
				boolean checkBaiRong= entity.checkBaiRong;
				if (checkBaiRong) {
					// The card is added only after the check passes, and addBankCard's reply then
					// reaches view.onVerified.
					addBankCard(cardNumber);
				}else {
					try {
						// Re-parses ext as a JSON object to read errorStr; optString gives an
						// empty string when the key is absent. If parsing throws, the view is not
						// notified.
						JSONObject obj = new JSONObject(ext.toString());
						String errorStr = obj.optString("errorStr");
						entity.errorStr = errorStr;
						view.onDataLoaded(entity);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onFailure(int resultcode, String resultMsg ,Object ext) {
				// Request failures show through showWarning rather than showError.
				view.showWarning(resultMsg);
			}
		});
	}
	
}
