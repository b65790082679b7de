/*
 * Holds the sign view and context passed in by InformationSignActivity; this class adds no request
 * methods of its own.
 */
package com.dalvario.dgq.information.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.information.sign.SignView;

public class InformationPresenter extends BaseRequestHelper{

    SignView view;
    Context context;

    public InformationPresenter(SignView view, Context context){
        this.view = view;
        this.context = context;
    }
}
