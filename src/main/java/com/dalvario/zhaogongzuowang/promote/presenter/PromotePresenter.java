/*
 * Loads one user for a promote screen: loadPromoteUser sends ApiRequest.promoteUserRequest(gh)
 * through requestSimple and reports back to the PromoteView. On success the result object's string
 * form is parsed into a JjbUser and passed to showUser; on failure only the message goes to
 * showError.
 */
package com.dalvario.zhaogongzuowang.promote.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.promote.view.PromoteView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.userManage.model.JjbUser;

public class PromotePresenter extends BaseRequestHelper {
    private PromoteView view;
    private Context context;

    public PromotePresenter(PromoteView view, Context context){
        this.view=view;
        this.context=context;
    }

    public void loadPromoteUser(String gh){
        requestSimple(ApiRequest.promoteUserRequest(gh),new ResultCallback() {
            @Override
            public void onResult(int resultCode, String message, Object robj) {
                // robj is turned into a string with toString before parsing, so the success
                // callback needs a non-null result object.
                JjbUser user= JsonUtils.parseResults(robj.toString(),JjbUser.class);
                view.showUser(user);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                view.showError(message);
            }
        });
    }
}
