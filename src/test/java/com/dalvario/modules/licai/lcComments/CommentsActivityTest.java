/*
 * Drives the savings product screens under Robolectric against one backend shared by the class.
 * Each test registers a fresh mobile number through SavingsRun, opens the savings home and taps
 * its newbie offer to reach CommentsActivity. The first test walks from the offer's terms to its
 * introduction and then to its list of loans. The other two share confirmPhone, which adds a
 * verified, card-bound investor with no order, taps invest and lands on ConfirmPhoneActivity,
 * where each test presses one of its two buttons.
 */
package com.dalvario.modules.licai.lcComments;


import com.dalvario.AppRun;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.LianLianAndProtocol.ZqInfoActivity;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.modules.licai.Main.ProductCommActivity;
import com.dalvario.modules.licai.SavingsRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.bindphone.view.VerificationPwdActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    /** The newbie offer's detail, its introduction and the loans it lends to. */
    @Test
    public void aProductShowsItsTermsIntroductionAndLoans() {
        SavingsRun.newUser("13900002001");
        LcRecommentActivity home = SavingsRun.home();
        home.findViewById(R.id.ll_recom_neworder_main).performClick();
        CommentsActivity product = AppRun.follow(home, CommentsActivity.class);
        // Waits until the detail has filled the rate field, so the field checks below do not run
        // before the product has loaded.
        TestSupport.waitFor(() -> "8.00%".equals(SavingsRun.text(product, R.id.tv_capital_comm)));
        assertEquals("100", SavingsRun.text(product, R.id.tv_comm_minInvestamt));
        assertTrue(SavingsRun.text(product, R.id.tv_comm_timeLong).startsWith("30"));

        product.findViewById(R.id.ll_comments_productcomm).performClick();
        ProductCommActivity intro = AppRun.follow(product, ProductCommActivity.class);
        assertTrue(SavingsRun.text(intro, R.id.tv_product_productname).contains("新手专享"));

        intro.findViewById(R.id.ll_product_comm_zijin).performClick();
        ZqInfoActivity loans = AppRun.follow(intro, ZqInfoActivity.class);
        AutoListView list = loans.findViewById(R.id.alv_zq_info);
        // rows counts the wrapped adapter without header and footer, so three means three loan
        // rows, not list chrome.
        TestSupport.waitFor(() -> SavingsRun.rows(list) == 3);
    }

    /** A verified user with a card confirms the phone number once before buying. */
    @Test
    public void aReturningBuyerConfirmsThePhoneNumberOnce() {
        ConfirmPhoneActivity phone = confirmPhone("13900002002");
        phone.findViewById(R.id.btn_confirmphone_nochange).performClick();
        AppRun.follow(phone, ConfirmInfoActivity.class);
    }

    /** A buyer whose number has changed is taken to change it, starting with the password check. */
    @Test
    public void aBuyerWhoseNumberChangedGoesToChangeIt() {
        ConfirmPhoneActivity phone = confirmPhone("13300006001");
        phone.findViewById(R.id.btn_confirmphone_rightchange).performClick();
        VerificationPwdActivity check = AppRun.follow(phone, VerificationPwdActivity.class);
        assertTrue(SavingsRun.text(check, R.id.tv_verification_mobile).endsWith("13300006001"));
    }

    /** A verified user with a card taps 立即投资 on the newbie offer and gets the phone confirmation. */
    private static ConfirmPhoneActivity confirmPhone(String mobile) {
        SavingsRun.newUser(mobile);
        // Product id 0 makes investor insert only the user row (verified, card bound, member) and
        // no order, so this user has bought nothing yet.
        SavingsRun.investor(backend, mobile, 0, 0, 0);
        LcRecommentActivity home = SavingsRun.home();
        home.findViewById(R.id.ll_recom_neworder_main).performClick();
        CommentsActivity product = AppRun.follow(home, CommentsActivity.class);
        TestSupport.waitFor(() -> "8.00%".equals(SavingsRun.text(product, R.id.tv_capital_comm)));

        product.findViewById(R.id.tv_right_away_invest).performClick();
        // The click does not start the next screen at once; this waits until an intent is queued
        // before follow reads it.
        TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(product).peekNextStartedActivity() != null);
        ConfirmPhoneActivity phone = AppRun.follow(product, ConfirmPhoneActivity.class);
        // The screen shows the number the user registered with; the change-number test expects the
        // same number again on the password check.
        assertEquals(mobile, SavingsRun.text(phone, R.id.tv_confirmphone_phone));
        return phone;
    }
}
