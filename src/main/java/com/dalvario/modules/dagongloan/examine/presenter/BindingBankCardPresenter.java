/*
 * Submits a bank card for an order and reports the outcome to an ExamineCallback while a loading
 * dialog covers the request. bindBankCard shows the dialog and sends the order id, bank name and
 * card number through LoanApi.updateBankInfo. Every callback path dismisses the dialog. A parsed
 * status goes to onIndexChanged, and any other outcome passes the server message to
 * onTextSelected.
 */
package com.dalvario.modules.dagongloan.examine.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.examine.view.ExamineCallback;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.dgq.widget.LoadingDialog;

public class BindingBankCardPresenter extends BaseRequestHelper<OrderNumber> {

	private ExamineCallback view;
	
	private LoadingDialog loadingDialog;
	public BindingBankCardPresenter(ExamineCallback view,Context mContext) {
		this.view = view;
		loadingDialog = new LoadingDialog(mContext);
	}
	
	public void bindBankCard(int id,String name,String card) {
		loadingDialog.showLoadingOptional("正在提交银行卡", false);
		AsyncRequestClient.request(LoanApi.updateBankInfo(id,name,card),new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object results) {
				// If parsing returns null, reading status throws, and the catch below turns that
				// into a message to the view instead of a status.
				try {
					OrderNumber orderNumber = JsonUtils.parseResults(results, OrderNumber.class);
					view.onIndexChanged(orderNumber.status);
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					view.onTextSelected(msg);
					loadingDialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(int code, String msg,Object results) {
				view.onTextSelected(msg);
				loadingDialog.dismiss();
			}
		});
	}
}
