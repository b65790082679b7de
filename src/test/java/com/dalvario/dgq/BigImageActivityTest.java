/*
 * Opens a post that has one picture on its comments screen, taps the picture in the grid and
 * follows the full-screen viewer it starts. With a single picture, the viewer's counter reads 1/1.
 * The save button must toast a success prefix followed by the saved path. The test reads that path
 * back from the toast and checks the file is not empty.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a post's picture opens full screen and is saved to the phone. */
@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    @Test
    public void aPostsPictureOpensFullScreenAndIsSaved() throws Exception {
        JsonObject thread = PostPicturesTest.postWithPicture("13800007310", "仓库门口的猫");
        Intent read = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        read.putExtra("thid", thread.get("thid").getAsInt());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, read).setup().get();
        AdapterView<?> pictures = comments.findViewById(R.id.mg_comments_gview);
        // The grid's adapter is set only after the post loads, so null is checked before the
        // count.
        TestSupport.waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);

        BigImageActivity big = AppRun.follow(comments, BigImageActivity.class);
        assertEquals("1/1", ((TextView) big.findViewById(R.id.tv_back)).getText().toString());
        big.findViewById(R.id.tv_picture_show_down).performClick();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.startsWith("保存成功至："));
        // The path is whatever follows the prefix; File.length() is 0 for a file that does not
        // exist, so this fails when nothing was written.
        assertTrue(new File(toast.substring("保存成功至：".length())).length() > 0);
    }
}
