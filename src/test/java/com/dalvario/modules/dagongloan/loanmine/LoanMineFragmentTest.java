/*
 * Walks the personal tab reached from the review screen's bottom-right button. It covers the
 * user's loans, with cancel and contract views, plus coupons, FAQ, customer service, messages, the
 * questionnaire and the invitation QR code. Each tap is followed with LoanRun.follow to get the
 * activity it started. List checks go through rows(), because a list may wrap its adapter with
 * headers. Web pages are checked by the last URL loaded into the platform view inside the
 * com.tencent.smtt WebView, through loaded().
 */
package com.dalvario.modules.dagongloan.loanmine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.contract.view.LookContractActivity;
import com.dalvario.modules.dagongloan.contract.view.MyContractActivity;
import com.dalvario.modules.dagongloan.loanmine.questionnaire.QuestionnaireActivity;
import com.dalvario.modules.dagongloan.examine.view.ExamineActivity_new;
import com.dalvario.modules.dagongloan.loanmine.Invitation.InvitationActivity;
import com.dalvario.modules.dagongloan.loanmine.Invitation.QRCodeDialogActivity;
import com.dalvario.modules.dagongloan.message.view.MessageActivity;
import com.dalvario.modules.dagongloan.tickets.view.MyTicketsActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoanMineFragmentTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = LoanRun.backend();
    }

    @Test
    public void myLoansAndCancellingOneCouponsHelpAndMessages() {
        LoanRun.signUp();
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 109);
        JsonObject order = LoanRun.order();
        // A message row for this user is written straight into the backend so the message list
        // below has content.
        JsonObject note = new JsonObject();
        note.addProperty("uid", LoanRun.uid());
        note.addProperty("title", "审核进度");
        note.addProperty("message", "您的资料正在审核中");
        note.addProperty("modifyTime", "2026-12-16 10:00");
        backend.store.table("sys_message").insert(note);
        review.findViewById(R.id.dagongloan_ll_bottom_right).performClick();
        // The tab's views appear in the same activity once it is shown, so they are looked up on
        // the review screen and waited for.
        TestSupport.waitFor(() -> review.findViewById(R.id.loanmine_rl_mineloan) != null);

        review.findViewById(R.id.loanmine_rl_mineloan).performClick();
        MyContractActivity loans = LoanRun.follow(review, MyContractActivity.class);
        ListView list = loans.findViewById(R.id.dagongloan_contract_alv);
        TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        View item = rows(list).getView(0, null, list);
        // The first row is this user's order, matched by its order number.
        assertEquals(order.get("orderNum").getAsString(), text(item, R.id.lookcontractactivity_tv_number));
        item.findViewById(R.id.mycontractactivity_ll_cancel_contract).performClick();
        // The confirm button is found through the dialog's window.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_comm_confrim).performClick();
        // The cancel has gone through once the order gains a closed field.
        TestSupport.waitFor(() -> order.has("closed"));

        review.findViewById(R.id.ll_free_tickets_mine).performClick();
        MyTicketsActivity coupons = LoanRun.follow(review, MyTicketsActivity.class);
        ListView tickets = coupons.findViewById(R.id.alv_mytickets);
        // One coupon: the one handed out when the user was logged in to the loan service.
        assertEquals(1, tickets.getAdapter().getCount());

        review.findViewById(R.id.loanmine_rl_question).performClick();
        Activity faq = LoanRun.follow(review, DgdQuestionActivity.class);
        ListView questions = faq.findViewById(R.id.dgdquestion_alv);
        TestSupport.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() > 0);

        review.findViewById(R.id.loanmine_rl_kefu).performClick();
        // For this row, reaching the customer service screen is the whole check.
        assertTrue(LoanRun.follow(review, ContactCustomerServiceActivity.class) != null);

        review.findViewById(R.id.dagongloan_rl_message).performClick();
        MessageActivity messages = LoanRun.follow(review, MessageActivity.class);
        ListView rows = messages.findViewById(R.id.message_lv_showmessage);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
    }

    @Test
    public void readAContractAnswerTheQuestionnaireAndCallCustomerService() {
        LoanRun.signUp();
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 109);
        review.findViewById(R.id.dagongloan_ll_bottom_right).performClick();
        TestSupport.waitFor(() -> review.findViewById(R.id.loanmine_rl_questionnaire) != null);

        review.findViewById(R.id.loanmine_rl_mineloan).performClick();
        MyContractActivity loans = LoanRun.follow(review, MyContractActivity.class);
        ListView list = loans.findViewById(R.id.dagongloan_contract_alv);
        TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        rows(list).getView(0, null, list).findViewById(R.id.mycontractactivity_ll_look_contract).performClick();
        LookContractActivity contract = LoanRun.follow(loans, LookContractActivity.class);
        contract.findViewById(R.id.tv_contract).performClick();
        // The contract tab loads the loan contract page.
        assertTrue(loaded(contract.findViewById(R.id.contract_webview)).contains("/web/payment/contract_dgd_loan.php"));

        // The questionnaire row shows once the server names its page.
        View questionnaire = review.findViewById(R.id.loanmine_rl_questionnaire);
        // The row is waited on because it is shown only after the server's answer arrives.
        TestSupport.waitFor(() -> questionnaire.getVisibility() == View.VISIBLE);
        questionnaire.performClick();
        QuestionnaireActivity page = LoanRun.follow(review, QuestionnaireActivity.class);
        assertTrue(loaded(page.findViewById(R.id.webView)).endsWith("/web/guide/dgd/questionnaire.html"));

        review.findViewById(R.id.loanmine_rl_kefu).performClick();
        ContactCustomerServiceActivity service = LoanRun.follow(review, ContactCustomerServiceActivity.class);
        // The hotline is called from 09:00 to 18:30; at other times the app says so.
        service.findViewById(R.id.contactcustomerservice_tv_call).performClick();
        // Time is read as an hour-minute number, so 09:05 gives 905 and 18:30 gives 1830; both
        // ends of the range are inclusive.
        int now = Integer.parseInt(DateUtil.getNowHhmm());
        if (now >= 900 && now <= 1830) {
            Intent call;
            // Other activities may already be queued from this test; the loop skips them until it
            // finds a dial intent or runs out.
            do {
                call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (call != null && !Intent.ACTION_DIAL.equals(call.getAction()));
            assertEquals("tel:02100000000", call.getDataString());
        } else {
            TestSupport.waitFor(() -> "非工作时间,您可先查看常见问题".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * Casts to the SDK WebView and reads Robolectric's last loaded URL from the platform view it
     * wraps; the argument must be such a view or the cast fails.
     */
    static String loaded(View x5) {
        return org.robolectric.Shadows.shadowOf(((com.tencent.smtt.sdk.WebView) x5).getView()).getLastLoadedUrl();
    }

    /**
     * Unwraps a HeaderViewListAdapter so counts and positions skip header and footer rows; any
     * other adapter is returned unchanged.
     */
    static ListAdapter rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /**
     * Reads a TextView's text by id inside the given view, such as a list row.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteFriendsWithTheQrCode() {
        LoanRun.signUp();
        // Once approved, the review screen offers the invitation's red packet.
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 131);
        View hongbao = review.findViewById(R.id.iv_examine_hongbao);
        // The red packet icon is waited on until it becomes visible.
        TestSupport.waitFor(() -> hongbao.getVisibility() == View.VISIBLE);
        hongbao.performClick();
        InvitationActivity invite = LoanRun.follow(review, InvitationActivity.class);
        LinearLayout targets = invite.findViewById(R.id.ll_invitation_bottom);
        // The bottom bar holds two targets once the invitation data has loaded.
        TestSupport.waitFor(() -> targets.getChildCount() == 2);
        ((LinearLayout) targets.getChildAt(1)).getChildAt(3).performClick();
        QRCodeDialogActivity qr = LoanRun.follow(invite, QRCodeDialogActivity.class);
        // The invite link travels in the targeUrl extra.
        assertTrue(qr.getIntent().getStringExtra("targeUrl").endsWith("web/dgd/invite.html"));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_promote_share_2d)).getDrawable()).getBitmap();
        // The logo, not the code's dark or light modules, covers the center around it.
        int nearCenter = code.getPixel(code.getWidth() / 2 + 10, code.getHeight() / 2 + 10);
        // 0xFF111111 and 0xFFFFFFFF are the code's dark and light colors; a pixel 10 right and 10
        // below the center that matches neither is part of the logo.
        assertTrue(nearCenter != 0xFF111111 && nearCenter != 0xFFFFFFFF);
    }
}
