/*
 * Drives the personal-center permission screen. It fetches user center info, fetches the
 * permission list for a user and an active flag, and sends a request to disable a user. Results go
 * back through the JurisdictionView: raw data through onDataLoaded, parsed Jurisdiction lists
 * through onJurisdictionsLoaded, and text through onMessageShown. The LoadingDialog passed in is
 * shown only while a disable request is pending.
 */
package com.dalvario.dgq.personalcenter.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.personalcenter.view.JurisdictionView;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:个人中心权限
 */

public class JurisdictionPresenter extends BaseRequestHelper {
    JurisdictionView view;
    Context context; // 上下文环境
    private LoadingDialog dialog; // 弹出圈圈对话框

    public JurisdictionPresenter(JurisdictionView v, Context context, LoadingDialog dialog) {
        this.view = v;
        this.context = context;
        this.dialog = dialog;
    }

    public void resolveTypeArgument(int userID) {
        ApiRequest call = ApiRequests.getUserCenterInfo(userID);
        // onPut, onUpdate and onResult all forward the raw object unchanged, so the view must
        // accept it from whichever of them fires. A failure shows the server's message text
        // instead.
        requestDetailed(call, new KeyedCallback() {
            @Override
            public void onPut(String key, Object object) {
                view.onDataLoaded(object);
            }

            @Override
            public void onUpdate(String key, Object object) {
                view.onDataLoaded(object);
            }

            @Override
            public void onResult(int resCode, String msgTxt, Object object) {
                view.onDataLoaded(object);
            }

            @Override
            public void onFailure(int resCode, String msgTxt) {
                view.onMessageShown(msgTxt);
            }
        });
    }

    public void loadJurisdiction(int userID, int active) {
        ApiRequest call = ApiRequests.getAuthorizationList(userID, active);
        requestSimple(call, new ResultCallback() {
            @Override
            public void onResult(int resCode, String msgTxt, Object object) {
                // A fresh list is created for each response and handed to the parser, so results
                // from successive loads are never mixed in one list.
                List<Jurisdiction> items = new ArrayList<>();
                List<Jurisdiction> arrayList = JsonUtils.parseResultList(object, Jurisdiction.class, items);
                view.onJurisdictionsLoaded(arrayList);
            }

            @Override
            public void onFailure(int resCode, String msgTxt) {
                view.onMessageShown(msgTxt);
            }
        });
    }

    public void disableUser(int userID) {
        // The dialog is shown before the request and dismissed in both callbacks, so it closes
        // whichever way the request ends.
        dialog.showNonBlocking("正在禁用...");
        ApiRequest kill = ApiRequests.killUser(userID);
        requestSimple(kill, new ResultCallback() {
            @Override
            public void onResult(int resCode, String msgTxt, Object object) {
                dialog.dismiss();
                // The server's message is ignored here and on failure; the user sees one of two
                // fixed texts.
                view.onMessageShown("操作成功,该用户已被禁用");
            }

            @Override
            public void onFailure(int resCode, String msgTxt) {
                dialog.dismiss();
                view.onMessageShown("操作失败");
            }
        });
    }
}
