/*
 * Two independent tests. The first registers com.tencent.mm as installed with Robolectric's
 * package manager, walks the repayment screen through the renewal tab to the pay dialog, picks
 * WeChat and follows the screen this opens. The second builds the callback screen straight from an
 * intent with an error code and records what it posts through a handler swapped into BaseApp.
 */
package com.dalvario.zhaogongzuowang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.dalvario.base.BaseApp;
import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's callback screens: a renewal paid by WeChat comes back to the pay-result screen, which
 * shows that it stayed unpaid; a share or sign-in answer is passed to the app's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void aRenewalByWeChatShowsTheUnpaidResult() {
        LoanRun.backend();
        LoanRun.signUp();
        // The cast fails with a ClassCastException if enterWithOrder opens some other screen.
        RepaymentActivity_new repay = (RepaymentActivity_new) LoanRun.enterWithOrder(3, 0);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);

        repay.findViewById(R.id.repaymentactivity_rb_renewal).performClick();
        // The null check guards isShown while findViewById still finds no button.
        TestSupport.waitFor(() -> repay.findViewById(R.id.renewalfragment_btn_next) != null
                && repay.findViewById(R.id.renewalfragment_btn_next).isShown());
        repay.findViewById(R.id.renewalfragment_rb_repayment).performClick();
        repay.findViewById(R.id.renewalfragment_btn_next).performClick();
        // Waits for a dialog that holds the confirm button, so an earlier dialog without it is not
        // taken for the pay dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_btn_confim) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.pay_ll_wexin).performClick();
        pay.findViewById(R.id.pay_btn_confim).performClick();

        WXPayEntryActivity result = LoanRun.follow(repay, WXPayEntryActivity.class);
        assertEquals("续期失败", LoanRun.text(result, R.id.pay_statue));
        assertEquals(7, LoanRun.order().get("loanDays").getAsInt());
    }

    @Test
    public void aWeChatAnswerReachesTheAppAndTheScreenCloses() {
        List<Integer> posted = new ArrayList<>();
        // Records the what code of each message posted through the app's handler; this Handler is
        // bound to the main looper the test runs on.
        BaseApp.getInstance().setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        });
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        answer.putExtra("_wxapi_baseresp_errcode", -4);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        // Idles the main looper so the posted message and the toast are handled before the checks.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The handler is reset before asserting, so a failing check does not leave the recorder on
        // the shared BaseApp for later tests.
        BaseApp.getInstance().setHandler(null);
        // The list's text is "[-1]" only when exactly one message, with what -1, arrived.
        assertEquals("[-1]", posted.toString());
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
