package com.dalvario.dgq.postList.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Community: follow a circle from its page, then heat it. */
@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    @Test
    public void aFollowedCircleCanBeHeatedOnceADay() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000031", "secret31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        intent.putExtra("tid", 2);
        intent.putExtra("towntalk", "推荐圈子");
        PostListActivity circle = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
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
}
