package com.dalvario.dgq.main.found;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.FoundScreenActivity;
import com.dalvario.dgq.PostActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Community: the Found tab's friends' feed and newest posts, and the newest posts' filter. */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aFollowedWorkersPostShowsInBothFeedsAndTheFilterHidesIt() {
        Backend backend = AppRun.backend();
        // A worker (a woman) writes a post.
        AppRun.newUser();
        AppRun.signUp("13800000038", "secret38");
        Account writer = backend.store.byMobile("13800000038");
        writer.nickname = "小芳";
        writer.sex = 0;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class).putExtra("tid", 1);
        PostListActivity circle = Robolectric.buildActivity(PostListActivity.class, open).setup().get();
        circle.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(circle, PostActivity.class);
        ((TextView) post.findViewById(R.id.et_post_content)).setText("流水线换新机器了");
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);

        // Another worker, who follows her, opens the Found tab.
        AppRun.newUser();
        AppRun.signUp("13800000039", "secret39");
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", backend.store.byMobile("13800000039").id);
        follow.addProperty("fid", writer.id);
        backend.store.table("users_follow").insert(follow);
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.tv_tab_found).performClick();
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return shows(main.findViewById(R.id.alv_dynamic), "流水线换新机器了");
        });

        main.findViewById(R.id.tv_found_newest).performClick();
        View newest = main.findViewById(R.id.mlv_waterpull);
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return shows(newest, "流水线换新机器了");
        });

        main.findViewById(R.id.tv_topic).performClick();
        FoundScreenActivity filter = AppRun.follow(main, FoundScreenActivity.class);
        filter.findViewById(R.id.tv_found_screen_user_man).performClick();
        filter.findViewById(R.id.tv_found_screen_confirm).performClick();
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("jll_thread/new_thread") && "1".equals(c.param("sex"))));
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return !shows(newest, "流水线换新机器了");
        });
    }
}
