package com.dalvario.dgq;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Community: in the circle of recommended circles, only a user of level 4 and up may recommend one. */
@RunWith(RobolectricTestRunner.class)
public class TopicRecommendActivityTest {

    @Test
    public void recommendingACircleNeedsLevelFour() {
        CommunityRun.signUp("13800000631", "secret631");
        PostListActivity recommended = CommunityRun.openCircle(2, "推荐圈子");
        recommended.findViewById(R.id.send_post).performClick();
        assertEquals("亲！至少四级才能推荐圈子哦！", ShadowToast.getTextOfLatestToast());

        // The server ranks the user up; he logs in again and may recommend.
        AppRun.backend().store.byMobile("13800000631").extra.addProperty("rank", 4);
        CommunityRun.logIn("13800000631", "secret631");
        assertEquals(4, BaseApp.userSession.rank);
        PostListActivity again = CommunityRun.openCircle(2, "推荐圈子");
        again.findViewById(R.id.send_post).performClick();
        AppRun.follow(again, TopicRecommendActivity.class);
    }
}
