package com.dalvario.dgq;

import android.app.Dialog;
import android.content.Intent;

import com.dalvario.AppRun;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.widget.SharePopDialog;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In-app browser: the page is loaded with the bridge "client"; the points mall opens its own links in the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private static final String PAGE = "http://" + System.getProperty("api.host") + "/web/people/";

    @Test
    public void aPageCallsTheBridgeToOpenAUsersCenter() throws Exception {
        AppRun.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        intent.putExtra("loadurl", PAGE + "notice.html?openType=newNative");
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // (The address is not checked: the screen puts the user id into it at a blanked marker.)
        ShadowWebView page = Shadows.shadowOf(((WebView) browser.findViewById(R.id.wv_webview)).getView());

        // What the page's script calls on window.client.
        Object client = page.getJavascriptInterface("client");
        assertTrue((Boolean) client.getClass().getMethod("isApp").invoke(client));
        client.getClass().getMethod("toPersonCenter", int.class).invoke(client, 4242);
        PersionalCenterActivity center = AppRun.follow(browser, PersionalCenterActivity.class);
        assertEquals(4242, center.getIntent().getIntExtra("uid", 0));
    }

    @Test
    public void aPageThatAsksToShareOpensTheShareSheet() throws Exception {
        AppRun.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        intent.putExtra("loadurl", PAGE + "notice.html");
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        Object client = Shadows.shadowOf(((WebView) browser.findViewById(R.id.wv_webview)).getView()).getJavascriptInterface("client");
        client.getClass().getMethod("shareUrlNew", String.class, String.class, String.class, String.class)
                .invoke(client, "加班活动", PAGE + "notice.html", "一起来记加班", PAGE + "icon.png");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SharePopDialog);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void aPageThatAsksForARefreshIsReloadedOnTheScreensThread() throws Exception {
        AppRun.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        intent.putExtra("loadurl", PAGE + "notice.html");
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        ShadowWebView page = Shadows.shadowOf(((WebView) browser.findViewById(R.id.wv_webview)).getView());
        Object client = page.getJavascriptInterface("client");
        // The page's script runs the bridge on a thread of its own, not the screen's.
        Thread bridge = new Thread(() -> {
            try {
                client.getClass().getMethod("refreshWebView").invoke(client);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        assertEquals(0, page.getReloadInvocations());
        AppRun.runFor(10);
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void theMallOpensItsDetailLinksInTheBrowser() {
        AppRun.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewCreditActivity.class);
        intent.putExtra("loadurl", PAGE + "mall.html");
        WebviewCreditActivity mall = Robolectric.buildActivity(WebviewCreditActivity.class, intent).setup().get();
        android.webkit.WebView view = ((WebView) mall.findViewById(R.id.wv_webview)).getView();
        assertEquals(PAGE + "mall.html", Shadows.shadowOf(view).getLastLoadedUrl());

        // A tap on a goods link that asks for a new page.
        assertTrue(Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "mall.html?item=7&dbnewopen"));
        WebviewActivity detail = AppRun.follow(mall, WebviewActivity.class);
        assertEquals(PAGE + "mall.html?item=7&dbnewopen", detail.getIntent().getStringExtra("loadurl"));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorAndIsLoadedAgainOnRetry() {
        AppRun.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewCreditActivity.class);
        intent.putExtra("loadurl", PAGE + "mall.html");
        WebviewCreditActivity mall = Robolectric.buildActivity(WebviewCreditActivity.class, intent).setup().get();
        android.webkit.WebView view = ((WebView) mall.findViewById(R.id.wv_webview)).getView();
        // The connection drops: the browser reports the error, then the end of the load.
        android.webkit.WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        client.onPageStarted(view, PAGE + "mall.html?item=7", null);
        client.onReceivedError(view, android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_RESET", PAGE + "mall.html?item=7");
        client.onPageFinished(view, PAGE + "mall.html?item=7");
        assertEquals(android.view.View.VISIBLE, mall.findViewById(R.id.LL_err).getVisibility());

        mall.findViewById(R.id.btn_retry).performClick();
        assertEquals(PAGE + "mall.html?item=7", Shadows.shadowOf(view).getLastLoadedUrl());
    }
}
