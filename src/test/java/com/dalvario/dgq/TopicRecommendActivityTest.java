package com.dalvario.dgq;

import android.widget.ListView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Community: in the circle of recommended circles, only a user of level 4 and up may recommend one; the recommended circles open. */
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
        // From the 打工圈 tab he finds the circle and opens the recommended circles, then one of them.
        SearchTopicAllActivity results = CommunityRun.searchCircles("推荐");
        PostListActivity again = CommunityRun.openRow(results, results.findViewById(R.id.search_tpall_listview), "推荐圈子");
        again.findViewById(R.id.send_post).performClick();
        TopicRecommendActivity recommend = AppRun.follow(again, TopicRecommendActivity.class);
        ListView list = recommend.findViewById(R.id.alv_topic_recommend);
        PostListActivity canteen = CommunityRun.openRow(recommend, list, "食堂圈");
        assertEquals(3, canteen.getIntent().getIntExtra("tid", 0));
        assertFalse(CommunityRun.shows(list, "推荐圈子"));
    }
}
