package com.dalvario.dgq;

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

import static org.junit.Assert.assertEquals;

/** Community: search circles by name from the 打工圈 tab, follow one from the results and open it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicAllActivityTest {

    @Test
    public void aCircleFoundByNameIsFollowedAndOpened() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000042", "secret42");
        int uid = backend.store.byMobile("13800000042").id;
        SearchTopicAllActivity results = CommunityRun.searchCircles("食堂");
        ListView list = results.findViewById(R.id.search_tpall_listview);
        CommunityRun.rowShowing(list, "食堂圈").findViewById(R.id.ll_topic_compile).performClick();
        TestSupport.waitFor(() -> backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 3
                && r.get("uid").getAsInt() == uid).size() == 1);

        PostListActivity circle = CommunityRun.openRow(results, list, "食堂圈");
        assertEquals(3, circle.getIntent().getIntExtra("tid", 0));
        TestSupport.waitFor(() -> "加热".equals(((TextView) circle.findViewById(R.id.tv_head_right)).getText().toString()));
    }
}
