package com.dalvario.dgq;

import android.content.Intent;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Messages: the community help shows the server's topics, and a topic opens its page in the browser. */
@RunWith(RobolectricTestRunner.class)
public class SignPicsActivityTest {

    @Test
    public void aHelpTopicOpensItsPage() {
        AppRun.backend();
        CommunityRun.signUp("13800000993", "secret993");
        SignPicsActivity help = Robolectric.buildActivity(SignPicsActivity.class).setup().get();
        TextView second = help.findViewById(R.id.tv_sign_pics_item2);
        TestSupport.waitFor(() -> "怎样升级".equals(second.getText().toString()));
        second.performClick();
        Intent page = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://" + System.getProperty("api.host") + "/web/help/dgq/rank.html", page.getStringExtra("loadurl"));
    }
}
