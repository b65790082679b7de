/*
 * Builds ApiRequest objects for the finance backend's HTTP endpoints, with one static factory per
 * endpoint. Each factory starts from newBaseParams, adds its own fields and passes them with a
 * relative path to buildRequest. buildRequest attaches signed headers, the full base URL, a hash
 * of the params and the response field names, and most factories then set get or post.
 * newBaseParams must run before buildHeaders, because it sets the shared static clientVersion that
 * the Clientversion header reads. Session values from BaseApp are read when the request is built,
 * so a request carries the session state of that moment.
 */
package com.dalvario.modules.licai.Common.base;

import com.google.gson.Gson;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.HaoUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口集合
 * 用户与登陆
 * 活动
 * 银行卡
 * 支付和支付相关
 */
public class ApiRequests {

    static Gson gson=null;
    /**
     * Written by every newBaseParams call and read by buildHeaders; it starts empty, so headers
     * built without a prior newBaseParams call would carry an empty version.
     */
    static String clientVersion="";
    /**
     * Creates the shared Gson on first use and returns the same instance on every later call.
     */
    static Gson getGson(){
        if (gson==null){
            gson=new Gson();
        }
        return gson;
    }

    /**
     * Produces the Signature header value from the merged headers, params and link. Each entry
     * becomes the string key=value and the secret is added as one more element. The list is then
     * sorted, joined with no separator and passed to HaoUtility.digest.
     */
    private static String sign(Map<String, Object> ordered_params) {
        // 顺序
        final List<String> keys = new ArrayList<String>();
        String key;

        String secret = ApiConfig.dgqSecret;

        String sign = "";

        for (Map.Entry<String, Object> param : ordered_params.entrySet()) {
            key = param.getKey();
            // Values become text through string concatenation, so an int page of 1 gives page=1
            // and a Float amount of 100 gives amount=100.0.
            keys.add(key + "=" + param.getValue());
        }

        // The secret is sorted like any other element, so where it lands in the joined string
        // depends on its text; it is not always last.
        keys.add(secret);

        // Sorting makes the result independent of HashMap iteration order. Strings sort by char
        // code, so uppercase header keys come first: Isdebug=0 sorts before page=1 because 'I'
        // precedes 'p'.
        Collections.sort(keys);

        // sign starts empty and grows by concatenation, one element at a time in sorted order.
        for (String i : keys)
            sign += i;

        return HaoUtility.digest(sign);

    }



    /**
     * Returns a new empty map for the caller to fill. Its only other effect is refreshing
     * clientVersion, which takes a fixed string when DeviceUtil.isMainApp() is true and the
     * installed version name otherwise.
     */
    private static Map<String,Object> newBaseParams(){
        Map<String,Object>params=new HashMap<>();
        if (DeviceUtil.isMainApp()){
            clientVersion="2.8.3.3";
        }else{
            clientVersion=DeviceUtil.getVersionName();
        }
        return params;
    }

    /**
     * Builds the fixed headers, then signs them together with the params and the full URL. Only
     * the headers map, with Signature added, is returned; the params and link entries exist only
     * inside the signed map.
     */
    private static Map<String,Object> buildHeaders(Map<String,Object> params,String url){
        Map<String,Object>headers=new HashMap<>();
        headers.put("Clientinfo","dalvario_dgq");
        headers.put("Clientversion",clientVersion);
        headers.put("Devicetype",3);
        headers.put("Requesttime", DateUtil.generateRandomId());
        // Devicetoken comes from userSession, while the user, login time and check code come from
        // licaiSession; all are read at the moment of the call.
        headers.put("Devicetoken", BaseApp.userSession.locationCode);
        headers.put("Isdebug",0);
        headers.put("Userid",BaseApp.licaiSession.userId);
        headers.put("Logintime",BaseApp.licaiSession.loginTime);
        headers.put("Checkcode",BaseApp.licaiSession.checkCode);
        // Merge order matters: params are put after headers, so a param with the same key as a
        // header replaces it in the signed data.
        Map<String,Object> all=new HashMap<>();
        all.putAll(headers);
        all.putAll(params);
        Map<String,Object> link=new HashMap<>();
        // link is the encoded absolute URL, the same address buildRequest sets as baseUrl, so the
        // signature is tied to one endpoint. It is put last, so it overrides any param named link.
        link.put("link",HaoUtility.encode("http://"+ApiConfig.financHost+"/"+url));
        all.putAll(link);
        // Signature is added only after signing, so it is never part of its own input.
        headers.put("Signature",sign(all));
        return headers;
    }

