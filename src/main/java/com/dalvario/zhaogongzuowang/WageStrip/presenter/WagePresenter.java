/*
 * Loads the current user's wage list from the server and hands it to a WageView; a failed request
 * is reported as a toast in the given context.
 */
package com.dalvario.zhaogongzuowang.WageStrip.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.WageStrip.view.WageView;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class WagePresenter extends BaseRequestHelper {

    private WageView view;
    private Context context;

    public WagePresenter(WageView view,Context context){
        this.view=view;
        this.context=context;
    }

    public void loadWages(){
        // The user manager loads its state before its user id is read for the request.
        UserManager manager=UserManager.getInstance();
        manager.load();
        requestSimple(ApiRequest.billList(manager.user.id), new ResultCallback() {
            @Override
            public void onResult(int i, String s, Object o) {



                ArrayList<Wage> wages=new ArrayList<Wage>();
                // The response object is parsed as a list of Wage into a fresh ArrayList, and the
                // list the call returns is what reaches the view.
                List<Wage> empty=JsonUtils.parseResultList(o.toString(),Wage.class, wages);

                view.showWages(empty);
            }

            // A failed request shows its message to the user.
            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
