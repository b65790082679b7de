/*
 * Mutable settings holder for one API call: the path under a base URL, the method, params and
 * headers, a progress flag with its prompt text, and fields for the outcome. Callers set the
 * inputs before a request and read response, resultList and success afterwards. statusKey, msgKey
 * and dataKey hold the key names for status, message and data, defaulting to status, msg and data.
 */
package com.dalvario.dgq.net;

import com.dalvario.dgq.base.ApiConfig;

import java.util.List;
import java.util.Map;

public class ApiRequest {
	private String url;// 实际请求路径
	/**
	 * Read from ApiConfig.gUrl when the object is built, so a later reassignment of gUrl does not
	 * reach requests that already exist.
	 */
	private String baseUrl = ApiConfig.gUrl;//基类URL
	private boolean loading = false;// 是否显示进度
	/**
	 * Defaults to an empty string rather than null, so a caller may use it as prompt text without
	 * a null check.
	 */
	private String body = "";// 提示文字
	private List<Map<String, Object>> resultList = null; // 返回数据对象
	private Map<String, Object> params = null;
	private Map<String, Object> headers = null;
	private String response = null;
	/**
	 * Starts false; within this class only setSuccess changes it.
	 */
	private boolean success = false;
	private String secretKey = "YOUR_SECRET_KEY";// 密钥
	private String token = "";
	private String statusKey = "status";
	private String msgKey = "msg";
	private String dataKey = "data";

	/**
	 * No limit is kept here; the value is only stored and returned.
	 */
	private int retryCount = 0;
	/**
	 * Held as free text; nothing in this class checks that it is post or get.
	 */
	private String method = "post";//请求方法默认为post(get)

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<Map<String, Object>> getResultList() {
		return resultList;
	}

	public String getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public Map<String, Object> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, Object> headers) {
		this.headers = headers;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}


	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
