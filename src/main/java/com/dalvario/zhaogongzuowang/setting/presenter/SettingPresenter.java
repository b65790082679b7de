/*
 * Runs the settings screen's network calls through requestSimple and passes each outcome to
 * SettingView. The version check maps the result's string form onto a CheckAppRev for showVersion
 * and sends failure messages to showError. The city list call takes the results array, encodes its
 * JSON text with PasswordEncoder and passes the encoded string to showCityList.
 */
package com.dalvario.zhaogongzuowang.setting.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.entity.CheckAppRev;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.setting.view.SettingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPresenter extends BaseRequestHelper{
    private SettingView view;
    private Context context;

    public SettingPresenter(SettingView view,Context context) {
        this.view=view;
        this.context=context;
    }

    public void checkVersion(String oldVerCode) {
        requestSimple(ApiRequest.versionUpgrade(oldVerCode), new ResultCallback() {
            @Override
            public void onResult(int retCode, String retMsg, Object obj) {
                // The result object's toString is used as the JSON text that is mapped onto
                // CheckAppRev.
                CheckAppRev data= JsonUtils.parseResults(obj.toString(), CheckAppRev.class);
                view.showVersion(data);
            }
            @Override
            public void onFailure(int i, String s) {
                view.showError(s);
            }
        });
    }

    public void loadCityList() {
        requestSimple(ApiRequests.getCityList(), new ResultCallback() {
            @Override
            public void onResult(int retCode, String retMsg, Object obj) {
                try {
                    JSONObject json=new JSONObject(obj.toString());
                    // getJSONArray throws JSONException when results is missing or is not an
                    // array; the catch below absorbs it, and showCityList is not called.
                    JSONArray jsonArray=json.getJSONArray("results");
                    if (jsonArray!=null){
                        // The view receives the encoded form of the array text, not the raw JSON.
                        String cityJson=PasswordEncoder.encode(jsonArray.toString());
                        view.showCityList(cityJson);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }
}
