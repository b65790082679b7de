/*
 * Wraps the credit SDK's CreditApp. Each authenticate call first fetches or creates the shared
 * instance from the application context. It then hands the name, ID number, app id and extra map
 * to that instance, and results go to the given ICreditListener.
 */
package com.dalvario.modules.dagongloan.zhima.credit;

import android.app.Activity;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

public class ZhimaCreditSdk {
	
	private static CreditApp app;

	
	private static void initCreditApp(Activity activity){
		app = CreditApp.getOrCreateInstance(activity.getApplicationContext());
	}
	
	public static void authenticate(Activity activity ,String name ,String idCardNo,String appid ,Map<String, String> ext,ICreditListener creditListener){
		initCreditApp(activity);
		app.authenticate(activity, name, null, idCardNo, appid, ext, creditListener);
	}
}
