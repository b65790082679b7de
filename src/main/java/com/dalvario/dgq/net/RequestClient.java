/*
 * Runs blocking multipart POST requests on the shared RequestPool executor and hands each
 * HttpResult back through a ResponseHandler that wraps the caller's ResultListener. request feeds
 * doRequest, which checks the request and the network, can serve cached text, marks the URL in the
 * shared pending table, shows a loading dialog and queues a task. That task calls executeHttp,
 * passes the outcome to sendResult, then frees the URL and closes the dialog. executeHttp builds
 * headers and file and text parts, maps HTTP and server codes to a result, and may write
 * TextCache.
 */
package com.dalvario.dgq.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.widget.LoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class RequestClient {
	Context context;
	TextCache cache;
	private ExecutorService executor;
	/**
	 * Shared with every RequestClient through RequestPool, so a URL in flight blocks that URL on
	 * every instance.
	 */
	private Hashtable<String, Integer> pendingRequests;
	private LoadingDialog loadingDialog;

	public RequestClient(Context context) {
		this.context = context;
		cache = TextCache.getInstance();
		loadingDialog = new LoadingDialog(context);
		pendingRequests = RequestPool.getPendingRequests();
		executor = RequestPool.getExecutor();
	}

	public void request(final ApiRequest request, final ResultListener listener) {
		// Always takes the non-cache path with a null cacheListener, so the cache branches in
		// doRequest never run from here.
		doRequest(request, false, new ResponseHandler(listener), listener, null);
	}

	@SuppressWarnings("unused")
	private void doRequest(final ApiRequest request, boolean isCache, final ResponseHandler handler, final ResultListener listener,final CacheAwareCallback cacheListener) {
		// Invalid input fails at once with -500, and no request is sent.
		if (request == null || request.getParams() == null
				|| request.getBaseUrl() == null || request.getUrl() == null) {
			listener.onFailure(-500, "请求参数有误", "");
			return;
		}
		// The request's success flag carries the cache mode; executeHttp reads it to decide
		// whether to write the reply to TextCache.
		request.setSuccess(isCache);
		final String key = request.getUrl();
		boolean isNet = DeviceUtil.isNetworkConnected();
		// Cache mode needs a non-null cacheListener. Online, cached text is delivered first and
		// the request still goes out; offline, the call ends with either the cache or a -500
		// failure.
		if (request.isSuccess()) {
			String obj = cache.readText(key);
			if (isNet) {
				if (obj != null) {
					cacheListener.onNetworkCache(0, "有网缓存获取成功", obj);
				}
			} else {
				if (obj != null) {
					cacheListener.onOfflineCache(0, "无网缓存获取成功", obj);
					return;
				} else {
					cacheListener.onFailure(-500, "网络连接失败", "");
					return;
				}
			}
		}else{
			if (!isNet) {
				listener.onFailure(-500, "网络连接失败", "");
				return;
			}
		}
		// A URL already pending is dropped with no callback; the task's finally removes the key.
		if (!pendingRequests.containsKey(key)) {
			pendingRequests.put(key, 0);
			// A missing or empty body is replaced with the default upload text before the dialog
			// shows it.
			if (request.isLoading() ) {
				if (request.getBody() == null) {
					request.setBody("小丸子全力上传中…");
				}else{
					if (request.getBody().length()==0){
						request.setBody("小丸子全力上传中…");
					}
				}
				// A dialog that is already showing is left alone, so overlapping requests on one
				// client share it and the first task to finish dismisses it.
				if (loadingDialog == null || loadingDialog.isShowing()){
					
				}else{
					loadingDialog.showLoadingOptional(request.getBody(),false);
				}
			}
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						HttpResult result = executeHttp(request);
						if (result != null) {
							sendResult(handler, result.getStatus(),result.getMsg(), result.getData());
						}
					} catch (HttpException e) {
						sendResult(handler, -500, "请求失败", "");
					} finally {
						// Runs even when sending the result throws, so the URL can be requested
						// again.
						pendingRequests.remove(key);
						if (request.isLoading()) {
							if (loadingDialog != null ) {
								if (loadingDialog.isShowing())loadingDialog.dismiss();
							}
						}
					}
				}

			};
			executor.execute(task);
		}
	}

	/**
	 * Status and message go in the Bundle and the data in obj; obj stays null when given null.
	 */
	private void sendResult(Handler handler, int status, String msg, Object obj) {
		if (handler != null) {
			Bundle data = new Bundle();
			Message message = new Message();
			if (obj != null) {
				message.obj = obj;
			}
			data.putInt("status", status);
			data.putString("msg", msg);
			message.setData(data);
			handler.sendMessage(message);
		}
	}

	/**
	 * Returns 0 for a null object, text that is not JSON, or a missing or non-numeric key: with
	 * {"n":3}, key "n" gives 3 and key "m" gives 0.
	 */
	public int getJsonInt(Object obj, String key) {
		int ret = 0;
		try {
			if (obj != null) {
				JSONObject jsonObject = new JSONObject(obj.toString());
				ret = jsonObject.optInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * execute a http request and return the parsed result
	 */
	private synchronized HttpResult executeHttp(ApiRequest request) throws HttpException {
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(basicHttpParams, 30 * 1000);
		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
		HttpResult result = new HttpResult();
		try {
			HttpPost httpPost = new HttpPost(request.getBaseUrl());
			// The request's own headers are added alongside these fixed ones rather than replacing
			// them.
			httpPost.setHeader("Cookie", "PHPSESSID=" + BaseApp.getNickname());
			httpPost.setHeader("Connection", "Keep-Alive");
			httpPost.setHeader("accept-encoding", "gzip");
			if (request.getHeaders() != null) {
				Iterator iterator = request.getHeaders().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					httpPost.addHeader(key.toString(), val.toString());
				}
			}
			MultipartEntity multipartEntity = new MultipartEntity();
			// 上传音频 ,默认 respoonse 存入音频路径
			if (request.getResponse() != null)
				multipartEntity.addPart("audio", new FileBody(new File(
						request.getResponse()), "audio/*"));
			if (request.getResultList() != null) {
				for (int i = 0; i < request.getResultList().size(); i++) {
					Map<String, Object> paramsOfFile = request
							.getResultList().get(i);
					// Each list entry names its part with imageName and its file with imagePath; a
					// missing key throws, and the whole call ends in the -500 catch.
					String audioNameInServer = paramsOfFile.get("imageName")
							.toString();
					String localPathFileName = paramsOfFile.get("imagePath")
							.toString();
					multipartEntity.addPart(audioNameInServer, new FileBody(
							new File(localPathFileName), "image/*"));
				}
			}
			if (request.getParams() != null) {
				Iterator iterator = request.getParams().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					// Text params become UTF-8 parts beside any files, so every call is multipart
					// even when there are no files.
					multipartEntity.addPart(key.toString(), new StringBody(val
							.toString(), Charset.forName("UTF-8")));
				}
			}
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost);
			int httpStatus = response.getStatusLine().getStatusCode();
			InputStream httpStream = null;
			// A failure while getting the entity content is ignored and leaves the stream null.
			try {
				httpStream = response.getEntity().getContent();
			}catch (Exception e){

			}catch (OutOfMemoryError e){

			}
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Gzip decoding is chosen only when Content-Encoding starts with "gzip".
			boolean isGzip = contentEncoding != null
					&& contentEncoding.getValue().startsWith("gzip");
			String string = GzipUtils.readStream(httpStream, isGzip);
			// A null or empty body becomes -500 whatever the HTTP status.
			if (string == null || string.equals("")) {
				result.setStatus(-500);
				result.setMsg("系统错误,无数据响应");
				result.setData("");
			} else {
				String removeBom = removeBom(string);
				// Only HTTP 200 is parsed as JSON; 404, 408 and 500 become -404, -408 and -500,
				// and any other code, such as 302, becomes -200, each keeping the body as data.
				switch (httpStatus) {
					case 200:
						JSONObject responseJson = new JSONObject(removeBom);
						int statusCode = responseJson.getInt(request.getStatusKey());// 状态码
						String msg = responseJson.getString(request.getMsgKey());// 信息提示
						switch (statusCode) {
							// -4 clears the session and returns empty data.
							case -4:
								result.setStatus(statusCode);
								result.setMsg(msg);
								result.setData("");
								BaseApp.userSession.logout();
								break;
							case 0:
								result.setStatus(statusCode);
								result.setMsg(msg);
								result.setData(removeBom);
								// Caches only in cache mode and only when the reply has the data
								// key, storing the whole reply text under getUrl().
								if (request.isSuccess() && responseJson.has(request.getDataKey())) {
									String url = request.getUrl();
									cache.putText(url, removeBom);
								} else {
									cache.remove("");
								}
								break;
							default:
								if (removeBom == null) {
									removeBom = "";
								}
								result.setStatus(statusCode);
								result.setMsg(msg);
								result.setData(removeBom);
								break;
						}
						break;
					case 404:
						result.setStatus(-404);
						result.setMsg("请求失败");
						result.setData(removeBom);
						break;
					case 408:
						result.setStatus(-408);
						result.setMsg("请求超时");
						result.setData(removeBom);
						break;
					case 500:
						result.setStatus(-500);
						result.setMsg("服务错误");
						result.setData(removeBom);
						break;
					default:
						result.setStatus(-200);
						result.setMsg("连接失败");
						result.setData(removeBom);
						break;
				}
			}

		} catch (Exception e) {
			// Any exception, including bad JSON or a missing status or message key on a 200 reply,
			// returns -500 with empty data.
			result.setStatus(-500);
			result.setMsg("小丸子一直在努力，网络实在不给力！");
			result.setData("");
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// 去掉字符串bom部分
	public String removeBom(String data) {
		String result = data;
		if (data != null) {
			try {
				result = data.replaceAll("\ufeff", "");
			} catch (Exception e) {

			}catch (OutOfMemoryError o){

			}
		}
		return result;
	}
}
