/*
 * Receives callbacks from the WeChat SDK. onCreate chooses an app id by whether DeviceUtil reports
 * the main app, creates the API and passes it the launch intent so the SDK can call onResp. onResp
 * turns the error code into a toast message and posts 0 for success or -1 otherwise to the
 * application's shared Handler, then finishes; requests are ignored.
 */
package com.dalvario.zhaogongzuowang.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private String appId = "";
	private IWXAPI api;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DeviceUtil.isMainApp()){
			appId = "WX_APP_ID_PLACEHOLDER";
		}else{
			appId = "WX_APP_ID_ALT_PLACEHOLDER";
		}
    	api = WXAPIFactory.createWXAPI(this, appId, false);
    	api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			postResult(0);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			postResult(-1);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			postResult(-1);
			break;
		default:
			result = R.string.errcode_unknown;
			postResult(-1);
			break;
		}
		
		// result is a string resource id, so the resource overload of makeText is used.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		this.finish();
	}
	//  结果通知
	private void postResult(int code) {
		handler = ((BaseApp)getApplication()).getHandler();
		// With no Handler set on the application, the result is dropped.
		if (handler != null) {
			handler.sendEmptyMessage(code);
		}
	}
}
