/*
 * Fetches the read list with ApiRequests.getKuaiduList through requestDetailed and hands results
 * to a ReadView. A refresh passes 1 as the first argument and "0" for both ids; any other listener
 * type passes 2 with the given sinceId and maxId. Both onResult and onUpdate parse into the
 * caller's reads list keyed by "thid". Each then passes the returned list, the listener type and
 * the response's endMark to the view.
 */
package com.dalvario.zhaogongzuowang.reading.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.zhaogongzuowang.reading.model.Read;
import com.dalvario.zhaogongzuowang.reading.view.ReadView;

import java.util.List;

public class ReadPresenter extends BaseRequestHelper {
    private ReadView view;
    private Context context;

    public ReadPresenter(ReadView view, Context context){
        this.view=view;
        this.context=context;
    }

    public void loadReads(final ListenerType listenerType, final List<Read> reads, String sinceId, String maxId){
        requestDetailed(listenerType==ListenerType.onRefresh
                ? ApiRequests.getKuaiduList(1,"0","0")
                : ApiRequests.getKuaiduList(2,sinceId,maxId), new KeyedCallback() {

            @Override
            public void onPut(String key, Object value) {

            }

            @Override
            public void onUpdate(String key, Object value) {
                List list = JsonUtils.parseKeyedResultList(value.toString(), Read.class, reads, "thid");
                int endMark=JsonUtils.getIntValue(value,"endMark");
                view.showReads(list, listenerType);
                view.setEndMark(endMark);
            }

            @Override
            public void onResult(int resultCode, String message, Object robj) {
                // Clearing first means onResult rebuilds the caller's list from this response
                // alone, while onUpdate parses into the list as it stands.
                reads.clear();
                List list = JsonUtils.parseKeyedResultList(robj.toString(), Read.class, reads, "thid");
                int endMark=JsonUtils.getIntValue(robj,"endMark");
                view.showReads(list, listenerType);
                view.setEndMark(endMark);
            }

            @Override
            public void onFailure(int resultCode, String message) {
                view.showError(message);
            }
        });
    }
}