    /**
     * Returns the hash of the params as JSON followed by the path, for example {"page":1} followed
     * by product/list. Null params give the empty string. So does any exception thrown while
     * serializing or hashing, since the catch leaves body unchanged.
     */
    private static String hashBody(Map<String,Object> params,String url){
        String body="";
        try{
            body=params==null?"":CacheKeys.hash(getGson().toJson(params)+url);
        }catch (Exception x){}

        return body;
    }

    /**
     * Central assembly step shared by every factory. Headers are built first, and that step reads
     * the static clientVersion set by the caller's newBaseParams call.
     */
    private static ApiRequest buildRequest(Map<String,Object> params, String url){
        ApiRequest request=new ApiRequest();
        request.setHeaders(buildHeaders(params,url));
        request.setBaseUrl("http://"+ApiConfig.financHost+"/"+url);
        // setUrl receives hashBody's hash of the params and path, not an address; the address
        // itself is in baseUrl.
        request.setUrl(hashBody(params,url));
        request.setParams(params);
        //请求结果
        request.setStatusKey("errorCode");
        request.setMsgKey("errorStr");
        request.setDataKey("results");
        return request;
    }

//    * <p><font color="red">URL:</font>user/union_login</p>
    public static ApiRequest unionLogin(String union_token, String telephone){
        Map<String, Object> params=newBaseParams();
        params.put("union_type", 5);
        params.put("union_token", union_token);
        params.put("jjb_id", BaseApp.accountManager.user.jjbUid);
        params.put("telephone", telephone);
        ApiRequest request = buildRequest(params,
                "user/union_login");
        request.setMethod("post");
        return request;
    }
    //    * <p><font color="red">URL:</font>product/list</p>
    public static ApiRequest productList(){
        Map<String, Object> params=newBaseParams();
        // Always requests the first page; the method takes no page argument.
        params.put("page", 1);
        ApiRequest request = buildRequest(params,
                "product/list");
        request.setMethod("get");
        return request;
    }
    //    * <p><font color="red">URL:</font>product/detail</p>
    public static ApiRequest productDetail(int id){
        Map<String, Object> params=newBaseParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params,
                "product/detail");
        request.setMethod("get");
        return request;
    }
    //    * <p><font color="red">URL:</font>realname_authentication/mine</p>
    public static ApiRequest realnameMine(){
        // Sends only the base params, which are empty, so the signature covers just the headers
        // and link.
        ApiRequest request = buildRequest(newBaseParams(),
                "realname_authentication/mine");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>realname_authentication/add</p>
    public static ApiRequest realnameAdd(String realname,String identificationCard){
        Map<String, Object> params=newBaseParams();
        params.put("realname", realname);
        params.put("identification_card", identificationCard);
        ApiRequest request = buildRequest(params,
                "realname_authentication/add");
        request.setMethod("post");
        return request;
    }
//    * <p><font color="red">URL:</font>bank_card_authentication/add</p>
    public static ApiRequest bankCardAdd(String card_numners){
        Map<String, Object> params=newBaseParams();
        params.put("card_numners", card_numners);
        ApiRequest request = buildRequest(params,
                "bank_card_authentication/add");
        request.setMethod("post");
        return request;
    }

    //    * <p><font color="red">URL:</font>bank/list</p>
    public static ApiRequest bankList(int page){
        Map<String, Object> params=newBaseParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params,
                "bank/list");
        request.setMethod("get");
        return request;
    }

    //    * <p><font color="red">URL:</font>order_items/add</p>
    public static ApiRequest orderItemsAdd(int prdId,
                                     int amount,
                                     String continueStatus){
        Map<String, Object> params=newBaseParams();
        params.put("prdId", prdId);
        params.put("amount", amount);
        params.put("continueStatus", continueStatus);
        ApiRequest request = buildRequest(params,
                "order_items/add");
        request.setMethod("post");
        return request;
    }
    //    * <p><font color="red">URL:</font>order_items/list</p>
    public static ApiRequest activeOrderItems(int page){
        Map<String, Object> params=newBaseParams();
        params.put("page", page);
        // activeOrderItems and closedOrderItems call the same endpoint and differ only in
        // buy_status. This one sends 1,2,3,6 and the other sends 4,5,7, so together they cover 1
        // to 7 with no overlap.
        params.put("buy_status", "1,2,3,6");
        ApiRequest request = buildRequest(params,
                "order_items/list");
        request.setMethod("get");
        return request;
    }
    //    * <p><font color="red">URL:</font>order_items/list</p>
    public static ApiRequest closedOrderItems(int page){
        Map<String, Object> params=newBaseParams();
        params.put("page", page);
        params.put("buy_status", "4,5,7");
        ApiRequest request = buildRequest(params,
                "order_items/list");
        request.setMethod("get");
        return request;
    }
    //    * <p><font color="red">URL:</font>user/registerTo9F</p>
    public static ApiRequest registerTo9F(){
        // No setMethod call here, so the HTTP method is whatever ApiRequest uses by default. The
        // same holds for accountPreview, registFuyouAccount, sendVerifyCode and checkVerifyCode.
        return buildRequest(newBaseParams(),
                "user/registerTo9F");
    }
    //    * <p><font color="red">URL:</font>order_items/cash</p>
    public static ApiRequest cashOrder(int memberId,
                                 String orderId,
                                 float amount,
                                 String bankType,String cardNo,
                                 String idCard,
                                 String idName,
                                 String bankName){
        Map<String, Object> params=newBaseParams();
        // repaytype, province and area are constants; only the arguments vary between calls.
        params.put("repaytype", 3);
        params.put("memberId", memberId);
        params.put("orderId", orderId);
        // amount is a float, so it is boxed as Float and signed in its toString form; for example
        // 50.5f gives amount=50.5.
        params.put("amount", amount);
        params.put("bankType", bankType);
        params.put("cardNo", cardNo);
        params.put("idCard", idCard);
        params.put("idName", idName);
        params.put("province","340000");
        params.put("area","340300");
        params.put("bankName",bankName);

        ApiRequest request = buildRequest(params,
                "order_items/cash");
        request.setMethod("get");
        return request;
    }
    //    * <p><font color="red">URL:</font>user/account_preview</p>
    public static ApiRequest accountPreview(){
        return buildRequest(newBaseParams(),
                "user/account_preview");
    }
    //    * <p><font color="red">URL:</font>order_items/change_continue_status</p>
    public static ApiRequest changeContinueStatus(String orderNo,String continueStatus){
        Map<String, Object> params=newBaseParams();
        params.put("orderNo", orderNo);
        params.put("continueStatus", continueStatus);
        ApiRequest request = buildRequest(params,
                "order_items/change_continue_status");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>user/regist_fuYou_account</p>
    public static ApiRequest registFuyouAccount(){
        Map<String, Object> params=newBaseParams();
        // Every field comes from BaseApp.licaiSession rather than from arguments. The session must
        // already hold idCardNo, telephone, bankCardNo and fuyouBankCode, and cityBankCode is
        // fixed at 1000.
        params.put("idCardNo", BaseApp.licaiSession.idCardNo);
        params.put("mobile", BaseApp.licaiSession.telephone);
        params.put("bankCardNo", BaseApp.licaiSession.bankCardNo);
        params.put("cityBankCode", "1000");
        params.put("bankType", BaseApp.licaiSession.fuyouBankCode);
        return buildRequest(params,
                "user/regist_fuYou_account");
    }
//    * <p><font color="red">URL:</font>order_items/buy_payment</p>
    public static ApiRequest buyPayment(String orderNo,
                                  int memberId,
                                  int productId,
                                  float amount,
                                  String idCard,
                                  String idName,
                                  String bankCardNo){
        Map<String, Object> params=newBaseParams();
        params.put("orderNo", orderNo);
        // payType is fixed at 3.
        params.put("payType", 3);
        params.put("memberId", memberId);
        params.put("productId", productId);
        params.put("amount", amount);
        params.put("idCard", idCard);
        params.put("idName", idName);
        params.put("bankCardNo", bankCardNo);

        ApiRequest request = buildRequest(params,
                "order_items/buy_payment");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>order_items/investment</p>
    public static ApiRequest investmentList(int page){
        Map<String, Object> params=newBaseParams();
        // querytype 1 pages through the list. investmentByOrder calls the same endpoint with
        // querytype 2, an orderNo and a fixed page 1.
        params.put("querytype", 1);
        params.put("page", page);

        ApiRequest request = buildRequest(params,
                "order_items/investment");
        request.setMethod("get");
        return request;
    }

    //    * <p><font color="red">URL:</font>user/get_my_authenticate_detail</p>
    public static ApiRequest myAuthenticateDetail(){
        ApiRequest request = buildRequest(newBaseParams(),
                "user/get_my_authenticate_detail");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>product/get_expect_profits</p>
    public static ApiRequest expectProfits(float amount,int prdId){
        Map<String, Object> params=newBaseParams();
        params.put("amount", amount);
        params.put("prdId", prdId);

        ApiRequest request = buildRequest(params,
                "product/get_expect_profits");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>order_items/zq</p>
    public static ApiRequest zqOrder(String orderNo){
        Map<String, Object> params=newBaseParams();
        params.put("orderNo", orderNo);
        ApiRequest request = buildRequest(params,
                "order_items/zq");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>order_items/new_query_cash</p>
    public static ApiRequest newQueryCash(int page){
        Map<String, Object> params=newBaseParams();
        params.put("querytype", 1);
        params.put("page", page);
        ApiRequest request = buildRequest(params,
                "order_items/new_query_cash");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>order_items/investment</p>
    public static ApiRequest investmentByOrder(String orderNo){
        Map<String, Object> params=newBaseParams();
        params.put("querytype", 2);
        params.put("orderNo", orderNo);
        params.put("page", 1);

        ApiRequest request = buildRequest(params,
                "order_items/investment");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>sms_verify/send_verify_code</p>
    public static ApiRequest sendVerifyCode(String telephone,int usefor){
        Map<String, Object> params=newBaseParams();
        params.put("telephone", telephone);
        params.put("usefor", usefor);

        return buildRequest(params,
                "sms_verify/send_verify_code");
    }
//    * <p><font color="red">URL:</font>sms_verify/check_verify_code</p>
    public static ApiRequest checkVerifyCode(String telephone,String verifyCode){
        Map<String, Object> params=newBaseParams();
        params.put("telephone", telephone);
        params.put("verify_code", verifyCode);

        return buildRequest(params,
                "sms_verify/check_verify_code");
    }
//    * <p><font color="red">URL:</font>operate_log/list</p>
    public static ApiRequest operateLogList(int page){
        Map<String, Object> params=newBaseParams();
        params.put("page", page);
        // Page size is fixed at 10 here and in amountLogList, creditList, goldReceiveList and
        // newHandList.
        params.put("size", 10);
        ApiRequest request = buildRequest(params,
                "operate_log/list");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>amount_log/list</p>
    public static ApiRequest amountLogList(int page){
        Map<String, Object> params=newBaseParams();
        params.put("page", page);
        params.put("size", 10);
        // action_type is always 10.
        params.put("action_type", 10);

        ApiRequest request = buildRequest(params,
                "amount_log/list");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>credit/list</p>
    public static ApiRequest creditList(int page){
        Map<String, Object> params=newBaseParams();
        params.put("page", page);
        params.put("size", 10);

        ApiRequest request = buildRequest(params,
                "credit/list");
        request.setMethod("get");
        return request;
    }


//    * <p><font color="red">URL:</font>order_items/count_buy_order</p>
    public static ApiRequest countBuyOrder(){
        ApiRequest request = buildRequest(newBaseParams(),
                "order_items/count_buy_order");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>finance_gold_receive_log/update</p>
    public static ApiRequest updateGoldReceive(int id){
        Map<String, Object> params=newBaseParams();
        params.put("id", id);
        // receive_status is always set to 2; the caller chooses only the record id.
        params.put("receive_status", 2);

        ApiRequest request = buildRequest(params,
                "finance_gold_receive_log/update");
        request.setMethod("post");
        return request;
    }
//    * <p><font color="red">URL:</font>finance_gold_receive_log/detail</p>
    public static ApiRequest goldReceiveDetail(int id){
        Map<String, Object> params=newBaseParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params,
                "finance_gold_receive_log/detail");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>finance_gold_receive_log/list</p>
    public static ApiRequest goldReceiveList(){
        Map<String, Object> params=newBaseParams();
        // Always asks for the first page of 10 records.
        params.put("page", 1);
        params.put("size", 10);
        ApiRequest request = buildRequest(params,
                "finance_gold_receive_log/list");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>finance_gold_receive_log/my_experience_gold</p>
    public static ApiRequest myExperienceGold(){
        ApiRequest request = buildRequest(newBaseParams(),
                "finance_gold_receive_log/my_experience_gold");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>product/get_new_hand_list</p>
    public static ApiRequest newHandList(){
        Map<String, Object> params=newBaseParams();
        params.put("page", 1);
        params.put("size", 10);
        ApiRequest request = buildRequest(params,
                "product/get_new_hand_list");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>fbank_callback_log/query_info</p>
    public static ApiRequest callbackQueryInfo(String orderNo){
        Map<String, Object> params=newBaseParams();
        params.put("orderNo", orderNo);
        ApiRequest request = buildRequest(params,
                "fbank_callback_log/query_info");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>order_items/tips_list</p>
    public static ApiRequest tipsList(){
        ApiRequest request = buildRequest(newBaseParams(),
                "order_items/tips_list");
        request.setMethod("get");
        return request;
    }
//    * <p><font color="red">URL:</font>order_items/check_bai_rong</p>
    public static ApiRequest checkBaiRong(String username,String telephone,String bank_card,String id_card){
        Map<String, Object> params=newBaseParams();
        params.put("username", username);
        params.put("telephone", telephone);
        params.put("bank_card", bank_card);
        params.put("id_card", id_card);
        ApiRequest request = buildRequest(params,
                "order_items/check_bai_rong");
        request.setMethod("get");
        return request;
    }
}
