/*
 * Sends the card-binding requests (province/city list, bank list, card binding and bind SMS)
 * through one helper. The helper tags each request with a code from 1 to 4 and uses that code in
 * the callback to choose the parser and the view method. Non-empty province and bank results are
 * saved as whole JSON responses in the loan data cache before they are shown. When that save step
 * cannot re-parse the response, the matching post-time preference is set to 0. Every failure
 * reaches the view together with its request code, so the view can tell which call failed.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.model.BankListModel;
import com.dalvario.modules.dagongloan.RepayWithhold.view.RepayWithholdView;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.utils.cache.LoanDataCache;
import com.dalvario.modules.dagongloan.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityBankPresenter extends BaseRequestHelper<Province> {

    private RepayWithholdView view;
    /**
     * Cache that receives the raw province and bank list responses.
     */
    private LoanDataCache model;

    public CityBankPresenter(final RepayWithholdView view, final LoanDataCache model) {
        this.view = view;
        this.model = model;
    }

    /**
     * 该类只用于以下操作，请求省市接口，银行卡列表接口，提交保存绑卡信息接口
     * @param requestCode //分辨对应接口的请求码
     */
    private void loadAndDispatch(ApiRequest request, final int requestCode) {
        // requestCode is captured by the callback and selects the branch. Any code outside 1 to 4
        // produces no view call on success.
        requestSimple(request, new ResultCallback() {

            @Override
            public void onResult(int code, String msg, Object json) {
                switch (requestCode) {
                    case 1://省市列表
                        List<Province> provinceList = JsonUtils.parseResultList(json, Province.class, new ArrayList<Province>());
                        // Only a non-empty list is saved, so an empty result leaves the earlier
                        // cached copy untouched. The view is called in every case, possibly with a
                        // null or empty list.
                        if(provinceList != null && provinceList.size() > 0) {
                            try {
                                // The whole response is stored under a fixed key, not just the
                                // parsed list. This works by turning json into a string and
                                // parsing it again as a JSONObject.
                                model.saveJson("ProviceCitys", new JSONObject(json.toString()));
                            } catch (JSONException e) {
                                PrefsManager.getInstance().putInt("ProvicePostTime", 0);
                                e.printStackTrace();
                            }
                        }
                        view.showProvinces(provinceList);
                        break;

                    case 2://银行列表
                        // Same save-then-show flow as the province case, using its own cache key
                        // and post-time preference.
                        List<BankListModel> bankList = JsonUtils.parseResultList(json, BankListModel.class, new ArrayList<BankListModel>());
                        if(bankList != null && bankList.size() > 0) {
                            try {
                                model.saveJson("BankList", new JSONObject(json.toString()));
                            } catch (JSONException e) {
                                PrefsManager.getInstance().putInt("BankListPostTime", 0);
                                e.printStackTrace();
                            }
                        }
                        view.showBankList(bankList);
                        break;

                    case 3://绑定进行中
                        // Only the results string of the binding reply is used; it is handed to
                        // the page that continues the binding.
                        String results = JsonUtils.getStringField(json, "results");
                        view.openBindCardPage(results);
                        break;
                    case 4://系统获取短信验证码
                        // Success here carries no data the view needs; the view is only told that
                        // the code was sent.
                        view.onSmsCodeSent();
                        break;
                }

            }

            @Override
            public void onFailure(int code, String error) {
                view.showRequestError(error, code, requestCode);
            }
        });
    }

    //加载绑卡省市列表
    public void loadProvinces(long modifyTime) {
        loadAndDispatch(LoanApi.getCityList(modifyTime), 1);
    }
    //加载银行列表
    public void loadBankList(long modifyTime) {
        loadAndDispatch(LoanApi.getBankList(modifyTime), 2);
    }

    /**
     * 保存卡信息
     */
    public void saveBankCard(String bankCode, String cardNumber, String phone, String smsCode, String provinceCode, String cityCode) {
        // The binding request sends the same card fields as sendBindCardSms, plus the SMS code the
        // user received.
        loadAndDispatch(LoanApi.bindCard("", bankCode, cardNumber, phone, smsCode, provinceCode, cityCode), 3);
    }

    public void sendBindCardSms(String bankCode, String cardNumber, String phone, String provinceCode, String cityCode) {
        loadAndDispatch(LoanApi.sendBindCardSms("", bankCode, cardNumber, phone, provinceCode, cityCode), 4);
    }

}
