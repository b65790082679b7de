/*
 * Sends ApiRequests through AsyncRequestClient, waits for either callback and checks the answer
 * and the stored login.
 */
package com.dalvario.zhaogongzuowang.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.standin.TestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session that a login stores travels with the app's later requests, and the server can end it. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.backend();
    }

    /** What AsyncRequestClient handed the listener. */
    static class Answer {
        /**
         * Stays null until a callback runs; send waits on that.
         */
        Integer status;
        String msg;
        Object data;
    }

    private static Answer send(com.dalvario.dgq.net.ApiRequest request) {
        final Answer a = new Answer();
        // Both callbacks fill the same fields, so a test sees the status however the request
        // ended.
        AsyncRequestClient.request(request, new ResultListener() {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                a.status = status;
                a.msg = msg;
                a.data = data;
            }

            @Override
            public void onFailure(int status, String msg, Object data) {
                a.status = status;
                a.msg = msg;
                a.data = data;
            }
        });
        TestSupport.waitFor(() -> a.status != null);
        return a;
    }

    @Test
    public void aLoggedInUsersRequestsAreAnsweredForThatUser() throws Exception {
        AppRun.signUp("13700004001", "secret8");
        // After sign-up the request carries the new login. Status 0, with a uid in results equal
        // to the session's uid, shows the server answered for that user; the message becomes the
        // failure text if the status differs.
        Answer info = send(ApiRequests.getUserCenterInfo(0));
        assertEquals(info.msg, 0, (int) info.status);
        assertEquals(BaseApp.userSession.uid, new JSONObject(info.data.toString()).getJSONObject("results").getInt("uid"));
    }

    @Test
    public void anAnswerOf1401DropsTheStoredLogin() {
        // Stores a login whose check code is expired; the 1401 answer to the next request must
        // remove the stored jjbuser entry.
        PrefsManager.getInstance().putString("jjbuser", "{\"jjbUid\":\"1\",\"isReg\":1}");
        PrefsManager.getInstance().putString("dgquserid", "1");
        PrefsManager.getInstance().putString("dgqcheckcode", "expired");
        Answer a = send(ApiRequests.updateUserField("nickname", "nobody"));
        assertEquals(1401, (int) a.status);
        assertNull(PrefsManager.getInstance().getString("jjbuser", null));
    }
}
