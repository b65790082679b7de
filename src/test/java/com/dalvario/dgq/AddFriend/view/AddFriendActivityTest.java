/*
 * Drives the find-friends screen through two cases against the backend from AppRun.backend(). In
 * the first, two accounts sign up in turn, so the session ends on the second. A follow row from
 * the first to the second is seeded, the screen's contact list is scanned for the follower's row,
 * and its follow button is tapped; the test passes once the backend holds the reverse row. In the
 * second, the hometown fields are set as the picker's OK button leaves them, and the confirm
 * dialog must keep them.
 */
package com.dalvario.dgq.AddFriend.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.base.BaseApp;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Find and follow people: someone who follows me is listed on the friends tab and followed back from there. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Test
    public void aFollowerIsListedAndFollowedBack() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000931", "secret931");
        // signUp leaves the new account in BaseApp.userSession, so its uid is read right after
        // each call; the second signUp makes the follower-back the current user.
        int fan = BaseApp.userSession.uid;
        backend.store.account(fan).nickname = "老张";
        CommunityRun.signUp("13800000932", "secret932");
        int me = BaseApp.userSession.uid;
        JsonObject follows = new JsonObject();
        follows.addProperty("uid", fan);
        follows.addProperty("fid", me);
        // In users_follow, uid is the one who follows and fid the one followed, so this row puts
        // the fan on my list.
        backend.store.table("users_follow").insert(follows);

        AddFriendActivity find = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ListView list = find.findViewById(R.id.pull_contacts_list);
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            // Only positions between the header and footer views are adapter data; getView with a
            // null convertView builds each row afresh for the check.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if ("老张".equals(((TextView) v.findViewById(R.id.tv_dgq_include_search_item_nickname)).getText().toString())) row[0] = v;
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.iv_dgq_include_search_item_attention).performClick();
        // The click returns before its request lands, so the test waits for a row from me to the
        // fan.
        TestSupport.waitFor(() -> !backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == fan).isEmpty());
        // Two rows involve me: the seeded fan-to-me row and the new me-to-fan row; any repeated
        // follow row would raise the count.
        assertEquals(2, backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                || r.get("fid").getAsInt() == me).size());
    }

    @Test
    public void aConfirmedHometownStaysChosen() {
        CommunityRun.signUp("13300008005", "secret8005");
        AddFriendActivity find = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // As the hometown picker's OK button leaves it (the picker's city list, res/raw/citys, is empty here).
        find.province = "广东";
        find.city = "东莞";
        find.hometownLocked = true;
        find.showHometownConfirm();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_comm_confrim).performClick();
        // Gives the confirm click's follow-up work time to run before the fields are read.
        AppRun.runFor(200);
        assertEquals(true, find.hometownLocked);
        assertEquals("东莞", find.city);
    }
}
