/*
 * Checks the follow-back path of the friends screen. Follow rows go straight into the users_follow
 * table, with uid following fid. MyFriendsActivity is built from an intent marked as coming from
 * the mine screen. rowOf and waitForHeader walk every page the ViewPager holds by child index, not
 * just the current one, and read rows and headers through each page's list adapter. The first test
 * follows a fan back and expects the mutual-friend header both on the open screen and on a fresh
 * one. The second seeds a mutual follow and checks that tapping follow again leaves the count at
 * one.
 */
package com.dalvario.dgq.MyFriends;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Friends, following and fans: a fan is followed back from the fans tab and becomes a friend. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

    /** The row of the given nickname in any tab's list of the pager, once a list holds it. */
    static View rowOf(ViewGroup pager, String nickname) {
        // One-element array, so the lambda can hand the found row back out.
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            for (int p = 0; p < pager.getChildCount(); p++) {
                ListView list = pager.getChildAt(p).findViewById(R.id.alv_myfriends_list);
                // Only adapter positions between headers and footers are scanned, and getView with
                // a null convert view builds a fresh row each time; when several rows match, the
                // last one wins.
                for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                    View v = list.getAdapter().getView(i, null, list);
                    if (nickname.equals(((TextView) v.findViewById(R.id.tv_myfriends_users_nickname)).getText().toString())) row[0] = v;
                }
            }
            // The condition holds only once some page's list has a matching row, so the loop is
            // repeated until the fan's row loads.
            return row[0] != null;
        });
        // The other tabs' first pages (with the counts) land before the user taps: a late one would
        // set the counts back.
        PendingRequests.drain();
        return row[0];
    }

    /**
     * Waits until some page's list shows the given text in the description view at adapter
     * position 0.
     */
    static void waitForHeader(ViewGroup pager, String text) {
        TestSupport.waitFor(() -> {
            for (int p = 0; p < pager.getChildCount(); p++) {
                ListView list = pager.getChildAt(p).findViewById(R.id.alv_myfriends_list);
                // Position 0 is read without skipping header views, so the count header must be
                // the adapter's first item.
                View head = list.getAdapter().getView(0, null, list);
                if (text.equals(((TextView) head.findViewById(R.id.tv_friend_desc)).getText().toString())) return true;
            }
            return false;
        });
    }

    @Test
    public void aFanFollowedBackBecomesAFriend() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000951", "secret951");
        // Each sign-up replaces BaseApp.userSession, so the uid is read right after it; this first
        // account becomes the fan.
        int fan = BaseApp.userSession.uid;
        backend.store.account(fan).nickname = "小李";
        CommunityRun.signUp("13800000952", "secret952");
        int me = BaseApp.userSession.uid;
        // With uid as the follower, this row makes the fan follow me, as the wait after the tap
        // confirms with the reverse pair.
        com.google.gson.JsonObject follow = new com.google.gson.JsonObject();
        follow.addProperty("uid", fan);
        follow.addProperty("fid", me);
        backend.store.table("users_follow").insert(follow);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class);
        intent.putExtra("from_where", "mineFragment");
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = friends.findViewById(R.id.myfriends_viewpager);
        // Only the fans tab lists the fan so far.
        pager.setCurrentItem(2);
        // Tapping the row's follow button should store the reverse pair, me following the fan,
        // which the next wait looks for.
        rowOf(pager, "小李").findViewById(R.id.iv_myfriends_users_commt).performClick();
        TestSupport.waitFor(() -> !backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == fan).isEmpty());

        // The open screen must update its own header to one mutual friend without being reopened.
        waitForHeader(pager, "您有1位相互关注的好友");
        // Opened again, the server counts the fan as a friend.
        MyFriendsActivity again = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        waitForHeader(again.findViewById(R.id.myfriends_viewpager), "您有1位相互关注的好友");
    }

    @Test
    public void aFanAlreadyFollowedBackIsNotFollowedAgain() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500020003", "secret003");
        int fan = BaseApp.userSession.uid;
        backend.store.account(fan).nickname = "小周";
        CommunityRun.signUp("13500020004", "secret004");
        int me = BaseApp.userSession.uid;
        // Both directions are stored, so the two accounts already follow each other before the
        // screen opens.
        for (int[] pair : new int[][]{{fan, me}, {me, fan}}) {
            com.google.gson.JsonObject follow = new com.google.gson.JsonObject();
            follow.addProperty("uid", pair[0]);
            follow.addProperty("fid", pair[1]);
            backend.store.table("users_follow").insert(follow);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class);
        intent.putExtra("from_where", "mineFragment");
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = friends.findViewById(R.id.myfriends_viewpager);
        pager.setCurrentItem(2);
        rowOf(pager, "小周");
        // The fans page is found by its header ending in 位粉丝, and the follow button at adapter
        // position 1 is tapped, the first row under that header.
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = pager.getChildAt(p).findViewById(R.id.alv_myfriends_list);
            if (((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_friend_desc)).getText().toString().endsWith("位粉丝")) {
                list.getAdapter().getView(1, null, list).findViewById(R.id.iv_myfriends_users_commt).performClick(); // the fan's row
            }
        }
        // Queued requests finish before headers are read, so the check sees the state after the
        // tap.
        PendingRequests.drain();
        // Only the page whose header ends in 相互关注的好友 is checked; its count must stay at one, not
        // grow to two.
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = pager.getChildAt(p).findViewById(R.id.alv_myfriends_list);
            String head = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_friend_desc)).getText().toString();
            if (head.endsWith("相互关注的好友")) org.junit.Assert.assertEquals("您有1位相互关注的好友", head);
        }
    }
}
