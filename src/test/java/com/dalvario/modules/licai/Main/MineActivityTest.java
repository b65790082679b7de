/*
 * Robolectric tests cover the account page and the screens it opens: holdings and history, the
 * newbie reward, menu layout, agreements and FAQ. mine seeds a new user as an investor with a
 * product, amount and order age, opens the home and follows the tap to MineActivity. Each test
 * then waits for the page's figures, or follows a tap to the next activity and checks what it
 * shows. The tests seed product 2 for an ordinary order and product 1 for a newbie order.
 * Arguments 0, 0, 0 stand for a user who has not bought.
 */
package com.dalvario.modules.licai.Main;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.CashPostal.CPChooseBankActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.TextWebActivity;
import com.dalvario.modules.licai.LianLianAndProtocol.XieYiWenBenActivity;
import com.dalvario.modules.licai.NewsOrder.MyBBinActivity;
import com.dalvario.modules.licai.NewsOrder.NoBuyNewsOrderActivity;
import com.dalvario.modules.licai.SavingsRun;
import com.dalvario.modules.licai.Transaction.TransactionListActivity;
import com.dalvario.modules.licai.lcComments.CommentsActivity;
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
public class MineActivityTest {
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    /**
     * prdId, amount and daysAgo go straight to SavingsRun.investor; daysAgo sets the order's age,
     * which drives the earnings checked below.
     */
    static MineActivity mine(String mobile, int prdId, int amount, int daysAgo) {
        SavingsRun.newUser(mobile);
        SavingsRun.investor(backend, mobile, prdId, amount, daysAgo);
        LcRecommentActivity home = SavingsRun.home();
        home.findViewById(R.id.rl_main_gomine).performClick();
        return AppRun.follow(home, MineActivity.class);
    }

    /** Total assets, yesterday's earnings, holdings and the history of buying. */
    @Test
    public void anInvestorSeesAssetsEarningsHoldingsAndHistory() {
        // 10000 at 7.5% for 3 days: 6.16 earned, 2.05 yesterday
        MineActivity mine = mine("13900005001", 2, 10000, 3);
        // Total assets are principal plus earnings: 10000 + 6.16 = 10006.16.
        TestSupport.waitFor(() -> "10006.16".equals(SavingsRun.text(mine, R.id.tv_capital)));
        assertTrue(SavingsRun.text(mine, R.id.tv_mine_daoqichuli).contains("2.05"));

        mine.findViewById(R.id.ll_mine_wodetouzi).performClick();
        TransactionListActivity holdings = AppRun.follow(mine, TransactionListActivity.class);
        // The holdings list is looked up inside the ViewPager because both tabs' lists share the
        // id al_trans_buy.
        AutoListView holding = ((ViewPager) holdings.findViewById(R.id.transaction_viewpager)).findViewById(R.id.al_trans_buy);
        TestSupport.waitFor(() -> SavingsRun.rows(holding) == 1);

        mine.findViewById(R.id.tv_mine_trans).performClick();
        TransactionListActivity history = AppRun.follow(mine, TransactionListActivity.class);
        assertEquals("买入", SavingsRun.text(history, R.id.tv_buying_title));
        assertEquals("取出", SavingsRun.text(history, R.id.tv_goingout_title));
        AutoListView bought = history.findViewById(R.id.al_trans_buy);
        // The bought list should show the single seeded purchase.
        TestSupport.waitFor(() -> SavingsRun.rows(bought) == 1);
    }

    /** An investor without a newbie order has no 理财金 to claim, and the total keeps two decimals. */
    @Test
    public void anInvestorWithoutNewbieOrderSeesNoGoldAndATwoDecimalTotal() {
        // An order placed 0 days ago has earned nothing, so the total is the 1000 principal
        // formatted with two decimals as 1000.00.
        MineActivity mine = mine("13500110001", 2, 1000, 0);
        // Waiting for the 昨日收益 label confirms the figures have loaded before exact values are
        // compared.
        TestSupport.waitFor(() -> SavingsRun.text(mine, R.id.tv_mine_daoqichuli).contains("昨日收益"));
        assertEquals("1000.00", SavingsRun.text(mine, R.id.tv_capital));
        assertEquals("没有新的理财金可领", SavingsRun.text(mine, R.id.tv_mine_licaijin_hint));
    }

