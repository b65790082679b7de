package com.dalvario.dgq.postList.view;

import android.view.View;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.ThemHereActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: follow a circle from its page, heat it, see its active members and details, unfollow it. */
@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    @Test
    public void aFollowedCircleCanBeHeatedOnceADay() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000031", "secret31");
        PostListActivity circle = CommunityRun.openCircle(2, "推荐圈子");
        TextView button = circle.findViewById(R.id.tv_head_right);
        TestSupport.waitFor(() -> "关注".equals(button.getText().toString()));

        button.performClick();
        TestSupport.waitFor(() -> "加热".equals(button.getText().toString()) && button.getVisibility() == View.VISIBLE);
        assertEquals(1, backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 2).size());

        button.performClick();
        TextView heat = circle.findViewById(R.id.post_head_hot);
        TestSupport.waitFor(() -> "热度 1".equals(heat.getText().toString()) && heat.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1, backend.store.table("towntalk_heat").where(r -> r.get("tid").getAsInt() == 2).size());
    }

    @Test
    public void aMemberIsListedAmongTheActiveOnesAndCanUnfollowFromTheDetails() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000033", "secret33").nickname = "食堂常客";
        PostListActivity circle = CommunityRun.openCircle(3);
        TextView button = circle.findViewById(R.id.tv_head_right);
        TestSupport.waitFor(() -> "关注".equals(button.getText().toString()));
        button.performClick();
        TestSupport.waitFor(() -> "加热".equals(button.getText().toString()));

        PostListActivity again = CommunityRun.openCircle(3);
        TestSupport.waitFor(() -> again.findViewById(R.id.iv_topic_star0).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.ll_topic_star_list_bg).performClick();
        ThemHereActivity active = AppRun.follow(again, ThemHereActivity.class);
        TestSupport.waitFor(() -> CommunityRun.shows(active.getWindow().getDecorView(), "食堂常客"));

        TestSupport.waitFor(() -> "加热".equals(((TextView) again.findViewById(R.id.tv_head_right)).getText().toString()));
        again.findViewById(R.id.ll_post_head_main).performClick();
        ChannelDetailsActivity details = AppRun.follow(again, ChannelDetailsActivity.class);
        TextView action = details.findViewById(R.id.tv_topic_right);
        assertEquals("取消关注", action.getText().toString());
        TestSupport.waitFor(() -> CommunityRun.shows(details.getWindow().getDecorView(), "吃在厂里"));
        action.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "关注".equals(action.getText().toString()));
        assertTrue(backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 3
                && r.get("uid").getAsInt() == backend.store.byMobile("13800000033").id).isEmpty());
    }
}
