/*
 * Tests the home tab against a backend whose store tables the tests edit directly. The cases are:
 * a promotion switch that shows hongbao_logo, an update prompt for a newer release, retrying a
 * failed update download, the shift picker's date on yesterday's view, and the backup button after
 * a failed offline upload. Rows a test inserts are deleted by identity in finally, so later tests
 * in the same JVM do not see them. Where the app waits on the backend, the tests poll with
 * TestSupport.waitFor.
 */
package com.dalvario.dgq.jjbHome.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryRun;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;
import com.dalvario.zhaogongzuowang.user_info.UserInfoDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeConfigTest {

    /**
     * Shared by the tests so each can add and remove rows in the backend's tables.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Test
    public void promotionSwitchFromTheServerShowsOnTheHomeTab() {
        AppRun.signUp("13800000401", "pass1234");
        MainFragmentActivity main = AppRun.startApp();
        // Before any switch row exists, the logo is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.hongbao_logo).getVisibility());

        JsonObject promotion = new JsonObject();
        promotion.addProperty("title", "promotion 401");
        promotion.addProperty("actionKey", 2);
        promotion.addProperty("isShow", 1);
        backend.store.table("switch_index").insert(promotion);
        try {
            // Coming back from the loan entrance, the home tab syncs the switch index.
            main.findViewById(R.id.ll_found_job).performClick();
            // peek leaves the started request in the queue; only its intent is needed to answer
            // it.
            Intent loan = Shadows.shadowOf(main).peekNextStartedActivityForResult().intent;
            Shadows.shadowOf(main).receiveResult(loan, Activity.RESULT_CANCELED, null);
            TestSupport.waitFor(() -> main.findViewById(R.id.hongbao_logo).getVisibility() == View.VISIBLE);
            // The synced switch index is cached in preferences under switchindex.
            assertEquals(true, PrefsManager.getInstance().getString("switchindex", "").contains("promotion 401"));
        } finally {
            // The delete matches with ==, so only this exact row is removed.
            backend.store.table("switch_index").delete(r -> r == promotion);
        }
    }

    @Test
    public void aNewerReleaseOnTheServerPromptsTheUpdate() {
        JsonObject release = new JsonObject();
        // Version 9.9 is used so the server's release reads as newer than the installed one.
        release.addProperty("version", "9.9");
        release.addProperty("url", "apk/jjb-9.9.apk");
        release.addProperty("content", "new book");
        backend.store.table("app_version").insert(release);
        try {
            // Past the first launch, the home tab checks the version on start.
            PrefsManager.getInstance().putInt("NVATIP", 1);
            AppRun.startApp();
            // The prompt is a UserInfoDialog. Polling waits for the version request to come back.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 9.9", ((TextView) prompt.findViewById(R.id.tv_update_version)).getText().toString());
        } finally {
            backend.store.table("app_version").delete(r -> r == release);
        }
    }

    @Test
    public void aFailedUpdateDownloadStartsAgainOnTheRetryTap() {
        JsonObject release = new JsonObject();
        release.addProperty("version", "9.8");
        // An absolute URL on the backend host, taken from the api.host system property, where no
        // such file is served.
        release.addProperty("url", "http://" + System.getProperty("api.host") + "/apk/jjb-9.8.apk");
        release.addProperty("content", "");
        backend.store.table("app_version").insert(release);
        try {
            PrefsManager.getInstance().putInt("NVATIP", 1);
            AppRun.startApp();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now).performClick();
            // The stand-in has no such file, so the download fails and asks for a tap to retry.
            TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.down_app_tv_progress);
            TestSupport.waitFor(() -> "点击重试".equals(progress.getText().toString()));
            // The tap clears the text at once. The download then runs and fails again, which
            // brings the retry text back.
            progress.performClick();
            assertEquals("", progress.getText().toString());
            TestSupport.waitFor(() -> "点击重试".equals(progress.getText().toString()));
        } finally {
            backend.store.table("app_version").delete(r -> r == release);
        }
    }

    @Test
    public void theShiftPickerOnYesterdaysViewOpensOnYesterday() {
        MainFragmentActivity main = AppRun.startApp();
        // Switches the home tab to the previous day's salary view before the shift picker is
        // opened.
        main.findViewById(R.id.jjb_ll_salary_list_new_before_one_salary).performClick();

        main.findViewById(R.id.main_btn_banci_down).performClick();
        Intent picker = Shadows.shadowOf(main).getNextStartedActivity();
        // Yesterday is now minus 86400000 ms (one day), formatted as yyyy-MM-dd to compare with
        // the picker's txt_date extra.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(yesterday, picker.getStringExtra("txt_date"));
    }

    @Test
    public void theBackupButtonComesBackWhenABackupFails() {
        AppRun.signUp("13300003001", "pass1234");
        MainFragmentActivity main = AppRun.startApp();
        // A null active network makes the app see itself as offline before the record is saved.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.recordButton).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("3");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        // Hands the keyboard's result back to the main screen.
        SalaryRun.returnResult(main, keyboard);

        // Offline, the record waits for a backup: the tap spins the button until the upload fails.
        View backup = main.findViewById(R.id.ib_backup);
        backup.performClick();
        // After 1000 ms the failed upload must have re-enabled the button and cleared its spin
        // animation.
        AppRun.runFor(1000);
        assertTrue(backup.isEnabled());
        assertEquals(null, backup.getAnimation());
    }
}
