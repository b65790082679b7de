/*
 * Walks the account screens end to end: registration from the me tab, logout from settings,
 * password login, the login form's own checks, password reset and SMS-code login. SMS codes are
 * read from the backend's store once the send request has reached it, so each wait on smsCode must
 * come before the code is typed. Login state is checked through BaseApp, UserManager, the user
 * session and the stored preferences.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.main.found.MineFragment;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogingActivityTest {

    /**
     * Shared by all tests so each can read the SMS codes the backend stored for its number.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Test
    public void registerLogOutAndLogInAgain() {
        AppRun.newUser();
        String mobile = "13800000101";
        MainFragmentActivity main = AppRun.startApp();
        MineFragment mine = openMine(main);

        mine.getView().findViewById(R.id.btn_login).performClick();
        Loging_Activity login = AppRun.follow(main, Loging_Activity.class);
        login.findViewById(R.id.tv_login_register).performClick();
        UserRegisterActivity register = AppRun.follow(login, UserRegisterActivity.class);
        type(register, R.id.et_account_mobile, mobile);
        register.findViewById(R.id.tv_account_send_code).performClick();
        // Sending the code is asynchronous; the code is read only after the store holds one for
        // this number.
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        type(register, R.id.et_account_code, backend.store.smsCode(mobile));
        type(register, R.id.et_account_password, "pass1234");
        register.findViewById(R.id.btn_account_submit).performClick();
        // Submitting goes to the server, so the wait is on the screen finishing rather than on a
        // fixed time.
        TestSupport.waitFor(register::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(register).getResultCode());
        // The login screen opened the register screen with request code 300: it is done as well.
        Shadows.shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        // A successful register leaves the app logged in as the new number with a non-empty check
        // code stored in the preferences.
        assertTrue(BaseApp.isLogin());
        assertEquals(mobile, UserManager.getInstance().user.mobile);
        assertFalse(PrefsManager.getInstance().getString("dgqcheckcode", "").isEmpty());

        // Logging out from settings clears the login flag and empties the stored loginInfonew
        // entry.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.btn_setup_logout).performClick();
        assertFalse(BaseApp.isLogin());
        assertEquals("", PrefsManager.getInstance().getString("loginInfonew", ""));

        // The same me tab button now opens a fresh login screen, where the number and password
        // from registration log in again.
        mine.getView().findViewById(R.id.btn_login).performClick();
        login = AppRun.follow(main, Loging_Activity.class);
        type(login, R.id.et_login_mobile, mobile);
        type(login, R.id.et_login_password, "pass1234");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertTrue(BaseApp.isLogin());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheAppsMessages() {
        AppRun.newUser();
        Loging_Activity login = Robolectric.buildActivity(Loging_Activity.class).setup().get();
        // Each tap stops at the first missing field. No mobile gives the phone message, and then a
        // mobile with no password gives the empty-password message.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_mobile, "13800000102");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is rejected only by the server, so the failure toast arrives later; the
        // screen stays open and the app stays logged out.
        TestSupport.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(BaseApp.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetAndSmsCodeLogsIn() {
        String mobile = "13800000103";
        // The account exists with the old password and is logged out before the login screen
        // opens.
        AppRun.signUp(mobile, "old12345");
        BaseApp.userSession.logout();

        Loging_Activity login = Robolectric.buildActivity(Loging_Activity.class).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        UserForgetPwdOneActivity forget = AppRun.follow(login, UserForgetPwdOneActivity.class);
        type(forget, R.id.et_account_mobile, mobile);
        forget.findViewById(R.id.tv_account_send_code).performClick();
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        type(forget, R.id.et_account_code, backend.store.smsCode(mobile));
        type(forget, R.id.et_account_password, "new12345");
        forget.findViewById(R.id.btn_account_submit).performClick();
        TestSupport.waitFor(forget::isFinishing);

        // The switch puts the login screen into its code mode, where the SMS code logs in with no
        // password typed.
        login.findViewById(R.id.tv_login_switch).performClick();
        type(login, R.id.et_login_mobile, mobile);
        login.findViewById(R.id.tv_login_send_code).performClick();
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        type(login, R.id.et_login_code, backend.store.smsCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertTrue(BaseApp.isLogin());
        assertEquals(mobile, BaseApp.userSession.mobile);
    }

    /**
     * Taps the me tab and searches the fragments the support fragment manager holds; the test
     * fails if none is a MineFragment.
     */
    private static MineFragment openMine(MainFragmentActivity main) {
        main.findViewById(R.id.tv_tab_mine).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * Casts to TextView so one helper fills any text field on any screen.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
