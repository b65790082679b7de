/*
 * Builds signed request objects for the server's endpoints, with one static factory per endpoint.
 * Each factory starts from buildCommonParams, adds its own fields, and passes the map and a
 * relative path to buildRequest. buildRequest attaches the signed headers, the full base URL, the
 * encryptBody value as url, and the response field names, and the factory then sets the HTTP
 * method. buildHeaders reads stored login fields from PrefsManager and the appVersion that
 * buildCommonParams last wrote, so the common params must be built before buildRequest runs, and
 * every factory here does so in that order.
 */
package com.dalvario.zhaogongzuowang.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.HaoUtility;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.base.CommonUtils;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {
	/**
	 * Created lazily by getGson and shared by every factory; read it only through getGson so it
	 * exists before use.
	 */
	static Gson gson = null;
	/**
	 * Stays empty until buildCommonParams runs. buildHeaders copies it into Clientversion, so
	 * headers built before any common params would carry an empty version.
	 */
	static String appVersion = "";
	static String versionName = DeviceUtil.getVersionName();
	
	static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * Turns each entry into the text key=value and adds the shared secret as one more entry. It
	 * sorts all entries in natural String order and digests their plain concatenation. Sorting
	 * makes the result independent of HashMap iteration order. Example: the form {b=2, a=1} yields
	 * entries b=2 and a=1 plus the secret; after sorting, a=1 precedes b=2, and the secret sits
	 * wherever its own text sorts.
	 */
	private static String buildSignature(Map<String, Object> form) {
		List<String> list = new ArrayList<String>();

		// 参数以 key=value 形式加上密钥排序后拼接，再生成签名
		for (Map.Entry<String, Object> entry : form.entrySet()) {
			// String concatenation renders a null value as the text null, so null parameters still
			// take part in the signature.
			String item = entry.getKey() + "=" + entry.getValue();
			list.add(item);
		}
		// The secret is sorted together with the pairs rather than appended, so its position
		// depends on its own text.
		list.add(ApiConfig.dgdSecret);
		Collections.sort(list);

		// No separator goes between entries, so the digest input is the bare concatenation, for
		// example a=1b=2 around the secret.
		String codes = "";
		for (String string : list) {
			codes += string;
		}
		return HaoUtility.digest(codes);
	}

	/**
	 * Starts every endpoint's parameter map, and as a side effect refreshes the static appVersion
	 * that buildHeaders later reads. Each call returns a fresh map. A later put with the same key,
	 * such as channel or jid, replaces the common value in both the request and the signature.
	 */
	static Map<String, Object> buildCommonParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		appVersion = DeviceUtil.getVersionName();
		// device here and Devicetoken in the headers both come from the session's locationCode.
		params.put("device", BaseApp.userSession.locationCode);
		params.put("system_version", appVersion);
		params.put("channel", BaseApp.channelId);
		// Dereferences UserManager.getInstance().user directly, so a null user makes every factory
		// throw at this line.
		params.put("jid", UserManager.getInstance().user.jjbUid);
		return params;
	}

	/**
	 * Builds the header map and its Signature. The signed copy holds the headers, then all request
	 * parameters, then the encoded full URL under link. On a duplicate key the later putAll wins,
	 * so a request parameter sharing a header's name replaces that value in the signed copy only,
	 * not in the headers sent.
	 */
	private static Map<String, Object> buildHeaders(
			Map<String, Object> reqParams, String path) {
		PrefsManager prefs = PrefsManager.getInstance();
		Map<String, Object> form = new HashMap<String, Object>();

		// Devicetype and Isdebug are ints, so they enter the signature as the text 3 and 0.
		form.put("Clientinfo", "exampleco_dgq");
		form.put("Clientversion", appVersion);
		form.put("Devicetype", 3);
		// Requesttime comes from DateUtil.generateRandomId on each call and is signed along with
		// everything else.
		form.put("Requesttime", DateUtil.generateRandomId());
		form.put("Devicetoken", BaseApp.userSession.locationCode);
		form.put("Isdebug", 0);
		// Stored login fields default to empty strings when absent, so a logged-out device still
		// produces the full header set.
		form.put("Userid", prefs.getString("jjbuserid", ""));
		form.put("Logintime", prefs.getString("jjblogintime", ""));
		form.put("Checkcode", prefs.getString("jjbcheckcode", ""));

		Map<String, Object> signatureForm = new HashMap<String, Object>();
		signatureForm.putAll(form);
		signatureForm.putAll(reqParams);
		Map<String,Object> link = new HashMap<String, Object>();
		// Built from the same scheme, host and path as the base URL in buildRequest. Keep the two
		// in step, or the signed link will differ from the URL that is requested.
		link.put("link", HaoUtility.encode(CommonUtils.getScheme()+ApiConfig.jjbHostUrl+"/"+path));
		signatureForm.putAll(link);
		String signature = buildSignature(signatureForm);
		// Added after signing, so the signature never covers itself.
		form.put("Signature", signature);

		return form;
	}

	/**
	 * Serializes params to JSON with the shared Gson, appends the path, and hashes the result
	 * through CacheKeys. Null params and any exception during serialization or hashing both yield
	 * an empty string rather than an error.
	 */
	private static String encryptBody(Map<String, Object> params, String path) {
		try {
			if (params == null) {
				return "";
			}
			String jsonParams = getGson().toJson(params);
			return CacheKeys.hash(jsonParams + path);

		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Common tail of every factory. The headers are signed over exactly the params and path passed
	 * here, so a caller must not change params after this call without the signature going stale.
	 * The HTTP method is left for the caller to set.
	 */
	static com.dalvario.dgq.net.ApiRequest buildRequest(Map<String, Object> params, String path){
		com.dalvario.dgq.net.ApiRequest request = new com.dalvario.dgq.net.ApiRequest();
		request.setHeaders(buildHeaders(params, path));
		request.setBaseUrl(CommonUtils.getScheme()+ApiConfig.jjbHostUrl+"/"+path);
		// The encryptBody result is stored as url, separate from the base URL above; it is empty
		// when params is null.
		request.setUrl(encryptBody(params, path));
		request.setParams(params);
		// Response field names: errorCode for status, errorStr for message, results for data.
		request.setStatusKey("errorCode");
		request.setMsgKey("errorStr");
		request.setDataKey("results");
		return request;
	}

	public static com.dalvario.dgq.net.ApiRequest submitFeedback(
			String description, String mobile, String qq, int type) {
		// The feedback type is sent as an int, and description, mobile and qq are sent as given,
		// nulls included.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("description", description);
		reqParams.put("mobile", mobile);
		reqParams.put("qq", qq);
		reqParams.put("type", type);
		String path = "feedback/add";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}
	

	public static com.dalvario.dgq.net.ApiRequest mobileLogin(String mobile,
			String password) {
		// The password sits in params, so it is part of both the signed string and the encryptBody
		// input.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("mobile", mobile);
		reqParams.put("password", password);
		String path = "user/mobile_login";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	public static com.dalvario.dgq.net.ApiRequest qqReg(String channel,
			String uid, String qqOpenid, int sex, String deviceToken,
			String imsi, String brand, String resolution, String mac,
			String imei, String deviceId, String osVersion, String model,
			String platform, String currentVer) {
		// The channel argument overwrites the channel from buildCommonParams, so the caller's
		// value is the one sent and signed.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("uid", uid);
		reqParams.put("qq_openid", qqOpenid);
		reqParams.put("channel", channel);
		reqParams.put("sex", sex);
		reqParams.put("device_token", deviceToken);
		reqParams.put("imsi", imsi);
		reqParams.put("brand", brand);
		reqParams.put("resolution", resolution);
		reqParams.put("mac", mac);
		reqParams.put("imei", imei);
		reqParams.put("device_id", deviceId);
		reqParams.put("os_version", osVersion);
		reqParams.put("model", model);
		reqParams.put("platform", platform);
		reqParams.put("current_ver", currentVer);

		String path = "user/qq_reg";

		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	public static com.dalvario.dgq.net.ApiRequest qqRegNew(String channel,
			String uid, String qqOpenid, int sex, String mobile,
			String smscode, String password) {
		// Unlike qqReg, this sends a mobile, SMS code and password in place of the device details.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("uid", uid);
		reqParams.put("channel", channel);
		reqParams.put("qq_openid", qqOpenid);
		reqParams.put("sex", sex);
		reqParams.put("mobile", mobile);
		reqParams.put("smscode", smscode);
		reqParams.put("password", password);
		String path = "user/qq_reg_new";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	public static com.dalvario.dgq.net.ApiRequest guestLogin(
			String deviceToken, String imsi, String brand, String resolution,
			String mac, String imei, String deviceId, String osVersion,
			String model, String platform, String channel, String currentVer) {

		// Takes no credentials and sends only device details; its channel argument again replaces
		// the common channel.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("device_token", deviceToken);
		reqParams.put("imsi", imsi);
		reqParams.put("brand", brand);
		reqParams.put("resolution", resolution);
		reqParams.put("mac", mac);
		reqParams.put("imei", imei);
		reqParams.put("device_id", deviceId);
		reqParams.put("os_version", osVersion);
		reqParams.put("model", model);
		reqParams.put("platform", platform);
		reqParams.put("channel", channel);
		reqParams.put("current_ver", currentVer);

		String path = "user/guest";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	public static com.dalvario.dgq.net.ApiRequest mobileReg(String channel,
			String uid, String mobile, String password, String smscode,
			String deviceToken, String imsi, String brand, String resolution,
			String mac, String imei, String deviceId, String osVersion,
			String model, String platform, String currentVer) {

		// Combines mobile credentials and an SMS code with the same device fields that guestLogin
		// sends; channel overrides the common value.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("uid", uid);
		reqParams.put("channel", channel);
		reqParams.put("mobile", mobile);
		reqParams.put("password", password);
		reqParams.put("smscode", smscode);
		reqParams.put("device_token", deviceToken);
		reqParams.put("imsi", imsi);
		reqParams.put("brand", brand);
		reqParams.put("resolution", resolution);
		reqParams.put("mac", mac);
		reqParams.put("imei", imei);
		reqParams.put("device_id", deviceId);
		reqParams.put("os_version", osVersion);
		reqParams.put("model", model);
		reqParams.put("platform", platform);
		reqParams.put("current_ver", currentVer);

		String path = "user/mobile_reg";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	public static com.dalvario.dgq.net.ApiRequest openDays(String currentVer,
			String lat, String lng, String city, String address,
			String localMobile, String appList, String runList, String channel) {
		// Besides the arguments, reads dgq_uid from the user session and, when CityFetcher holds a
		// location, adds up to five address fields from it.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("current_ver", currentVer);
		reqParams.put("lat", lat);
		reqParams.put("lng", lng);
		reqParams.put("dgq_uid", BaseApp.userSession.uid);
		reqParams.put("app_list", appList);
		reqParams.put("run_list", runList);
		reqParams.put("channel", channel);
		reqParams.put("city", city);
		reqParams.put("address", address);
		reqParams.put("local_mobile", localMobile);
		// Location keys are added only when a location exists and each value is non-empty.
		// Otherwise the key is left out rather than sent empty, and the signature covers only the
		// keys present.
		if (CityFetcher.location != null) {
			String adcode = CityFetcher.location.getAdcode();
			if (!TextUtils.isEmpty(adcode)) {
				reqParams.put("adcode", adcode);
			}

			String districts = CityFetcher.location.getDistrict();
			if (!TextUtils.isEmpty(districts)) {
				reqParams.put("district", districts);
			}

			String province = CityFetcher.location.getProvince();
			if (!TextUtils.isEmpty(province)) {
				reqParams.put("province", province);
			}

			String street = CityFetcher.location.getStreet();
			if (!TextUtils.isEmpty(street)) {
				reqParams.put("street", street);
			}

			String streetNumber = CityFetcher.location.getStreetNumber();
			if (!TextUtils.isEmpty(streetNumber)) {
				reqParams.put("street_number", streetNumber);
			}
		}
		String path = "user/open_days";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 得到节假日列表
	 * 
	 * @param page
	 * @param size
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest holidayList(int page,
			int size) {
		Map<String, Object> reqParams = buildCommonParams();
		// page and size are passed through as given, with no bounds check here.
		reqParams.put("page", page);
		reqParams.put("size", size);
		String path = "holiday/list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 发送短信
	 * 
	 * @param mobile
	 *            接受短信的手机号码
	 * @param type
	 *            短信类型
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest sendSms(String mobile,
			int type) {
		Map<String, Object> params = buildCommonParams();
		params.put("mobile", mobile);
		params.put("type", type);
		String path = "user_sms_verify_log/sendsms";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(params, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 *            手机号
	 * @param code
	 *            短信验证码
	 * @param password
	 *            新密码
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest resetPassword(String mobile,
			String code, String password) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("mobile", mobile);
		// This endpoint names the SMS code code, while bindMobile, loginByPhone and the
		// registration calls name it smscode.
		reqParams.put("code", code);
		reqParams.put("password", password);

		String path = "user/reset_password";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 检查更新接口
	 * 
	 * @param version
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest versionUpgrade(String version) {
		Map<String, Object> reqParams = buildCommonParams();
		// Sent alongside system_version from the common params, which holds
		// DeviceUtil.getVersionName().
		reqParams.put("version", version);
		String path = "version_management/version_upgrade";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 反馈查看接口
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest feedbackReplyList() {
		// Sends only the common params and the signed headers.
		Map<String, Object> reqParams = buildCommonParams();
		String path = "feedback/feedback_reply_list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 添加月收入住项
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest addMonthSalary(String desc,
			int type, String month) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("income_expenditure_desc", desc);
		reqParams.put("income_expenditure_type", type);
		reqParams.put("month", month);
		String path = "month_salary_common/add";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 删除自定义条目
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest deleteCustomSalary(
			String month, int IncomeExpenditureId) {
		// Uses the same month and income_expenditure_id keys as deleteSalaryItem; only the path
		// differs, and both are sent as GET.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("month", month);
		reqParams.put("income_expenditure_id", IncomeExpenditureId);
		String path = "month_salary_custom/del";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
	
	
	/**
	 * 删除常用条目
	 * @param month
	 * @param IncomeExpenditureId
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest deleteSalaryItem(
			String month, int IncomeExpenditureId) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("month", month);
		reqParams.put("income_expenditure_id", IncomeExpenditureId);
		String path = "month_salary_user_item/del";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 分享统计接口
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest shareMoneyTotal() {
		Map<String, Object> reqParams = buildCommonParams();
		String path = "share_money_total/total";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 经济宝登陆
	 * 
	 * @param jjId
	 * @param password
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest jjbLogin(String jjId,
			String password) {
		Map<String, Object> reqParams = buildCommonParams();
		// The id goes under jjb_uid, a key separate from the common jid.
		reqParams.put("jjb_uid", jjId);
		reqParams.put("password", password);
		String path = "user/jjbid_login";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 兑换记录表
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest exchangeList() {
		Map<String, Object> reqParams = buildCommonParams();
		String path = "share_money_exchange/list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 添加兑换
	 * 
	 * @param mobile
	 * @param money
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest addExchange(float money,
			String mobile) {
		Map<String, Object> reqParams = buildCommonParams();
		// money is boxed as a Float, so its signed text is Float.toString output; for example, 10f
		// becomes 10.0 and 10.5f becomes 10.5.
		reqParams.put("money", money);
		reqParams.put("mobile", mobile);
		String path = "share_money_exchange/add";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 记录点击分享的用户
	 * 
	 * @param inviter
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest addShareUserLog(
			String inviter) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("inviter", inviter);
		String path = "share_user_log/add";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 用户名验证
	 * 
	 * @param mobile
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest mobileExists(String mobile) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("mobile", mobile);
		String path = "user/mobile_is_exists";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 获取上次登录方式
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest lastLoginType() {
		Map<String, Object> reqParams = buildCommonParams();
		String path = "user/last_login_type_v2";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 备份账单数据
	 * 
	 * @param jsonData
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest backupBills(String jsonData) {

		Map<String, Object> reqParams = buildCommonParams();
		// The whole bill payload travels as one string field, so it is also signed in full and
		// hashed by encryptBody.
		reqParams.put("json_data", jsonData);
		String path = "billlogs/backup";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 获取账单表
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest billList(String userId) {
		Map<String, Object> reqParams = buildCommonParams();
		// Always asks for the first page with a size of 1000; anything past that page is not
		// requested.
		reqParams.put("page", 1);
		reqParams.put("size", 1000);
		reqParams.put("userid", userId);
		String path = "billlogs/list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 绑定手机
	 * 
	 * @param mobile
	 * @param smscode
	 * @param password
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest bindMobile(String mobile,
			String smscode, String password) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("mobile", mobile);
		reqParams.put("smscode", smscode);
		reqParams.put("password", password);
		String path = "user/binding_mobile";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 更改手机号码
	 * 
	 * @param mobile
	 * @param code
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest changeMobile(String mobile,
			String code) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("mobile", mobile);
		reqParams.put("code", code);
		String path = "user/change_mobile";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 上传QQ头像
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest uploadQqAvatar(String qqAvater) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("qq_avatar", qqAvater);
		String path = "user/upload_qq_avatar";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 提交活动数据
	 * 
	 * @param picture
	 * @param voice
	 * @param realname
	 * @param companyname
	 * @param hometown1
	 * @param hometown1cn
	 * @param hometown2
	 * @param hometown2cn
	 * @param companyarea1
	 * @param companyarea1cn
	 * @param companyarea2
	 * @param companyarea2cn
	 * @param remark
	 * @param voicelength
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest addStarUser(String picture,
			String voice, String realname, String companyname, int hometown1,
			String hometown1cn, int hometown2, String hometown2cn,
			int companyarea1, String companyarea1cn, int companyarea2,
			String companyarea2cn, String remark, String voicelength) {
		Map<String, Object> reqParams = buildCommonParams();
		// Region codes go in as ints, and their display names go in as strings under the matching
		// cn keys.
		reqParams.put("picture", picture);
		reqParams.put("voice", voice);
		reqParams.put("realname", realname);
		reqParams.put("companyname", companyname);
		reqParams.put("hometown1", hometown1);
		reqParams.put("hometown1cn", hometown1cn);
		reqParams.put("hometown2", hometown2);
		reqParams.put("hometown2cn", hometown2cn);
		reqParams.put("companyarea1", companyarea1);
		reqParams.put("companyarea1cn", companyarea1cn);
		reqParams.put("companyarea2", companyarea2);
		reqParams.put("companyarea2cn", companyarea2cn);
		reqParams.put("companyarea1cn", companyarea1cn);
		reqParams.put("remark", remark);
		reqParams.put("voicelength", voicelength);
		String path = "star_user/add";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 修改
	 * 
	 * @param picture
	 * @param voice
	 * @param realname
	 * @param companyname
	 * @param hometown1
	 * @param hometown1cn
	 * @param hometown2
	 * @param hometown2cn
	 * @param companyarea1
	 * @param companyarea1cn
	 * @param companyarea2
	 * @param companyarea2cn
	 * @param remark
	 * @param voicelength
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest updateStarUser(
			String picture, String voice, String realname, String companyname,
			int hometown1, String hometown1cn, int hometown2,
			String hometown2cn, int companyarea1, String companyarea1cn,
			int companyarea2, String companyarea2cn, String remark,
			String voicelength) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("picture", picture);
		reqParams.put("voice", voice);
		reqParams.put("realname", realname);
		reqParams.put("companyname", companyname);
		reqParams.put("hometown1", hometown1);
		reqParams.put("hometown1cn", hometown1cn);
		reqParams.put("hometown2", hometown2);
		reqParams.put("hometown2cn", hometown2cn);
		reqParams.put("companyarea1", companyarea1);
		reqParams.put("companyarea1cn", companyarea1cn);
		reqParams.put("companyarea2", companyarea2);
		reqParams.put("companyarea2cn", companyarea2cn);
		reqParams.put("companyarea1cn", companyarea1cn);
		reqParams.put("remark", remark);
		reqParams.put("voicelength", voicelength);
		String path = "star_user/update";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 提交活动数据
	 * 
	 * @param realname
	 * @param mobile
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest updateStarUserInfo(
			String realname, String mobile) {
		// Shares the star_user/update path with updateStarUser but sends only realname and mobile
		// besides the common fields.
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("realname", realname);
		reqParams.put("mobile", mobile);
		String path = "star_user/update";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 查看我的活动
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest myStarUser() {
		Map<String, Object> reqParams = buildCommonParams();
		String path = "star_user/my";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 分享列表
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest shareMenuList(int group) {
		Map<String, Object> reqParams = buildCommonParams();
		// group is sent as an int; switchList and shareMoneyDetailList use the same key.
		reqParams.put("group", group);
		String path = "share_menu/list1";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 开关列表
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest switchList(int group) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("group", group);
		String path = "switch_my/switch_list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 单页详情
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest shareSinglePageDetail(int id) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("id", id);
		String path = "share_single_page/detail";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 开关检查
	 * 
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest switchIndex() {
		Map<String, Object> reqParams = buildCommonParams();
		String path = "switch_index/index";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}

	/**
	 * 分享推广列表
	 * 
	 * @param group
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest shareMoneyDetailList(int group) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("group", group);
		String path = "share_money_detail/list1";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
	
	/**
	 * 备份用户个人信息
	 * @param jid
	 * @param menu
	 * @param jjb
	 * @param zhgs
	 * @param xsg
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest backupData(String jid,int menu,String jjb,String zhgs,String xsg){
		Map<String, Object> reqParams = buildCommonParams();
		// Replaces the jid set by buildCommonParams, so the jid sent and signed is this argument,
		// not the current user's.
		reqParams.put("jid", jid);
		reqParams.put("menu", menu);
		reqParams.put("jjb", jjb);
		reqParams.put("zhgs", zhgs);
		reqParams.put("xsg", xsg);
		String path = "user/backup_data_new";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}
	
	/**
	 * 文章分类列表
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest articleClassifyList(){
		Map<String, Object> reqParams = buildCommonParams();
		String path = "article_classify/article_classify_list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
	
	/**
	 * 热门文章列表
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest articleHotList(){
		Map<String, Object> reqParams = buildCommonParams();
		String path = "article/hot_list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
	
	/**
	 * 文章列表
	 * @return
	 */
	
	public static com.dalvario.dgq.net.ApiRequest articleList(int classfyid,int page){
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("classify_id", classfyid);
		reqParams.put("page", page);
		// Page size is fixed at 10, and the caller supplies only the page.
		reqParams.put("size", 10);
		String path = "article/article_list";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
	
	/**
	 * 上传错误日志信息
	 * @param contents
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest appDebugLogs(String contents){
		Map<String, Object> reqParams = buildCommonParams();
		// The log text is signed in full along with the other params.
		reqParams.put("contents", contents);
		String path = "diagnose/app_debug_logs";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 手机号加短信验证码登录
	 */
	public static com.dalvario.dgq.net.ApiRequest loginByPhone(String mobile, String smscode) {
		Map<String, Object> reqParams = buildCommonParams();
		reqParams.put("mobile", mobile);
		// Uses the smscode key, unlike resetPassword and changeMobile, which use code.
		reqParams.put("smscode", smscode);
		String path = "user/sms_login";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("post");
		return request;
	}

	/**
	 * 按工号查询推广人
	 * @param gh 工号
	 * @return
	 */
	public static com.dalvario.dgq.net.ApiRequest promoteUserRequest(String gh) {
		Map<String, Object> reqParams = buildCommonParams();
		// gh is sent as given in a GET request with the common params.
		reqParams.put("gh", gh);
		String path = "user/promote_user";
		com.dalvario.dgq.net.ApiRequest request = buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
}
