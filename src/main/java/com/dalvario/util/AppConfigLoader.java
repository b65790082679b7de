/*
 * Fetches remote configuration and keeps it on the device: the launch-page switch and the home
 * image URL go into PrefsManager, and the holiday list replaces the SysHoliday table. Each method
 * starts an asynchronous request and does its work in the callback, so callers get no result and
 * must read the stored values later. The launch-page callback also sends a local broadcast, which
 * is the only use of the Context given to the constructor.
 */
package com.dalvario.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysHoliday;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来加载和远程配置相关的数据
 */
public class AppConfigLoader extends BaseRequestHelper {

    private PrefsManager prefs = PrefsManager.getInstance();
    private Context context;

    public AppConfigLoader(Context c) {
        this.context = c;
    }

    /**
     * 启动页配置功能
     */
    public void syncSwitchIndex() {
        AsyncRequestClient.request(ApiRequest.switchIndex(), new ResultListener() {
            @Override
            public void onSuccess(final int code, final String msg, final Object data) {
                // The value is stored before the broadcast so receivers of switchindexshow read
                // the new string; a failed request keeps the old value and sends nothing.
                prefs.putString("switchindex", data.toString());
                Intent intent = new Intent();
                intent.setAction("switchindexshow");
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
                mLocalBroadcastManager.sendBroadcast(intent);   //发送广播提醒切换页面
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
            }
        });
    }

    /**
     * 获取首页的广告图片地址
     */
    public void loadHomeUrl() {
        AsyncRequestClient.request(RequestBuilder.getHomeUrlRequest(), new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Both callbacks parse data the same way, so a url in a failure body is stored
                // too. A missing url throws JSONException, which is logged, and homeurl stays
                // unchanged.
                try {
                    JSONObject object = new JSONObject(data.toString());
                    String homeurl = object.getString("url");
                    prefs.putString("homeurl", homeurl);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String msg, Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    String homeurl = object.getString("url");
                    prefs.putString("homeurl", homeurl);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从服务器拉取节假日数据
     */
    public void syncHolidays() {
        requestSimple(ApiRequest.holidayList(1, 100), new ResultCallback() {
            @Override
            public void onResult(final int code, String msg, Object data) {
                List<SysHoliday> results = new ArrayList<SysHoliday>();
                List<SysHoliday> sysHoliday = JsonUtils.parseResultList(data.toString(), SysHoliday.class, results);
                // An empty or unparsable list returns before the transaction, so the stored
                // holidays stay as they are.
                if (null == sysHoliday || sysHoliday.size() <= 0) {
                    return;
                }
                // The delete and the inserts share one transaction. If any step throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the
                // previous rows.
                com.activeandroid.ActiveAndroid.beginTransaction();
                try {
                    new com.activeandroid.query.Delete().from(SysHoliday.class).execute();
                    for (int i = 0; i < sysHoliday.size(); i++) {
                        // The table was just emptied, so this lookup finds only rows saved earlier
                        // in this loop; of several entries with the same h_date, only the first is
                        // saved.
                        SysHoliday mSysHoliday = (SysHoliday) new com.activeandroid.query.Select().from(SysHoliday.class).where("h_date=?", sysHoliday.get(i).gethDate()).executeSingle();
                        if (mSysHoliday == null) {
                            sysHoliday.get(i).save();
                        }
                    }
                    com.activeandroid.ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    com.activeandroid.ActiveAndroid.endTransaction();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

}
