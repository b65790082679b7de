/*
 * Exercises the amount-and-term page of the loan home and the data page it leads to. Amount
 * buttons are reached through AdjustGroup.ButtonRegistry.buttons, a static list the page fills
 * once its data arrives. For that reason the tests wait for it to hold at least two entries before
 * clicking, and one test checks that it empties when the screen is destroyed. Applying passes
 * money, time and ticket_id extras to UserInfoActivity, which is built by hand from the captured
 * intent. Submitting there files an order only once the user's data is complete. The last test
 * reads the refusal countdown page.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.UserInfoActivity;
import com.dalvario.modules.dagongloan.weight.AppendButton.AdjustGroup;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectMoneyFragmentTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = LoanRun.backend();
    }

    @Test
    public void chooseAmountAndTermReadTheDetailAndApply() {
        LoanRun.signUp();
        LoanActivity home = (LoanActivity) LoanRun.enter();
        View page = home.getSupportFragmentManager().findFragmentByTag("SelectMoneyFragment").getView();
        // The list fills only after the page loads its amounts, so it is polled first; index 1 is
        // the 1000 button, as the next assertion shows.
        TestSupport.waitFor(() -> AdjustGroup.ButtonRegistry.buttons.size() >= 2);
        AdjustGroup.ButtonRegistry.buttons.get(1).performClick();
        assertEquals("1000元", AdjustGroup.ButtonRegistry.buttons.get(1).getText().toString());
        // This tap sets the 14-day term, which the time extra below confirms.
        page.findViewById(R.id.selectmoney_tv_time_right).performClick();

        // A first loan is interest free, so no coupon applies to it.
        page.findViewById(R.id.ll_free_tickets).performClick();
        assertEquals("首次借款免利息", ShadowToast.getTextOfLatestToast());

        // The detail dialog repeats the chosen amount.
        page.findViewById(R.id.rl_detial).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("1000元", ((TextView) detail.findViewById(R.id.determinedetaildialog_tv_loan_amount)).getText().toString());
        detail.dismiss();

        page.findViewById(R.id.selectmoney_tv_protocol).performClick();
        LoanRun.assertOpened(home, DgdProtocolWebViewActivity.class);

        page.findViewById(R.id.selectmoney_btn_next).performClick();
        // waitForStart returns the intent that started UserInfoActivity; money and time carry the
        // choice made above.
        Intent data = LoanRun.waitForStart(UserInfoActivity.class);
        assertEquals(1000, data.getIntExtra("money", 0));
        assertEquals(14, data.getIntExtra("time", 0));

        // With the data filled in, the application is filed for that amount and term.
        LoanRun.completeData(LoanRun.uid());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, data).setup().get();
        // The user submits once the page shows the data as complete.
        TestSupport.waitFor(() -> "已完善".equals(LoanRun.text(info, R.id.tv_mobil_lable)));
        info.findViewById(R.id.userinfo_btn_submit).performClick();
        // The data page finishes after filing, and the new order carries principal 1000, loanDays
        // 14 and status 102, after which the entrance is opened again.
        TestSupport.waitFor(info::isFinishing);
        JsonObject order = LoanRun.order();
        assertEquals(1000, order.get("principal").getAsInt());
        assertEquals(14, order.get("loanDays").getAsInt());
        assertEquals(102, order.get("status").getAsInt());
        LoanRun.assertOpened(info, LoanEntranceActivity.class);
    }

    @Test
    public void theCouponOfAnAmountIsNotAppliedToAnotherItDoesNotFit() {
        LoanRun.signUp();
        LoanActivity home = (LoanActivity) LoanRun.enter();
        View page = home.getSupportFragmentManager().findFragmentByTag("SelectMoneyFragment").getView();
        TestSupport.waitFor(() -> AdjustGroup.ButtonRegistry.buttons.size() >= 2);
        // The new user's coupon is for 500; the user picks 500, then 1000.
        AdjustGroup.ButtonRegistry.buttons.get(0).performClick();
        AdjustGroup.ButtonRegistry.buttons.get(1).performClick();
        page.findViewById(R.id.selectmoney_btn_next).performClick();
        // The default here is -1, so a value of 0 shows that the extra was sent and names no
        // coupon for the 1000 amount.
        assertEquals(0, LoanRun.waitForStart(UserInfoActivity.class).getIntExtra("ticket_id", -1));
    }

    /** The shared list lets go of the amount buttons, and with them the screen, once the screen is closed. */
    @Test
    public void closingTheLoanScreenReleasesItsAmountButtons() {
        AppRun.signUp("13300010001", "pass1234");
        LoanActivity home = (LoanActivity) LoanRun.enter();
        TestSupport.waitFor(() -> AdjustGroup.ButtonRegistry.buttons.size() >= 2);
        // A second loan screen is built from the first one's intent, and its own amount buttons
        // refill the shared list.
        ActivityController<LoanActivity> again = Robolectric.buildActivity(LoanActivity.class, home.getIntent()).setup();
        View group = again.get().getSupportFragmentManager().findFragmentByTag("SelectMoneyFragment").getView().findViewById(R.id.ll_loan_select_money);
        // Checks that the first button's grandparent is this new screen's group, so the list now
        // holds this screen's buttons.
        TestSupport.waitFor(() -> AdjustGroup.ButtonRegistry.buttons.size() >= 2 && AdjustGroup.ButtonRegistry.buttons.get(0).getParent().getParent() == group);
        again.pause().stop().destroy();
        assertTrue(AdjustGroup.ButtonRegistry.buttons.isEmpty());
    }

    @Test
    public void applyingWithoutTheDataIsRefused() {
        LoanRun.signUp();
        LoanRun.enter();
        // Built directly with the extras a chosen amount would carry, for a user whose data was
        // never completed.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("money", 500).putExtra("time", 7)).setup().get();
        TestSupport.waitFor(() -> "未完善".equals(LoanRun.text(info, R.id.tv_user_lable)));
        info.findViewById(R.id.userinfo_btn_submit).performClick();
        TestSupport.waitFor(() -> "请先完善以上资料".equals(ShadowToast.getTextOfLatestToast()));
        // No order is created when submission is refused.
        assertEquals(null, LoanRun.order());
    }

    @Test
    public void aRefusedUsersCountdownBorrowsADayAsTwentyThreeHours() {
        AppRun.signUp("13300004001", "pass1234");
        // The stand-in refuses the order with "7天0小时0分" left; the first tick comes a minute in.
        LoanActivity home = (LoanActivity) LoanRun.enterWithOrder(2, 3);
        View page = home.getSupportFragmentManager().findFragmentByTag("RefuseCountdownFragment").getView();
        // One minute off 7 days 0 hours 0 minutes leaves 6 days 23 hours 59 minutes, so the day
        // field reads 6 and the hour field reads 23.
        TestSupport.waitFor(() -> "6".equals(((TextView) page.findViewById(R.id.tv_dgd_djs_day)).getText().toString()));
        assertEquals("23", ((TextView) page.findViewById(R.id.tv_dgd_djs_hour)).getText().toString());
    }
}
