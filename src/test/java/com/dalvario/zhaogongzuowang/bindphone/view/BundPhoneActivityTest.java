package com.dalvario.zhaogongzuowang.bindphone.view;

import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BundPhoneActivityTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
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
        TestSupport.waitFor(() -> backend.store.smsCode(newMobile) != null);
        ((TextView) confirm.findViewById(R.id.et_confim_code)).setText(backend.store.smsCode(newMobile));
        confirm.findViewById(R.id.btn_confim_submit).performClick();
        TestSupport.waitFor(confirm::isFinishing);

        assertNotNull(backend.store.byMobile(newMobile));
        assertEquals(newMobile, UserManager.getInstance().user.mobile);
        assertEquals(newMobile, BaseApp.userSession.mobile);
        assertTrue(bund.isFinishing());
    }
}
