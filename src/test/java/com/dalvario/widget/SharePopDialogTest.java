/*
 * Opens WebviewActivity on a page of the test API host and calls its JavaScript interface's
 * shareUrl directly, as the page's script would, to bring up the share sheet. With no apps
 * installed, the WeChat and QQ taps only toast that the app is missing and the sheet stays open.
 * After QQ is installed in Robolectric's package manager, the zone option toasts that the share
 * failed and the sheet closes.
 */
package com.dalvario.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dalvario.AppRun;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share sheet that a web page opens: without the apps it says which is missing and stays
 * open; with QQ, whose share does not go through here, it says the share failed and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopDialogTest {

    @Test
    public void aWebPageSharesThroughTheSheet() {
        AppRun.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        // The host comes from the api.host system property of the test run.
        intent.putExtra("loadurl", "http://" + System.getProperty("api.host") + "/web/share.html");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.wv_webview);
        // The object registered as client on the underlying WebView is the one the page's script
        // calls.
        WebviewActivity.JsOperation client = (WebviewActivity.JsOperation)
                Shadows.shadowOf(web.getView()).getJavascriptInterface("client");

        client.shareUrl("记加班", "记加班, 加班工资一目了然", "", "");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ll_gift_invit_weixin).performClick();
        // runFor lets the work posted by the click run before the toast is read.
        AppRun.runFor(10);
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.ll_gift_invit_qq).performClick();
        AppRun.runFor(10);
        assertEquals("您未安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // A package with its application info makes QQ count as installed, so the zone tap gets
        // past the missing-app check.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        sheet.findViewById(R.id.ll_gift_invit_zone).performClick();
        AppRun.runFor(10);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }
}
