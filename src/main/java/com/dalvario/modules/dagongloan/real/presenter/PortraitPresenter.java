/*
 * Reports portrait liveness data to the loan API and follows it with a getCreditResult record,
 * routing results through UploadCallback. checkStatus posts the data with the device MAC, flag 0
 * and empty extra params. On success, results.status goes to onStatusChanged, and then
 * submitRecord sends the MAC. loadExtraInfo fetches saved ID and portrait image URLs and hands
 * them to onUploadError.
 */
package com.dalvario.modules.dagongloan.real.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.real.view.UploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitPresenter extends BaseRequestHelper<OrderNumber> {
	private UploadCallback view;
	private Context context;

	public PortraitPresenter(Context context, UploadCallback view) {
		this.view = view;
		this.context = context;
	}

	public void checkStatus(final int type, final String data) {

		requestSimple(LoanApi.uploadFaceData(type, data, DeviceUtil.getMacWithSeparator("-"), 0, ""),
				new ResultCallback() {
					@Override
					public void onResult(int code, String msg, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(result.toString());
							JSONObject resultsObject = jsonObject.getJSONObject("results");
							int status = resultsObject.getInt("status");
							view.onStatusChanged(status);
							// Runs only after the status parsed. A JSON error prints the trace and
							// skips both the view update and the record.
							submitRecord(type, DeviceUtil.getMacWithSeparator("-"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						// Request failures reach the view as a message, and submitRecord's
						// failures use the same path.
						view.onMessage(msg);


					}
				});
	}

	public void submitRecord(final int type, final String data) {

		requestSimple(LoanApi.getCreditResult(type, data), new ResultCallback() {
			@Override
			public void onResult(int code, String msg, Object result) {

			}

			@Override
			public void onFailure(int code, String msg) {
				view.onMessage(msg);
			}
		});
	}

	public void loadExtraInfo() {

		requestSimple(LoanApi.getMyInfo(), new ResultCallback() {
			@Override
			public void onResult(int code, String msg, Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					String extraInfo = JsonUtils.getStringValue(jsonObject, "extraInfo");

					JSONObject extraObject = new JSONObject(extraInfo);

					String idCardImg = extraObject.getString("idImg");
					String portraitImg = extraObject.getString("portraitImg");

					// Both URLs must be non-empty. If either is empty, or a key is missing
					// (JSONException), the view receives two nulls.
					if(!TextUtils.isEmpty(idCardImg)&&!TextUtils.isEmpty(portraitImg)){
						view.onUploadError(idCardImg,portraitImg);
					}else{
						view.onUploadError(null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					view.onUploadError(null, null);
				}
			}

			@Override
			public void onFailure(int code, String msg) {

				view.onUploadError(null, null);
			}
		});
	}
}
