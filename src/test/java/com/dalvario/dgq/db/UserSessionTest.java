/*
 * Checks how the shared BaseApp.userSession turns the login JSON kept in preferences under
 * loginInfonew into its fields. It also checks how single fields are written back into that JSON,
 * and what the session reports when the stored value is empty. Each test writes the preference and
 * then calls loadUserInfo, the step that refreshes the session. The @After step repeats this with
 * an empty string, so the shared session ends each test logged out.
 */
package com.dalvario.dgq.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login state every screen reads: what the login reply stored, and logging out again. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    /**
     * Rank appears twice, 3 under userInfo and 5 under userInfo.rankInfo. The first test uses this
     * to check which one the session keeps.
     */
    private static final String LOGIN_INFO = "{\"uid\":42,\"nickname\":\"阿强\",\"mobile\":\"13800000000\",\"sex\":1,"
            + "\"fullAvatar\":\"http://img/42.png\",\"bindingTid\":8,\"myCity\":\"东莞\","
            + "\"userInfo\":{\"rank\":3,\"payPoints\":20,\"rankInfo\":{\"rank\":5}}}";

    @After
    public void logOutAgain() {
        // Later tests start from a fresh install: nobody logged in.
        PrefsManager.getInstance().putString("loginInfonew", "");
        BaseApp.userSession.loadUserInfo();
    }

    @Test
    public void storedLoginReplyLogsTheUserIn() {
        PrefsManager.getInstance().putString("loginInfonew", LOGIN_INFO);
        UserSession session = BaseApp.userSession;
        session.loadUserInfo();

        assertTrue(BaseApp.isLogin());
        assertEquals(42, session.uid);
        assertEquals("http://img/42.png", session.fullAvatar);
        assertEquals("13800000000", session.mobile);
        // userInfo.rank is 3 and rankInfo.rank is 5, and the session takes 5.
        assertEquals("the higher of the two ranks counts", 5, session.rank);
        assertEquals(8, session.bindingTid);
    }

    @Test
    public void savedFieldIsWrittenBackEverywhereItOccurs() throws Exception {
        PrefsManager.getInstance().putString("loginInfonew", LOGIN_INFO);
        UserSession session = BaseApp.userSession;
        session.loadUserInfo();

        // The nested rankInfo.rank in the stored JSON must become 7, and session.rank with it. A
        // key absent from the JSON is not added.
        session.updateIntField("rank", 7);
        session.updateStringField("unknownKey", "x");
        JSONObject stored = new JSONObject(PrefsManager.getInstance().getString("loginInfonew", ""));
        assertEquals(7, stored.getJSONObject("userInfo").getJSONObject("rankInfo").getInt("rank"));
        assertFalse("keys are only replaced, never added", stored.has("unknownKey"));
        assertEquals(7, session.rank);
    }

    @Test
    public void missingLoginReplyMeansLoggedOut() {
        PrefsManager.getInstance().putString("loginInfonew", "");
        UserSession session = BaseApp.userSession;
        session.loadUserInfo();

        assertFalse(session.loggedIn);
        assertEquals(0, session.uid);
        // Logged out, mobile reads as the string "0" and sex as 2, rather than empty or 0.
        assertEquals("0", session.mobile);
        assertEquals(2, session.sex);
    }
}