    /** The newbie reward page leads a user who has not bought yet to the newbie product. */
    @Test
    public void theNewbieRewardPageLeadsToTheNewbieProduct() {
        MineActivity mine = mine("13900005002", 0, 0, 0);
        mine.findViewById(R.id.ll_mine_licaijin).performClick();
        NoBuyNewsOrderActivity reward = AppRun.follow(mine, NoBuyNewsOrderActivity.class);
        reward.findViewById(R.id.btn_money_getlicaimoney).performClick();
        AppRun.follow(reward, CommentsActivity.class);
    }

    /** A newbie order's 理财金 is listed when 我的理财金 opens, and 提取奖励 claims it to the card. */
    @Test
    public void aNewbieOrdersGoldIsListedAndClaimed() {
        MineActivity mine = mine("13900005004", 1, 1000, 2);
        // Waiting on this session flag puts the tap after the page has learned of the newbie
        // order; with no such order the same row opens NoBuyNewsOrderActivity instead, as the
        // reward-page test shows.
        TestSupport.waitFor(() -> BaseApp.licaiSession.buyNewOrder);
        mine.findViewById(R.id.ll_mine_licaijin).performClick();
        MyBBinActivity gold = AppRun.follow(mine, MyBBinActivity.class);
        AutoListView list = gold.findViewById(R.id.alv_bbin_list);
        // A row and a non-empty cash figure must both be present before the claim button's label
        // is checked.
        TestSupport.waitFor(() -> SavingsRun.rows(list) == 1 && !SavingsRun.text(gold, R.id.tv_bbin_getCash).isEmpty());
        assertEquals("提取奖励", SavingsRun.text(gold, R.id.btn_bbin_getMymoney));
        gold.findViewById(R.id.btn_bbin_getMymoney).performClick();
        CPChooseBankActivity claim = AppRun.follow(gold, CPChooseBankActivity.class);
        // The claim opens the withdraw screen with intent extra type 1; the default of 0 makes a
        // missing extra fail.
        assertEquals(1, claim.getIntent().getIntExtra("type", 0));
    }

    /** The menu rows show their labels beside their ">". */
    @Test
    public void theMenuRowsShowTheirLabels() {
        MineActivity mine = mine("13900005005", 0, 0, 0);
        for (int row : new int[]{R.id.ll_mine_wodetouzi, R.id.ll_mine_ziliao, R.id.ll_mine_xieyi, R.id.ll_mine_baozhang, R.id.ll_mine_wenti}) {
            // A positive width on each row's first child shows its label is laid out next to the
            // arrow rather than collapsed.
            assertTrue(((ViewGroup) mine.findViewById(row)).getChildAt(0).getWidth() > 0);
        }
    }

    /** The agreement templates and the FAQ. */
    @Test
    public void agreementsOpenTheirPagesAndTheFaqAnswers() {
        MineActivity mine = mine("13900005003", 0, 0, 0);
        mine.findViewById(R.id.ll_mine_xieyi).performClick();
        XieYiWenBenActivity agreements = AppRun.follow(mine, XieYiWenBenActivity.class);
        agreements.findViewById(R.id.ll_touzizixun).performClick();
        TextWebActivity page = AppRun.follow(agreements, TextWebActivity.class);
        assertEquals("投资咨询及管理服务协议", SavingsRun.text(page, R.id.tv_center_txt));

        mine.findViewById(R.id.ll_mine_wenti).performClick();
        XieYiWenBenActivity faq = AppRun.follow(mine, XieYiWenBenActivity.class);
        // The FAQ reuses XieYiWenBenActivity: its question list has six rows and the agreement
        // section is hidden.
        assertEquals(6, SavingsRun.rows((AutoListView) faq.findViewById(R.id.alv_wenti)));
        assertEquals(android.view.View.GONE, faq.findViewById(R.id.ll_proto_xieyi).getVisibility());
    }
}
