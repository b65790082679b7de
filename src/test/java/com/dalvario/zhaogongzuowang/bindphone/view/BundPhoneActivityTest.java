/*
 * Drives the phone-binding flow against the in-process test backend. The bind screen takes a new
 * number and passes it to the confirm screen in the "mobile" extra. The confirm screen requests an
 * SMS code and submits it, and the tests then check the backend account, the UserManager user and
 * BaseApp.userSession. The backend is created once for the class and shared by both tests, so a
 * test that replaces an endpoint must put the standard one back.
 */
package com.dalvario.zhaogongzuowang.bindphone.view;

import android.content.Intent;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.standin.Account;
import com.dalvario.standin.AccountEndpoints;
import com.dalvario.standin.Backend;
import com.dalvario.standin.Reply;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BundPhoneActivityTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        // Both tests read SMS codes and accounts from this same store, so each test uses its own
        // mobile numbers to keep their rows apart.
        backend = AppRun.backend();
    }

    @Test
    public void changeTheBoundPhoneWithTheSmsCode() {
        AppRun.signUp("13800000201", "pass1234");
        String newMobile = "13800000202";

        BundPhoneActivity bund = Robolectric.buildActivity(BundPhoneActivity.class).setup().get();
        ((TextView) bund.findViewById(R.id.et_bund_phone)).setText(newMobile);
        bund.findViewById(R.id.btn_bund_next).performClick();
        ConfimPhoneActivity confirm = AppRun.follow(bund, ConfimPhoneActivity.class);
        assertEquals(newMobile, confirm.getIntent().getStringExtra("mobile"));

        confirm.findViewById(R.id.tv_confim_send_code).performClick();
        // The code is issued asynchronously; polling until the store holds one for the new number
        // keeps a null code out of the field.
        TestSupport.waitFor(() -> backend.store.smsCode(newMobile) != null);
        ((TextView) confirm.findViewById(R.id.et_confim_code)).setText(backend.store.smsCode(newMobile));
        confirm.findViewById(R.id.btn_confim_submit).performClick();
        // Only once the confirm screen is finishing is the bind reply known to be handled, so the
        // account and session checks come after this wait.
        TestSupport.waitFor(confirm::isFinishing);

        assertNotNull(backend.store.byMobile(newMobile));
        assertEquals(newMobile, UserManager.getInstance().user.mobile);
        assertEquals(newMobile, BaseApp.userSession.mobile);
        // The bind screen is expected to close along with the confirm screen once binding
        // succeeds.
        assertTrue(bund.isFinishing());
    }

    @Test
    public void aBindWhoseReplyHasOnlyTheJjbUserSucceeds() {
        AppRun.newUser();
        AppRun.startApp();
        String mobile = "13800000203";
        // A reply with the jjb user alone, as the presenter allows (the community user is optional).
        backend.on("jjb", "user/binding_mobile", c -> {
            // The handler changes the mobile of the account it resolves from the request and
            // returns only that account's jjb user, with no community user.
            Account a = c.requireUser();
            a.mobile = c.param("mobile");
            JsonObject results = new JsonObject();
            results.add("jjbResults", a.jjbUser());
            return Reply.ok(results);
        });
        try {
            ConfimPhoneActivity confirm = Robolectric.buildActivity(ConfimPhoneActivity.class,
                    new Intent().putExtra("mobile", mobile)).setup().get();
            ((TextView) confirm.findViewById(R.id.et_confim_code)).setText("1234");
            ((TextView) confirm.findViewById(R.id.et_confim_password)).setText("pass1234");
            // Counting toasts before the click lets the wait below detect a new toast even when
            // earlier tests already showed some.
            int toasts = ShadowToast.shownToastCount();
            confirm.findViewById(R.id.btn_confim_submit).performClick();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertTrue(confirm.isFinishing());
            assertEquals(mobile, UserManager.getInstance().user.mobile);
        } finally {
            // Re-registering the standard account endpoints undoes the override above, even when
            // an assertion fails, because later tests share this backend.
            AccountEndpoints.register(backend);
        }
    }
}
