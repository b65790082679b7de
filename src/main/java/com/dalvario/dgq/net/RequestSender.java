/*
 * Sends multipart POST requests on a thread pool and delivers results to a ResultListener through
 * ResponseHandler. fetchInternal ignores empty payloads, handles the offline cases, and drops a
 * request whose payload hash is already pending. It then runs postRequest in the background with
 * the payload encrypted by DesUtil. postRequest adds a signature, user fields and optional audio
 * and image files, and turns the HTTP reply into an HttpResult. When caching is on, the last
 * successful reply is stored in TextCache under the payload hash and replayed offline or ahead of
 * the network reply.
 */
package com.dalvario.dgq.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.util.DateUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * 网络请求发送类。
 */
public class RequestSender {
	private String baseUrl = ApiConfig.gUrl;

	int requestCount = 0;
	/** Set once the home screen has begun its record counts and uploads in this run. */
	public static boolean started = false;
	/** 本地缓存类 */
	TextCache textCache = TextCache.getInstance();

	/**
	 * Holds the payload hashes of requests in flight: fetchInternal adds a hash before submitting
	 * and the worker removes it when done.
	 */
	private Hashtable<String, Integer> pendingRequests = RequestPool.getPendingRequests();
	private ExecutorService executor = RequestPool.getExecutor();

	public RequestSender(Context context) {
	}

	public static void begin() {
		started = true;
	}

	/**
	 * 请求方法
	 * 
	 * @param url
	 *            需要请求的地址， 为空则使用主机地址
	 * @param data
	 *            请求需要传给服务器的数据
	 * @param resultListener
	 *            请求结果处理方法
	 */
	public void fetch(final String url, String data, ResultListener resultListener) {

		// Same as fetchWithFiles with no audio and no files.
		fetchWithFiles(url, data, null, null, resultListener);
	}

	/**
	 * Description: 带文件的请求方法
	 * 
	 * @param url
	 *            需要请求的地址， 为空则使用主机地址
	 * @param data
	 *            请求需要传给服务器的数据
	 * @param audioFileUrl
	 *            上传的音频地址
	 * @param files
	 *            上传的图片文件，每项包含 "imageName" 与 "imagePath"
	 * @param resultListener
	 *            请求结果处理方法
	 */
	public void fetchWithFiles(final String url, String data, String audioFileUrl,
			List<Map<String, Object>> files, ResultListener resultListener) {
		ResponseHandler responseHandler = new ResponseHandler(resultListener);
		// With caching off and no cache callback, only resultListener hears about an offline
		// failure.
		fetchInternal(url, data, audioFileUrl, files, false, responseHandler, resultListener, null);
	}

