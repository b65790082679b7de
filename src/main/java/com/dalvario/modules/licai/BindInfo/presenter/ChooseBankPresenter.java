/*
 * Loads one page of banks through requestListDetailed, passing the view's current items and the
 * action type. Each list callback is mapped onto view updates. On success the data is shown, the
 * view refreshed and the paging state recorded. On failure the state is reset to page 0 and the
 * error shown.
 */
package com.dalvario.modules.licai.BindInfo.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.modules.licai.BindInfo.model.ChooseBankEntity;
import com.dalvario.modules.licai.BindInfo.view.contract.ChooseBankView;
import com.dalvario.modules.licai.Common.base.ApiRequests;

import java.util.List;

public class ChooseBankPresenter extends BaseRequestHelper<ChooseBankEntity> {

	private ChooseBankView view;

	public ChooseBankPresenter(ChooseBankView view) {
		this.view = view;
	}

	public void loadBanks(int page, ALVActionType type) {
		requestListDetailed(ApiRequests.bankList(page), type, view.getItems(),
				new ListCallback() {

					@Override
					public void onLoaded(List list) {
						view.showData(list);
						view.refresh2();
					}

					@Override
					public void onLoadedPage(List list, int page) {
						view.setState(true,page);
						view.showData(list);
						view.refresh2();
					}

					@Override
					public void onError(int code, String error) {
						view.setState(false,0);
						view.showError(error);
					}

					// Unlike the other success paths, this one also calls showEmpty after showing
					// the data.
					@Override
					public void onPageLoaded(int totalPage, List list, int currentPage) {
						view.setState(true,currentPage);
						view.showData(list);
						view.refresh2();
						view.showEmpty();
					}
				});
	}
}
