package com.dalvario.dgq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalvario.AppRun;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a camera shot for a circle's icon is cropped to a square. */
@RunWith(RobolectricTestRunner.class)
public class TakeImageActivityTest {

    @Test
    public void aCameraShotIsCroppedToASquare() throws Exception {
        AppRun.backend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChangeImageWhiteActivity source = Robolectric.buildActivity(ChangeImageWhiteActivity.class).setup().get();
        source.findViewById(R.id.btn_cam).performClick();
        TakeImageActivity crop = AppRun.follow(source, TakeImageActivity.class);

        CommunityRun.takePhoto(crop, 300, 200);
        AppRun.runFor(100);
        crop.findViewById(R.id.btn_post_crop).performClick();

        String saved = PreferenceHelper.getString("topicimage", "");
        assertTrue(crop.isFinishing());
        Bitmap square = BitmapFactory.decodeFile(saved);
        assertTrue(saved, square != null);
        assertEquals(square.getWidth(), square.getHeight());
    }
}
