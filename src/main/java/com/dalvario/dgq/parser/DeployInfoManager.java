/*
 * Keeps the app's remote deploy settings in one shared BaseDeployInfo and registers the device key
 * with the server. fetchDeployInfo sends an app-specific request through AsyncRequestClient.
 * parseDeployInfo copies fields from the response's "results" object into the shared object, so
 * anyone holding it sees the new values once a callback runs. uploadDeviceKey uses PrefsManager to
 * remember the last device URL it sent.
 */
package com.dalvario.dgq.parser;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.BaseDeployInfo;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeployInfoManager {
	/**
	 * Static, and created by the constructor on first use. parseDeployInfo writes into this same
	 * instance rather than replacing it.
	 */
	private static BaseDeployInfo deployInfo = null;
	private Context context;
	private RequestClient requester;

	private static DeployInfoManager instance = null;

	/**
	 * Built lazily with the application context on the first call.
	 */
	public static DeployInfoManager getInstance() {
		if (instance == null) {
			instance = new DeployInfoManager(BaseApp.getAppContext());
		}
		return instance;
	}

	public BaseDeployInfo getDeployInfo() {
		return getDeployInfo(false);
	}
	/**
	 * A forced update only starts the asynchronous fetch. The object returned right away still
	 * holds the old values until a callback parses the response.
	 */
	public BaseDeployInfo getDeployInfo(boolean isForceUpdate) {
		if (isForceUpdate) {
			fetchDeployInfo();
		}
		return deployInfo;
	}

	private DeployInfoManager(Context context) {
		this.context = context;
		requester = new RequestClient(context);
		if (deployInfo == null) {
			deployInfo = new BaseDeployInfo();
		}
	}

	public void fetchDeployInfo() {
		// Which request is sent depends on whether DeviceUtil reports the main app.
		ApiRequest request = DeviceUtil.isMainApp() ? ApiRequests.getJjbParams()
				: ApiRequests.getDgqParams();
		AsyncRequestClient.requestWithCache(request, new CacheAwareCallback() {

			@Override
			public void onSuccess(int code, String msg, Object results) {
				// A live response is parsed only when its code is 0, while the two cache callbacks
				// below parse whatever they receive.
				if (code == 0) {
					parseDeployInfo(results);
				}
			}

			// A failure leaves the current settings untouched.
			@Override
			public void onFailure(int code, String msg, Object results) {

			}

			@Override
			public void onNetworkCache(int code, String msg, Object results) {
				parseDeployInfo(results);
			}

			@Override
			public void onOfflineCache(int code, String msg, Object results) {
				
				parseDeployInfo(results);
			}
			
		});
	}

	private void parseDeployInfo(Object results) {
		try {
			JSONObject object = new JSONObject(results.toString());
			JSONObject resultJson = object.optJSONObject("results");
			// The opt calls yield "" or 0 for missing keys. A response that lacks a field
			// therefore resets that field to the default instead of keeping the old value.
			if (resultJson != null) {
				deployInfo.ad_url = resultJson.optString("ad_url");
				deployInfo.jjb_qq_share_url = resultJson
						.optString("jjb_qq_share_url");
				deployInfo.jjb_qq_share_title = resultJson
						.optString("jjb_qq_share_tmitle");
				deployInfo.jjb_qq_share_summary = resultJson
						.optString("jjb_qq_share_summary");
				deployInfo.jjb_qq_share_image_url = resultJson
						.optString("jjb_qq_share_image_url");
				deployInfo.open_ad = resultJson.optInt("open_ad");

				deployInfo.ad_img = resultJson.optString("ad_img");
                deployInfo.jjb_fivestar_key = resultJson.optInt("jjb_fivestar_key");
				deployInfo.frontcover_webview_url = resultJson
						.optString("frontcover_webview_url");
				deployInfo.frontcover_webview_title = resultJson
						.optString("frontcover_webview_title");
				deployInfo.exchange_mall = resultJson.optInt("exchange_mall");
				deployInfo.exchange_mall_old = resultJson.optInt("exchange_mall_old");
				deployInfo.is_new_year = resultJson.optInt("is_new_year");
				
				deployInfo.good_job_search = resultJson.optString("good_job_search");
				deployInfo.frontcover_imageshow = resultJson.optInt("frontcover_imageshow");
				deployInfo.frontcover_remotepath = resultJson.optString("frontcover_remotepath");
				
				deployInfo.shareSubtitle=resultJson.optString("shareSubtitle");
				deployInfo.jib_job_gps = resultJson.optInt("jib_job_gps");
				deployInfo.jib_job_gps_title = resultJson.optString("jib_job_gps_title");
				deployInfo.dgq_fivestar_key = resultJson.optInt("dgq_fivestar_key ");
				
				deployInfo.dgq_exchange_mall = resultJson.optInt("dgq_exchange_mall");
				deployInfo.dgq_exchange_mall_old = resultJson.optInt("dgq_exchange_mall_old");
				deployInfo.frontcover_hongbao_flag = resultJson.optInt("frontcover_hongbao_flag");
                deployInfo.jjb_kuaiqiang_key = resultJson.optInt("jjb_kuaiqiang_key");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void uploadDeviceKey() {
		try {
			final ApiRequest request = ApiRequests.addDevice();
			// The request URL serves as the device key, and the comparison with the stored value
			// ignores case.
			final String url = request.getUrl();
			// Only send the request when it differs from the last stored one
			if (!url.equalsIgnoreCase(PrefsManager.getInstance().getString("devicekey", ""))) {
				AsyncRequestClient.request(request, new ResultListener() {

					@Override
					public void onSuccess(int code, String msg, Object results) {
						PrefsManager.getInstance().putString("devicekey", url);
					}

					@Override
					public void onFailure(int code, String msg, Object results) {
						// Code 10 is stored as if the request had succeeded, so later calls skip
						// it. Other failures leave the stored value alone, so the next call tries
						// again.
						if(code == 10) {
							PrefsManager.getInstance().putString("devicekey", url);
						}
					}
					
				});
			}
		} catch (Exception e) {
		}
	}


}
