/*
 * Searches circles for "食堂" as a freshly signed-up user and taps the follow button on the 食堂圈 row,
 * checking the backend's circle_members table. One test follows the circle and opens it. The other
 * taps follow with no active network, expects no change, then follows once the network is back.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;

/** Community: search circles by name from the 打工圈 tab, follow one from the results and open it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicAllActivityTest {

    @Test
    public void aCircleFoundByNameIsFollowedAndOpened() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000042", "secret42");
        // The user's id is read from the backend by mobile number, to match it against membership
        // rows.
        int uid = backend.store.byMobile("13800000042").id;
        SearchTopicAllActivity results = CommunityRun.searchCircles("食堂");
        ListView list = results.findViewById(R.id.search_tpall_listview);
        CommunityRun.rowShowing(list, "食堂圈").findViewById(R.id.ll_topic_compile).performClick();
        // 食堂圈 is circle 3; exactly one membership row for this user means the tap joined it once.
        TestSupport.waitFor(() -> backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 3
                && r.get("uid").getAsInt() == uid).size() == 1);

        PostListActivity circle = CommunityRun.openRow(results, list, "食堂圈");
        assertEquals(3, circle.getIntent().getIntExtra("tid", 0));
        // Waits until the opened circle's header shows "加热" on its right.
        TestSupport.waitFor(() -> "加热".equals(((TextView) circle.findViewById(R.id.tv_head_right)).getText().toString()));
    }

    @Test
    public void aFollowTappedOfflineLeavesTheCircleUnfollowed() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500030002", "secret30002");
        int uid = backend.store.byMobile("13500030002").id;
        SearchTopicAllActivity results = CommunityRun.searchCircles("食堂");
        ListView list = results.findViewById(R.id.search_tpall_listview);
        View row = CommunityRun.rowShowing(list, "食堂圈");
        ConnectivityManager net = (ConnectivityManager) results.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, so the app sees no connection when follow is tapped.
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        row.findViewById(R.id.ll_topic_compile).performClick();
        AppRun.runFor(500);
        // After 500 ms, the row is looked up again and its button still reads "关注".
        assertEquals("关注", ((TextView) CommunityRun.rowShowing(list, "食堂圈").findViewById(R.id.tv_topic_compile)).getText().toString());

        // Back online, the next tap follows it.
        Shadows.shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CommunityRun.rowShowing(list, "食堂圈").findViewById(R.id.ll_topic_compile).performClick();
        // The same one-row check as the first test, now after a tap made online.
        TestSupport.waitFor(() -> backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 3
                && r.get("uid").getAsInt() == uid).size() == 1);
    }
}
