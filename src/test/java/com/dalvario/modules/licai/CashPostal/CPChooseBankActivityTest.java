/*
 * Robolectric tests cover taking a matured order out to the bound card. withdrawScreen seeds a new
 * user with an order through SavingsRun.investor and walks from the home through the account page,
 * the withdrawable list and the order detail to the withdraw screen. There it requests an SMS code
 * and returns once the backend store holds one. The seeded order row comes back through a
 * one-element array so tests can read its buyStatus. Tests then enter the right or wrong code, and
 * another test refreshes the withdrawable list to check that rows are not doubled.
 */
package com.dalvario.modules.licai.CashPostal;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.LianLianAndProtocol.BuyingResultActivity;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.modules.licai.Main.MineActivity;
import com.dalvario.modules.licai.SavingsRun;
import com.dalvario.modules.licai.Transaction.TransactionListActivity;
import com.dalvario.modules.licai.Transaction.fragment.TransBuyFragment;
import com.dalvario.modules.licai.Transaction.fragment.TransNoBuyFragment;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CPChooseBankActivityTest {
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    /**
     * order acts as an out-parameter: slot 0 receives the row returned by SavingsRun.investor, and
     * the tests read its buyStatus afterwards.
     */
    static CPChooseBankActivity withdrawScreen(String mobile, JsonObject[] order) {
        SavingsRun.newUser(mobile);
        // 1000 at 7.5% for 30 days, matured yesterday: 1006.16 can be taken out
        order[0] = SavingsRun.investor(backend, mobile, 2, 1000, 31);
        LcRecommentActivity home = SavingsRun.home();
        home.findViewById(R.id.rl_main_gomine).performClick();
        MineActivity mine = AppRun.follow(home, MineActivity.class);
        // 可取出 is what its list holds
        TestSupport.waitFor(() -> "1006.16元".equals(SavingsRun.text(mine, R.id.tv_mine_keti)));
        mine.findViewById(R.id.ll_mine_kequchu).performClick();
        CashPostalActivity cash = AppRun.follow(mine, CashPostalActivity.class);
        AutoListView list = cash.findViewById(R.id.alv_tixian);
        TestSupport.waitFor(() -> SavingsRun.rows(list) == 1);
        // Position 1 is clicked for the single order, the list carrying a header ahead of its
        // items.
        list.performItemClick(null, 1, 1);
        CashPostalCommActivity detail = AppRun.follow(cash, CashPostalCommActivity.class);
        assertEquals("1006.16元", SavingsRun.text(detail, R.id.tv_Comm_goOutMoney));
        detail.findViewById(R.id.btn_right_away_getout).performClick();
        CPChooseBankActivity withdraw = AppRun.follow(detail, CPChooseBankActivity.class);
        // Waiting for the bound bank's name shows the withdraw screen has loaded the card before a
        // code is requested.
        TestSupport.waitFor(() -> "工商银行".equals(SavingsRun.text(withdraw, R.id.tv_quchu_bankName)));
        withdraw.findViewById(R.id.tv_quchu_send).performClick();
        // Returns only once the backend holds a code for this mobile, so callers can read it or
        // choose one that differs.
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        return withdraw;
    }

    /** Withdraw a matured order to the bound card with the SMS code; the result screen. */
    @Test
    public void aMaturedOrderIsTakenOutWithTheSmsCode() {
        JsonObject[] order = new JsonObject[1];
        CPChooseBankActivity withdraw = withdrawScreen("13900006001", order);
        SavingsRun.type(withdraw, R.id.et_quchu_inputYZM, backend.store.smsCode("13900006001"));
        withdraw.findViewById(R.id.btn_quchu_getout).performClick();
        TestSupport.waitFor(withdraw::isFinishing);
        BuyingResultActivity result = AppRun.follow(withdraw, BuyingResultActivity.class);
        // A successful withdrawal sets the order's buyStatus to 6, whereas the wrong-code test
        // expects it to remain 2.
        assertEquals(6, order[0].get("buyStatus").getAsInt());
        // The amount log row for this order's uid records the full 1006.16 as the transacted
        // amount.
        assertEquals("1006.16", backend.store.table("licai_amount_log").where(r -> r.get("uid").getAsInt() == order[0].get("uid").getAsInt())
                .get(0).get("transactAmount").getAsString());

        // Nothing is left to take out, the history's 取出 tab lists the withdrawal, and my investments show it on its way.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Waiting for total assets confirms the page has loaded before 可取出 is compared with zero.
        TestSupport.waitFor(() -> "1006.16".equals(SavingsRun.text(mine, R.id.tv_capital)));
        assertEquals("0.00元", SavingsRun.text(mine, R.id.tv_mine_keti));
        mine.findViewById(R.id.tv_mine_trans).performClick();
        TransactionListActivity history = AppRun.follow(mine, TransactionListActivity.class);
        TestSupport.waitFor(() -> SavingsRun.rows(tab(history, TransNoBuyFragment.class)) == 1);
        mine.findViewById(R.id.ll_mine_wodetouzi).performClick();
        TransactionListActivity investments = AppRun.follow(mine, TransactionListActivity.class);
        AutoListView holding = tab(investments, TransBuyFragment.class);
        TestSupport.waitFor(() -> SavingsRun.rows(holding) == 1);
        // The row view comes from the wrapped adapter because the list's own adapter is the header
        // wrapper; index 0 there is the first order.
        View row = ((HeaderViewListAdapter) holding.getAdapter()).getWrappedAdapter().getView(0, null, holding);
        assertEquals("取出到账中", ((TextView) row.findViewById(R.id.tv_trans_daoqi)).getText().toString());
    }

    /**
     * Fragments are searched by type because both transaction tabs inflate a list with the same id
     * al_trans_buy, so a plain findViewById on the activity would return whichever match comes
     * first.
     */
    static AutoListView tab(TransactionListActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.al_trans_buy);
        }
        // Fails the test when no attached fragment has the requested type.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void refreshingTheListShowsEachOrderOnce() {
        SavingsRun.newUser("13500060001");
        SavingsRun.investor(backend, "13500060001", 2, 1000, 31);
        SavingsRun.home();
        CashPostalActivity cash = Robolectric.buildActivity(CashPostalActivity.class).setup().get();
        AutoListView list = cash.findViewById(R.id.alv_tixian);
        TestSupport.waitFor(() -> SavingsRun.rows(list) == 1);
        // Triggers the list's refresh and drains pending requests so the reload completes; the
        // count must stay at one rather than doubling.
        list.notifyRefresh();
        PendingRequests.drain();
        assertEquals(1, SavingsRun.rows(list));
    }

    @Test
    public void aWrongSmsCodeTakesNothingOut() {
        JsonObject[] order = new JsonObject[1];
        CPChooseBankActivity withdraw = withdrawScreen("13900006002", order);
        // Picks a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        SavingsRun.type(withdraw, R.id.et_quchu_inputYZM, "000000".equals(backend.store.smsCode("13900006002")) ? "111111" : "000000");
        withdraw.findViewById(R.id.btn_quchu_getout).performClick();
        // The error toast signals that the server has replied; only then are the open screen and
        // unchanged order checked.
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertEquals(2, order[0].get("buyStatus").getAsInt());
    }
}
