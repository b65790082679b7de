/*
 * Fetches sign-in data through the inherited requestDetailed and requestSimple helpers, parses
 * each JSON reply with JsonUtils or org.json, and pushes the results into the SignCallback view.
 * Each load method sends one request and registers an anonymous callback; the network reply then
 * drives a single view update, or showLoadError/showMessage when the request fails. The view and
 * context are set once in the constructor and shared by every callback. The ranking loaders take a
 * caller-owned list and page number, so paging state lives with the caller rather than here.
 */
package com.dalvario.dgq.sign.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.sign.model.SignDetial;
import com.dalvario.dgq.sign.model.SignTotal;
import com.dalvario.dgq.sign.view.SignCallback;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPresenter extends BaseRequestHelper {
	private SignCallback view;
	private Context context;

	public SignPresenter(SignCallback view, Context context) {
		super();
		this.view = view;
		this.context=context;
	}

	/**
	 * Requests the sign total. Each of the three success callbacks runs identical parsing, so the
	 * view gets the same updates whichever one fires.
	 */
	public void loadSignTotal() {
		requestDetailed(ApiRequests.getSignTotal(),new KeyedCallback(){
			@Override
			public void onPut(String classType, Object object) {
				JSONObject jObject;
				// If extraInfo, duiba or duiba28 is absent, the JSONException skips setShopUrls
				// but is swallowed. The total below is still parsed and shown, so shop URLs are
				// optional in the reply.
				try {
					jObject = new JSONObject(object.toString()).getJSONObject(
							"extraInfo");
					String duibaurl = jObject.getString("duiba");
					String duiba28url = jObject.getString("duiba28");
					view.setShopUrls(duibaurl, duiba28url);
				} catch (JSONException e) {
				}
				SignTotal signinTotal = JsonUtils.parseResults(object
						.toString(), SignTotal.class);
				view.showSignTotal(signinTotal);
			}

			@Override
			public void onUpdate(String classType, Object object) {
				JSONObject jObject;
				try {
					jObject = new JSONObject(object.toString()).getJSONObject(
							"extraInfo");
					String duibaurl = jObject.getString("duiba");
					String duiba28url = jObject.getString("duiba28");
					view.setShopUrls(duibaurl, duiba28url);
				} catch (JSONException e) {
				}
				SignTotal signinTotal = JsonUtils.parseResults(object
						.toString(), SignTotal.class);
				view.showSignTotal(signinTotal);
			}

			@Override
			public void onResult(int netCode, String netMessage, Object data) {
				JSONObject jObject;
				try {
					jObject = new JSONObject(data.toString()).getJSONObject(
							"extraInfo");
					String duibaurl = jObject.getString("duiba");
					String duiba28url = jObject.getString("duiba28");
					view.setShopUrls(duibaurl, duiba28url);
				} catch (JSONException e) {
				}
				SignTotal signinTotal = JsonUtils.parseResults(data.toString(),
						SignTotal.class);
				view.showSignTotal(signinTotal);
			}

			@Override
			public void onFailure(int netCode, String netMessage) {
				view.showLoadError(netMessage);
			}
		});
	}

	/**
	 * Requests the sign-detail list. Every success callback parses the reply into a fresh list and
	 * hands that list to showSignDetails.
	 */
	public void loadSignDetails() {
		requestDetailed(ApiRequests.getSignDetailList(),new KeyedCallback(){
			@Override
			public void onPut(String classType, Object object) {
				List<SignDetial> signList = new ArrayList<SignDetial>();
				signList = JsonUtils.parseResultList(object.toString(),
						SignDetial.class, signList);
				view.showSignDetails(signList);
			}

			@Override
			public void onUpdate(String classType, Object object) {
				List<SignDetial> signList = new ArrayList<SignDetial>();
				signList = JsonUtils.parseResultList(object.toString(),
						SignDetial.class, signList);
				view.showSignDetails(signList);
			}

			@Override
			public void onResult(int netCode, String netMessage, Object data) {
				List<SignDetial> signList = new ArrayList<SignDetial>();
				signList = JsonUtils.parseResultList(data.toString(),
						SignDetial.class, signList);
				view.showSignDetails(signList);
			}

			@Override
			public void onFailure(int netCode, String netMessage) {
				view.showLoadError(netMessage);
			}
		});
	}

    /**
     * Sends ApiRequests.addSignDetail() and reports the parsed SignTotal through onSignSuccess.
     * Failures go to showMessage rather than showLoadError.
     */
    public void loadMyRank(){
		requestSimple(ApiRequests.addSignDetail(), new ResultCallback() {
			@Override
			public void onResult(int netCode, String netMessage, Object data) {
				SignTotal myTotal = JsonUtils.parseResults(data.toString(),
						SignTotal.class);
				view.onSignSuccess(myTotal);
			}
			@Override
			public void onFailure(int netCode, String netMessage) {
				view.showMessage(netMessage);
			}
		});
	    
    }
    /**
     * Loads one page of the total ranking into topList, which is passed to parseResultList; the
     * list that call returns is what gets shown.
     */
    public void loadTopList(final List<SignTotal> topList, final int page) {
		requestSimple(ApiRequests.getSignTotalList(page, 10, 2), new ResultCallback() {
			@Override
			public void onResult(int netCode, String netMessage, Object data) {
				JSONObject jObject;
				try {
					jObject = new JSONObject(data.toString());
					JSONObject jsonObject = jObject
							.getJSONObject("extraInfo");
					// A reply without extraInfo or myTop throws here, before anything is parsed.
					// The catch then prints the trace and the view receives no update at all for
					// this page.
					JSONObject myObject = jsonObject.getJSONObject("myTop");
					List<SignTotal> signinTotals = JsonUtils
							.parseResultList(data.toString(),
									SignTotal.class, topList);
					// Only the first page gets the caller's own entry prepended. For example, page
					// 1 with rows A,B shows [me, A, B], while page 2 with rows C,D shows just [C,
					// D]. A null parse of myTop leaves page 1 unchanged.
					if (page == 1) {// 根据当前页码数来添加总榜信息
						SignTotal myTotal = JsonUtils.parseJson(myObject,
								SignTotal.class);
						if (null != myTotal) {
							signinTotals.add(0, myTotal);
						}
					}
					view.showTotalList(signinTotals);
					// endMark is read after the list is shown, so a reply missing it still
					// displays the rows but skips showTotalListEnd.
					int endMark = jObject.getInt("endMark");
					view.showTotalListEnd(endMark);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netCode, String netMessage) {
				view.showLoadError(netMessage);
			}
		});
	}

	/**
	 * Mirrors loadTopList but requests with 3 instead of 2 as the last argument and reports to
	 * showMonthList and showMonthListEnd. The same rules apply: myTop is required, the entry is
	 * prepended only on page 1, and endMark is read last.
	 */
	public void loadTopListNext(final List<SignTotal> topList, final int page) {
		requestSimple(ApiRequests.getSignTotalList(page, 10, 3), new ResultCallback() {
			@Override
			public void onResult(int netCode, String netMessage, Object data) {
				JSONObject jObject;
				try {
					jObject = new JSONObject(data.toString());
					JSONObject jsonObject = jObject
							.getJSONObject("extraInfo");
					JSONObject myObject = jsonObject.getJSONObject("myTop");
					List<SignTotal> signinTotals = JsonUtils
							.parseResultList(data.toString(),
									SignTotal.class, topList);
					if (page == 1) {// 根据当前页码数来添加月榜信息
						SignTotal myTotal = JsonUtils.parseJson(myObject,
								SignTotal.class);
						if (null != myTotal) {
							signinTotals.add(0, myTotal);
						}
					}
					view.showMonthList(signinTotals);
					int endMark = jObject.getInt("endMark");
					view.showMonthListEnd(endMark);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int netCode, String netMessage) {
				view.showLoadError(netMessage);
			}
		});
	}
}
