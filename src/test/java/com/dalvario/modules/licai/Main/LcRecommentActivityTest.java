/*
 * Robolectric tests cover the savings home screen and its system-message page, each registering
 * its own mobile number against the shared Backend. The first test checks the banner, the newbie
 * offer and the zeroed account figures for a user who is not an investor, then reads the project
 * list's items in order. The second seeds an investor, inserts a message row into the store and
 * waits for the message list to show it. wrapped unwraps the header adapter so items are read by
 * data index, and message builds a row in the shape the message list reads.
 */
package com.dalvario.modules.licai.Main;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.SavingsRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LcRecommentActivityTest {
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    @Test
    /** The savings home from the app's start. */
    public void aNewUserSeesBannerAccountNewbieOfferProductsAndCommunity() {
        SavingsRun.newUser("13900001001");
        LcRecommentActivity home = SavingsRun.home();

        assertEquals(View.VISIBLE, home.findViewById(R.id.image_slide_show_lc).getVisibility());
        assertEquals("新手专享", SavingsRun.text(home, R.id.tv_finince_productName));
        assertEquals("8.0%", SavingsRun.text(home, R.id.tv_recom_annual_yield));
        // not yet a 9F member: the stand-in refuses the account and the home shows zeros
        TestSupport.waitFor(() -> "0.00".equals(SavingsRun.text(home, R.id.tv_recom_capital)));
        assertTrue(SavingsRun.text(home, R.id.tv_recom_earning).contains("0.00"));

        AutoListView list = home.findViewById(R.id.al_lr_project);
        TestSupport.waitFor(() -> SavingsRun.rows(list) == 4);
        List<String> rows = new ArrayList<>();
        // Items are read through the wrapped adapter so index 0 is the first data row, not the
        // header.
        for (int i = 0; i < wrapped(list).getCount(); i++) {
            JjbTopicEntity row = (JjbTopicEntity) wrapped(list).getItem(i);
            // Rows whose responseData.type is 1 are named by prdName; every other row is named by
            // towntalk.
            rows.add(row.responseData.type == 1 ? row.responseData.prdName : row.towntalk);
        }
        assertEquals("[玖富月盈, 玖富季享, 理财交流, 新手理财课堂]", rows.toString());
    }

    @Test
    public void aMemberReadsTheMessagesTheStandInHolds() {
        SavingsRun.newUser("13900001002");
        SavingsRun.investor(backend, "13900001002", 0, 0, 0);
        LcRecommentActivity home = SavingsRun.home();
        // The message row is inserted before the message page opens, so that page's first load can
        // return it.
        backend.store.table("licai_operate_log").insert(message(backend.store.byMobile("13900001002").id, "您已完成实名认证"));

        home.findViewById(R.id.iv_right_image).performClick();
        SysMessageActivity messages = com.dalvario.AppRun.follow(home, SysMessageActivity.class);
        AutoListView list = messages.findViewById(R.id.lc_sysmessage_list);
        // Each poll advances the app by 100 before counting, giving the list's request time to
        // complete.
        TestSupport.waitFor(() -> {
            com.dalvario.AppRun.runFor(100);
            return SavingsRun.rows(list) == 1;
        });
        assertEquals("您已完成实名认证", ((com.dalvario.modules.licai.Main.Model.SysMessageEntity) wrapped(list).getItem(0)).description.app);
    }

    static android.widget.ListAdapter wrapped(AutoListView list) {
        // Falls back to the adapter itself when no header wrapper is present.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /**
     * Builds a row with uid, a nested description.app text and a creation time, matching the
     * fields SysMessageEntity is read through.
     */
    static com.google.gson.JsonObject message(int uid, String text) {
        com.google.gson.JsonObject m = new com.google.gson.JsonObject();
        m.addProperty("uid", uid);
        com.google.gson.JsonObject d = new com.google.gson.JsonObject();
        d.addProperty("app", text);
        m.add("description", d);
        m.addProperty("createTimeLocal", "2026-01-01 10:00:00");
        return m;
    }
}
