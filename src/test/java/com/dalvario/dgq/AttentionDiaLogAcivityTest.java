/*
 * Checks the list of followed circles and its long-press quick actions. A new account is given
 * memberships in circles 1 and 3, and the list is opened from the found tab. titles() reads every
 * data row's title. actionsOf long-presses a row and follows the actions screen it starts. After
 * each action, the screen's result is handed back with PostPicturesTest.returnResult, and the test
 * waits for the list to reorder or shrink.
 */
package com.dalvario.dgq;

import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.myAttentionChannel.view.MyAttentionChannelActicity;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Community: the list of the circles I follow (我的圈子 in the 打工圈 tab) and its quick actions (long
 * press on a circle): pin it to the top, unfollow it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionDiaLogAcivityTest {

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Header and footer views are skipped, so index 0 of the result is the first data row;
        // actionsOf adds the header count back to turn a title's index into an adapter position.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.message_title_recommend)).getText().toString());
        }
        return titles;
    }

    /** Long-presses the row of the named circle and opens the quick actions it starts. */
    private static AttentionDiaLogAcivity actionsOf(MyAttentionChannelActicity screen, ListView list, String circle) {
        // indexOf gives -1 for a title not shown, so the circle must already be listed before this
        // is called.
        int row = list.getHeaderViewsCount() + titles(list).indexOf(circle);
        list.getAdapter().getView(row, null, list).findViewById(R.id.relativeLayout_recommend_topic).performLongClick();
        return AppRun.follow(screen, AttentionDiaLogAcivity.class);
    }

    @Test
    public void aFollowedCircleIsPinnedAndAnotherUnfollowed() {
        Backend backend = AppRun.backend();
        Account me = CommunityRun.signUp("13800000651", "secret651");
        // One circle_members row per circle; these two are what the list must show as two rows.
        for (int tid : new int[]{1, 3}) {
            JsonObject member = new JsonObject();
            member.addProperty("uid", me.id);
            member.addProperty("tid", tid);
            backend.store.table("circle_members").insert(member);
        }
        com.dalvario.dgq.main.view.MainFragmentActivity main = CommunityRun.openFoundTab();
        main.findViewById(R.id.tv_found_my_circles).performClick();
        MyAttentionChannelActicity screen = AppRun.follow(main, MyAttentionChannelActicity.class);
        ListView list = screen.findViewById(R.id.myattention_alv);
        TestSupport.waitFor(() -> titles(list).size() == 2);
        // Before any pin, the circle of tid 1 (the one unfollowed later) is listed first.
        assertEquals("打工圈", titles(list).get(0));

        AttentionDiaLogAcivity pin = actionsOf(screen, list, "食堂圈");
        TextView top = pin.findViewById(R.id.dgq_attention_dialog_tv_top);
        assertEquals("置顶", top.getText().toString());
        top.performClick();
        // Pinning finishes the actions screen at once, but the list only reorders after its result
        // is passed back below.
        assertTrue(pin.isFinishing());
        PostPicturesTest.returnResult(pin, screen);
        TestSupport.waitFor(() -> titles(list).equals(java.util.Arrays.asList("食堂圈", "打工圈")));

        AttentionDiaLogAcivity unfollow = actionsOf(screen, list, "打工圈");
        TextView attention = unfollow.findViewById(R.id.dgq_attention_dialog_tv_attention);
        assertEquals("取消关注", attention.getText().toString());
        attention.performClick();
        // Unfollowing does not finish the screen at once, so the test waits instead of asserting.
        TestSupport.waitFor(unfollow::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The membership row for tid 1 must be gone from the backend.
        assertTrue(backend.store.table("circle_members").where(r -> r.get("uid").getAsInt() == me.id
                && r.get("tid").getAsInt() == 1).isEmpty());
        PostPicturesTest.returnResult(unfollow, screen);
        // Only the pinned circle is left.
        TestSupport.waitFor(() -> titles(list).equals(java.util.Collections.singletonList("食堂圈")));
    }
}
