/*
 * Follows the carrier check that starts from the phone-info step. The mobile number and service
 * password are submitted, that step finishes, and the SMS-code step opens showing the number and
 * the carrier's name. A wrong code is refused with a toast and leaves the step open. The code the
 * backend holds for the number finishes the step, opens the review screen and moves the order to
 * status 120.
 */
package com.dalvario.modules.dagongloan.loanuserinfo;

import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.examine.view.ExamineActivity_new;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UpDatePassWordCodeActivityTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = LoanRun.backend();
    }

    @Test
    public void carrierCheckWithTheSmsCode() {
        LoanRun.signUp();
        String mobile = "13800001234";
        // Stage 1 with status 102 sends the entrance to the phone-info step.
        SetUpUserPhoneInfoActivity step1 = (SetUpUserPhoneInfoActivity) LoanRun.enterWithOrder(1, 102);
        LoanRun.type(step1, R.id.setup_phone_et_mobile, mobile);
        LoanRun.type(step1, R.id.setup_phone_et_password, "246810");
        step1.findViewById(R.id.setup_phone_btn_next).performClick();
        TestSupport.waitFor(step1::isFinishing);

        UpDatePassWordCodeActivity step2 = LoanRun.follow(step1, UpDatePassWordCodeActivity.class);
        assertEquals(mobile, LoanRun.text(step2, R.id.updatepasswordcode_tv_mobile));
        // The carrier name is worked out from the submitted mobile number.
        assertEquals("中国移动", LoanRun.text(step2, R.id.updatepasswordcode_tv_operator));

        // A wrong code keeps the user on the step; the code the carrier sent passes it.
        LoanRun.type(step2, R.id.updatepasswordcode_et_validation, "000000");
        step2.findViewById(R.id.updatepasswordcode_btn_finish).performClick();
        TestSupport.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step2.isFinishing());

        // smsCode returns the code the backend holds for this mobile, the one the carrier step
        // sent.
        LoanRun.type(step2, R.id.updatepasswordcode_et_validation, backend.store.smsCode(mobile));
        step2.findViewById(R.id.updatepasswordcode_btn_finish).performClick();
        TestSupport.waitFor(step2::isFinishing);
        LoanRun.assertOpened(step2, ExamineActivity_new.class);
        assertEquals(120, LoanRun.order().get("status").getAsInt());
    }
}
