/*
 * Shows a web page in a Tencent X5 WebView inside a fragment, with a loading wheel, a thin top
 * progress bar and empty, error and content states. initViews picks the start address and title
 * from the "type" argument, then initData builds the progress bar, sets up the WebView and loads
 * the address; onResume can replace it with a cached address and load again. The WebViewClient
 * records load errors so onPageFinished shows the error state, and the retry button loads the
 * failed address again. Page file-upload requests go through an image-picker dialog to camera or
 * gallery activities, whose results return a Uri through the stored uploadMessage callback.
 */
package com.dalvario.dgq.main.found;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.AppConfig;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.model.RefreshJob;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用WebView加载招工H5页面的Fragment
 */
public class JobFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private boolean initialized = false;
    private String url = "";
    /**
     * Set by onReceivedError to the address that failed; the retry button loads it, and it stays
     * empty until an error has been recorded.
     */
    private String retryUrl = "";
    public int pageType = 0;

    private MultipleStatusView statusView;
    private TextView titleView;

    /**
     * Cleared when each page starts and set by onReceivedError, so onPageFinished can choose
     * between the error and content states.
     */
    private boolean pageError;
    private ProgressWheel progressWheel;

    /**
     * The type stored under "type" is read back in initViews: 1 for the main page, 2 for the live
     * section, 3 for the shop section; any other value leaves url empty, so the empty state shows.
     */
    public static JobFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("type", pageType);
        JobFragment fragment = new JobFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.job_fround_layout;
    }


    @Override
    public void onResume() {
        // A non-null cached address replaces the current url and is loaded straight away; with no
        // cached address the page already loaded stays as it is.
        String resumeUrl = (String) BaseApp.getInstance().getCache("webviewOnResumeUrl", true);
        if (resumeUrl != null) {
            url = resumeUrl;
            // The [jjb_uid] placeholder becomes the logged-in user's id, so
            // ".../page?uid=[jjb_uid]" turns into ".../page?uid=" followed by that id; this reads
            // accountManager.user, so a user must exist whenever a cached address is present.
            url = url.replace("[jjb_uid]", BaseApp.accountManager.user.jjbUid);
            this.loadUrlOrShowEmpty();
        }
        // The two share settings are reset on every resume, whether or not a cached address was
        // found.
        sharedSettings.putBoolean("CutePetShare", false);
        sharedSettings.putString("CutePetShareSuccessUrl", "");
        super.onResume();
    }

    private void initProgressBar() {
        // 在WebView顶部添加一个水平进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 8 pixels tall, at the WebView's top-left corner; onProgressChanged drives it
        // on the 0 to 100 scale set below.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMax(100);
        webView.addView(progressBar);
    }

    @Override
    protected void initData() {
        // activityContext must be set before setupWebView, which passes it to JsInterface. The progress
        // bar must exist before loading, because progress callbacks update it.
        activityContext = context;
        activity = getActivity();
        initProgressBar();
        setupWebView();
        loadUrlOrShowEmpty();
    }

    private void loadUrlOrShowEmpty() {
        // With an empty url (type not 1 to 3 and no cached address), the wheel is hidden and the
        // empty state shows instead of a load.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            progressWheel.setVisibility(View.GONE);
            // 显示内容为空
            statusView.showEmpty();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bbs_exit:
                // Back only moves within the WebView's own history and does nothing when there is
                // none.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.btn_retry:
                webView.loadUrl(retryUrl);
                break;
            default:
                break;
        }
    }


    private void setupWebView() {
        webView.setWebViewClient(new JobWebViewClient());
        webView.setWebChromeClient(new JobChromeClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setDownloadListener(new JobDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages reach the JsInterface instance as window.client; JavaScript must be on for that
        // object to be usable.
        webView.addJavascriptInterface(new JsInterface(activityContext), "client");

        // Wide viewport with overview mode lets wide pages open scaled to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//H5新特性：localstorage，sessionstorage
        String ua = webView.getSettings().getUserAgentString();
        // The app's version code is added to the user agent between _android markers; if
        // getVersionCode returns 12, the suffix is ;_android{"version":"12"}_android, which pages
        // can parse.
        ua = ua + ";_android{\"version\":\"" + DeviceUtil.getVersionCode() + "\"}_android";
        webView.getSettings().setUserAgentString(ua);
    }

    // JS和java交互接口

    public class JsInterface {

        /**
         * Receives the context from setupWebView, which is activityContext; the class declares no
         * other members, so pages see nothing callable on client.
         */
        Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

    }

    // 客户端对webview加载页面的一些监听处理
    private class JobWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverride(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset at the start of every load so that an earlier failure does not carry the error
            // state over to the next page.
            pageError = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // Hides the start-up wheel on any finished load and picks the status view from
            // pageError.
            progressWheel.setVisibility(View.GONE);
            if (pageError) {
                statusView.showError();
            } else {
                statusView.showContent();
            }


        }

        /**
         * Every branch returns true, so the WebView never follows links by itself: links
         * containing openType=newNative open WebviewActivity with the address under "loadurl",
         * tel: links open the dialer, http and https links are loaded into this WebView by hand,
         * and other schemes go to other apps through ACTION_VIEW. If no app takes them, the
         * exception is printed and the page stays where it is.
         */
        public Boolean shouldOverride(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri.toString().contains("openType=newNative")) {
                Intent intent = new Intent();
                intent.putExtra("loadurl", url);
                intent.setClass(context, com.dalvario.dgq.WebviewActivity.class);
                startActivity(intent);
                return true;
            } else if (url.startsWith("tel:")) {
                // 收到tel:时调用系统拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            }  else {
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Only records the failure and its address; the error state is shown later by
            // onPageFinished.
            pageError = true;
            retryUrl = failingUrl;
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    // 对Webview中html里面的javascript脚本中的一些dialog按钮事件进行监听
    public class JobChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A page's alert() appears as a short toast and is confirmed at once, so the script
            // goes on without a dialog.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }

        /**
         * Titles are ignored; titleView keeps the text set in initViews.
         */
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);

        }

        public void openChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType) {
            // Only one upload can be pending: a new request is dropped while uploadMessage is set.
            // The stored callback is answered later by onActivityResult or by the dialog's cancel
            // listener.
            if (uploadMessage != null)
                return;
            uploadMessage = uploadMsg;
            showImagePicker();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openChooser(uploadMsg, acceptType);
        }

        // 对webview的加载进度条进行处理
        public void onProgressChanged(WebView view, int progress) {
            // At 95 or more the bar is hidden and the page counts as loaded; below that the bar is
            // shown again if hidden, so 40 shows a 40% bar and 96 hides it.
            if (progress >= 95) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, progress);

        }

    }

    private class JobDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The file is not downloaded: if the package from DeviceUtil.getPackageName is
            // installed, that app is launched; if not, nothing happens.
            if (DeviceUtil.isAppInstalled(DeviceUtil.getPackageName())) {
                DeviceUtil.launchApp(DeviceUtil.getPackageName(), activityContext);
            }
        }
    }

    /**
     * 检查存储卡是否已挂载，未挂载时提示用户
     */
    public final boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; read-only or absent storage shows the toast and returns
        // false.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            Toast.makeText(context, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return mounted;
    }

    /**
     * 弹出选择图片的框，选择拍照和选择相册中的图片，并保存在本地中
     */
    protected final void showImagePicker() {
        if (!isSdCardMounted()) {
            return;
        }
        String[] items = {"拍照", "从相册中选择"};
        AlertDialog.Builder imgDialog = new AlertDialog.Builder(context, R.style.Translucent_NoTitle);
        imgDialog.setTitle("选择图片");
        imgDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the item tapped: 0 takes a photo and 1 picks from the
                // gallery.
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                    default:
                        break;
                }
                //获取APP存储路径
                imagePath = Environment.getExternalStorageDirectory().getPath() + "/dalvario/temp";
                new File(imagePath).mkdirs();
                imagePath = imagePath + File.separator + "compress.jpg";
            }
        });
        imgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling answers the page with null so its file input is released, and clears
                // uploadMessage so later uploads are accepted.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
        imgDialog.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the camera and 3 the gallery; other codes, or a result with no pending
        // upload, are ignored.
        if (uploadMessage == null || (requestCode != 2 && requestCode != 3)) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera result is the photoUri chosen in openCamera, because the camera writes to
            // EXTRA_OUTPUT and can return no data; the gallery result is the Uri of the picked
            // item. Any other result code sends null.
            result = requestCode == 2 ? photoUri : (data == null ? null : data.getData());
        }
        // The callback is answered once and then cleared, so the next upload request is accepted.
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each photo is named after the current time in milliseconds, which keeps names apart
        // between shots.
        photoPath = Environment.getExternalStorageDirectory().getPath() + "/dalvario/temp/" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        // For a new name the parent folders are created; a file already there with the same name
        // is deleted so the camera writes a new one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        // Kept in a field because onActivityResult returns it for request code 2.
        photoUri = Uri.fromFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, 2);
    }

    private void openGallery() {
        // Removes the compressed image left at imagePath by an earlier pick before starting a new
        // one.
        ImageUtils2.deleteFile(imagePath);
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null),
                3);
    }

    /**
     * 在后台线程中对该地址发起一次GET请求，不处理返回结果
     *
     * @param url
     */
    protected void sendPing(final String url) {
        // The request runs on a new thread to keep network work off the caller. Connect and read
        // each time out after 3 seconds, the response body is never read, and any failure is dropped
        // silently.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    URL uuid = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) uuid.openConnection();
                    conn.setConnectTimeout(3000);//设置连接超时时间
                    conn.setReadTimeout(3000);//设置读取数据超时时间
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // getResponseCode sends the request and waits for the status line; the code it
                    // returns is thrown away.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.start();
    }

    Context activityContext;
    Activity activity;
    /**
     * The page's pending upload callback; non-null means a picker flow is under way, and
     * openChooser turns away new requests.
     */
    ValueCallback<Uri> uploadMessage;
    String photoPath;
    Uri photoUri;
    String imagePath = "";


    /**
     * 将页面的显示状态通知给监听器
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each show or hide change is passed to the listener as true for shown and false for
        // hidden, and only when a listener is set.
        if (!hidden) {
            if (visibilityListener !=null ){
                visibilityListener.onVisibilityChanged(true);
            }
        } else {
            if (visibilityListener !=null ){
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }
    VisibilityListener visibilityListener;

    public interface VisibilityListener{

         void onVisibilityChanged(boolean isVisible);
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * A message with what 0 carries an address in obj and starts sendPing; other codes are
     * ignored. Built without a Looper, it handles messages on the thread that creates the
     * fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String PingUrl = (String) msg.obj;
                    sendPing(PingUrl);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void initViews(View view) {
        Bundle arg = getArguments();

        // Arguments are read without a null check, so the fragment has to be made with
        // newInstance.
        int type = arg.getInt("type");

        webView = (WebView) view.findViewById(R.id.wv_webview);
        progressWheel = (ProgressWheel) view.findViewById(R.id.cpw);
        progressWheel.setVisibility(View.VISIBLE);
        statusView = (MultipleStatusView) view.findViewById(R.id.job_mu);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        // The title is 44 dp tall and pushed below the status bar by a top margin equal to that
        // bar's height.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(44.0F));
        titleViewLayoutParams.topMargin = statusBarHeight;
        titleView.setLayoutParams(titleViewLayoutParams);

        switch (type) {

            case 1:
                titleView.setVisibility(View.GONE);
                url = AppConfig.getBaseUrl() + "general/index.html?channel=" + AppConfig.getChannelName();
                break;
            case 2:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("面试现场");
                url = AppConfig.getBaseUrl() + "general/index.html?channel=" + AppConfig.getChannelName() + "#/live";
                break;
            case 3:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("全国门店");
                url = AppConfig.getBaseUrl() + "general/index.html?channel=" + AppConfig.getChannelName() + "#/shop";
                break;




        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshJob job) {
        // Runs on the main thread as WebView requires; only tabId 1 reloads the current page.
        switch (job.tabId) {

            case 1:
                webView.reload();
                break;
            default:
                break;
        }
    }
}
