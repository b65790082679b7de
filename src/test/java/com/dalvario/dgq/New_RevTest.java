/*
 * Opens the New_Rev prompt with a download url, a change text and a status extra, and presses
 * confirm. It then checks that an ACTION_VIEW intent of the package-archive type points at
 * otherapp/jjb-3.0.apk under external storage. The saved file must hold exactly the bytes
 * registered in UploadEndpoints.FILES.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.TestSupport;
import com.dalvario.standin.UploadEndpoints;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Update prompt: it shows what is new, and "update" downloads the package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class New_RevTest {

    @Test
    public void updateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        AppRun.backend();
        byte[] apk = "new version package".getBytes("UTF-8");
        // The file is registered under the same name the url below ends with, so downloading from
        // api.host returns these bytes.
        UploadEndpoints.FILES.put("jjb-3.0.apk", apk);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_Rev.class);
        intent.putExtra("url", "http://" + System.getProperty("api.host") + "/files/jjb-3.0.apk");
        intent.putExtra("content", "修复了已知问题");
        intent.putExtra("statu", 1);
        New_Rev prompt = Robolectric.buildActivity(New_Rev.class, intent).setup().get();
        assertEquals("修复了已知问题", ((TextView) prompt.findViewById(R.id.tv_dialog_left_desc)).getText().toString());

        prompt.findViewById(R.id.btn_comm_true).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "otherapp/jjb-3.0.apk");
        Intent[] install = new Intent[1];
        // Each poll takes the next started activity and keeps going until one carries ACTION_VIEW,
        // passing over any other started intents.
        TestSupport.waitFor(() -> (install[0] = Shadows.shadowOf(prompt).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(saved.getPath(), install[0].getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
