/*
 * Covers the buying screen ConfirmInfoActivity reached from the newbie offer. newbieProduct
 * registers a fresh number, adds a verified card-bound investor with no order, and opens the
 * savings home and the offer's loaded detail; the first two tests start from it. The order test
 * goes through the phone confirmation, places an order of 100 through ConfirmPresenter, follows
 * the cashier page's redirect back by hand and checks that the order is left unpaid. The popup
 * test watches for leftover Timer threads, and the last test seeds a paid newbie order so that the
 * home hides the offer.
 */
package com.dalvario.modules.licai.lcComments;

import android.view.View;

import com.dalvario.AppRun;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.modules.licai.Common.base.GlobalState;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.modules.licai.SavingsRun;
import com.dalvario.modules.licai.lcComments.presenter.ConfirmPresenter;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying. Typing an amount is not driven here: every branch of the screen's amount check
 * calls Color.parseColor on a blanked ("") literal, which throws; so the
 * order goes in through the screen's own presenter with the amount that the check lets through.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmInfoActivityTest {
    /**
     * Shared by all tests of the class; the order test reads both its order table and its log of
     * calls.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    /**
     * Returns with the 8.00% rate shown, so a tap on invest acts on a product whose detail has
     * loaded.
     */
    static CommentsActivity newbieProduct(String mobile) {
        SavingsRun.newUser(mobile);
        SavingsRun.investor(backend, mobile, 0, 0, 0);
        LcRecommentActivity home = SavingsRun.home();
        home.findViewById(R.id.ll_recom_neworder_main).performClick();
        CommentsActivity product = AppRun.follow(home, CommentsActivity.class);
        TestSupport.waitFor(() -> "8.00%".equals(SavingsRun.text(product, R.id.tv_capital_comm)));
        return product;
    }

    @Test
    public void anOrderGoesToTheCashierWhichAnswersUnpaid() throws Exception {
        CommentsActivity product = newbieProduct("13900004001");
        product.findViewById(R.id.tv_right_away_invest).performClick();
        ConfirmPhoneActivity phone = AppRun.follow(product, ConfirmPhoneActivity.class);
        phone.findViewById(R.id.btn_confirmphone_nochange).performClick();
        ConfirmInfoActivity confirm = AppRun.follow(phone, ConfirmInfoActivity.class);
        assertEquals("新手专享", SavingsRun.text(confirm, R.id.tv_comfirm_productName));
        assertEquals("8.00%", SavingsRun.text(confirm, R.id.tv_confirm_capital));
        assertEquals("30", SavingsRun.text(confirm, R.id.tv_confirm_timeLong));

        confirm.findViewById(R.id.tv_confirm_goumaifuzhi).performClick();
        assertEquals(TextWebActivity.class.getName(), Shadows.shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // Waits until the screen has asked for the user's authentication detail, then places the
        // order as the screen would, with 100 and the product id and label held in GlobalState.
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("user/get_my_authenticate_detail")));
        new ConfirmPresenter(confirm).loadConfirmInfo(GlobalState.productId, 100, GlobalState.labelD);
        TestSupport.waitFor(() -> Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        TextWebActivity cashier = AppRun.follow(confirm, TextWebActivity.class);
        // Finds the order by this test's own number; get(0) fails the test if no such order was
        // stored.
        JsonObject order = backend.store.table("licai_order").where(o -> o.get("telephone").getAsString().equals("13900004001")).get(0);
        assertEquals("100", order.get("amount").getAsString());

        // Robolectric's WebView fetches nothing: the test loads the page the app opened, as the
        // browser would, and hands its redirect to the page's WebViewClient.
        android.webkit.WebView page = ((WebView) cashier.findViewById(R.id.webView_lc_protocol)).getView();
        // With redirects turned off, the 302 stays visible, so its Location can be handed to the
        // WebViewClient as a page navigation would be.
        HttpURLConnection http = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, http.getHeaderField("Location"));

        // The client's handling of that Location opens ConfirmInfoActivity again, now as the
        // result screen for this order.
        ConfirmInfoActivity result = AppRun.follow(cashier, ConfirmInfoActivity.class);
        // The screen asks for the payment's result a second later, from a timer thread of its own.
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("fbank_callback_log/query_info")
                && order.get("orderNumber").getAsString().equals(c.param("orderNo"))));
        // drain lets the queued answers be handled, so the problem panel and the stored order are
        // settled before the checks.
        PendingRequests.drain();
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_confirm_problem).getVisibility());
        // Unpaid shows as buyStatus 5 with no paidAt, unlike the rows that investor seeds, which
        // have buyStatus 2 and a paidAt.
        assertEquals(5, order.get("buyStatus").getAsInt());
        assertFalse(order.has("paidAt"));
    }

    /** The profit popup closed and opened again: once its bars are full, no timer of either opening is left running. */
    @Test
    public void theProfitPopupOpenedAgainLeavesNoTimerRunning() {
        CommentsActivity product = newbieProduct("13900004003");
        product.findViewById(R.id.tv_right_away_invest).performClick();
        ConfirmPhoneActivity phone = AppRun.follow(product, ConfirmPhoneActivity.class);
        phone.findViewById(R.id.btn_confirmphone_nochange).performClick();
        ConfirmInfoActivity confirm = AppRun.follow(phone, ConfirmInfoActivity.class);
        // Snapshot of the live threads before any popup opens; any Timer- thread that is missing
        // from it was started by one of the two openings.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        confirm.findViewById(R.id.iv_input_pop).performClick();
        // Closes the first popup with its own button before opening it again, so the timer of a
        // closed popup is covered as well as that of the open one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_close).performClick();
        confirm.findViewById(R.id.iv_input_pop).performClick();
        // Passes only once every Timer- thread started since the snapshot has ended; a timer left
        // running by either opening keeps this from passing.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    public void theHomeNoLongerOffersTheNewbieProductOnceItIsBought() {
        SavingsRun.newUser("13900004002");
        // Product 1 is the one investor marks newHand, paid 1000 three days ago, so the home
        // should drop the offer and set buyNewOrder.
        SavingsRun.investor(backend, "13900004002", 1, 1000, 3);
        LcRecommentActivity home = SavingsRun.home();
        TestSupport.waitFor(() -> home.findViewById(R.id.ll_recom_neworder_main).getVisibility() == View.GONE);
        assertTrue(com.dalvario.base.BaseApp.licaiSession.buyNewOrder);
    }
}
