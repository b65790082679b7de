// China Mobile one-tap login stand-in (sign-in is not available here): every token request answers that
// one-tap login is not available; no token is ever given and no server is called.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void getTokenExp(String appId, String appKey, String authType, final TokenListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "unavailable");
            result.put("desc", "one-tap login is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(result));
    }
}
