/*
 * Drives the contest entry screen end to end against the test backend, opening it each time
 * through the contest page's JavaScript bridge. The photo comes from a faked picker result and the
 * recording from a file written into the cache dir. The backend's star_user row is then checked
 * field by field. That same row object is polled again after each later save, so the checks depend
 * on the store updating rows it has already returned.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvario.AppRun;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.util.FileUploader;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Factory-beauty contest: an entry with a photo and a recording is sent with its uploaded files,
 * the contact dialog sends name and phone, and on the next visit the entry can be edited or shared.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryBeautyActivityTest {

    @Test
    public void enterWithAPhotoAndAVoiceThenEditOrShare() throws Exception {
        Backend backend = AppRun.backend();
        AppRun.signUp("13700007777", "secret1");
        int uid = backend.store.byMobile("13700007777").id;
        FactoryBeautyActivity entry = open();
        GridView tiles = entry.findViewById(R.id.gv_fac_photos);
        // An empty entry shows 2 tiles, and adding the photo raises this to 3.
        assertEquals(2, tiles.getAdapter().getCount());

        // An 8×8 PNG is written to the cache dir to be returned as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tile 0 starts an ACTION_PICK request for a result, and the result is delivered with the
        // file's Uri as its data.
        tiles.performItemClick(null, 0, 0);
        Intent pick = Shadows.shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(3, tiles.getAdapter().getCount());

        // Tile 2 is clicked once before star_voice.amr exists and once after it is written, so the
        // second click finds a recording.
        tiles.performItemClick(null, 2, 0);
        File voice = new File(entry.getCacheDir(), "star_voice.amr");
        Files.write(voice.toPath(), "a song".getBytes("UTF-8"));
        tiles.performItemClick(null, 2, 0);

        ((EditText) entry.findViewById(R.id.et_fac_name)).setText("小芳");
        ((EditText) entry.findViewById(R.id.et_fac_company)).setText("电子厂");
        entry.findViewById(R.id.btn_fac_submit).performClick();
        // The contact dialog holding fac_add_mobile must appear before the star_user row is read.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fac_add_mobile) != null);
        JsonObject star = backend.store.table("star_user").where(r -> r.get("uid").getAsInt() == uid).get(0);
        String picture = star.get("picture").getAsString();
        // The picture is stored under the key the upload endpoint filed the photo under, and the
        // voice under the name FileUploader gives the amr file.
        assertTrue(UploadEndpoints.FILES.containsKey(picture));
        assertEquals(FileUploader.getAmrFileName(voice), star.get("voice").getAsString());
        assertEquals("小芳", star.get("realname").getAsString());

        Dialog contact = ShadowDialog.getLatestDialog();
        ((EditText) contact.findViewById(R.id.fac_add_mobile)).setText("13912345678");
        contact.findViewById(R.id.btn_xiugai).performClick();
        // btn_xiugai sends the phone number, which must land on the same star_user row.
        TestSupport.waitFor(() -> star.has("mobile") && "13912345678".equals(star.get("mobile").getAsString()));

        FactoryBeautyActivity again = open();
        // On the second visit a choice dialog offers editing, and choosing it refills the form
        // from the stored entry.
        Dialog choice = waitForDialogWith(R.id.star_edit);
        choice.findViewById(R.id.star_edit).performClick();
        assertEquals("电子厂", ((EditText) again.findViewById(R.id.et_fac_company)).getText().toString());
        ((EditText) again.findViewById(R.id.et_fac_remark)).setText("爱唱歌");
        again.findViewById(R.id.btn_fac_submit).performClick();
        TestSupport.waitFor(() -> star.has("remark") && "爱唱歌".equals(star.get("remark").getAsString()));
        // Resubmitting without a new photo must keep the stored picture key.
        assertEquals(picture, star.get("picture").getAsString());

        open();
        // On the third visit the share option opens a dialog containing copy_content.
        waitForDialogWith(R.id.star_share).findViewById(R.id.star_share).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.copy_content));
    }

    /** Opened from the contest's web page, whose "enter" button calls the page bridge. */
    private static FactoryBeautyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        // The page URL is built from the api.host system property.
        intent.putExtra("loadurl", "http://" + System.getProperty("api.host") + "/web/star.html");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.wv_webview);
        ((WebviewActivity.JsOperation) Shadows.shadowOf(web.getView()).getJavascriptInterface("client")).toStareditor(1);
        return AppRun.follow(page, FactoryBeautyActivity.class);
    }

    private static Dialog waitForDialogWith(int id) {
        // A one-element array carries the match out of the lambda, which can capture only
        // effectively final locals.
        Dialog[] found = new Dialog[1];
        TestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Of all dialogs shown so far, the last one that is still showing and contains the
                // view is kept.
                if (dialog.isShowing() && dialog.findViewById(id) != null) found[0] = dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
