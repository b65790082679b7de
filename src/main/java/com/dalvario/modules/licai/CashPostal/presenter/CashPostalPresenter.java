/*
 * Sends the network requests for the withdrawal flow and reports the results to one of two
 * receivers, chosen by the constructor. A presenter built with a CashPostalView serves loadList:
 * it fetches a page of orders, keeps only those with state 0, hands them to the view and asks the
 * view to redraw. A presenter built with a CashPostalCallback serves requestWithdraw, sendCode,
 * confirmWithdraw and updateGoldReceive, and passes each outcome to the callback. Each constructor
 * sets only one receiver, so an instance must only be used for the group of methods that matches
 * its constructor.
 */
package com.dalvario.modules.licai.CashPostal.presenter;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.modules.licai.CashPostal.view.CashPostalCallback;
import com.dalvario.modules.licai.CashPostal.view.CashPostalView;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可取出金额Presenter
 */
public class CashPostalPresenter extends BaseRequestHelper<CashPostalEntity>{
    CashPostalView view;
    /**
     * This filtered list is kept across calls and returned by filterUnpaid, and the view copies it
     * into its own list, so the two lists stay separate objects.
     */
    List<CashPostalEntity> entities = new ArrayList<CashPostalEntity>();
    CashPostalCallback callback;
    
    public CashPostalPresenter(CashPostalView view) {
        this.view = view;
    }
    
    public CashPostalPresenter(CashPostalCallback callback) {
        this.callback = callback;
    }

    public void loadList(final AutoListView listView, final ListenerType type){
        // The page ID depends on type, which lets refresh and load-more ask for different pages
        // from the list's page info.
        AsyncRequestClient.requestWithCache(ApiRequests.newQueryCash(listView.pageInfo.getPageID(type)), new CacheAwareCallback() {
            @Override
            public void onSuccess(int code, String msg, Object obj) {
                // parseList receives the view's current list, the list widget and the load type
                // along with the response.
                List<CashPostalEntity>entities = LcHelper.parseList(obj, CashPostalEntity.class, view.getEntities(), listView, type);
                List<CashPostalEntity>filterEntities = filterUnpaid(entities);
                // showEntities must run before refreshList so that the adapter sees the refilled
                // list.
                view.showEntities(filterEntities);
                view.refreshList();
            }

            // Network-cached responses are ignored, so nothing reaches the view from here.
            @Override
            public void onNetworkCache(int code, String msg, Object obj) {

            }

            @Override
            public void onOfflineCache(int code, String msg, Object obj) {
                List<CashPostalEntity>entities = LcHelper.parseList(obj, CashPostalEntity.class, view.getEntities(), listView, type);
                List<CashPostalEntity>filterEntities = filterUnpaid(entities);
                view.showEntities(filterEntities);
                view.refreshList();
            }

            @Override
            public void onFailure(int code, String msg, Object obj) {
                view.showMessage(msg);
                // After any failure the message is shown, and then setEndMark(1) is called on the
                // list.
                listView.setEndMark(1);
            }
        });
    }
    
    /**
     * Keeps entries whose state is 0. They replace the contents of this presenter's own list,
     * which persists across calls. That same list is returned, so the view ends
     * up holding it.
     */
    private List<CashPostalEntity>filterUnpaid(List<CashPostalEntity>entities){
        int size = entities.size();
        // Matches are gathered into a new list before this.entities is cleared, so the result
        // stays intact even if the argument is this.entities itself. For example, states 0, 1, 0
        // keep two entries.
        List<CashPostalEntity> unpaid = new ArrayList<CashPostalEntity>();
        for(int i = 0; i < size; i++){
            CashPostalEntity entity = entities.get(i);
            if(entity.state == 0){
                unpaid.add(entity);
            }
        }
        this.entities.clear();
        this.entities.addAll(unpaid);
        return this.entities;
    }
    
    public void requestWithdraw(int memberId, String orderId, float amount, String bankType, String cardNo, String idCard, String idName, String bankName){
        // The arguments go to ApiRequests.cashOrder unchanged, the parsed entity goes to
        // onDataLoaded, and a failure message goes to onRequestFailed.
        requestParsed(ApiRequests.cashOrder(memberId, orderId, amount, bankType, cardNo, idCard, idName, bankName), new ResultCallback<CashPostalEntity>() {
            @Override
            public void onResult(int code, String msg, CashPostalEntity obj) {
                callback.onDataLoaded(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onRequestFailed(msg);
            }
        });
    }
    
    /**发送验证码*/
    public void sendCode(){
        // The request uses the telephone of the current BaseApp.licaiSession, and both outcomes go
        // to onWarning, with success sending a fixed notice.
        requestSimple(ApiRequests.sendVerifyCode(BaseApp.licaiSession.telephone, 7), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                callback.onWarning("发送成功,请注意查收!");
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onWarning(msg);
            }
        });
    }
    
    /**确认提现*/
    public void confirmWithdraw(String vcode){
        // The code is checked against the session's phone, and only on success is
        // callback.submitCashOut called, while a failure sends its message to onSubmitFailed.
        requestSimple(ApiRequests.checkVerifyCode(BaseApp.licaiSession.telephone, vcode), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                callback.submitCashOut();
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onSubmitFailed(msg);
            }
        });
    }
    
    public void updateGoldReceive(int id){
        // This is a plain request with no cache callbacks: the result is parsed as a MyBBinEntity
        // for onBBinResult, and failures go to onSubmitFailed just as in confirmWithdraw.
        AsyncRequestClient.request(ApiRequests.updateGoldReceive(id), new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object obj) {
				MyBBinEntity entity = JsonUtils.parseResults(obj, MyBBinEntity.class);
				callback.onBBinResult(entity);
			}

			@Override
			public void onFailure(int code, String msg, Object obj) {
				callback.onSubmitFailed(msg);
			}
		});
    }
}
