package com.dalvario.modules.dagongloan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.standin.Backend;
import com.dalvario.standin.LoanEndpoints;
import com.dalvario.standin.TestSupport;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Test helper for the loan module: the module entered from the app's start (the home tab's loan
 * tile), the screen its entrance routes to, and (for the later steps of a loan) an order the stand-in
 * already holds at the state the earlier steps leave it in.
 */
public final class LoanRun {
    public static final String NAME = "李四";
    public static final String ID_CARD = "340302199001011237";
    public static final String CARD = "6222021000000000017";

    private static int nextMobile = 1000 + (int) (System.nanoTime() % 8000);

    public static Backend backend() {
        return AppRun.backend();
    }

    /** A new user registers with a fresh mobile and is then logged in (borrowing needs an account). */
    public static String signUp() {
        String mobile = "1371000" + (nextMobile++);
        AppRun.signUp(mobile, "pass1234");
        return mobile;
    }

    /**
     * From the app's start, taps the home tab's loan tile and returns the screen the loan
     * entrance's chain routes to.
     */
    public static Activity enter() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened earlier in the test are not the entrance's
        }
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.ll_found_job).performClick();
        LoanEntranceActivity entrance = follow(main, LoanEntranceActivity.class);
        TestSupport.waitFor(entrance::isFinishing);
        // The screen the entrance routed to (finishing a task's root screen also reopens the main screen).
        Intent next = null;
        Intent started;
        while ((started = Shadows.shadowOf(entrance).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().startsWith("com.dalvario.modules.dagongloan.")) {
                next = started;
            }
        }
        assertNotNull("the entrance opened no screen", next);
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The loan account of the user on this device (what the entrance's login stored). */
    public static int uid() {
        return PrefsManager.getInstance().getInt("dgduserid", 0);
    }

    /** What filling in the data leaves in the stand-in: personal, company, contacts and a checked mobile. */
    public static JsonObject completeData(int uid) {
        JsonObject attr = new JsonObject();
        attr.addProperty("uid", uid);
        attr.addProperty("real_name", NAME);
        attr.addProperty("id_card", ID_CARD);
        attr.addProperty("company_name", "示例建筑公司");
        attr.addProperty("company_address", "示例路1号");
        attr.addProperty("company_industry_id", 1);
        attr.addProperty("province", "上海市");
        attr.addProperty("city", "上海市");
        attr.addProperty("contacts1_type_id", 0);
        attr.addProperty("contacts1_name", "王五");
        attr.addProperty("contacts1_num", "13900000001");
        attr.addProperty("contacts2_type_id", 4);
        attr.addProperty("contacts2_name", "赵六");
        attr.addProperty("contacts2_num", "13900000002");
        attr.addProperty("mobile", "13800001234");
        attr.addProperty("mobile_checked", 1);
        backend().store.table("user_attribute").delete(r -> r.get("uid").getAsInt() == uid);
        return backend().store.table("user_attribute").insert(attr);
    }

    /**
     * The user (signed up first) entered once, with the data filled in and a 1000 yuan 7 day order that the
     * stand-in holds at the given state: what the earlier steps (or the reviewer) leave there.
     * Returns the screen the entrance then routes to.
     */
    public static Activity enterWithOrder(int pid, int status) {
        enter();
        int uid = uid();
        completeData(uid);
        JsonObject order = new JsonObject();
        order.addProperty("uid", uid);
        order.addProperty("pid", 1);
        order.addProperty("principal", 1000);
        order.addProperty("loanDays", 7);
        order.addProperty("vettingFee", 30.0);
        order.addProperty("mangeFee", 10.0);
        order.addProperty("interest", 4.0);
        order.addProperty("isFristLoanOrder", 0);
        order.addProperty("name", NAME);
        order.addProperty("mobile", "13800001234");
        order.addProperty("orderType", "7天借款");
        order.addProperty("continueOrderId", 0);
        JsonObject info = new JsonObject();
        info.addProperty("ticket", 0);
        order.add("paymentInfo", info);
        backend().store.table("loan_order").insert(order);
        order.addProperty("orderNum", "DGD" + (100000 + order.get("id").getAsInt()));
        if (pid == 3) {
            order.addProperty("bankName", "工商银行");
            order.addProperty("bankCard", CARD);
            LoanEndpoints.lend(order);
        } else {
            order.addProperty("pid", pid);
            order.addProperty("status", status);
            order.addProperty("closeAccess", 1);
        }
        return enter();
    }

    public static JsonObject order() {
        int uid = uid();
        JsonObject last = null;
        for (JsonObject o : backend().store.table("loan_order").where(o -> o.get("uid").getAsInt() == uid)) last = o;
        return last;
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Starts the screen of the given type that the app opened (waiting for it if needed). */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, waitForStart(type)).setup().get();
    }

    public static void assertOpened(Activity from, Class<?> type) {
        assertNotNull("no " + type.getSimpleName() + " was opened", waitForStart(type));
    }

    /** Waits until the app starts a screen of the given type and returns its intent. */
    public static Intent waitForStart(Class<?> type) {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
