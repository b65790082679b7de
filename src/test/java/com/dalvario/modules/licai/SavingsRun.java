package com.dalvario.modules.licai;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Common.base.LicaiSession;
import com.dalvario.modules.licai.Common.util.LcPreferences;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper for the savings module: a new app user, the savings home opened from the app's
 * start, and (for the later steps of saving) an investor whose state the stand-in already holds.
 */
public final class SavingsRun {
    public static final String NAME = "张三";
    public static final String ID_CARD = "340302199001011237";
    public static final String CARD = "6222021000000000017";

    /**
     * A new user of the app, registered and logged in through the app's own register screen. The
     * savings session file is the static LcPreferences instance of the first app of the JVM, so it
     * is opened afresh for this test's app first.
     */
    public static void newUser(String mobile) {
        try {
            Field instance = LcPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BaseApp.licaiSession = new LicaiSession(RuntimeEnvironment.getApplication());
        AppRun.signUp(mobile, "pass1234");
    }

    /** From the app's start: the main screen's 理财 entry opens the savings home; waits for its first load. */
    public static LcRecommentActivity home() {
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.tv_tab_finance).performClick();
        LcRecommentActivity home = AppRun.follow(main, LcRecommentActivity.class);
        AutoListView list = home.findViewById(R.id.al_lr_project);
        TestSupport.waitFor(() -> rows(list) >= 2 && BaseApp.isLicaiLoggedIn()
                && (home.findViewById(R.id.ll_recom_neworder_main).getVisibility() == View.VISIBLE
                || BaseApp.licaiSession.buyNewOrder));
        // A screen opened while the home's own requests are on their way would have the same
        // request dropped (AsyncRequestClient sends one request per URL at a time).
        com.dalvario.dgq.net.PendingRequests.drain();
        return home;
    }

    /** The rows of a savings list (its adapter without the list's header and footer). */
    public static int rows(AutoListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }


    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Puts into the stand-in what the earlier steps leave there for this user (verified, card
     * bound, 9F member) plus, for a product id other than 0, one order of it paid `daysAgo` days
     * ago: paying is set here, by the tests alone, since the cashier stand-in always answers unpaid.
     */
    public static JsonObject investor(Backend backend, String mobile, int prdId, int amount, int daysAgo) {
        int uid = backend.store.byMobile(mobile).id;
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("telephone", mobile);
        u.addProperty("realname", NAME);
        u.addProperty("idCard", ID_CARD);
        u.addProperty("verified", 1);
        u.addProperty("cardNo", CARD);
        u.addProperty("bankId", 1);
        u.addProperty("is9FUser", 1);
        u.addProperty("memberID9F", String.valueOf(800000 + uid));
        backend.store.table("licai_user").insert(u);
        if (prdId == 0) return u;
        long paidAt = System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000 - 60000;
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("telephone", mobile);
        o.addProperty("orderNumber", "LCT" + uid + "P" + prdId);
        o.addProperty("prdId", prdId);
        o.addProperty("newHand", prdId == 1 ? 1 : 0);
        o.addProperty("productName", prdId == 1 ? "新手专享" : "玖富月盈");
        o.addProperty("productIDIn9F", "900" + prdId);
        o.addProperty("amount", String.valueOf(amount));
        o.addProperty("rate", prdId == 1 ? "8.00" : "7.50");
        o.addProperty("days", 30);
        o.addProperty("continueStatus", "B03");
        o.addProperty("buyStatus", 2);
        o.addProperty("payResult", "paid");
        o.addProperty("paidAt", paidAt);
        o.addProperty("orderTime", "2026-01-01 10:00:00");
        return backend.store.table("licai_order").insert(o);
    }
}
