/*
 * Supplies a financial product page through LcCommView: the product detail, whether the user has a
 * new buy order, and the tips list. loadProductDetail and loadList use the inherited
 * BaseRequestHelper helpers. checkNewOrder calls AsyncRequestClient directly and also stores its
 * answer in BaseApp.licaiSession under the key isBuyNewOrder.
 */
package com.dalvario.modules.licai.lcComments.presenter;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.IndexedCallback;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.lcComments.model.LcCommEntity;
import com.dalvario.modules.licai.lcComments.view.LcCommView;

import org.json.JSONObject;

import java.util.List;

/**
 * Description: 理财评论模块的Presenter
 * 
 */
public class LcCommPresenter extends BaseRequestHelper<LcCommEntity> {

	private LcCommView view;

	public LcCommPresenter(LcCommView view) {
		this.view = view;
	}

	/**
	 * 请求网络,获取产品详情并显示
	 */
	public void loadProductDetail(int id) {
		requestParsedDetailed(ApiRequests.productDetail(id), new KeyedCallback<LcCommEntity>() {
			@Override
			public void onPut(String key, LcCommEntity data) {

			}

			@Override
			public void onUpdate(String key, LcCommEntity data) {
				view.showComment(data);
				view.onDataLoaded();
			}

			@Override
			public void onResult(int code, String msg, LcCommEntity data) {
				view.showComment(data);
				view.onDataLoaded();
			}

			@Override
			public void onFailure(int code, String msg) {
				view.showError(msg);
			}
		});
	}

	/**
	 * 验证是否有最新订单
	 */
	public void checkNewOrder() {
		AsyncRequestClient.request(ApiRequests.countBuyOrder(), new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				try {
					JSONObject results = JsonUtils.getJsonObject(data, "results");
					// optInt yields 0 when the key is absent, so a missing count is treated as no
					// new order. For example, a count of 3 stores true and a count of 0 stores
					// false.
					int orderItemsCount = results.optInt("orderItemsCount");
					if (orderItemsCount == 0) {
						// 说明没有最新的订单
						BaseApp.licaiSession.saveBoolean("isBuyNewOrder", false);
						view.setNewOrderState(false);
					} else {
						BaseApp.licaiSession.saveBoolean("isBuyNewOrder", true);
						view.setNewOrderState(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				view.showError(msg);
			}
		});
	}

	/**
	 * 加载理财的投资建议与风险提示
	 */
	public void loadList() {
		// Always issued as a refresh, passing the view's current list to the helper; the callback
		// shows whatever page list it receives.
		requestList(ApiRequests.tipsList(), ALVActionType.onRefresh, view.getCommentList(),
				new IndexedCallback<LcCommEntity>() {
					@Override
					public void onPageLoaded(int action, List<LcCommEntity> listData, int endpage) {
						view.showCommentList(listData);
					}

					@Override
					public void onError(int action, String msg) {
						view.showError(msg);
					}
				});
	}

}
