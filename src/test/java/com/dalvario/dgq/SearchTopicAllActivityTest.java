package com.dalvario.dgq;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Community: search circles by name, follow one from the results and open it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicAllActivityTest {

    private static View rowShowing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return view instanceof ListView ? ((ViewGroup) view).getChildAt(i) : found;
            }
        }
        return null;
    }

    @Test
    public void aCircleFoundByNameIsFollowedAndOpened() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000042", "secret42");
        int uid = backend.store.byMobile("13800000042").id;
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchTopicAllActivity.class).putExtra("query", "食堂");
        SearchTopicAllActivity results = Robolectric.buildActivity(SearchTopicAllActivity.class, search).setup().get();
        ListView list = results.findViewById(R.id.search_tpall_listview);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return rowShowing(list, "食堂圈") != null;
        });
        View row = rowShowing(list, "食堂圈");
        row.findViewById(R.id.ll_topic_compile).performClick();
        TestSupport.waitFor(() -> backend.store.table("circle_members").where(r -> r.get("tid").getAsInt() == 3
                && r.get("uid").getAsInt() == uid).size() == 1);

        row.findViewById(R.id.message_linear).performClick();
        PostListActivity circle = AppRun.follow(results, PostListActivity.class);
        assertEquals(3, circle.getIntent().getIntExtra("tid", 0));
        TestSupport.waitFor(() -> "加热".equals(((TextView) circle.findViewById(R.id.tv_head_right)).getText().toString()));
    }
}
