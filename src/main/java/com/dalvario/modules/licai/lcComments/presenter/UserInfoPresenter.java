/*
 * Logs a user in through unionLogin and shows the resulting LcUserInfo on an LcCommView. The
 * top-level results supply most fields. The auth values are copied in from
 * results.extraInfo.authInfo before the view sees the object.
 */
package com.dalvario.modules.licai.lcComments.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.modules.licai.lcComments.view.LcCommView;

/**
 * Description: 理财注册信息的P
 * 
 */
public class UserInfoPresenter extends BaseRequestHelper<LcUserInfo> {

	private LcCommView view;

	public UserInfoPresenter(LcCommView view) {
		this.view = view;
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo(String unionToken, String telephone) {
		AsyncRequestClient.request(ApiRequests.unionLogin(unionToken, telephone), new ResultListener() {
			@Override
			public void onSuccess(int code, String msg, Object results) {
				LcUserInfo userBean = JsonUtils.parseResults(results, LcUserInfo.class);
				LcUserInfo extraInfo = JsonUtils.parseField(JsonUtils.getJsonObject(results, "extraInfo"),
						LcUserInfo.class, "authInfo");
				// Checkcode, Logintime and Userid come only from authInfo, overwriting whatever
				// the top-level parse set.
				userBean.Checkcode = extraInfo.Checkcode;
				userBean.Logintime = extraInfo.Logintime;
				userBean.Userid = extraInfo.Userid;
				view.showUserInfo(userBean);
			}

			@Override
			public void onFailure(int code, String msg, Object results) {
				// Failures reach the view twice: first as a plain message, then as the message
				// with the response code.
				view.showError(msg);
				view.showLoadError(msg,code);
			}
		});
	}
}
