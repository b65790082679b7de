/*
 * Uploads an ID card's two images one after the other, then reports them to the loan API and
 * records the result. The first upload's callback stores its URL and starts the second upload. The
 * second fills faceModel with both URLs, serializes it and calls checkStatus, which posts it with
 * the device MAC and the params kept from uploadIdCardImages. On success the parsed status goes to
 * the view and submitRecord follows. loadExtraInfo separately fetches a saved ID image URL for
 * display.
 */
package com.dalvario.modules.dagongloan.real.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.real.model.FaceModel;
import com.dalvario.modules.dagongloan.real.view.SelfPhotoView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardPresenter extends BaseRequestHelper<OrderNumber> {

	String idCardImageUrl;
	/**
	 * A single instance is reused: each back-image upload writes both URL fields into it before it
	 * is serialized.
	 */
	FaceModel faceModel = new FaceModel();
	private SelfPhotoView view;
	private Context context;
	/**
	 * Set only by uploadIdCardImages and read by checkStatus. A direct checkStatus call therefore
	 * sends whatever map was stored last.
	 */
	private HashMap<String, String> extraParams;

	public IdCardPresenter(SelfPhotoView view, Context context) {
		this.view = view;
		this.context = context;
	}

	/**
	 * 上传身份证图片
	 * @param params 额外的参数
     */
	public void uploadIdCardImages(final int type, final String frontPath, final String backPath, Handler handler, HashMap<String, String> params) {

		// If either path is missing, it fails at once and no upload starts.
		if (frontPath != null && backPath != null) {
			extraParams = params;
			FileUploader.getInstance().uploadPictureCompressed(frontPath, handler, new FileUploader.UploadCallback() {
				@Override
				public void onComplete(String val, String key) {
					idCardImageUrl = val;

					uploadIdCardImage(type, backPath, handler);
				}
			});
		} else {
			view.onUploadFailed("上传失败");
		}
	}

	public void uploadIdCardImage(final int type, String backPath, Handler handler) {

		FileUploader.getInstance().uploadPictureCompressed(backPath, handler, new FileUploader.UploadCallback() {
			@Override
			public void onComplete(String val, String key) {

				// 信息封装
				faceModel.idCardInformation.idCardImg = idCardImageUrl;
				// idCardImg receives the front image URL stored earlier, and idCardPositive
				// receives the back image URL.
				faceModel.idCardInformation.idCardPositive = val;

				String data = JsonUtils.toJsonSafe(faceModel);

				checkStatus(type, data);
			}
		});
	}

	public void checkStatus(final int type, final String data) {

		String params = "";
		// A null or empty map is sent as an empty string.
		if (extraParams != null && extraParams.size() > 0) {
			params = JsonUtils.toJsonSafe(extraParams);
		}

		requestSimple(LoanApi.uploadFaceData(type, data, DeviceUtil.getMacWithSeparator("-"), 1, params),
				new ResultCallback() {
					@Override
					public void onResult(int code, String msg, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(result.toString());
							JSONObject resultsObject = jsonObject.getJSONObject("results");
							int status = resultsObject.getInt("status");
							view.onUploadSuccess(status);
							// Runs only after the status has reached the view. A JSON parse error
							// skips both, and the view is not notified.
							submitRecord(type, DeviceUtil.getMacWithSeparator("-"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						view.onUploadFailed(msg);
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
				view.onUploadFailed(msg);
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
					// Malformed extraInfo JSON or a missing idCardImg key throws JSONException,
					// which the catch below handles by loading no photo.
					JSONObject extraObject = new JSONObject(extraInfo);
					if (extraObject!=null){
						String idCardImg = extraObject.getString("idCardImg");
						if(!TextUtils.isEmpty(idCardImg)){
							view.loadPhotoFromUrl(idCardImg);
						}else{
							view.loadPhotoFromUrl(null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					view.loadPhotoFromUrl(null);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				view.loadPhotoFromUrl(null);
			}
		});
	}
}
