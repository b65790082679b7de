/*
 * Builds a GET request for the home image address from the common parameters. The dgq ApiRequest
 * type is fully qualified because the local ApiRequest is what builds it.
 */
package com.dalvario.zhaogongzuowang.request;

import java.util.Map;

/**
 * 启动页用到的请求
 */
public class RequestBuilder {

	/**
	 * 首页广告图片地址，返回数据的 url 字段
	 */
	public static com.dalvario.dgq.net.ApiRequest getHomeUrlRequest() {
		Map<String, Object> reqParams = ApiRequest.buildCommonParams();
		String path = "home/url";
		com.dalvario.dgq.net.ApiRequest request = ApiRequest.buildRequest(reqParams, path);
		request.setMethod("get");
		return request;
	}
}
