/*
 * Sends API calls through one shared loopj AsyncHttpClient and turns each JSON reply into an
 * HttpResult for a ResultListener or CacheAwareCallback. Both requestWithCache and request go
 * through sendAsync, which builds headers and params, starts the call and posts an upload-traffic
 * message to the static handler. Their response callbacks call parseResponse and then post a
 * download-traffic message. The static pendingRequests table, keyed by request URL, holds each
 * call from send until its callback has run, so a repeat call for that URL reaching the send step
 * in that span gets no callback at all. The handler writes both traffic counts to LocalDbManager.
 */
package com.dalvario.dgq.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.widget.LogoutActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.time.SerializationUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;
import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.message.BufferedHeader;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AsyncRequestClient {
	/**
	 * Created lazily with no locking; it is only used as the outer object that sendAsync needs to
	 * build HeaderEntry values.
	 */
	static AsyncRequestClient instance = null;
	/**
	 * Shared by every call, so a timeout set here stays in force for later requests until set
	 * again; 80 and 443 are the HTTP and HTTPS ports.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(80, 443);
	/**
	 * Used for the HTTP calls, the LogoutActivity intent and the traffic database.
	 */
	private static Context context = BaseApp.getAppContext();
	private static AsyncRequestClient getInstance() {
		if (instance == null) {
			instance = new AsyncRequestClient();
		}
		return instance;
	}

	/**
	 * Keys are request URLs and the value 0 is unused. This table is separate from the one
	 * RequestPool gives RequestClient, so the two clients do not block each other's URLs.
	 */
	static Hashtable<String, Integer> pendingRequests = new Hashtable<String, Integer>();
	/**
	 * 请求网络数据方法
	 */
	public static void requestWithCache(final ApiRequest request,
			final CacheAwareCallback callback) {
		// cache
		TextCache cache = TextCache.getInstance();
		// Looked up by getUrl(), the same key parseResponse writes under.
		final String cached = cache.readText(request.getUrl());
		// Offline with cached text, only the offline callback fires and no request is sent.
		if (DeviceUtil.isNetworkConnected() == false && cached != null) {
			callback.onOfflineCache(0, "无网缓存获取成功", cached);
			return;
		}
		// Resets the shared timeout to 30 s before each send, undoing any retry-count timeout an
		// earlier sendAsync left on the client.
		client.setTimeout(30*1000);
		// A second call for a URL still in flight ends here with no callback.
		if (!pendingRequests.containsKey(request.getUrl())) {
			pendingRequests.put(request.getUrl(), 0);
			sendAsync(request, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// Online with cached text, the callback receives it at start and later also
					// receives onSuccess or onFailure from the network reply.
					if (cached != null) {
						callback.onNetworkCache(0, "有网缓存获取成功", cached);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed call parses with isCache false, so nothing is cached; with no body
					// the result keeps status -500.
					HttpResult result = parseResponse(request, responseBody,
							false);
					callback.onFailure(result.getStatus(), result.getMsg(),
							result.getData());
					// Removed only after the callback has run, so a callback that at once requests
					// the same URL again is dropped.
					pendingRequests.remove(request.getUrl());
					
					//统计接口调用情况
					Map<String, Object> map = new HashMap<String, Object>();
					// Message what 1 makes the handler record the download size from the
					// Content-Length response header, under this base URL.
					map.put("header", headers);
					map.put("url", request.getBaseUrl());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = map;
					handler.sendMessage(msg); 
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Only this path passes isCache true, so a reply with status 0 and a non-empty
					// data field is written to TextCache.
					HttpResult result = parseResponse(request, responseBody,
							true);
					// Status 0 is success; any other parsed status goes to onFailure even though
					// the HTTP call itself succeeded.
					if (result.getStatus() == 0) {
						callback.onSuccess(result.getStatus(), result.getMsg(),
								result.getData());
					} else {
						callback.onFailure(result.getStatus(), result.getMsg(),
								result.getData());
					}
					pendingRequests.remove(request.getUrl());
					
					//统计接口调用情况
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("header", headers);
					map.put("url", request.getBaseUrl());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = map;
					handler.sendMessage(msg); 
				}
			});
		}
	}

	/**
	 * 请求网络数据，不使用缓存
	 */
	public static void request(final ApiRequest request,
			final ResultListener listener) {
		// Offline, fails at once with -500 and sends nothing; unlike requestWithCache, no cache is
		// consulted.
		if(!DeviceUtil.isNetworkConnected()){
			listener.onFailure(-500, "网络请求失败", "");
		}else{
			if (!pendingRequests.containsKey(request.getUrl())) {
				pendingRequests.put(request.getUrl(), 0);
				sendAsync(request, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HttpResult result = parseResponse(request, responseBody,
								false);
						switch (result.getStatus()) {
						// 1401 here only clears the session; the same status in onSuccess also
						// logs out UserManager.
						case 1401:
							// 1401 清空用户session
							BaseApp.userSession.logout();
							break;
						case 1402:
							// 1402 清空用户session，跳转LogoutActivity
							if(BaseApp.isLogin()){
								BaseApp.userSession.logout();
								Intent i = new Intent(context,
										LogoutActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("TITLE", result.getMsg());
								context.startActivity(i);
							}
							break;

						default:
							break;
						}
						listener.onFailure(result.getStatus(), result.getMsg(),
								result.getData());
						pendingRequests.remove(request.getUrl());
						
						//统计接口调用情况
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("header", headers);
						map.put("url", request.getBaseUrl());
						Message msg = new Message();
						msg.obj = map;
						msg.what = 1;
						handler.sendMessage(msg); 
					}
	
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Passes isCache false, so this path never writes TextCache, even on
						// status 0.
						HttpResult result = parseResponse(request, responseBody,
								false);
						if (result.getStatus() == 0) {
							listener.onSuccess(result.getStatus(), result.getMsg(),
									result.getData());
						} else {
							switch (result.getStatus()) {
							case 1401:
								// 1401 清空用户session
								BaseApp.userSession.logout();
								UserManager.getInstance().logout();
								break;
							case 1402:
								if(BaseApp.isLogin()){
									// 1402 清空用户session，跳转LogoutActivity
									BaseApp.userSession.logout();
									Intent i = new Intent(context,
											LogoutActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("TITLE", result.getMsg());
									context.startActivity(i);
								}
								break;
	
							default:
								break;
							}
							listener.onFailure(result.getStatus(), result.getMsg(),
									result.getData());
						}
						pendingRequests.remove(request.getUrl());
						
						//统计接口调用情况
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("header", headers);
						map.put("url", request.getBaseUrl());
						Message trafficMessage = new Message();
						trafficMessage.obj = map;
						trafficMessage.what = 1;
						handler.sendMessage(trafficMessage); 
					}
				});
			}
		}
		
	}

	/**
	 * 数据解析
	 */
	private static HttpResult parseResponse(ApiRequest request,
			byte[] responseBody, boolean isCache) {
		HttpResult result = new HttpResult();
		// These defaults stand when there is no body: status -500 with the retry message and empty
		// data.
		String msgString = "网络加载失败,请点击重试";
		int statusCode = -500;
		String removeBom = "";
		// With isCache true a null body still enters the try; new ByteArrayInputStream(null)
		// throws NullPointerException, so the catch sets the load-failure message and status stays
		// -500.
		if (responseBody != null || isCache) {
			try {
				String string = GzipUtils.readStream(new ByteArrayInputStream(
						responseBody), false);
				removeBom = string;
				JSONObject jsonObject = new JSONObject(string);
				// Keys come from the request, so each API can name its own status, message and
				// data fields.
				statusCode = jsonObject.getInt(request.getStatusKey());
				msgString = jsonObject.getString(request.getMsgKey());
				// Fields are read in order and a missing one throws: a reply with status 0 and a
				// message but no data field keeps status 0, loses its message to the catch's
				// load-failure text, and still returns the full reply text as data.
				String data = jsonObject.getString(request.getDataKey());
				// Caches the whole reply text, not just the data field, and only for status 0 with
				// non-empty data.
				if (isCache && statusCode == 0) {
					if (data != null && !data.equals("")) {
						TextCache.getInstance().putText(request.getUrl(),
								removeBom);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				msgString = "数据加载失败";
			}
		}
		result.setStatus(statusCode);
		result.setMsg(msgString);
		// Data is the entire decoded reply, or empty when it could not be read.
		result.setData(removeBom);
		return result;
	}

	/**
	 * 执行异步请求操作
	 */
	private static void sendAsync(ApiRequest request,
			AsyncHttpResponseHandler handler) {
		//请求头部
		Map<String, Object> headers = request.getHeaders();
		String mothed = request.getMethod();
		// Starts empty, so a null header map, which throws inside the try, still sends with no
		// headers.
		AsyncRequestClient.HeaderEntry[] headersArray = new AsyncRequestClient.HeaderEntry[0];
		try {
			headersArray = new AsyncRequestClient.HeaderEntry[headers.entrySet().size()];
			int i = 0;
			Iterator iterator = headers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// HeaderEntry is an inner class, so each one is built through the singleton
				// instance.
				headersArray[i] = getInstance().new HeaderEntry();
				headersArray[i].setName((String) entry.getKey());
				// Null header values are sent as empty strings; other values use their string
				// form.
				if(entry.getValue() == null){
					headersArray[i].setValue("");
				}else{
					headersArray[i].setValue(entry.getValue() + "");
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String, Object> params = request.getParams();
		RequestParams requestParams = new RequestParams();
		Iterator paramIterator = params.entrySet().iterator();
		while (paramIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) paramIterator.next();
			// Every param value is sent as text; a null value becomes the string "null".
			requestParams.put((String) entry.getKey(), entry.getValue() + "");
		}
		// The retry count is used as seconds for both timeouts: a count of 5 gives 5000 ms.
		if (request.getRetryCount() > 0) {
			client.setTimeout(request.getRetryCount() * 1000);
			client.setConnectTimeout(request.getRetryCount() * 1000);
		}
		// Only null or exactly lowercase "post" makes a POST; any other value, such as "POST" or
		// "get", sends a GET.
		if ( mothed == null || mothed.equals("post")){
			client.post(context, request.getBaseUrl(),headersArray, requestParams, null, handler);
		}else{
			client.get(context, request.getBaseUrl(),headersArray, requestParams, handler);
		}
		
		//统计上传流量
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("headersArray", headersArray);
		body.put("requestParams", requestParams);
		body.put("url", request.getBaseUrl());
		// Message what 2 makes the handler record the upload size from the serialized params.
		Message trafficMessage = new Message();
		trafficMessage.obj = body;
		trafficMessage.what = 2;
		AsyncRequestClient.handler.sendMessage(trafficMessage); 
	}

	/**
	 * Minimal Header holding one name and one value; getElements returns an empty array.
	 */
	class HeaderEntry implements Header {
		private String name;
		private String value;

		public void setValue(String value) {
			this.value = value;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}

		@Override
		public HeaderElement[] getElements() throws ParseException {
			return new HeaderElement[0];
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * loads this class; any exception while recording traffic is printed and dropped.
	 */
	@SuppressLint("HandlerLeak") static Handler handler  =   new  Handler() {
        @Override
        public void handleMessage(Message msg) { 
            super.handleMessage(msg); 
            try{
            switch (msg.what) {
            case 1:
            	//记录响应流量
            	HashMap<String, Object> header = (HashMap<String, Object>)msg.obj;
            	Header[] responseHeaders = (Header[]) header.get("header");
            	String url = (String) header.get("url");
            	String len = "";// 流量总长度
            	if(responseHeaders !=  null ){
            		for (int i = 0; i < responseHeaders.length; i++) {
            			// Each header is cast to BufferedHeader and its raw line is split on ":",
            			// so "Content-Length: 512" yields " 512".
            			BufferedHeader bufferedHeader = (BufferedHeader) responseHeaders[i];
            			String string = bufferedHeader.getName();
            			if ("Content-Length".equals(string)) {
            				String content = bufferedHeader.getBuffer().toString();
            				len = content.split(":")[1];
            				// Recorded with "0" first and the length second, the reverse of the
            				// upload record below.
            				LocalDbManager.getInstance(context).insertFlowRate("0", len,
            						"" + System.currentTimeMillis(),
            						DeviceUtil.getDeviceId(), DeviceUtil.getModel(),
            						DeviceUtil.getVersionName(),
            						DeviceUtil.getSdkVersion(),
            						DeviceUtil.getChannel(context), 1,
            						""+ (UserManager.getInstance().user.id), url);
            				// Stops at the first Content-Length header; a reply without one
            				// records nothing.
            				break;
            			}
            		}
            	}
            	break;
            case 2:
            	//记录请求流量
            	HashMap<String, Object> body = (HashMap<String, Object>)msg.obj;
            	RequestParams requestParams = (RequestParams) body.get("requestParams");
            	String requestUrl = (String) body.get("url");
            	// Upload size is the byte length of the serialized RequestParams, or 0 when
            	// serialization returns null.
            	byte[] responseBody =  SerializationUtil.serialize(requestParams);
            	int length = 0;
            	if(responseBody != null){
            		length = responseBody.length;
            	}
            	 LocalDbManager.getInstance(context).insertFlowRate("" + length , "0",
            			 "" + System.currentTimeMillis(),
            			 DeviceUtil.getDeviceId(), DeviceUtil.getModel(),
            			 DeviceUtil.getVersionName(),
            			 DeviceUtil.getSdkVersion(),
            			 DeviceUtil.getChannel(context), 1,
            			 ""+ (UserManager.getInstance().user.id), requestUrl);
            	break;
            default:
            	break;
            }
            }catch(Exception e){
            	e.printStackTrace();
            }
            
        } 
	};
}
