/*
 * Requests the account preview and hands a MineMoneyView one MineMoneyEntity that combines the
 * "extraInfo" fields with the isSuccessBuyer flag from "results".
 */
package com.dalvario.modules.licai.Main.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Main.callback.MineMoneyView;

import org.json.JSONObject;

/**检查是否成功买过
 * 
 */
public class BuyerStatusPresenter extends BaseRequestHelper<MineMoneyEntity>{
	private MineMoneyView view;
	public BuyerStatusPresenter(MineMoneyView v){
		view = v;
	}
	
	/**
	 * 查询我的资金
	 */
	public void loadBuyerStatus(){
		// Live data and an offline-cache hit both go through the same parse-and-merge steps and
		// end in onDataLoaded. Network-cache hits deliver nothing, and failures pass only the
		// message to onRequestFailed.
		AsyncRequestClient.requestWithCache(ApiRequests.accountPreview(),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int mark, String msg, Object ret) {
						MineMoneyEntity mineEntity =  JsonUtils.parseField(ret, MineMoneyEntity.class,"extraInfo");
						JSONObject json = JsonUtils.getJsonObject(ret, "results");
						// isSuccessBuyer is read from "results" rather than "extraInfo", so it is
						// copied in after parsing. optInt gives 0 when the key is absent.
						mineEntity.isSuccessBuyer = json.optInt("isSuccessBuyer");
						view.onDataLoaded(mineEntity);
					}
					@Override
					public void onNetworkCache(int mark, String msg, Object ret) {
						
					}
					@Override
					public void onOfflineCache(int mark, String msg, Object ret) {
						MineMoneyEntity mineEntity =  JsonUtils.parseField(ret, MineMoneyEntity.class,"extraInfo");
						JSONObject json = JsonUtils.getJsonObject(ret, "results");
						mineEntity.isSuccessBuyer = json.optInt("isSuccessBuyer");
						view.onDataLoaded(mineEntity);
					}
					@Override
					public void onFailure(int mark, String msg, Object ret) {
						view.onRequestFailed(msg);
					}
				});
	}
}
