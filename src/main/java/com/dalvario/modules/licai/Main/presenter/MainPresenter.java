/*
 * Drives the licai home screen by firing several asynchronous requests and pushing the parsed
 * results into a MainPrjView. loadWyTopics is the entry chain: the product list is wrapped into
 * topic entities and shown, and only then does it request the new-hand list and the discussion
 * topics. The new-hand list goes through dispatchWyPrjs. For a user logged in to both sessions
 * with a non-empty list, that step first calls checkNewOrder, which stores an isBuyNewOrder flag
 * in the licai session and gives the view either the list or null. The list fields are kept
 * between loads and cleared before each parse.
 */
package com.dalvario.modules.licai.Main.presenter;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Main.Model.MainWyPrj;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Main.callback.MainPrjView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BaseRequestHelper<JjbTopicEntity> {
	List<JjbTopicEntity> topicList = new ArrayList<JjbTopicEntity>();
	List<MainWyPrj> prjList = new ArrayList<MainWyPrj>();
	List<JjbTopicEntity> topicEntities = new ArrayList<JjbTopicEntity>();
	List<MainWyPrj> wyPrjList = new ArrayList<MainWyPrj>();
	private List<TopicDetail> topicDetails = new ArrayList<TopicDetail>();
	private MainPrjView view;
	private Context context;

	public MainPresenter(MainPrjView view, Context context) {
		this.view = view;
		this.context = context;
	}

	/**
	 * Uses the plain request with no cache. The view gets either showMineMoney with the
	 * "extraInfo" part or the failure message.
	 */
	public void loadMineMoney() {
		AsyncRequestClient.request(ApiRequests.accountPreview(), new ResultListener() {
			@Override
			public void onSuccess(int markId, String msg, Object ret) {
				MineMoneyEntity mineEntity = JsonUtils.parseField(ret, MineMoneyEntity.class, "extraInfo");
				view.showMineMoney(mineEntity);
			}

			@Override
			public void onFailure(int markId, String msg, Object ret) {
				view.showMessage(msg);
			}
		});
	}

	public void loadTopicList(final AutoListView listView) {
		AsyncRequestClient.requestWithCache(com.dalvario.dgq.net.ApiRequests.getPid195TownTalkList(),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int mark, String msg, Object ret) {
						showTopicList(listView, ret);
					}

					@Override
					public void onNetworkCache(int mark, String msg, Object ret) {
					}

					@Override
					public void onOfflineCache(int mark, String msg, Object ret) {
						showTopicList(listView, ret);
					}

					@Override
					public void onFailure(int mark, String msg, Object ret) {
						// On failure the list view is told loading failed and given end mark 1,
						// loading indicator 4 is hidden and the message is shown.
						listView.onLoadComplete(false);
						listView.setEndMark(1);
						view.hideLoading4();
						view.showMessage(msg);
					}
				});
	}

	private void showTopicList(AutoListView listView, Object ret) {
		listView.onLoadComplete(true);
		topicList.clear();
		// The cleared list is passed to the parser as its target, keyed on "tid", and the field
		// then holds whatever list the parser returns.
		topicList = JsonUtils.parseKeyedResultList(ret,
				JjbTopicEntity.class, topicList, "tid");
		if (topicList.size() > 0) {
			// Only the first topic gets iswylast = 1. The size check keeps an empty result from
			// throwing.
			topicList.get(0).iswylast = 1;
		}
		view.showMoreTopics(topicList);
		view.hideLoading4();
	}

	/**
	 * 网友新手帮加载
	 */
	public void loadWyTopics(final AutoListView listView) {
		// On success the order is fixed. parseEntity shows the product entries first, then the
		// new-hand list and the topic list are requested. A failure here starts neither of those
		// loads and leaves the list view with end mark 1.
		AsyncRequestClient.requestWithCache(ApiRequests.productList(),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int mark, String msg, Object ret) {
						parseEntity(ret);
						loadWyPrjs();
						loadTopicList(listView);
					}

					@Override
					public void onNetworkCache(int mark, String msg, Object ret) {
					}

					@Override
					public void onOfflineCache(int mark, String msg, Object ret) {
						parseEntity(ret);
						loadWyPrjs();
						loadTopicList(listView);
					}

					@Override
					public void onFailure(int mark, String msg, Object ret) {
						listView.onLoadComplete(false);
						listView.setEndMark(1);
						view.showMessage(msg);
					}
				});
	}

	public void loadWyPrjs() {
		AsyncRequestClient.requestWithCache(ApiRequests.newHandList(),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int mark, String msg, Object ret) {
						// The parsed list replaces wyPrjList and goes through dispatchWyPrjs,
						// which decides whether the view gets it right away.
						wyPrjList.clear();
						wyPrjList = JsonUtils.parseResultList(ret, MainWyPrj.class, wyPrjList);
						dispatchWyPrjs();
					}

					@Override
					public void onNetworkCache(int mark, String msg, Object ret) {
					}

					@Override
					public void onOfflineCache(int mark, String msg, Object ret) {
						wyPrjList.clear();
						wyPrjList = JsonUtils.parseResultList(ret, MainWyPrj.class, wyPrjList);
						dispatchWyPrjs();
					}

					// A failure here only shows the message: showWyPrjs is never called for this load.
					@Override
					public void onFailure(int mark, String msg, Object ret) {
						view.showMessage(msg);
					}
				});
	}

	/**
	 * 加载广告
	 */
	public void loadTopicDetails() {
		AsyncRequestClient.requestWithCache(com.dalvario.dgq.net.ApiRequests.getFinancAd(),
				new CacheAwareCallback() {
					@Override
					public void onSuccess(int mark, String msg, Object ret) {
						// The current topicDetails list is handed to the parser keyed on "adid"
						// and replaced by what the parser returns.
						topicDetails = JsonUtils.parseKeyedResultList(ret,
								TopicDetail.class, topicDetails, "adid");
						view.showTopicDetails(topicDetails);
					}

					@Override
					public void onNetworkCache(int mark, String msg, Object ret) {
					}

					@Override
					public void onOfflineCache(int mark, String msg, Object ret) {
						topicDetails = JsonUtils.parseKeyedResultList(ret,
								TopicDetail.class, topicDetails, "adid");
						view.showTopicDetails(topicDetails);
					}

					@Override
					public void onFailure(int mark, String msg, Object ret) {
						view.showMessage(msg);
					}
				});
	}

	/**
	 * 处理首页数据-包括播放音乐判断
	 */
	private void dispatchWyPrjs() {
		// A logged-out user, a user without the licai login, or an empty list sends the list
		// straight to the view. Otherwise showWyPrjs waits for the checkNewOrder response.
		if (BaseApp.isLogin()) {
			if (BaseApp.isLicaiLoggedIn() && wyPrjList.size() > 0) {//已登录且有数据时，进行网络请求判断刷新
				checkNewOrder();//判断是否刷新
			} else {
				view.showWyPrjs(wyPrjList);//显示原有数据
			}
		} else {
			view.showWyPrjs(wyPrjList);
		}
	}

	/**
	 * 处理新手厂商列表数据
	 */
	private void parseEntity(Object ret) {
		prjList.clear();
		topicEntities.clear();
		// Each parsed MainWyPrj, keyed on "prdId", is wrapped as the responseData of a new
		// JjbTopicEntity, so the view gets one topic entity per product. showLoading runs after
		// showTopics, before loadWyTopics starts its next two loads.
		prjList = JsonUtils.parseKeyedResultList(ret, MainWyPrj.class, prjList, "prdId");
		for (int i = 0; i < prjList.size(); i++) {
			JjbTopicEntity topicEntity = new JjbTopicEntity();
			topicEntity.responseData = prjList.get(i);
			topicEntities.add(topicEntity);
		}
		view.showTopics(topicEntities);
		view.showLoading();
	}

	/**
	 * 判断是否有新的数据，有则刷新，否则不刷新
	 */
	public void checkNewOrder() {
		AsyncRequestClient.request(ApiRequests.countBuyOrder(),
				new ResultListener() {
					@Override
					public void onSuccess(int markId, String msg, Object ret) {
						try {
							JSONObject json = JsonUtils.getJsonObject(ret, "results");
							// optInt gives 0 when orderItemsCount is absent, which takes the
							// no-refresh branch. For example, 3 stores true and passes null to the
							// view.
							int orderItemsCount = json
									.optInt("orderItemsCount");
							if (orderItemsCount == 0) {//为0，不刷新，显示原有数据
								BaseApp.licaiSession.saveBoolean("isBuyNewOrder", false);
								view.showWyPrjs(wyPrjList);
							} else {
								//把数据传为空以刷新
								BaseApp.licaiSession.saveBoolean("isBuyNewOrder", true);
								view.showWyPrjs(null);
							}
						} catch (Exception e) {
							// Any exception, such as a missing "results" object, is only printed,
							// and this response then updates neither the view nor the session
							// flag.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int markId, String msg, Object ret) {
						view.showMessage(msg);
					}
				});
	}
}
