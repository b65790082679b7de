// Alipay stand-in (billing answers unpaid): no payment is made; every order comes back failed, never paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Alipay's "payment failed" status; "9000" (paid) is never answered. */
    private static final String FAILED = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", FAILED);
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
