/*
 * Walks the owner of circle 62 from the circle page to its details, then to the management screen
 * and on to the icon picker, where CommunityRun.shootIcon supplies the camera picture. The
 * management activity is built by hand from the intent the details screen started, so the test can
 * pause it while the picker is in front and resume it afterwards. Resuming is when the cropped
 * icon is uploaded. The test then checks the circle record, the stored upload, the shown drawable,
 * and that the details screen shows the new icon once the manager returns.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.postList.view.ChannelDetailsActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.TestSupport;
import com.dalvario.standin.UploadEndpoints;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: the owner of a circle gives it a new icon from the camera in the circle's management. */
@RunWith(RobolectricTestRunner.class)
public class ChangeImageWhiteActivityTest {

    @Test
    public void theOwnerGivesHisCircleANewIcon() throws Exception {
        Account owner = CommunityRun.signUp("13800000621", "secret621");
        JsonObject circle = CommunityRun.addCircle(62, "夜市圈", owner);

        PostListActivity page = CommunityRun.openCircle(62);
        TestSupport.waitFor(() -> "夜市圈".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        page.findViewById(R.id.ll_post_head_main).performClick();
        ChannelDetailsActivity details = AppRun.follow(page, ChannelDetailsActivity.class);
        TextView action = details.findViewById(R.id.tv_topic_right);
        // The right-hand action only reads as circle management once the details have loaded, so
        // the test waits for that label before clicking.
        TestSupport.waitFor(() -> "管理圈子".equals(action.getText().toString()));
        action.performClick();
        Intent manage = Shadows.shadowOf(details).getNextStartedActivity();
        // Built from the captured intent, not AppRun.follow, so its controller can pause and
        // resume it around the picker.
        ActivityController<TopicManagerActivity> manager = Robolectric.buildActivity(TopicManagerActivity.class, manage).setup();

        manager.get().findViewById(R.id.rl_topic_icon).performClick();
        // Paused so that the later resume reproduces coming back from the picker.
        manager.pause();
        ChangeImageWhiteActivity picker = AppRun.follow(manager.get(), ChangeImageWhiteActivity.class);
        CommunityRun.shootIcon(picker);

        // Back in the management, the cropped icon is uploaded and becomes the circle's icon.
        manager.resume();
        TestSupport.waitFor(() -> circle.has("iconFull"));
        String icon = circle.get("fullIcon").getAsString();
        // The upload key is the icon URL's last path segment, and a file must be stored under that
        // key.
        String key = icon.substring(icon.lastIndexOf('/') + 1);
        assertTrue(UploadEndpoints.FILES.containsKey(key));
        ImageView shown = manager.get().findViewById(R.id.iv_topic_icon);
        // A RoundedDrawable shows that the image loader has displayed the icon through its rounded
        // displayer.
        TestSupport.waitFor(() -> shown.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The topicimage preference must be left empty.
        assertEquals("", PreferenceHelper.getString("topicimage", ""));

        // The circle's details show the new icon once the owner leaves the management.
        manager.get().findViewById(R.id.btn_back).performClick();
        // The back button only finishes the manager; returnResult hands its result to the details
        // screen, which then shows the new icon.
        PostPicturesTest.returnResult(manager.get(), details);
        ImageView detailsIcon = details.findViewById(R.id.iv_topic_icon);
        TestSupport.waitFor(() -> detailsIcon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }
}
