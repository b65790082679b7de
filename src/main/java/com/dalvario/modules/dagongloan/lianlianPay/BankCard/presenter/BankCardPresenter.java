/*
 * Fetches the list of supported banks and runs card-number lookups through the request helper,
 * passing each result or error to a BankCardView. loadSupportBanks parses the keyed response into
 * supportBanks on a direct result and again on each cache put or update, so one call can redraw
 * the view more than once. queryResult picks its request arguments from the shared FashionStatue
 * isXq flag and forwards only the "results" string field, or the error text.
 */
package com.dalvario.modules.dagongloan.lianlianPay.BankCard.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.Model.SupporBank;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.view.BankCardView;

import java.util.ArrayList;
import java.util.List;

public class BankCardPresenter extends BaseRequestHelper{

    BankCardView view;
    /**
     * Holds the latest parse; each callback points it at a new list rather than refilling the old
     * one.
     */
    List <SupporBank> supportBanks = new ArrayList <SupporBank>();


    public BankCardPresenter(BankCardView view) {
        this.view = view;
    }
    public void loadSupportBanks(final List<SupporBank> banks){
       requestDetailed(LoanApi.getLlSupportBankList(), new KeyedCallback() {

           @Override
           public void onResult(int code, String msg, Object obj) {
               // Empties the list object from the previous callback before the field is pointed at
               // the new parse.
               supportBanks.clear();
               supportBanks = JsonUtils.parseKeyedResultList(obj, SupporBank.class, banks, "bankCode");
               view.showSupportBanks(supportBanks);
           }

           @Override
           public void onFailure(int code, String error) {
               view.showError(error);
           }

           @Override
           public void onPut(String cacheKey,Object obj) {
               supportBanks.clear();
               supportBanks = JsonUtils.parseKeyedResultList(obj, SupporBank.class, banks, "bankCode");
               view.showSupportBanks(banks);
           }

           @Override
           public void onUpdate(String cacheKey, Object obj) {
               supportBanks.clear();
               supportBanks = JsonUtils.parseKeyedResultList(obj, SupporBank.class, banks, "bankCode");
               view.showSupportBanks(banks);
           }
       });
    }
    public void queryResult(String cardNo,int phoneNo){
        // With isXq set the lookup sends 1 and the given phoneNo; otherwise it sends 0 for both,
        // so phoneNo has no effect.
        requestSimple(FashionStatue.Builder().isXq ? LoanApi.queryCardBin(cardNo, 1, phoneNo) : LoanApi.queryCardBin(cardNo, 0, 0), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object obj) {
                // Only the "results" field reaches the view; code and msg are dropped.
                String result = JsonUtils.getStringField(obj, "results");
                view.showResult(result);
            }

            @Override
            public void onFailure(int code, String error) {
                view.showResultError(error);
            }
        });
    }
}
