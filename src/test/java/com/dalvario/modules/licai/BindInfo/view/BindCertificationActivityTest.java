/*
 * Robolectric tests drive the savings purchase flow from the product screen into real-name
 * verification and bank-card binding. They check both what the screens show and what the shared
 * Backend recorded. startBuying registers a new user, opens the home, taps the featured product,
 * waits for its rate and taps invest, then returns the verification screen. Each test passes its
 * own mobile number, which is also how its user row is later looked up in the store. Progress is
 * observed by waiting for activities to finish and following the next started activity, then
 * reading BaseApp.licaiSession flags and the backend's call log.
 */
package com.dalvario.modules.licai.BindInfo.view;


import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.modules.licai.Main.MineActivity;
import com.dalvario.modules.licai.SavingsRun;
import com.dalvario.modules.licai.SecurityAndSupporting.HaveCertificationActivity;
import com.dalvario.modules.licai.SecurityAndSupporting.MyMeansActivity;
import com.dalvario.modules.licai.lcComments.CommentsActivity;
import com.dalvario.modules.licai.lcComments.ConfirmInfoActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindCertificationActivityTest {
    /**
     * Static and set once before any test runs, so both tests read the same store and call log;
     * lookups are filtered by each test's mobile number.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    /** From the product's 立即投资 */
    static BindCertificationActivity startBuying(String mobile) {
        SavingsRun.newUser(mobile);
        LcRecommentActivity home = SavingsRun.home();
        home.findViewById(R.id.ll_recom_neworder_main).performClick();
        CommentsActivity product = AppRun.follow(home, CommentsActivity.class);
        // Waiting for the 8.00% rate confirms the product detail has loaded before invest is
        // tapped.
        TestSupport.waitFor(() -> "8.00%".equals(SavingsRun.text(product, R.id.tv_capital_comm)));
        product.findViewById(R.id.tv_right_away_invest).performClick();
        // Waits until the product screen has started another activity, so the follow below has a
        // started intent to resolve.
        TestSupport.waitFor(() -> Shadows.shadowOf(product).peekNextStartedActivity() != null);
        return AppRun.follow(product, BindCertificationActivity.class);
    }

    /** Real-name verification, the supported banks, binding a card; my data shows it. */
    @Test
    public void aNewBuyerVerifiesRealNameAndBindsACard() {
        BindCertificationActivity cert = startBuying("13900003001");
        SavingsRun.type(cert, R.id.et_idName, SavingsRun.NAME);
        SavingsRun.type(cert, R.id.et_idCard, SavingsRun.ID_CARD);
        cert.findViewById(R.id.btn_bindcert_sure).performClick();
        // Successful verification finishes the screen; waiting on isFinishing puts the follow
        // after the backend's reply.
        TestSupport.waitFor(cert::isFinishing);
        BindBankCardActivity card = AppRun.follow(cert, BindBankCardActivity.class);
        // The name typed during verification is carried over into the card screen's name field.
        assertEquals(SavingsRun.NAME, SavingsRun.text(card, R.id.tv_bank_idName));

        card.findViewById(R.id.iv_choose_bankIcon).performClick();
        ChooseBankActivity banks = AppRun.follow(card, ChooseBankActivity.class);
        AutoListView list = banks.findViewById(R.id.alv_chooseBank);
        // The bank list is only checked for its five rows; the card number is still typed into the
        // card screen behind it.
        TestSupport.waitFor(() -> SavingsRun.rows(list) == 5);

        SavingsRun.type(card, R.id.et_input_bankcard, SavingsRun.CARD);
        SavingsRun.type(card, R.id.et_input_phone, "13900003001");
        card.findViewById(R.id.btn_bindbankcard_sure).performClick();
        TestSupport.waitFor(card::isFinishing);
        AppRun.follow(card, ConfirmInfoActivity.class);
        // Reads the user row back from the store by telephone, proving the card number was saved
        // by the backend and not only shown on screen.
        JsonObject user = backend.store.table("licai_user").where(u -> u.get("telephone").getAsString().equals("13900003001")).get(0);
        assertEquals(SavingsRun.CARD, user.get("cardNo").getAsString());
        assertTrue(BaseApp.licaiSession.bankAuthenticated);

        // MineActivity is built directly because the flow ended on the confirmation screen.
        MineActivity mine = org.robolectric.Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.ll_mine_ziliao).performClick();
        MyMeansActivity means = AppRun.follow(mine, MyMeansActivity.class);
        means.findViewById(R.id.ll_security_shiming).performClick();
        HaveCertificationActivity data = AppRun.follow(means, HaveCertificationActivity.class);
        TestSupport.waitFor(() -> SavingsRun.NAME.equals(SavingsRun.text(data, R.id.tv_cert_userName)));
        // The account data screen shows the ID number masked, with only its leading and trailing
        // digits visible.
        assertEquals("3403**********1237", SavingsRun.text(data, R.id.tv_cert_userIdCard));
    }

    @Test
    public void aWrongIdNumberAndAnUnsupportedCardAreRefused() {
        BindCertificationActivity cert = startBuying("13900003002");
        SavingsRun.type(cert, R.id.et_idName, SavingsRun.NAME);
        SavingsRun.type(cert, R.id.et_idCard, "340302199001011238");
        cert.findViewById(R.id.btn_bindcert_sure).performClick();
        // A rejected ID leaves the screen open, so the test waits for the loading dialog to close
        // rather than for finishing, then checks that the session flag stayed false.
        TestSupport.waitFor(() -> !cert.loadingDialog.isShowing());
        assertFalse(cert.isFinishing());
        assertFalse(BaseApp.licaiSession.realnameAuthenticated);

        // Only the ID field is retyped; the name from the first attempt is kept.
        SavingsRun.type(cert, R.id.et_idCard, "340302199001011245");
        cert.findViewById(R.id.btn_bindcert_sure).performClick();
        TestSupport.waitFor(cert::isFinishing);
        BindBankCardActivity card = AppRun.follow(cert, BindBankCardActivity.class);
        SavingsRun.type(card, R.id.et_input_bankcard, "9999991000000000013");
        SavingsRun.type(card, R.id.et_input_phone, "13900003002");
        card.findViewById(R.id.btn_bindbankcard_sure).performClick();
        // The unsupported card shows up as a check_bai_rong call plus a showing dialog; both must
        // have happened before the negative checks below mean anything.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && backend.calls.stream().anyMatch(c -> c.path.equals("order_items/check_bai_rong")));
        // Lets the app run a while longer so any follow-up request would have been sent before the
        // call log is searched.
        AppRun.runFor(100);
        // The add call is matched on its card_numners parameter as the request names it; no call
        // carrying the refused card may appear.
        assertFalse(backend.calls.stream().anyMatch(c -> c.path.equals("bank_card_authentication/add")
                && c.param("card_numners").equals("9999991000000000013")));
        assertFalse(card.isFinishing());
    }
}
