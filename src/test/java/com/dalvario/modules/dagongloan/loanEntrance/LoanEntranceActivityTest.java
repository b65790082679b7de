/*
 * Checks where the loan entrance sends a signed-up user. Without an order the user goes to the
 * loan home, is logged in to the loan service and gets one coupon row. With an order, the
 * phone-info, review or repayment screen is chosen by the order's stage and status. Afterwards the
 * main screen is started to read the loan tile's amount due.
 */
package com.dalvario.modules.dagongloan.loanEntrance;

import android.app.Activity;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.examine.view.ExamineActivity_new;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.SetUpUserPhoneInfoActivity;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentActivity_new;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoanEntranceActivityTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        // Set once for the class, so tables keep rows from earlier tests.
        backend = LoanRun.backend();
    }

    @Test
    public void aNewUserIsLoggedInAndGetsTheLoanHome() {
        LoanRun.signUp();
        Activity home = LoanRun.enter();
        assertTrue(home instanceof LoanActivity);
        // The entrance logged the new user in to the loan service, which handed them a coupon.
        int uid = LoanRun.uid();
        assertTrue(uid > 0);
        // Filtered by uid because the backend is shared by every test in the class.
        assertEquals(1, backend.store.table("loan_tickets").where(t -> t.get("uid").getAsInt() == uid).size());
    }

    @Test
    public void anOpenOrderLeadsToTheScreenItsStateCallsFor() {
        LoanRun.signUp();
        assertTrue(LoanRun.enterWithOrder(1, 102) instanceof SetUpUserPhoneInfoActivity);
        assertTrue(LoanRun.enterWithOrder(2, 120) instanceof ExamineActivity_new);
        assertTrue(LoanRun.enterWithOrder(3, 0) instanceof RepaymentActivity_new);
        // Back on the home tab, the loan tile tells what is due.
        MainFragmentActivity main = AppRun.startApp();
        // 1044 is the 1000 principal plus fees of 30, 10 and 4, the same figure the repayment
        // screen shows.
        TestSupport.waitFor(() -> "待还1044元".equals(LoanRun.text(main, R.id.tv_right_found_job)));
    }
}
