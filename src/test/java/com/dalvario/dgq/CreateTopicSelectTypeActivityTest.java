/*
 * One Robolectric test creates a circle named by the title extra. It picks a type in
 * TopicTypeDailogActivity, shoots an icon with the camera through CommunityRun.shootIcon and
 * submits the form. It then checks that the backend's circles table holds exactly one row for the
 * name, with cid 3 and a fullIcon whose file name is among the uploaded files.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.standin.UploadEndpoints;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a new circle is submitted with an icon of its own, taken with the camera. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicSelectTypeActivityTest {

    @Test
    public void aNewCircleGetsItsOwnIcon() throws Exception {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000671", "secret671");
        // As the name check opens it once the name is free.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateTopicSelectTypeActivity.class).putExtra("title", "钓友圈");
        ActivityController<CreateTopicSelectTypeActivity> create = Robolectric.buildActivity(CreateTopicSelectTypeActivity.class, intent).setup();
        // The type picker needs the root types, so the test waits for the
        // jll_category/get_root_type call and then runs the looper so its response is handled.
        TestSupport.waitFor(() -> backend.calls.stream().anyMatch(c -> c.path.equals("jll_category/get_root_type")));
        AppRun.runFor(500);
        create.get().findViewById(R.id.rl_topic_type).performClick();
        TopicTypeDailogActivity types = AppRun.follow(create.get(), TopicTypeDailogActivity.class);
        ListView list = types.findViewById(R.id.lv_god_theme);
        // The count excludes headers and footers and must reach three real rows before position 2
        // is tapped; the assertions below expect cid 3 for this pick.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 3);
        list.performItemClick(null, 2, 2);
        // The picker's result is returned by hand to the intent the create screen started for a
        // result.
        Shadows.shadowOf(create.get()).receiveResult(Shadows.shadowOf(create.get()).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(types).getResultCode(), Shadows.shadowOf(types).getResultIntent());

        create.get().findViewById(R.id.iv_cretate_topic_icon).performClick();
        // The create screen is paused while the icon picker and crop screens are on top and
        // resumed afterwards, as its lifecycle would run.
        create.pause();
        CommunityRun.shootIcon(AppRun.follow(create.get(), ChangeImageWhiteActivity.class));
        create.resume();

        ((TextView) create.get().findViewById(R.id.et_topic_desc)).setText("周末一起去水库钓鱼，欢迎工友们");
        create.get().findViewById(R.id.btn_topic_create_start).performClick();
        TestSupport.waitFor(create.get()::isFinishing);
        List<JsonObject> circles = backend.store.table("circles").where(r -> r.get("towntalk").getAsString().equals("钓友圈"));
        assertEquals(1, circles.size());
        assertEquals(3, circles.get(0).get("cid").getAsInt());
        String icon = circles.get(0).get("fullIcon").getAsString();
        // The file name is the text after the last slash of fullIcon, so ".../a.jpg" gives
        // "a.jpg", and it must be a key of UploadEndpoints.FILES. The full URL is the failure
        // message.
        assertTrue(icon, UploadEndpoints.FILES.containsKey(icon.substring(icon.lastIndexOf('/') + 1)));
    }
}
