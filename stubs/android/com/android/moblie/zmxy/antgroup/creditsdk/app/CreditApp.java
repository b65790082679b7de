// Zhima credit stand-in (the check cannot be done here): every authorisation reports an error; no credit
// service is called.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class CreditApp {
    private static CreditApp instance;

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public void authenticate(Activity activity, String name, String mobile, String idCardNo, String appId,
                             Map<String, String> ext, ICreditListener listener) {
        Bundle error = new Bundle();
        error.putString("error", "Zhima credit is not available");
        listener.onError(error);
    }

    /** No credit page is ever opened, so there is no result to take. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
