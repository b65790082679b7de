/*
 * Drives the loan review screen through the actions its bottom button offers at different order
 * states, against the backend that LoanRun provides once per class. Each test signs up a new user,
 * enters with an order at a given stage and status, and waits for the button label that state
 * calls for. It then follows the screen the button starts and checks the backend tables or its
 * request log. Screens started for a result are built by hand from the captured intent, and their
 * result is passed back to the review screen through its shadow so the review screen can move on.
 */
package com.dalvario.modules.dagongloan.examine.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.real.view.IDCardScanActivity;
import com.dalvario.modules.dagongloan.real.view.RealNameActivity;
import com.dalvario.modules.dagongloan.real.view.SelfPhotoActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.Call;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamineFragmentTest {

    /**
     * Shared by every test in the class; the urge rows and the request log are read from it.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, so rows written by earlier tests stay in the store and
        // counts must be filtered by the current order, as urges() does.
        backend = LoanRun.backend();
    }

    @Test
    public void followTheReviewUrgeComplainAndTryTheSpeedUp() {
        LoanRun.signUp();
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 109);
        waitForButton(review, "一键催审核");
        assertEquals("资料审核中", LoanRun.text(review, R.id.examineactivity_tv_title));
        ListView steps = review.findViewById(R.id.examineactivity_lv_examine);
        assertEquals(1 + 5, steps.getAdapter().getCount());

        // remind() picks the first label of the first kind and submits it; a success toast and one
        // urge row for this order follow.
        remind(review, R.id.rremainder_b1);
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, urges());

        // The next visit offers urging again or complaining to the CEO.
        ExamineActivity_new again = (ExamineActivity_new) LoanRun.enter();
        // On the second visit the button label changes, and the second kind of reminder is chosen.
        waitForButton(again, "再次催审核");
        remind(again, R.id.rremainder_b2);
        TestSupport.waitFor(() -> urges() == 2);
        // Reads the last row of the whole urge table, not only this order's rows; it is this
        // order's row because it was inserted last.
        assertEquals(3, backend.store.table("urge").all().get(backend.store.table("urge").all().size() - 1).get("part").getAsInt());

        // Then the Zhima credit speed-up is offered; its service cannot be reached here.
        ExamineActivity_new third = (ExamineActivity_new) LoanRun.enter();
        waitForButton(third, "我要加速审核");
        third.findViewById(R.id.examineactivity_btn_next).performClick();
        Dialog zhima = ShadowDialog.getLatestDialog();
        zhima.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> true);
        // No request may reach the speed-up result path, and the button keeps its label, so
        // confirming the dialog left the screen in the same state.
        for (Call c : backend.calls) {
            assertFalse(c.path.equals("zhima/get_zhi_ma_result"));
        }
        assertEquals("我要加速审核", LoanRun.text(third, R.id.examineactivity_btn_next));
    }

    @Test
    public void bindThePayoutCard() {
        LoanRun.signUp();
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 120);
        waitForButton(review, "绑银行卡");
        review.findViewById(R.id.examineactivity_btn_next).performClick();
        // The card screen is started for a result; its intent is kept to build that screen and
        // later to route its result back.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(review).getNextStartedActivityForResult();
        BindingBankCardActivity bind = Robolectric.buildActivity(BindingBankCardActivity.class, request.intent).setup().get();

        // A number that fails the app's card check is refused with a toast.
        LoanRun.type(bind, R.id.binding_bankcard_ed_card, "6222021000000000018");
        bind.findViewById(R.id.binding_bankcard_btn_next).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

        // A valid number fills in the bank name without any further input.
        LoanRun.type(bind, R.id.binding_bankcard_ed_card, LoanRun.CARD);
        assertEquals("工商银行", LoanRun.text(bind, R.id.binding_bankcard_ed_bank));
        bind.findViewById(R.id.binding_bankcard_btn_next).performClick();
        // The card screen finishes after the backend accepts the card, which is then stored on the
        // order.
        TestSupport.waitFor(bind::isFinishing);
        assertEquals(LoanRun.CARD, LoanRun.order().get("bankCard").getAsString());
        ShadowActivity shadow = Shadows.shadowOf(bind);
        // Without this hand-off the review screen would never see the result and would not switch
        // to the face-check button.
        Shadows.shadowOf(review).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        waitForButton(review, "人脸识别");
    }

    @Test
    public void faceCheckCannotBeDoneSoTheHandHeldPhotoIsOffered() {
        LoanRun.signUp();
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 122);
        waitForButton(review, "人脸识别");
        review.findViewById(R.id.examineactivity_btn_next).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(review).getNextStartedActivityForResult();
        RealNameActivity face = Robolectric.buildActivity(RealNameActivity.class, request.intent).setup().get();
        // Face check cannot reach its service here, so the network authorization failure toast is
        // what the test waits for.
        TestSupport.waitFor(() -> "联网授权失败，请退出重试".equals(ShadowToast.getTextOfLatestToast()));

        face.findViewById(R.id.iv_idcard_1).performClick();
        IDCardScanActivity scan = Robolectric.buildActivity(IDCardScanActivity.class,
                Shadows.shadowOf(face).getNextStartedActivityForResult().intent).setup().get();
        // The ID-card scan screen finishes itself during setup.
        assertTrue(scan.isFinishing());

        // Back on the face screen opens a dialog whose self-photo button leads to the hand-held
        // photo screen.
        face.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_zipai).performClick();
        LoanRun.assertOpened(face, SelfPhotoActivity.class);
    }

    @Test
    public void reUploadTheWorkProofPhoto() throws Exception {
        LoanRun.signUp();
        ExamineActivity_new review = (ExamineActivity_new) LoanRun.enterWithOrder(2, 117);
        waitForButton(review, "再次上传工作证明");
        review.findViewById(R.id.examineactivity_btn_next).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(review).getNextStartedActivityForResult();
        // The re-upload button targets the work-proof screen.
        assertEquals(UpdateEmployeeActivity.class.getName(), request.intent.getComponent().getClassName());
        // The camera screen hands back the photo it took.
        File photo = File.createTempFile("work", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 40×30 JPEG is written so the upload has an image file that can be decoded.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Only the filePath extra is returned, as the camera screen would return it; the review
        // screen uploads the file it names.
        Shadows.shadowOf(review).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        // The order moves to status 108 and then holds a non-empty work-proof image field.
        TestSupport.waitFor(() -> LoanRun.order().get("status").getAsInt() == 108);
        assertTrue(LoanRun.order().get("employee_card_image").getAsString().length() > 0);
    }

    /**
     * Counts the urge rows whose orderId is the current order's id, so urges from earlier tests in
     * the class are left out.
     */
    static int urges() {
        int id = LoanRun.order().get("id").getAsInt();
        return backend.store.table("urge").where(u -> u.get("orderId").getAsInt() == id).size();
    }

    /**
     * Polls until the bottom button shows exactly this label; the label is how the tests tell
     * which state the review screen has reached.
     */
    static void waitForButton(Activity review, String text) {
        TestSupport.waitFor(() -> text.equals(((TextView) review.findViewById(R.id.examineactivity_btn_next)).getText().toString()));
    }

    /** Opens the reminder from the review's button, ticks the first label of the chosen kind and submits it. */
    static void remind(Activity review, int kind) {
        review.findViewById(R.id.examineactivity_btn_next).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(review).getNextStartedActivityForResult();
        // The reminder activity is built from the captured intent, because the click alone only
        // records the start request.
        ReminderDialogActivity reminder = Robolectric.buildActivity(ReminderDialogActivity.class, request.intent).setup().get();
        reminder.findViewById(kind).performClick();
        GridView labels = reminder.findViewById(R.id.reminder_gv);
        // The view for position 0 is created straight from the adapter, outside the grid's own
        // layout, and its checkbox is ticked.
        CheckBox first = labels.getAdapter().getView(0, null, labels).findViewById(R.id.cb);
        first.setChecked(true);
        reminder.findViewById(R.id.reminder_btn_confim).performClick();
        ShadowActivity shadow = Shadows.shadowOf(reminder);
        // Passes the reminder's result code and data back to the review screen, which then files
        // the urge.
        Shadows.shadowOf(review).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }
}
