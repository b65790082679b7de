/*
 * Covers the repayment screen of a lent order: the amount due, a seven-day renewal paid by Alipay,
 * by a bound card's quick pay or by manual transfer, and binding a withholding card. repayScreen()
 * and renewBySevenDays() share the common path. That path signs up, enters in the lent state,
 * closes the rating dialog, opens the renewal tab, picks seven days and opens the pay-choice
 * dialog. Each renewal is left unpaid, so the tests check that the app reports it and that
 * loanDays stays 7. Outside apps and pages are imitated by installing a package in Robolectric's
 * package manager or by fetching the pay page over HTTP.
 */
package com.dalvario.modules.dagongloan.repayment.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvario.AppRun;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.RepayWithhold.view.BankInfoForHuifuActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.view.QuickPayActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.view.RenewalPayActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.view.WithholdBankInfoActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.CompanyAddressActivity;
import com.dalvario.modules.dagongloan.payDialog.alipay.AliPayEntryActivity;
import com.dalvario.modules.dagongloan.praise.view.PraiseDialog;
import com.dalvario.standin.Backend;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.smtt.sdk.WebView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RepaymentFragmentTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = LoanRun.backend();
    }

    @Test
    public void seeTheAmountDueAndRenewBySevenDaysWithAlipayWhichStaysUnpaid() {
        RepaymentActivity_new repay = repayScreen();
        // 1000 lent for 7 days: principal plus the 30 + 10 + 4 fees.
        TestSupport.waitFor(() -> LoanRun.text(repay, R.id.repaymentfragment_tv_repament).startsWith("1044"));

        Dialog pay = renewBySevenDays(repay);
        // The phone has the Alipay app.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        pay.findViewById(R.id.pay_ll_zhifubao).performClick();
        pay.findViewById(R.id.pay_btn_confim).performClick();

        // Alipay answers unpaid, and the app says so.
        Intent result = LoanRun.waitForStart(AliPayEntryActivity.class);
        assertEquals(6001, result.getIntExtra("status", 0));
        AliPayEntryActivity shown = Robolectric.buildActivity(AliPayEntryActivity.class, result).setup().get();
        // The status page only has to show some text; its wording is not checked here.
        TestSupport.waitFor(() -> LoanRun.text(shown, R.id.pay_statue).length() > 0);
        JsonObject order = LoanRun.order();
        assertEquals(3, order.get("pid").getAsInt());
        // The order keeps its original 7 days because the renewal was not paid.
        assertEquals(7, order.get("loanDays").getAsInt());
    }

    @Test
    public void renewWithTheBoundCardByQuickPayWhichStaysUnpaid() throws Exception {
        RepaymentActivity_new repay = repayScreen();
        // The card that binding a withholding card leaves in the stand-in.
        String mobile = "1396" + (1000000 + LoanRun.uid());
        JsonObject card = new JsonObject();
        card.addProperty("uid", LoanRun.uid());
        card.addProperty("cardNo", LoanRun.CARD);
        card.addProperty("bankCard", LoanRun.CARD);
        card.addProperty("cardMobile", mobile);
        card.addProperty("bankName", "工商银行");
        backend.store.table("chinapnr_binding_card").insert(card);
        // bindCardId takes the id that the insert placed on this row.
        card.addProperty("bindCardId", card.get("id").getAsString());

        Dialog pay = renewBySevenDays(repay);
        pay.findViewById(R.id.pay_ll_hf).performClick();
        pay.findViewById(R.id.pay_btn_confim).performClick();
        // The card list dialog appears once the cards load; its first row is the card inserted
        // above.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_repay_listview) != null);
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lv_repay_listview);
        cards.performItemClick(null, 0, 0);

        QuickPayActivity quick = LoanRun.follow(repay, QuickPayActivity.class);
        assertEquals(LoanRun.CARD, LoanRun.text(quick, R.id.tv_card_no));
        quick.findViewById(R.id.tv_quickpay_send).performClick();
        // The send tap stores a code for the card's mobile, which is read back and typed in.
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        LoanRun.type(quick, R.id.et_quickpay_yzm, backend.store.smsCode(mobile));
        quick.findViewById(R.id.btn_quickpay_submit).performClick();

        // Robolectric's WebView fetches nothing: the test loads the pay page the app opened, as the
        // browser would, and hands its redirect to the page's WebViewClient.
        RenewalPayActivity result = LoanRun.follow(quick, RenewalPayActivity.class);
        // The SDK view wraps a platform WebView, and Robolectric records loaded URLs on that inner
        // view.
        android.webkit.WebView page = result.webView.getView();
        HttpURLConnection http = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
        // With redirects off, the 302 status and its Location header stay readable.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, http.getHeaderField("Location"));
        // The page's client turns the redirect into a failed renewal, and loanDays stays at 7.
        TestSupport.waitFor(() -> "续期失败".equals(LoanRun.text(result, R.id.pay_statue)));
        assertEquals(7, LoanRun.order().get("loanDays").getAsInt());
    }

    @Test
    public void withoutWeChatTheManualTransferStepsAreShown() throws Exception {
        RepaymentActivity_new repay = repayScreen();
        Dialog first = renewBySevenDays(repay);
        first.findViewById(R.id.pay_ll_wexin).performClick();
        first.findViewById(R.id.pay_btn_confim).performClick();
        // WeChat is not installed in the test environment, so choosing it gives a toast instead of
        // a payment.
        assertEquals("您未安装微信，请选择手动支付", ShadowToast.getTextOfLatestToast());

        // The renew button ignores a second tap within a second.
        AppRun.runFor(1100);
        // Both the scheduler clock and the real clock move past one second, so the next tap falls
        // outside the window whichever clock the guard reads.
        Thread.sleep(1100);
        repay.findViewById(R.id.renewalfragment_btn_next).performClick();
        // A new dialog, not the first one, must be up before its choices are tapped.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.pay_btn_confim) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.pay_ll_shoudong).performClick();
        pay.findViewById(R.id.pay_btn_confim).performClick();
        RepaymentNowActivityNew steps = LoanRun.follow(repay, RepaymentNowActivityNew.class);
        String url = Shadows.shadowOf(((WebView) steps.findViewById(R.id.contract_webview)).getView()).getLastLoadedUrl();
        // The manual transfer page gets the renewal's 7 days in its day parameter.
        assertTrue(url, url.contains("/web/payment/alipay_course6.php?") && url.contains("day=7"));
        // No Alipay: the WeChat transfer steps for the same renewal.
        steps.findViewById(R.id.repaymentnowactivity_iv_recommend_dynamic).performClick();
        // The recommend icon switches to the WeChat transfer steps for the same renewal.
        assertEquals(5, LoanRun.waitForStart(RepaymentNowActivityNewWeixin.class).getIntExtra("type", 0));
    }

    /** A user with a lent order enters; the first visit asks for a store rating, which the user closes. */
    static RepaymentActivity_new repayScreen() {
        LoanRun.signUp();
        RepaymentActivity_new repay = (RepaymentActivity_new) LoanRun.enterWithOrder(3, 0);
        // The rating dialog is awaited and dismissed so later lookups of the latest dialog find
        // the pay dialogs and not it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PraiseDialog);
        ShadowDialog.getLatestDialog().dismiss();
        return repay;
    }

    /** The renewal tab, 7 days, then the pay choices. */
    static Dialog renewBySevenDays(RepaymentActivity_new repay) {
        repay.findViewById(R.id.repaymentactivity_rb_renewal).performClick();
        // The renewal fragment's button exists only after the tab switch, so it is waited for
        // until shown.
        TestSupport.waitFor(() -> repay.findViewById(R.id.renewalfragment_btn_next) != null
                && repay.findViewById(R.id.renewalfragment_btn_next).isShown());
        // This choice is the seven-day term, as the day=7 and loanDays checks elsewhere show.
        repay.findViewById(R.id.renewalfragment_rb_repayment).performClick();
        repay.findViewById(R.id.renewalfragment_btn_next).performClick();
        // Requiring a showing dialog that has the confirm button skips any other dialog that
        // happens to be the latest.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_btn_confim) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bindAWithholdingCard() {
        LoanRun.signUp();
        LoanRun.enterWithOrder(3, 0);
        String mobile = "13800002468";
        // Started as the pay choices' "add a card" row starts it.
        WithholdBankInfoActivity bind = Robolectric.buildActivity(WithholdBankInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithholdBankInfoActivity.class)).setup().get();
        // The banks, then the provinces load before the form shows.
        MultipleStatusView form = bind.findViewById(R.id.withhold_mu);
        // The wait covers both the logged city-list request and the content status of the form's
        // status view.
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("chinapnr_city/get_city_list"))
                && form.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        bind.findViewById(R.id.ll_choose_bank).performClick();
        // The bank picker is a PopupWindow found through the application shadow; confirming
        // without scrolling keeps its default bank.
        PopupWindow banks = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        banks.getContentView().findViewById(R.id.tv_choosebank_confirm).performClick();
        assertEquals("工商银行", LoanRun.text(bind, R.id.tv_withhold_choosebank));
        LoanRun.type(bind, R.id.et_withhold_banknum, LoanRun.CARD);
        LoanRun.type(bind, R.id.et_withhold_phone, mobile);
        bind.findViewById(R.id.ll_withhold_citys).performClick();
        CompanyAddressActivity city = LoanRun.follow(bind, CompanyAddressActivity.class);
        ListView rows = city.findViewById(R.id.userinfo_companyaddress_alv_select);
        // Row 1 picks a province, then row 0 of the refreshed list picks a city; the label joins
        // both with a dash.
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 0, 0);
        assertEquals("广东省-广州市", LoanRun.text(bind, R.id.tv_bank_privince));

        bind.findViewById(R.id.tv_withhold_sendyzm).performClick();
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        LoanRun.type(bind, R.id.et_withhold_yzm, backend.store.smsCode(mobile));
        bind.findViewById(R.id.btn_withhold_submit).performClick();
        // Submitting opens the confirmation screen, and the stored card row for this mobile keeps
        // the chosen city code and bank.
        LoanRun.assertOpened(bind, BankInfoForHuifuActivity.class);
        JsonObject card = backend.store.table("chinapnr_binding_card").where(k -> k.get("cardMobile").getAsString().equals(mobile)).get(0);
        assertEquals("4401", card.get("city").getAsString());
        assertEquals("工商银行", card.get("bankName").getAsString());
    }

    @Test
    public void aWithholdingCardIsNotBoundWithoutItsBank() {
        LoanRun.signUp();
        LoanRun.enterWithOrder(3, 0);
        String mobile = "13500080001";
        WithholdBankInfoActivity bind = Robolectric.buildActivity(WithholdBankInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithholdBankInfoActivity.class)).setup().get();
        MultipleStatusView form = bind.findViewById(R.id.withhold_mu);
        TestSupport.waitFor(() -> form.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        // Everything but the bank.
        LoanRun.type(bind, R.id.et_withhold_banknum, LoanRun.CARD);
        LoanRun.type(bind, R.id.et_withhold_phone, mobile);
        bind.findViewById(R.id.ll_withhold_citys).performClick();
        ListView rows = LoanRun.follow(bind, CompanyAddressActivity.class).findViewById(R.id.userinfo_companyaddress_alv_select);
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 0, 0);

        bind.findViewById(R.id.tv_withhold_sendyzm).performClick();
        // The missing bank is reported before any code is requested.
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        PendingRequests.drain();
        // After pending requests are drained, no SMS code exists for the number, so none was sent.
        assertEquals(null, backend.store.smsCode(mobile));
    }
}
