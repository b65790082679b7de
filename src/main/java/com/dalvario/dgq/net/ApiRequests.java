/*
 * Builds ApiRequest objects for the app's server calls, with one static factory per endpoint path
 * or reporting action, plus two helpers that return JSON payload strings. Most factories take a
 * fresh map from commonParams, add their own fields and pass it with a path to buildRequest.
 * buildRequest attaches the header map from buildHeaders, including a Signature digest over
 * headers, parameters and the encoded URL. It also attaches the full host address, a hash from
 * encryptBody and the errorCode/errorStr/results response keys. Ad and report actions start from
 * adParams and go through buildSignedRequest instead, which passes the JSON through
 * DesUtil.encrypt, signs it and writes extra fields back into the caller's map. Two static fields
 * are shared across calls: a lazily created Gson, and systemVersion, which commonParams and the
 * payload helpers overwrite and buildHeaders reads.
 */
package com.dalvario.dgq.net;

import com.google.gson.Gson;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.crypto.DesUtil;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.HaoUtility;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiRequests {

    /**
     * Shared Gson instance. It is created on first use, either by getGson or by encodeJson's own
     * null check, and is then reused for every serialization in this class.
     */
    static Gson gson = null;

    /**
     * Version string shared across calls. commonParams, buildUserListJson and buildPlayJson
     * overwrite it with either the fixed main-app value or the installed version name.
     * buildHeaders sends it as Clientversion, so a header reflects the most recent of those calls.
     * It starts as the empty string.
     */
    static String systemVersion = "";
    /**
     * Version name read once when the class is initialized. The methods here call
     * DeviceUtil.getVersionName again rather than reading this field.
     */
    static String sharedConfig = DeviceUtil.getVersionName();

    /**
     * Creates the Gson on the first call and returns the same instance afterwards.
     * buildUserListJson, buildPlayJson, encryptBody and findContactFriends serialize through it.
     */
    static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Produces the Signature header value. Each map entry becomes a "key=value" string, and the
     * API secret is added as one more element. The list is then sorted, joined with no separator
     * and passed to HaoUtility.digest. Because of the sort, the map's iteration order does not
     * affect the result, but any change to a key, a value or the secret changes it.
     */
    private static String sign(Map<String, Object> params) {

        //从string类型构建一个list
        List list = new ArrayList();
        // Values become text through string concatenation, so a null value contributes "key=null"
        // and an Integer 1 contributes "key=1". The server must format values the same way for the
        // digest to match.
        for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
            list.add(stringObjectEntry.getKey() + "=" + stringObjectEntry.getValue());
        }

        //添加token
        list.add(ApiConfig.apiSecret);
        // Natural String ordering compares character codes, so uppercase header names such as
        // "Userid" sort before lowercase parameter names such as "device". For example, "a=1"
        // always precedes "b=2" in the joined text, whichever the map yielded first.
        Collections.sort(list);
        String jsonParams = "";
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            jsonParams += iterator.next();
        }
        return HaoUtility.digest(jsonParams);
    }

    /**
     * Starts the parameter map used by almost every endpoint factory, filling in is_jjb, device,
     * version, channel and system_version. It also rewrites the shared systemVersion, which is why
     * buildHeaders, called later from buildRequest, sends a matching Clientversion. A new HashMap
     * is returned on each call, so callers may add to it freely.
     */
    private static Map<String, Object> commonParams() {
        Map<String, Object> params = new HashMap<>();
        // In the main app, is_jjb is 1 and system_version is the fixed string. Otherwise is_jjb is
        // 0 and system_version equals the installed version name. "version" is the installed
        // version name in both branches.
        if (DeviceUtil.isMainApp()) {
            systemVersion = "2.8.3.3";
            params.put("is_jjb", 1);

        } else {
            systemVersion = DeviceUtil.getVersionName();
            params.put("is_jjb", 0);
        }

        // The "device" parameter and the Devicetoken header both take userSession.locationCode, so
        // the same value is signed twice under different keys.
        params.put("device", BaseApp.userSession.locationCode);
        params.put("version", DeviceUtil.getVersionName());
        params.put("channel", BaseApp.channelId);
        params.put("system_version", systemVersion);

        return params;
    }

    /**
     * Builds the header map for buildRequest from fixed client fields, the current systemVersion,
     * a fresh DateUtil.generateRandomId value, and the stored user id, login time and check code.
     * A Signature header is then computed over the headers, the request parameters and the encoded
     * full URL. The signature therefore changes whenever any of these, including the random value,
     * changes.
     */
    private static Map<String, Object> buildHeaders(Map<String, Object> params, String method) {

        PrefsManager pm = PrefsManager.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("Clientinfo", "example_dgq");
        map.put("Clientversion", systemVersion);
        map.put("Devicetype", 3);
        map.put("Requesttime", DateUtil.generateRandomId());
        map.put("Devicetoken", BaseApp.userSession.locationCode);
        map.put("Isdebug", 0);
        // Preference values default to the empty string when absent, for example before login.
        // Those empty values are still sent and are signed as "Userid=" and so on.
        map.put("Userid", pm.getString("dgquserid", ""));
        map.put("Logintime", pm.getString("dgqlogintime", ""));
        map.put("Checkcode", pm.getString("dgqcheckcode", ""));

        // The signing set is a separate map filled with headers first and parameters second. A
        // parameter with exactly the same key as a header (keys are case-sensitive) replaces the
        // header value in the signature only; the sent header keeps its own value.
        Map<String, Object> signParams = new HashMap<>();
        signParams.putAll(map);
        signParams.putAll(params);
        // Built the same way as buildRequest's base URL, so the signed "link" matches the address
        // the request is sent to.
        String fullUrl = "http://" + ApiConfig.dgqHostUrl + "/" + method;
        String encodedUrl = HaoUtility.encode(fullUrl);
        Map<String, Object> link = new HashMap<>();
        link.put("link", encodedUrl);
        // "link" is put last, so it overrides any request parameter also named "link" in the
        // signed set.
        signParams.putAll(link);
        String sign = sign(signParams);
        // Signature is added only after signing, so it never takes part in its own digest.
        map.put("Signature", sign);
        return map;
    }

    //hash of the JSON body plus the method path
    private static String encryptBody(Map<String, Object> params, String method) {
        // Returns CacheKeys.hash of the parameters' JSON with the path appended, for example the
        // JSON of the map followed directly by "jll_thread/list". A null map, or any exception
        // while serializing or hashing, yields the empty string. Gson writes a HashMap in its
        // iteration order, so this hash follows the map's order, unlike the sorted signature.
        String body = "";
        try {
            if (params == null) {
                body = "";
            } else {
                String requestJson = getGson().toJson(params);
                String requestJsonReady2Hash = requestJson + method;
                body = CacheKeys.hash(requestJsonReady2Hash);
            }
        } catch (Exception e) {
        }

        return body;
    }

    //build a request for the given API path
    private static ApiRequest buildRequest(Map<String, Object> params, String url) {
        ApiRequest request = new ApiRequest();
        // Headers and the body hash both read params as they stand at this moment, so every
        // parameter must already be in the map. Anything a caller adds to params after this
        // returns is sent without being covered by Signature or the hash.
        request.setHeaders(buildHeaders(params, url));
        String fullUrl = "http://" + ApiConfig.dgqHostUrl + "/" + url;
        // The address goes to setBaseUrl. setUrl below receives the encryptBody hash, so that
        // field holds a hash value rather than a path.
        request.setBaseUrl(fullUrl);
        String jsonParams = encryptBody(params, url);
        request.setUrl(jsonParams);
        request.setParams(params);
        // Responses from this host are read with errorCode, errorStr and results as the status,
        // message and data keys; buildSignedRequest uses other keys. No HTTP method is set here,
        // so factories that need a specific one call setMethod on the result.
        request.setStatusKey("errorCode");
        request.setMsgKey("errorStr");
        request.setDataKey("results");
        return request;
    }

    /**
     * Builds a request for the gApiUrl endpoint. encodeJson serializes and encrypts the
     * parameters, and the result is signed together with a DateUtil.generateRandomId value, the
     * user id and the request's secret key. The encrypted data, key, signature, user id and random
     * value are then written back into the same map that becomes the request parameters, so the
     * caller's map is mutated.
     */
    public static ApiRequest buildSignedRequest(Map<String, Object> params) {
        ApiRequest request = new ApiRequest();
        // The same random value feeds the signature and is sent as "time", so it is generated once
        // and reused for both.
        String rand = DateUtil.generateRandomId();
        request.setBaseUrl(ApiConfig.gApiUrl);
        String jsonParams = encodeJson(params);
        // The signature input is the encrypted JSON, the random value, the uid and the secret key,
        // concatenated in that order. If the encrypted string is empty, because params were null
        // or encryption failed, the other three parts are still hashed.
        String signature = CacheKeys.hash(jsonParams + rand + BaseApp.userSession.uid + request.getSecretKey());
        // The url field receives a hash of the encrypted JSON, the counterpart of the hash
        // buildRequest stores there.
        request.setUrl(CacheKeys.hash(jsonParams));
        request.setStatusKey("status");
        request.setMsgKey("msg");
        request.setDataKey("data");

        // These fields are added after jsonParams was computed, so they are not part of the
        // encrypted payload, and the original fields stay in the map beside them. With null params
        // nothing is added, and the request carries null parameters.
        if (params != null) {
            params.put("data", jsonParams);
            params.put("reqKey", request.getSecretKey());
            params.put("sign", signature);
            // The uid is appended to "" so it is sent as a String. adParams stores the raw uid
            // under the same key, and this put replaces it.
            params.put("usrid", BaseApp.userSession.uid + "");
            params.put("time", rand);
        }

        request.setParams(params);
        return request;
    }

    /**
     * Base map for the ad and report actions sent through buildSignedRequest. It makes the same
     * main-app version choice as commonParams but leaves systemVersion untouched. referer carries
     * the channel from DeviceUtil.getChannel.
     */
    private static Map<String, Object> adParams() {
        Map<String, Object> params = new HashMap<>();
        String version;
        int isJjb;
        if (DeviceUtil.isMainApp()) {
            version = "2.8.3.3";
            isJjb = 1;
        } else {
            version = DeviceUtil.getVersionName();
            isJjb = 0;
        }
        params.put("referer", DeviceUtil.getChannel(BaseApp.getAppContext()));
        params.put("version", version);
        params.put("is_jjb", isJjb);
        params.put("usrid", BaseApp.userSession.uid);

        return params;
    }

    /**
     * Serializes params to JSON and passes it through DesUtil.encrypt. Null params, or any
     * exception during encryption, give the empty string, which buildSignedRequest then hashes and
     * sends as "data".
     */
    private static String encodeJson(Map<String, Object> params) {
        String jsonParams = "";
        if (params == null) {
            jsonParams = "";
        } else {
            // Creates the shared Gson directly instead of calling getGson, with the same effect of
            // initializing the static field once.
            if (gson == null) {
                gson = new Gson();
            }
            try {
                jsonParams = DesUtil.encrypt(gson.toJson(params));
            } catch (Exception e) {
            }
        }
        return jsonParams;
    }

    /**
     * Registers this device's identifiers and hardware details at jll_users_device/add. It starts
     * from an empty map rather than commonParams, so is_jjb, version and system_version are not
     * sent and systemVersion is not refreshed. Its Clientversion header carries whatever the last
     * commonParams-style call left, or "" if none has run yet.
     */
    public static ApiRequest addDevice() {
        Map<String, Object> params = new HashMap<>();
        params.put("device_token", BaseApp.userSession.locationCode);
        params.put("device_id", DeviceUtil.getAndroidId());
        params.put("imsi", DeviceUtil.getSubscriberId());
        params.put("mac", DeviceUtil.getMacAddress());
        params.put("imei", DeviceUtil.getDeviceId());
        params.put("model", DeviceUtil.getModel());
        params.put("brand", DeviceUtil.getBrand());
        params.put("resolution", DeviceUtil.getScreenSize());
        params.put("os_version", DeviceUtil.getOsRelease());
        params.put("platform", "android");
        params.put("channel", DeviceUtil.getChannel(BaseApp.getAppContext()));
        return buildRequest(params, "jll_users_device/add");
    }

    /**
     * Pattern shared by the endpoint factories below: start from commonParams, add the endpoint's
     * fields, call buildRequest with the path, and optionally call setMethod. Factories without
     * setMethod leave the HTTP method to ApiRequest's default.
     */
    public static ApiRequest getTownTalkHeatList(int tid) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        ApiRequest request = buildRequest(params, "jll_towntalk_heat/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest addTownTalkHeatWeekData(int tid) {
        Map<String, Object> params = commonParams();
        // The uid comes from the current session rather than from an argument.
        params.put("uid", BaseApp.userSession.uid);
        params.put("tid", tid);
        return buildRequest(params, "jll_towntalk_heat_week_data/add");
    }

    public static ApiRequest blockGroupUser(String groupId, int dgqUid) {
        Map<String, Object> params = commonParams();
        params.put("group_id", groupId);
        params.put("uid", dgqUid);
        return buildRequest(params, "jll_hx_group/group_block_user");
    }

    public static ApiRequest deleteGroupUser(String groupId) {
        Map<String, Object> params = commonParams();
        params.put("group_id", groupId);
        params.put("uid", BaseApp.userSession.uid);
        return buildRequest(params, "jll_hx_group/del_group_user");
    }

    /**
     * filesize is a boxed Long. A null value is stored as null and is signed as "filesize=null"
     * through sign's string concatenation.
     */
    public static ApiRequest getUploadToken(String md5, Long filesize, String filetype) {
        Map<String, Object> params = commonParams();
        params.put("md5", md5);
        params.put("filesize", filesize);
        params.put("filetype", filetype);
        ApiRequest request = buildRequest(params, "qiniu/getUploadTokenForQiniu");
        request.setMethod("post");
        return request;
    }

    /**
     * updateAvatar, updateSex and updateUserField all go to jll_users/update, each with a
     * different field. Only updateUserField sets the method explicitly.
     */
    public static ApiRequest updateAvatar(String avatar) {
        Map<String, Object> params = commonParams();
        params.put("avatar", avatar);
        return buildRequest(params, "jll_users/update");
    }

    public static ApiRequest updateSex(int sex) {
        Map<String, Object> params = commonParams();
        params.put("sex", sex);
        return buildRequest(params, "jll_users/update");
    }

    /**
     * The key is chosen by the caller and is put after commonParams, so a key such as "channel" or
     * "version" replaces the common value. For example, updateUserField("version", "x") sends
     * version=x and signs it that way.
     */
    public static ApiRequest updateUserField(String key, String value) {
        Map<String, Object> params = commonParams();
        params.put(key, value);
        ApiRequest request = buildRequest(params, "jll_users/update");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getUserPhotoList(int uid) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        ApiRequest request = buildRequest(params, "jll_users_photo/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getUserCenterInfo(int uid) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        ApiRequest request = buildRequest(params, "jll_users/get_user_center_info");
        request.setMethod("post");
        return request;
    }

    /**
     * Sends all ten profile fields in one post. Null String arguments are still put into the map
     * as null values and appear as "key=null" in the signature.
     */
    public static ApiRequest updateUserInfo(String hometown, int birthyear, int birthmonth, int birthday, String birthprovince, String birthcity, String resideprovince, String residecity, String affectivestatus, String signature) {
        Map<String, Object> params = commonParams();
        params.put("hometown", hometown);
        params.put("birthyear", birthyear);
        params.put("birthmonth", birthmonth);
        params.put("birthday", birthday);
        params.put("birthprovince", birthprovince);
        params.put("birthcity", birthcity);
        params.put("residecity", residecity);
        params.put("resideprovince", resideprovince);
        params.put("affectivestatus", affectivestatus);
        params.put("signature", signature);
        ApiRequest request = buildRequest(params, "jll_users_info/update");
        request.setMethod("post");
        return request;
    }

    /**
     * updateImStatus and updateCid share jll_users_info/update with updateUserInfo, each sending
     * only its own field plus the common ones.
     */
    public static ApiRequest updateImStatus(int status) {
        Map<String, Object> params = commonParams();
        params.put("im_status", status);
        return buildRequest(params, "jll_users_info/update");
    }

    public static ApiRequest updateCid(String pushId) {
        Map<String, Object> params = commonParams();
        params.put("cid", pushId);
        return buildRequest(params, "jll_users_info/update");
    }

    /**
     * Follows the same rule as updateUserField: a caller key that matches a common key replaces
     * that key's value in both the request and the signature.
     */
    public static ApiRequest updateUserInfoField(String key, String value) {
        Map<String, Object> params = commonParams();
        params.put(key, value);
        ApiRequest request = buildRequest(params, "jll_users_info/update");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest updateCompany(int bindingTid) {
        Map<String, Object> params = commonParams();
        params.put("binding_tid", bindingTid);
        return buildRequest(params, "jll_users/update_company");
    }

    public static ApiRequest updateHometown(String hometown) {
        Map<String, Object> params = commonParams();
        params.put("city", hometown);
        return buildRequest(params, "jll_users_info/update_hometown");
    }

    public static ApiRequest addBan(int type, int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("type", type);
        return buildRequest(params, "jll_ban/add");
    }

    /**
     * force is sent as force_login, and uid comes from the session rather than an argument.
     */
    public static ApiRequest regHxUser(int force) {
        Map<String, Object> params = commonParams();
        params.put("uid", BaseApp.userSession.uid);
        params.put("force_login", force);
        ApiRequest request = buildRequest(params, "jll_hx/reg_hx_user");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest addGoodFor(int dgqUid) {
        Map<String, Object> params = commonParams();
        params.put("fid", dgqUid);
        return buildRequest(params, "jll_users_center_good/add");
    }

    public static ApiRequest getGoodsSentByMe() {
        Map<String, Object> params = commonParams();
        params.put("uid", BaseApp.userSession.uid);
        ApiRequest request = buildRequest(params, "jll_users_center_good/uc_good_list_by_me");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getGoodsSentToMe() {
        Map<String, Object> params = commonParams();
        params.put("uid", BaseApp.userSession.uid);
        ApiRequest request = buildRequest(params, "jll_users_center_good/uc_good_list_to_me");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getThreadDetail(int thid) {
        Map<String, Object> params = commonParams();
        params.put("id", thid);
        ApiRequest request = buildRequest(params, "jll_thread/detail");
        request.setMethod("get");
        return request;
    }

    /**
     * sort is omitted when order is 0, which leaves ordering to the server. Any other value is
     * sent as given; for example, 2 is sent as sort=2.
     */
    public static ApiRequest getThreadPosts(int thid, int page, int order) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        params.put("page", page);
        if (order != 0) {
            params.put("sort", order);
        }
        ApiRequest request = buildRequest(params, "jll_thread_post/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest addThreadPostGood(int thid, int pid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        params.put("pid", pid);
        return buildRequest(params, "jll_thread_post_good/add");
    }

    public static ApiRequest getHotPosts(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        return buildRequest(params, "jll_thread_post/hot");
    }

    /**
     * The uid argument is sent under "tpid" and type under "mark_post". lat and lng are sent as
     * given, including null.
     */
    public static ApiRequest addThreadPost(int thid, int uid, String message, int type, String lat, String lng) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        params.put("tpid", uid);
        params.put("message", message);
        params.put("mark_post", type);
        params.put("lat", lat);
        params.put("lng", lng);
        return buildRequest(params, "jll_thread_post/add");
    }

    public static ApiRequest addThreadHot(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        return buildRequest(params, "jll_thread_hot/add");
    }

    public static ApiRequest getTownTalkThreadHot(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        return buildRequest(params, "jll_towntalk_thread_hot/hot");
    }

    public static ApiRequest addThreadGood(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        ApiRequest request = buildRequest(params, "jll_thread_good/add");
        request.setMethod("post");
        return request;
    }

    /**
     * The location argument is sent as "type" and images as "image".
     */
    public static ApiRequest addThread(int anonymity, int tid, String lat, String lng, int tpid, String city, int location, String message, String images) {
        Map<String, Object> params = commonParams();
        params.put("anonymity", anonymity);
        params.put("tid", tid);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("tpid", tpid);
        params.put("city", city);
        params.put("type", location);
        params.put("message", message);
        params.put("image", images);
        return buildRequest(params, "jll_thread/add");
    }

    /**
     * music_url is an int here and is sent as a number, while the other track details are strings.
     */
    public static ApiRequest addMusicThread(int anonymity, int tid, String lat, String lng, String city, int type, String message, String image_list, int music_url, String music_name, String artist, String album_name, String pic, String lyric_url) {
        Map<String, Object> params = commonParams();
        params.put("anonymity", anonymity);
        params.put("tid", tid);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("city", city);
        params.put("type", type);
        params.put("message", message);
        params.put("image", image_list);
        params.put("music_url", music_url);
        params.put("music_name", music_name);
        params.put("artist", artist);
        params.put("album_name", album_name);
        params.put("pic", pic);
        params.put("lyric_url", lyric_url);
        return buildRequest(params, "jll_thread/add_music");
    }

    /**
     * The long text goes under message_long and the images under image_list, unlike addThread's
     * message and image keys.
     */
    public static ApiRequest addLongThread(int anonymity, int tid, int tpid, String lat, String lng, String city, int type, String message_long, String image_list) {
        Map<String, Object> params = commonParams();
        params.put("anonymity", anonymity);
        params.put("tid", tid);
        params.put("tpid", tpid);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("city", city);
        params.put("type", type);
        params.put("message_long", message_long);
        params.put("image_list", image_list);
        return buildRequest(params, "jll_thread/add_long");
    }

    public static ApiRequest searchXiamiList(String keyword) {
        Map<String, Object> params = commonParams();
        params.put("musicName", keyword);
        return buildRequest(params, "xiami/list");
    }

    public static ApiRequest getXiamiMusicDetail(String songId) {
        Map<String, Object> params = commonParams();
        params.put("musicId", songId);
        return buildRequest(params, "xiami/music_info");
    }

    public static ApiRequest addFollow(int dgqUid) {
        Map<String, Object> params = commonParams();
        params.put("fid", dgqUid);
        return buildRequest(params, "jll_users_follow/add");
    }

    public static ApiRequest cancelFollow(int dgqUid) {
        Map<String, Object> params = commonParams();
        params.put("fid", dgqUid);
        return buildRequest(params, "jll_users_follow/cancel");
    }

    /**
     * The first argument is sent as page and the second as size.
     */
    public static ApiRequest getIndexSetList(int tid, int index) {
        Map<String, Object> params = commonParams();
        params.put("page", tid);
        params.put("size", index);
        ApiRequest request = buildRequest(params, "jll_index_set/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkUserList(int page, int size) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("size", size);
        ApiRequest request = buildRequest(params, "jll_users_towntalk/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest addTownTalkSubscription(int tid) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        return buildRequest(params, "jll_users_towntalk/add");
    }

    public static ApiRequest cancelTownTalkSubscription(int tid) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        return buildRequest(params, "jll_users_towntalk/cancel");
    }

    /**
     * order is always sent, as is_new, whereas getThreadPosts drops a zero order value.
     */
    public static ApiRequest getThreadList(int tid, int page, int order) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        params.put("page", page);
        params.put("is_new", order);
        ApiRequest request = buildRequest(params, "jll_thread/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkHotList(int tid, int page) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_towntalk_thread_hot/towntalk_hot_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFriendList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_users_follow/dgq_friend");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFollowList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_users_follow/follow");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFansList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_users_follow/fans");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkDetail(int tid) {
        Map<String, Object> params = commonParams();
        params.put("id", tid);
        ApiRequest request = buildRequest(params, "jll_towntalk/detail");
        request.setMethod("get");
        return request;
    }

    /**
     * The arguments map to keys by position: companyName to keyword, the second to page, the third
     * to type and the fourth to size.
     */
    public static ApiRequest searchTownTalk(String companyName, int tid, int pageSize, int page) {
        Map<String, Object> params = commonParams();
        params.put("keyword", companyName);
        params.put("page", tid);
        params.put("type", pageSize);
        params.put("size", page);
        ApiRequest request = buildRequest(params, "jll_towntalk/list");
        request.setMethod("get");
        return request;
    }

    /**
     * dgqUid is sent as adduuid and the second argument as page.
     */
    public static ApiRequest getTownTalkListByUser(int dgqUid, int tid) {
        Map<String, Object> params = commonParams();
        params.put("adduuid", dgqUid);
        params.put("page", tid);
        ApiRequest request = buildRequest(params, "jll_towntalk/list");
        request.setMethod("get");
        return request;
    }

    /**
     * This factory and the one-argument searchTownTalk overload build identical requests.
     */
    public static ApiRequest searchTownTalkByKeyword(String keyword) {
        Map<String, Object> params = commonParams();
        params.put("keyword", keyword);
        ApiRequest request = buildRequest(params, "jll_towntalk/search_towntalk");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest createTownTalk(String title, String desc, int type, String icon, String hometown) {
        Map<String, Object> params = commonParams();
        params.put("title", title);
        params.put("desc", desc);
        params.put("type", type);
        params.put("icon", icon);
        params.put("city", hometown);
        return buildRequest(params, "jll_towntalk/add");
    }

    /**
     * Uses the same jll_thread/list path as getThreadList, but filters by uid instead of tid.
     */
    public static ApiRequest getUserThreadList(int dgqUid, int page) {
        Map<String, Object> params = commonParams();
        params.put("uid", dgqUid);
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_thread/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest checkCanCreateTownTalk() {
        ApiRequest request = buildRequest(commonParams(), "jll_towntalk/check_can_create");
        request.setMethod("get");
        return request;
    }

    /**
     * isMap is sent as is_curr here, while createCompany sends its isMap under the key "isMap".
     */
    public static ApiRequest searchCompanies(String keyword, String city, int isMap, String lat, String lng) {
        Map<String, Object> params = commonParams();
        params.put("keyword", keyword);
        params.put("city", city);
        params.put("is_curr", isMap);
        params.put("lat", lat);
        params.put("lng", lng);
        ApiRequest request = buildRequest(params, "jll_towntalk/seach_companys");
        request.setMethod("post");
        return request;
    }

    /**
     * The arguments map to keys by position: keyword to title, pid to tid, title to company and
     * desc to address.
     */
    public static ApiRequest createCompany(String keyword, String city, int isMap, int pid, String title, String desc, String lat, String lng) {
        Map<String, Object> params = commonParams();
        params.put("title", keyword);
        params.put("city", city);
        params.put("isMap", isMap);
        params.put("tid", pid);
        params.put("company", title);
        params.put("address", desc);
        params.put("lat", lat);
        params.put("lng", lng);
        return buildRequest(params, "jll_towntalk/create_company");
    }

    public static ApiRequest getSysGoodList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_sys_good/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest deleteSysGood(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        return buildRequest(params, "jll_sys_good/del_good");
    }

    public static ApiRequest getSysPostList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_sys_post/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest readSysComment(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        return buildRequest(params, "jll_sys_post/read_comment");
    }

    public static ApiRequest deleteSysComment(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        return buildRequest(params, "jll_sys_post/del_comment");
    }

    public static ApiRequest deleteThreadComment(int id) {
        Map<String, Object> params = commonParams();
        params.put("pid", id);
        return buildRequest(params, "jll_thread_post/del_comment");
    }

    public static ApiRequest deleteThread(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        return buildRequest(params, "jll_thread/del_thread");
    }

    public static ApiRequest moveThread(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        ApiRequest request = buildRequest(params, "jll_thread/move");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getDayTopmarkList(int page, int sex) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("sex", sex);
        ApiRequest request = buildRequest(params, "jll_top_day/get_day_topmark");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getWeekTopmarkList(int page, int sex) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("sex", sex);
        ApiRequest request = buildRequest(params, "jll_top_week/get_week_topmark");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getThreadGoodList(int page, int thid) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("thid", thid);
        ApiRequest request = buildRequest(params, "jll_thread_good/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getRootTypeList() {
        Map<String, Object> params = commonParams();
        params.put("size", 30);
        ApiRequest request = buildRequest(params, "jll_category/get_root_type");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getImagesList() {
        Map<String, Object> params = commonParams();
        params.put("size", 30);
        ApiRequest request = buildRequest(params, "jll_images/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkListByType(int page, int pid) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("pid", pid);
        ApiRequest request = buildRequest(params, "jll_towntalk/towntalk_list_by_type");
        request.setMethod("get");
        return request;
    }

    /**
     * A null desc or icon is left out of the map entirely, so only the fields being changed are
     * sent and signed. Passing both as null sends just id and the common fields.
     */
    public static ApiRequest updateTownTalk(int id, String desc, String icon) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        if (desc != null) {
            params.put("desc", desc);
        }
        if (icon != null) {
            params.put("icon", icon);
        }
        return buildRequest(params, "jll_towntalk/update");
    }

    public static ApiRequest getMedalList(int uid) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        ApiRequest request = buildRequest(params, "jll_medal/medal_list");
        request.setMethod("get");
        return request;
    }

    /**
     * The argument is sent as medal_id.
     */
    public static ApiRequest getMedal(int uid) {
        Map<String, Object> params = commonParams();
        params.put("medal_id", uid);
        return buildRequest(params, "jll_users_medal/get_medal");
    }

    public static ApiRequest reportThread(int thid, String description) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        params.put("message", description);
        return buildRequest(params, "jll_feedback/report_thread");
    }

    public static ApiRequest reportUser(int uid, String description) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("message", description);
        return buildRequest(params, "jll_feedback/report_user");
    }

    public static ApiRequest reportComment(int id, String description) {
        Map<String, Object> params = commonParams();
        params.put("pid", id);
        params.put("message", description);
        return buildRequest(params, "jll_feedback/report_comment");
    }

    /**
     * size is sent as type and date as xid.
     */
    public static ApiRequest getMoneyLog(int size, int date) {
        Map<String, Object> params = commonParams();
        params.put("type", size);
        params.put("xid", date);
        ApiRequest request = buildRequest(params, "jll_money_log/money_log");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFriendThreads(int p) {
        Map<String, Object> params = commonParams();
        params.put("page", p);
        ApiRequest request = buildRequest(params, "jll_thread/get_friend_threads");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getMoneyLogList(int p) {
        Map<String, Object> params = commonParams();
        params.put("page", p);
        ApiRequest request = buildRequest(params, "jll_money_log/get_list");
        request.setMethod("get");
        return request;
    }

    /**
     * date is sent as id.
     */
    public static ApiRequest getMoney(int date) {
        Map<String, Object> params = commonParams();
        params.put("id", date);
        ApiRequest request = buildRequest(params, "jll_money_log/get_money");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getSystemNotificationList(int p) {
        Map<String, Object> params = commonParams();
        params.put("page", p);
        ApiRequest request = buildRequest(params, "jll_system_notification/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkTopImage() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_ad/towntalk_topimage");
        request.setMethod("get");
        return request;
    }

    /**
     * commonParams has already set "device" to the same locationCode, so this put leaves the value
     * unchanged. task_type is included only when taskType is non-null and non-empty.
     */
    public static ApiRequest addShareLog(int shareSource, String shareType, String taskType) {
        Map<String, Object> params = commonParams();
        params.put("device", BaseApp.userSession.locationCode);
        params.put("type", shareSource);
        params.put("share_type", shareType);
        if (taskType != null && !("").equals(taskType)) {
            params.put("task_type", taskType);
        }
        ApiRequest request = buildRequest(params, "jll_share_log/add");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest deletePhoto(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params, "jll_users_photo/del_photo");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest updatePhoto(int id, String url) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        params.put("photo", url);
        ApiRequest request = buildRequest(params, "jll_users_photo/update");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest addPhoto(String url) {
        Map<String, Object> params = commonParams();
        params.put("photo", url);
        ApiRequest request = buildRequest(params, "jll_users_photo/add");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getManList() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_face_score_order/man_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getWomenList() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_face_score_order/women_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFaceScoreRow(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        ApiRequest request = buildRequest(params, "jll_face_score/facescore_row");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest shareFaceScore(int thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        ApiRequest request = buildRequest(params, "jll_face_score/share");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getMyFaceScore(int userID) {
        Map<String, Object> params = commonParams();
        params.put("fsid", userID);
        ApiRequest request = buildRequest(params, "jll_face_score/myfacescore");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFaceScoreList(int userId, int tid) {
        Map<String, Object> params = commonParams();
        params.put("fsid", userId);
        params.put("page", tid);
        ApiRequest request = buildRequest(params, "jll_face_score/facescore_list");
        request.setMethod("get");
        return request;
    }

    /**
     * lat and lng are omitted when null. A null or empty city is replaced by a single space so
     * that city is always present; for example, city "" is sent as " ".
     */
    public static ApiRequest addFaceScore(int tid, String desc, String lat, String lng, String city) {
        Map<String, Object> params = commonParams();
        params.put("fsid", tid);
        params.put("image", desc);
        if (lat != null) {
            params.put("lat", lat);
        }
        if (lng != null) {
            params.put("lng", lng);
        }
        if (city == null || city.equals("")) {
            params.put("city", " ");
        } else {
            params.put("city", city);
        }
        ApiRequest request = buildRequest(params, "jll_face_score/add");
        request.setMethod("post");
        return request;
    }

    /**
     * The page size is fixed at 10, and only the page number varies.
     */
    public static ApiRequest getFaceScoreSupporters(int thid, int page) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        params.put("page", page);
        params.put("size", 10);
        ApiRequest request = buildRequest(params, "jll_face_score_log/supporters");
        request.setMethod("get");
        return request;
    }

    /**
     * beScoredFsid is sent as thid, scoreFsid as fsid, and the score as a string.
     */
    public static ApiRequest gradeFaceScore(int beScoredFsid, int scoreFsid, String score) {
        Map<String, Object> params = commonParams();
        params.put("thid", beScoredFsid);
        params.put("fsid", scoreFsid);
        params.put("score", score);
        ApiRequest request = buildRequest(params, "jll_face_score_log/grade");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getGoddess(int tid) {
        Map<String, Object> params = commonParams();
        params.put("fsid", tid);
        ApiRequest request = buildRequest(params, "jll_face_score/goddess");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getBeautiful(int tid) {
        Map<String, Object> params = commonParams();
        params.put("fsid", tid);
        ApiRequest request = buildRequest(params, "jll_face_score/beautiful");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getHoney(int tid) {
        Map<String, Object> params = commonParams();
        params.put("fsid", tid);
        ApiRequest request = buildRequest(params, "jll_face_score_honey/honey");
        request.setMethod("get");
        return request;
    }

    /**
     * The String argument is the nickname searched for, and userId is sent as fsid.
     */
    public static ApiRequest searchFaceScoreUser(int userId, String equals) {
        Map<String, Object> params = commonParams();
        params.put("fsid", userId);
        params.put("nickname", equals);
        ApiRequest request = buildRequest(params, "jll_face_score/search_user");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getAnnouncementContentList(int thid) {
        Map<String, Object> params = commonParams();
        params.put("tid", thid);
        ApiRequest request = buildRequest(params, "jll_announcement/content_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest addAnnouncement(int tid, String message) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        params.put("message", message);
        return buildRequest(params, "jll_announcement/add");
    }

    /**
     * A value of -1 for sort or isGlobal, or a null message, omits that key, leaving the field as
     * it is. For example, updateAnnouncement(7, null, 3, -1) sends id=7 and sort=3 besides the
     * common fields. The first argument is sent as id.
     */
    public static ApiRequest updateAnnouncement(int tid, String message, int sort, int isGlobal) {
        Map<String, Object> params = commonParams();
        params.put("id", tid);
        if (message != null) {
            params.put("message", message);
        }
        if (sort != -1) {
            params.put("sort", sort);
        }
        if (isGlobal != -1) {
            params.put("is_global", isGlobal);
        }
        return buildRequest(params, "jll_announcement/update");
    }

    public static ApiRequest queryAnnouncementContent(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params, "jll_announcement/query_content");
        request.setMethod("get");
        return request;
    }

    /**
     * Deletion is sent with the get method.
     */
    public static ApiRequest deleteAnnouncement(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params, "jll_announcement/del");
        request.setMethod("get");
        return request;
    }

    /**
     * Returns a JSON string rather than a request. The user list is serialized first and embedded
     * as a string value under userList, together with a fixed action code, device, is_jjb, os,
     * channel and version. It returns null for a null or empty list and when serialization throws
     * or runs out of memory. systemVersion is updated before those checks, so even a null result
     * changes the Clientversion used by later buildHeaders calls.
     */
    public static String buildUserListJson(List<Map<String, Object>> list) {
        String payloadJson = null;
        int isJjb;
        String jsonUserList;
        Map<String, Object> payloadParams = new HashMap<>();
        if (DeviceUtil.isMainApp()) {
            systemVersion = "2.8.3.3";
            isJjb = 1;
        } else {
            systemVersion = DeviceUtil.getVersionName();
            isJjb = 0;
        }
        if (list == null || list.size() == 0) {
            return payloadJson;
        }
        try {
            // The serialized list is stored as a string, so it is encoded twice. For example,
            // [{"a":1}] appears as "[{\"a\":1}]" inside the outer JSON, and the receiver must
            // parse userList a second time.
            jsonUserList = getGson().toJson(list);
        } catch (Exception | OutOfMemoryError e) {
            return payloadJson;
        }
        payloadParams.clear();
        payloadParams.put("action", 20000);
        payloadParams.put("device", BaseApp.userSession.locationCode);
        payloadParams.put("is_jjb", isJjb);
        payloadParams.put("os", "ARD");
        payloadParams.put("channel", DeviceUtil.getChannel(BaseApp.getAppContext()));
        payloadParams.put("version", systemVersion);
        payloadParams.put("userList", jsonUserList);
        // gson is non-null here because getGson ran during the serialization step above.
        payloadJson = gson.toJson(payloadParams);
        return payloadJson;
    }

    /**
     * Builds a payload with device, uid, the index, tid and thid arguments, and fixed type, lf and
     * action values. It serializes the payload and returns the result of DesCrypto.encrypt, a
     * different helper from the DesUtil used by encodeJson. It also overwrites systemVersion, even
     * though version is not part of this payload.
     */
    public static String buildPlayJson(int index, int tid, int thid) {
        int isJjb;
        Map<String, Object> payloadParams = new HashMap<>();
        if (DeviceUtil.isMainApp()) {
            systemVersion = "2.8.3.3";
            isJjb = 1;
        } else {
            systemVersion = DeviceUtil.getVersionName();
            isJjb = 0;
        }
        payloadParams.clear();
        payloadParams.put("device", BaseApp.userSession.locationCode);
        payloadParams.put("uid", BaseApp.userSession.uid);
        payloadParams.put("type", 2);
        payloadParams.put("index", index);
        payloadParams.put("tid", tid);
        payloadParams.put("thid", thid);
        payloadParams.put("is_jjb", isJjb);
        // sellId reads BaseApp.accountManager.user, so that account object must be loaded before
        // this is called; otherwise a NullPointerException is thrown.
        payloadParams.put("sellId", BaseApp.accountManager.user.jjbUid);
        payloadParams.put("lf", "qq");
        payloadParams.put("action", 1);
        return DesCrypto.encrypt(getGson().toJson(payloadParams));
    }

    /**
     * Sends an ad click report through buildSignedRequest together with the device identifiers.
     * Here device is the session locationCode, whereas the other report methods take the device
     * string as an argument.
     */
    public static ApiRequest reportAdClick(String adId) {
        Map<String, Object> params = adParams();
        params.put("action", 1155);
        params.put("device", BaseApp.userSession.locationCode);
        params.put("ad_id", adId);
        params.put("mac", DeviceUtil.getMacAddress());
        params.put("imei", DeviceUtil.getDeviceId());
        params.put("model", DeviceUtil.getModel());
        return buildSignedRequest(params);
    }

    /**
     * The report methods below differ only in their action code and in whether app_id is included.
     * Each passes its map to buildSignedRequest, which adds data, reqKey, sign, usrid and time to
     * it.
     */
    public static ApiRequest getDeviceAdInfo(String device) {
        Map<String, Object> params = adParams();
        params.put("action", 1146);
        params.put("device", device);
        return buildSignedRequest(params);
    }

    public static ApiRequest reportAppDownload(String device, int adId) {
        Map<String, Object> params = adParams();
        params.put("action", 1147);
        params.put("device", device);
        params.put("app_id", adId);
        return buildSignedRequest(params);
    }

    public static ApiRequest reportAppInstall(String device, int adId) {
        Map<String, Object> params = adParams();
        params.put("action", 1148);
        params.put("device", device);
        params.put("app_id", adId);
        return buildSignedRequest(params);
    }

    public static ApiRequest reportAppOpen(String device, int adId) {
        Map<String, Object> params = adParams();
        params.put("action", 1149);
        params.put("device", device);
        params.put("app_id", adId);
        return buildSignedRequest(params);
    }

    public static ApiRequest reportAppActive(String device, int adId) {
        Map<String, Object> params = adParams();
        params.put("action", 1154);
        params.put("device", device);
        params.put("app_id", adId);
        return buildSignedRequest(params);
    }

    /**
     * thid is a String here. Gson writes "5" in quotes where an int 5 would not be, which changes
     * the encryptBody hash, while sign sees "thid=5" in both cases.
     */
    public static ApiRequest getMusicPlay(String thid) {
        Map<String, Object> params = commonParams();
        params.put("thid", thid);
        return buildRequest(params, "jll_thread/music_play");
    }

    /**
     * Uses the same path as getXiamiMusicDetail, but sets post explicitly.
     */
    public static ApiRequest getXiamiMusicInfo(String musicId) {
        Map<String, Object> params = commonParams();
        params.put("musicId", musicId);
        ApiRequest request = buildRequest(params, "xiami/music_info");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getImagesListByPage(int pageSize) {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_images/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest searchTownTalk(String towntalk) {
        Map<String, Object> params = commonParams();
        params.put("keyword", towntalk);
        ApiRequest request = buildRequest(params, "jll_towntalk/search_towntalk");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getActivityList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_ad/activity_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getColleague() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_users/get_colleague");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getHometownUserList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("size", 10);
        ApiRequest request = buildRequest(params, "jll_users_info/get_hometownlist");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest findFriend() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_users_follow/find_friend");
        request.setMethod("get");
        return request;
    }

    /**
     * Collects each contact's "mobile" value in list order and sends the list as a JSON string
     * under mobiles. contacts must be non-null, because the loop iterates it directly. An empty
     * list sends "[]", and a contact without a mobile entry adds a null element.
     */
    public static ApiRequest findContactFriends(List<Map<String, Object>> contacts) {
        Map<String, Object> params = commonParams();
        List<Object> mobiles = new ArrayList<>();
        for (Map<String, Object> contact : contacts) {
            mobiles.add(contact.get("mobile"));
        }
        params.put("mobiles", getGson().toJson(mobiles));
        return buildRequest(params, "jll_users_follow/find_contacts");
    }

    public static ApiRequest addBlacklistUser(int uid) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        ApiRequest request = buildRequest(params, "jll_users_blacklist/insert");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest killUser(int uid) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        ApiRequest request = buildRequest(params, "jll_users/kill");
        request.setMethod("post");
        return request;
    }


    public static ApiRequest getJjbParams() {
        Map<String, Object> params = commonParams();
        // Replaces the "version" set by commonParams with systemVersion, which commonParams has
        // just refreshed. In the main app this sends the fixed version string instead of the
        // installed version name; elsewhere the value is unchanged.
        params.put("version", systemVersion);
        ApiRequest request = buildRequest(params, "jll_param/jjbparam");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getDgqParams() {
        Map<String, Object> params = commonParams();
        // Uses the same version replacement as getJjbParams, but targets the dgqparam path.
        params.put("version", systemVersion);
        ApiRequest request = buildRequest(params, "jll_param/dgqparam");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkUsers(int tid, int page) {
        Map<String, Object> params = commonParams();
        params.put("tid", tid);
        params.put("page", page);
        params.put("size", 10);
        ApiRequest request = buildRequest(params, "jll_users_towntalk/get_towntalk_user");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getDgqArticle() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_article/get_dgq_article");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getCityList() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_city/Citylist");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFollowMsgList(int page) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        ApiRequest request = buildRequest(params, "jll_system_follow_msg/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getNewThreadList(int page, int size, String city, int sex) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("size", size);
        params.put("city", city);
        params.put("sex", sex);
        ApiRequest request = buildRequest(params, "jll_thread/new_thread");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getFinancAd() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_ad/financ_ad");
        request.setMethod("get");
        return request;
    }

    /**
     * Sends a hard-coded first page for pid 195, otherwise the same as getTownTalkListByType.
     */
    public static ApiRequest getPid195TownTalkList() {
        Map<String, Object> params = commonParams();
        params.put("page", 1);
        params.put("pid", 195);
        ApiRequest request = buildRequest(params, "jll_towntalk/towntalk_list_by_type");
        request.setMethod("get");
        return request;
    }


    public static ApiRequest getSignTotal() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_new_sign_total/total");
        request.setMethod("get");
        return request;
    }

    /**
     * Asks for the first page with a fixed size of 31.
     */
    public static ApiRequest getSignDetailList() {
        Map<String, Object> params = commonParams();
        params.put("page", 1);
        params.put("size", 31);
        ApiRequest request = buildRequest(params, "jll_new_sign_detail/list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest addSignDetail() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_new_sign_detail/add");
        request.setMethod("post");
        return request;
    }

    public static ApiRequest getSignTotalList(int page, int size, int type) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("size", size);
        params.put("type", type);
        ApiRequest request = buildRequest(params, "jll_new_sign_total/list");
        request.setMethod("get");
        return request;
    }

    /**
     * Adding a sign good is sent with the get method, and uid and type are passed through
     * unchanged.
     */
    public static ApiRequest addSignGood(int uid, int type) {
        Map<String, Object> params = commonParams();
        params.put("uid", uid);
        params.put("type", type);
        ApiRequest request = buildRequest(params, "jll_new_sign_good/add");
        request.setMethod("get");
        return request;
    }

    /**
     * The page argument is sent as type, and start and end go out as hot_time_top and
     * hot_time_end.
     */
    public static ApiRequest getKuaiduList(int page, String start, String end) {
        Map<String, Object> params = commonParams();
        params.put("type", page);
        params.put("hot_time_top", start);
        params.put("hot_time_end", end);
        ApiRequest request = buildRequest(params, "jll_thread_hot/kuaidu_list_new");
        request.setMethod("get");
        return request;
    }

    /**
     * page is sent as id and size as type.
     */
    public static ApiRequest getAuthorizationList(int page, int size) {
        Map<String, Object> params = commonParams();
        params.put("id", page);
        params.put("type", size);
        ApiRequest request = buildRequest(params, "jll_user_operation/authorization_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTownTalkXDetail(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params, "jll_towntalk/x_detail");
        request.setMethod("get");
        return request;
    }

    /**
     * roldid is sent as role_id, and the page size is fixed at 10.
     */
    public static ApiRequest getRoleUserList(int roldid, int tid, int page) {
        Map<String, Object> params = commonParams();
        params.put("role_id", roldid);
        params.put("tid", tid);
        params.put("page", page);
        params.put("size", 10);
        ApiRequest request = buildRequest(params, "jll_relation_user_role/x_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest gagUser(int dgq_uid) {
        Map<String, Object> params = commonParams();
        params.put("dgq_uid", dgq_uid);
        ApiRequest request = buildRequest(params, "jll_users/user_gag");
        request.setMethod("post");
        return request;
    }

    /**
     * The thid argument is sent as tpid, with a fixed page size of 10.
     */
    public static ApiRequest getTopicThreadList(int thid, int page) {
        Map<String, Object> params = commonParams();
        params.put("tpid", thid);
        params.put("page", page);
        params.put("size", 10);
        ApiRequest request = buildRequest(params, "jll_topic_thread/thread_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getIndexTopicList() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_topic/index_topic_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTopicList(int page, int size) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("size", size);
        ApiRequest request = buildRequest(params, "jll_topic/topic_list");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTopicDetail(int id) {
        Map<String, Object> params = commonParams();
        params.put("id", id);
        ApiRequest request = buildRequest(params, "jll_topic/topic_detail");
        request.setMethod("get");
        return request;
    }

    public static ApiRequest getTaskList() {
        Map<String, Object> params = commonParams();
        ApiRequest request = buildRequest(params, "jll_money_log/task_list");
        request.setMethod("get");
        return request;
    }
}