	private void fetchInternal(final String url, final String data, final String audioFileUrl,
			final List<Map<String, Object>> files, final boolean useCache, final ResponseHandler responseHandler,
			final ResultListener resultListener, final CacheAwareCallback cacheCallback) {

		// A null or empty payload returns silently, and no callback fires.
		if (data == null || data.equals(""))
			return;

		// The plaintext payload hash keys both the disk cache and the pending set, so two calls
		// with identical data count as the same request whatever the URL.
		final String key = CacheKeys.hash(data); // 关键：用 hash 做缓存文件名

		String requestUrl = url == null || url.equals("") ? ApiConfig.gUrl : url;

		boolean isNetworkAvailable = DeviceUtil.isNetworkConnected();

		String cachedResult = null;

		// 使用缓存：读本地
		if (useCache) {
			cachedResult = textCache.readText(key);

			// 无网
			if (!isNetworkAvailable) {
				if (cachedResult != null) {
					// Offline with a cached copy: answer from disk and stop without any network
					// attempt.
					cacheCallback.onOfflineCache(0, "无网缓存获取成功", cachedResult);
					// 存在缓存的情况下,返回本地缓存数据
				} else {
					// 无缓存的情况下,请求错误
					cacheCallback.onFailure(-500, "网络连接失败", "");
				}
				return;
			} else {
				// Online with a cached copy: the cache is delivered first, and the network reply
				// follows later through responseHandler.
				if (cachedResult != null) {
					// 有网先把缓存给前端（先回显）
					cacheCallback.onNetworkCache(0, "有网缓存获取成功", cachedResult);
				}
			}
		} else {
			if (!isNetworkAvailable) {
				resultListener.onFailure(-500, "网络连接失败", "");
				return;
			}
		}

		// 去重：同一请求正在拉网就不重复发
		if (pendingRequests.containsKey(key)) {
			// The duplicate returns with no callback; only the first call's listener gets a
			// result.
			return;
		}
		pendingRequests.put(key, 0);

		final String requestUrlFinal = requestUrl;

		Runnable httpRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					String encrypted = DesUtil.encrypt(data);

					HttpResult result = postRequest(requestUrlFinal, encrypted, audioFileUrl, files,
							useCache, key);

					if (result == null)
						return;

					sendResult(responseHandler, result.getStatus(), result.getMsg(), result.getData());

				} catch (HttpException e) {
					// Maps to -500, which ResponseHandler sends to onFailure.
					sendResult(responseHandler, -500, "请求失败", "");
				} finally {
					// Clearing the key in finally lets the same payload be sent again even after a
					// failure.
					pendingRequests.remove(key);
				}
			}
		};

		// 提交到线程池执行
		executor.execute(httpRunnable);
	}

	/**
	 * Puts status and msg in the Bundle and data in obj; null data leaves obj null, which
	 * ResponseHandler turns into an empty string.
	 */
	private void sendResult(Handler responseHandler, int status, String msg, Object data) {
		if (responseHandler != null) {
			Bundle bundle = new Bundle();
			Message message = new Message();
			if (data != null) {
				message.obj = data;
			}
			bundle.putInt("status", status);
			bundle.putString("msg", msg);
			message.setData(bundle);
			responseHandler.sendMessage(message);
		}
	}

	/**
	 * Description:获取json对应键的int的值
	 * 
	 * @param json
	 *            传入json对象或者字符串
	 * @param key
	 *            json对应的键
	 * @return int 返回值
	 */
	public int getJsonInt(Object json, String key) {
		// Behaves the same as JsonUtils.getIntField.
		int result = 0;
		if (json == null)
			return result;
		try {
			JSONObject jsonObject = new JSONObject(json.toString());
			result = jsonObject.optInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Description:post 请求 数据
	 * 
	 * @param url
	 *            服务器的地址,字符串
	 * @param data
	 *            请求的内容,字符串
	 * @return HttpResult 请求结果
	 * @throws HttpException
	 */
	private synchronized HttpResult postRequest(String url, String data, String audioFileUrl,
			List<Map<String, Object>> files, boolean useCache, String key) throws HttpException {
		// Synchronized on this sender, so its requests go out one at a time even on a pool with
		// several threads. Each call builds a client with 30-second connect and read timeouts, and
		// finally shuts it down.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		// 设置请求超时30秒
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		// 设置等待数据超时30秒
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpResult resposnResult = new HttpResult();

		String returnValue = "";
		int statusInt;
		String msg;
		try {
			HttpPost httpPost = new HttpPost(url);
			String nickName = BaseApp.getNickname();
			httpPost.setHeader("Cookie", "PHPSESSID=" + nickName);
			httpPost.setHeader("Connection", "Keep-Alive");
			httpPost.addHeader("accept-encoding", "gzip");
			MultipartEntity reqEntity = new MultipartEntity();
			StringBody stringBody = new StringBody(data, Charset.forName("UTF-8"));
			reqEntity.addPart("data", stringBody);

			//一次请求的标识
			StringBody keyBody = new StringBody(createReqKey(), Charset.forName("UTF-8"));
			// reqKey is the current millisecond time encrypted by DesUtil.
			reqEntity.addPart("reqKey", keyBody);

			String nonce = DateUtil.generateRandomId();
			String idcard = BaseApp.userSession.uid + "";
			String sign = null;
			try {
				// The signature hashes the encrypted payload, the nonce, the user id and a fixed
				// suffix, in that order; the nonce and id are also sent as the time and usrid
				// parts.
				String signData = data + nonce + idcard + "SIGN_SALT_PLACEHOLDER";
				sign = CacheKeys.hash(signData);
			} catch(Exception | OutOfMemoryError e){}

			// If hashing failed, sign is null, building this part throws, and the request ends in
			// the generic -500 result.
			StringBody signBody = new StringBody(sign, Charset.forName("UTF-8"));
			reqEntity.addPart("sign", signBody);

			StringBody usrid = new StringBody(idcard, Charset.forName("UTF-8"));
			reqEntity.addPart("usrid", usrid);

			StringBody timeBody = new StringBody(nonce, Charset.forName("UTF-8"));
			reqEntity.addPart("time", timeBody);

			if (audioFileUrl != null) {
				reqEntity.addPart("audio", new FileBody(new File(audioFileUrl), "audio/*"));
			}

			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					Map<String, Object> map = files.get(i);
					// Each map must hold imageName and imagePath, and imageName becomes the
					// multipart field name; a missing entry throws, which leads to the generic
					// -500 result.
					String imageName = map.get("imageName").toString();
					String imagePath = map.get("imagePath").toString();
					reqEntity.addPart(imageName, new FileBody(new File(imagePath), "image/*"));
				}
			}
			httpPost.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httpPost);
			int httpStatus = response.getStatusLine().getStatusCode();
			if (httpStatus == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				Header encode = response.getFirstHeader("Content-Encoding");
				// The body is decompressed only when Content-Encoding says gzip, because the
				// accept-encoding header only asks for it.
				boolean isGZIP = encode != null && encode.getValue().startsWith("gzip");
				String unzipStr = GzipUtils.readStream(inputStream, isGZIP);
				if (unzipStr == null || unzipStr.equals("")) {
					// 无数据
					resposnResult.setStatus(-500);
					resposnResult.setMsg("系统错误,无数据响应");
					resposnResult.setData("");
					return resposnResult;
				} else {

					// JSONObject would reject text that starts with a byte-order mark.
					unzipStr = stripBom(unzipStr);
					JSONObject status = new JSONObject(unzipStr);
					// status and msg are required: if either is missing, the exception leads to
					// the generic -500 result.
					statusInt = status.getInt("status");
					msg = status.getString("msg");
					switch (statusInt) {
					case 0:
						resposnResult.setStatus(statusInt);
						resposnResult.setMsg(msg);
						resposnResult.setData(unzipStr);
						// 存在缓存的情况下并且服务器有数据返回,将返回结果写入本地
						if (useCache && status.has("data")) {
							textCache.putText(key, unzipStr);
						} else {
							textCache.remove(key);
						}
						return resposnResult;
					case -4:
						// Logs the session out, then breaks out of the switch; after finally runs,
						// control reaches the return at the end of the method.
						BaseApp.userSession.logout();
						break;
					default:
						returnValue = unzipStr;
						if (returnValue == null) {
							returnValue = "";
						}
						// Other server statuses pass the whole body through as data;
						// ResponseHandler sends statuses of -200 or lower to onFailure and the
						// rest to onSuccess.
						resposnResult.setStatus(statusInt);
						resposnResult.setMsg(msg);
						resposnResult.setData(returnValue);
						return resposnResult;
					}
				}

			} else {
				// HTTP errors become negative codes so that each one counts as a failure: 404 to
				// -404, 500 to -500, 408 to -408, and anything else to -200.
				switch (httpStatus) {
				case HttpStatus.SC_NOT_FOUND:
					httpStatus = -404;
					msg = "请求失败";
					break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					httpStatus = -500;
					msg = "服务错误";
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT:
					httpStatus = -408;
					msg = "请求超时";
					break;
				default:
					httpStatus = -200;
					msg = "连接失败";
					break;
				}
				resposnResult.setStatus(httpStatus);
				resposnResult.setMsg(msg);
				resposnResult.setData(null);
				return resposnResult;
			}

		} catch (Exception e) {
			// 未知原因
			resposnResult.setStatus(-500);
			// Any exception, including a timeout or a parse error, collapses to -500 with a fixed
			// message.
			resposnResult.setMsg("小丸子一直在努力，网络实在不给力！");
			resposnResult.setData("");
			return resposnResult;
		} finally {
			// Runs after every return above and releases this call's connections.
			httpClient.getConnectionManager().shutdown();
		}

		// 状态 -4 时返回服务器的状态与消息,数据为空
		resposnResult.setStatus(statusInt);
		resposnResult.setMsg(msg);
		resposnResult.setData("");
		return resposnResult;
	}

	public String stripBom(String result) {
		try {
			if (result != null) {// 去除BOM字符
				// Removes every U+FEFF character, not just a leading one; null is returned
				// unchanged.
				result = result.replaceAll("" + '\uFEFF', "");
			}
		} catch(Exception | OutOfMemoryError e){}
		return result;
	}


	/**
	 *
	 * Description 一次请求的唯一标识
	 * @return string
	 */
	private String createReqKey() {
		// Based on milliseconds, so two keys made within the same millisecond are equal.
		long curTime = System.currentTimeMillis();
		String reqKey = "" + curTime;
		return DesUtil.encrypt(reqKey);
	}

}
