package com.dalvario.dgq;

import android.content.Intent;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.postList.view.ChannelDetailsActivity;
import com.dalvario.standin.Account;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Community: a circle opened by its id that is not open for posts yet shows its details instead of its posts. */
@RunWith(RobolectricTestRunner.class)
public class TopicStatusAcivityTest {

    @Test
    public void aCircleNotYetOpenShowsItsDetails() {
        Account maker = CommunityRun.signUp("13800000661", "secret661");
        JsonObject circle = CommunityRun.addCircle(66, "老乡会", maker);
        circle.addProperty("desc", "同乡的工友");
        // It passed the review yesterday.
        circle.addProperty("postStatus", 1);
        circle.addProperty("passedTime", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        CommunityRun.signUp("13800000662", "secret662");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicStatusAcivity.class).putExtra("tid", 66);
        TopicStatusAcivity status = Robolectric.buildActivity(TopicStatusAcivity.class, open).setup().get();
        ChannelDetailsActivity details = AppRun.follow(status, ChannelDetailsActivity.class);
        assertEquals("老乡会", ((TextView) details.findViewById(R.id.tv_towntalk)).getText().toString());
        assertEquals("关注", ((TextView) details.findViewById(R.id.tv_topic_right)).getText().toString());
        assertEquals(true, status.isFinishing());
    }
}
