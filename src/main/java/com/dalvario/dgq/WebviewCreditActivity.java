/*
 * Shows a web page in an embedded SDK WebView, loading either a URL passed in the launching
 * intent, with placeholder tokens replaced by the signed-in user's data, or a raw HTML string.
 * WebClient decides where each clicked link goes and, through the shared loadError flag and
 * retryUrl, switches between the loading, error and page views. ChromeClient drives a thin
 * progress bar and the title text, turns script alerts into toasts, and answers page file-upload
 * requests with a camera-or-gallery dialog. That pending upload callback is stored in
 * filePathCallback and completed in onActivityResult under request codes 2 (camera) and 3
 * (gallery). Intent flags decide whether the title bar and the reward and money widgets are shown.
 * Long-pressing an image offers to save it, and a page download opens the installed app before
 * starting a download notification.
 */
package com.dalvario.dgq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.dgq.net.ApkDownloader;
import com.dalvario.dgq.net.RequestClient;
import com.dalvario.dgq.reward.Taskreward;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.modules.dagongloan.update.DgdUpdateActivity;
import com.dalvario.widget.LongClickDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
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

/**
 * Activity hosting the web page; it is its own click listener for the exit and retry buttons, and
 * every other view gets an anonymous listener.
 */
@TargetApi(16)
public class WebviewCreditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Total-money row, shown only when gqccEnabled is set; tapping it opens MineMyCircleActivity.
     */
    private LinearLayout moneyLayout;
    private LinearLayout loadingView;
    /**
     * recordIcon is shown together with the money row and opens Taskreward when the user is logged
     * in, or the login screen otherwise.
     */
    private ImageView backButton,recordIcon;
    /**
     * Made visible by onPageFinished when the finished load reported an error, with the WebView
     * hidden in its place.
     */
    private LinearLayout errorView;
    private Button retryButton;
    private WebView webView;
    private TextView titleText,totalMoneyText;
    private RelativeLayout titleBar;
    /**
     * Used only by DownloadHandler to post the download notification.
     */
    private ApkDownloader downloadHelper;
    private AlertDialogHelper confirmDialog;
    /**
     * Takes precedence over htmlContent in refreshView; placeholders are replaced before loading.
     */
    private String loadUrl = "";
    /**
     * Holds the failingUrl from the last onReceivedError and stays empty until an error happens;
     * the retry button loads it.
     */
    private String retryUrl = "";
    /**
     * Raw HTML from the "html_str" extra, rendered only when loadUrl is empty.
     */
    private String htmlContent;
    private Context activityContext;
    private ProgressBar progressBar;
    /**
     * Read from the "isgGqcc" extra; defaults to false, so the money widgets stay hidden unless a
     * caller asks for them.
     */
    private boolean gqccEnabled = false;
    /**
     * When true, the title bar is hidden; onResume resets it to false whenever it loads a cached
     * URL.
     */
    private boolean isAdDetail = false;
    private String adMoney = "";
    private String adId;
    /**
     * Replaced in initData by an int from 10 to 19: for example, Math.random() of 0.37 gives 3.7 +
     * 10 = 13.7, which the cast truncates to 13.
     */
    private int randomValue = 10;
    /**
     * Filled from the intent extra spelled "stauts", defaulting to 0.
     */
    public  int   status    = 0;
    ImageView  exitButton;
    Activity activity;
    /**
     * From the "from_where" extra; the value "cutePet" changes back-key handling and triggers the
     * share-success reload in onResume.
     */
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_vrsdit_webview_activity);
        initViews();
        initData();
    }


    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_bbs_head);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_my_total_money);
        exitButton = (ImageView) findViewById(R.id.btn_bbs_exit);
        totalMoneyText = (TextView) findViewById(R.id.tv_my_total_money);
        recordIcon = (ImageView) findViewById(R.id.iv_dianwozhanxu);
        retryButton = (Button) findViewById(R.id.btn_retry);
        webView = (WebView) findViewById(R.id.wv_webview);
        loadingView = (LinearLayout) findViewById(R.id.LL_pb);
        errorView = (LinearLayout) findViewById(R.id.LL_err);
        titleText = (TextView) findViewById(R.id.tv_webView_title);
        backButton = (ImageView) findViewById(R.id.btn_bbs_back);
    }

    @Override
    protected void onResume() {
        Object object_webviewOnResumeUrl = BaseApp.getInstance().getCache("webviewOnResumeUrl", true);
        if (object_webviewOnResumeUrl != null) {
            loadUrl=(String)object_webviewOnResumeUrl;
            // Only the "[jjb_uid]" token is replaced here; initData also replaces "[ ]" and
            // "[deviceToken]".
            loadUrl=loadUrl.replace("[jjb_uid]", BaseApp.accountManager.user.jjbUid);
            isAdDetail = false;
            refreshView(); 
        }
        boolean CutePetShare = PreferenceHelper.getBoolean("CutePetShare", false);
        String CutePetShareSuccessUrl  = PreferenceHelper.getString("CutePetShareSuccessUrl", "");
        // The share-success page loads only when all of these hold: the screen came from
        // "cutePet", the CutePetShare preference is true, and a success path is stored. The path
        // is appended to a fixed guide address.
        if (!TextUtils.isEmpty(fromWhere) &&fromWhere.equals("cutePet")&&(CutePetShare)&&(!TextUtils.isEmpty(CutePetShareSuccessUrl))) {
            webView.loadUrl("http://app.example/web/guide/cutepet/"+CutePetShareSuccessUrl);
        }
        super.onResume();
    }

    /**
     * Builds a horizontal bar 8 pixels high, full width, at position 0,0, and adds it as a child
     * of the WebView so it sits over the top of the page. A max of 100 matches the 0 to 100 values
     * that onProgressChanged passes in.
     */
    private void addProgressBar() {
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0));
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMax(100);

        webView.addView(progressBar);
    }

    @Override
    protected void initData() {
        activityContext = this;
        activity = this;
        requestHelper = new RequestClient(activityContext);
        addProgressBar();
        randomValue = (int)(Math.random()*10 + 10);
        confirmDialog = new AlertDialogHelper(activityContext);
        downloadHelper = new ApkDownloader(activity);
        Intent callingIntent = this.getIntent();
        if (callingIntent != null) {
            loadUrl    = callingIntent.getStringExtra("loadurl");
            htmlContent= callingIntent.getStringExtra("html_str");
            gqccEnabled= callingIntent.getBooleanExtra("isgGqcc",false);
            // Placeholders are substituted only for a non-empty URL. "[jjb_uid]" and "[ ]" both
            // become the user's jjbUid, and "[deviceToken]" becomes userSession.locationCode; for
            // example, "...?u=[jjb_uid]" with uid 42 becomes "...?u=42".
            if (!TextUtils.isEmpty(loadUrl)) {
                loadUrl = loadUrl.replace("[jjb_uid]", BaseApp.accountManager.user.jjbUid);
                loadUrl = loadUrl.replace("[ ]", BaseApp.accountManager.user.jjbUid);
                loadUrl = loadUrl.replace("[deviceToken]", BaseApp.userSession.locationCode); 
            }
            isAdDetail = callingIntent.getBooleanExtra("isAdDetail", false);
           adMoney = callingIntent.getStringExtra("adMoney");
           adId = callingIntent.getStringExtra("adId");
            fromWhere=callingIntent.getStringExtra("from_where");
            status = callingIntent.getIntExtra("stauts",0);
        }
        // Clients, JavaScript and the bridge are installed before refreshView, so the first load
        // already uses them.
        initWebView();
        refreshView();
        exitButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // Only image and image-link hits open the save dialog and return true, which consumes the
        // long press; any other hit returns false, leaving the WebView's default handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTest = webView.getHitTestResult();
                // 如果是图片类型或者是带有图片链接的类型
            if (hitTest.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || hitTest.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                   final LongClickDialog picDialog = new LongClickDialog(WebviewCreditActivity.this);
                  // 弹出保存图片的对话框
                    picDialog.show();
                   picDialog.setActionListener(new LongClickDialog.ActionListener() {
                        @Override public void onSave() {
                            // For image hit types, getExtra holds the image address. An empty one
                            // gives a toast instead of a download, and the dialog is dismissed in
                            // both cases.
                            String picUrl = hitTest.getExtra();
                            // 获取图片的路径
                            if (!TextUtils.isEmpty(picUrl))
                                // 下载图片
                         ImageUtils2.downloadImage(picUrl);
                            else showToast("图片地址不存在");
                         picDialog.dismiss();
                        }

                        @Override public void onCancel() {
                            // 取消 关闭提示框
                            picDialog.dismiss();
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // The top-left back arrow always closes the screen, unlike the exit button, which walks
        // back through page history first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Applies the intent flags to widget visibility, then loads content, preferring loadUrl over
     * htmlContent. It runs from initData and from onResume, so each call may reload the page and
     * re-register the widget listeners.
     */
    private void refreshView() {
        if (gqccEnabled) {
            moneyLayout.setVisibility(View.VISIBLE);
            recordIcon.setVisibility(View.VISIBLE);
            recordIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if (BaseApp.isLogin()) {
                        intent.setClass(context, Taskreward.class);
                    } else {
                        intent.setClass(context, Loging_Activity.class);
                    }
                    context.startActivity(intent);
                }
            });
            moneyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MineMyCircleActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            moneyLayout.setVisibility(View.GONE);
            recordIcon.setVisibility(View.GONE);
        }
        if (isAdDetail) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(loadUrl)) {
			webView.loadUrl(loadUrl);
        } else if (!TextUtils.isEmpty(htmlContent)) {
        	try{
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                // HTML is loaded with "about:blank" as its base and an empty history URL, using
                // the text/html and UTF-8 fields; any exception is only printed.
                webView.loadDataWithBaseURL("about:blank", htmlContent, contentType, encoding, "");
            	}
            	catch(Exception e){
            		e.printStackTrace();
            	}

        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bbs_exit:
                if (webView.canGoBack()) {
                	webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_retry:
                webView.loadUrl(retryUrl);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("cutePet")) {
                    finish();
                } else {
                    webView.goBack();
                }
            } else {
                finish();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * A result of 1 opens DgdUpdateActivity with the model under request code 1009, -1 shows a
     * single-button notice whose callback does nothing, and any other value is ignored.
     * onActivityResult calls it with 1.
     */
    private void handleDownloadResult(int result, DownLoadModel downLoadModel) {
        if (result == 1) {
            Intent intent = new Intent(context,
                    DgdUpdateActivity.class);
            intent.putExtra("downLoadModel", downLoadModel);
            startActivityForResult(intent, 1009);
        } else if (result == -1) {
            confirmDialog.showDialogByType(0,
                    "网络请求失败，请重试", "确定",
                    new AlertDialogHelper.ResultCallback() {
                        @Override
                        public void onResult(int result) {
                            switch (result) {
                                case 0:
                                    break;
                                case 1:
                                    break;
                            }
                        }
                    });
        }
    }
    /**
     * JavaScript, DOM storage, the app cache, the wide viewport and overview mode are all enabled.
     * The bridge is exposed to pages under the name "client"; as shown, JsBridge only holds a
     * Context.
     */
    private void initWebView() {
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setDownloadListener(new DownloadHandler());
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(activityContext),"client");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Created in initData with the activity context.
     */
    RequestClient requestHelper;
    /**
     * Absolute path of the photo file the camera is asked to write; addImageToGallery reads it
     * after capture.
     */
    String cameraPath;
    /**
     * Non-null while a page upload is waiting. openFileChooserImpl keeps only the first callback
     * until this is cleared, and each path in onActivityResult that answers it sets it back to
     * null.
     */
    ValueCallback<Uri> filePathCallback;
    /**
     * File URI given to the camera as its output and returned to the page after a capture.
     */
    Uri cameraUri;
    /**
     * contentType and encoding are the MIME type and charset passed to loadDataWithBaseURL.
     */
    final String contentType = "text/html" ;
    final String encoding = "UTF-8";
    /**
     * Target of gallery image compression; showPickDialog sets it to the temp folder plus
     * "compress.jpg".
     */
    String tempImagePath = "";
    /**
     * js与android交互类
     */
    public class JsBridge {

        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

    }

    /**
     * 网页webViewClient
     *
     */
    private class WebClient extends WebViewClient {

        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            errorView.setVisibility(View.INVISIBLE);
            return handleUrlOverride(view,url);
        }

        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadError = false;
            loadingView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadError = true;
            retryUrl = failingUrl;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadError) {
                errorView.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
            } else {
                errorView.setVisibility(View.INVISIBLE);
                view.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);
        }


        /**
         * Checks run in a fixed order. A URL containing "dbnewopen" opens WebviewActivity without
         * gqcc widgets, "openType=newNative" opens a fresh instance of this activity, and "tel:"
         * opens the dialer. Any other non-http(s) scheme, such as "mailto:", goes to ACTION_VIEW,
         * and a launch exception is only printed while still returning true. Plain http and https
         * return false and load in place.
         */
        public Boolean handleUrlOverride(WebView view, String url) {
            Uri mUri = Uri.parse(url);
            if (url.contains("dbnewopen")) {
                Intent intent1 = new Intent();
                intent1.putExtra("loadurl", url);
                intent1.putExtra("isgGqcc", false);
                intent1.setClass(WebviewCreditActivity.this,WebviewActivity.class);
                startActivity(intent1);
                return true;
            } else if(mUri.toString().contains("openType=newNative")){
                Intent intent1 = new Intent();
                intent1.putExtra("loadurl", url);
                intent1.setClass(WebviewCreditActivity.this,WebviewCreditActivity.class);
                startActivity(intent1);
                return true;
            }else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, mUri);
                startActivity(intent);
                return true;
            } else {
                try{
                    if(!(url.startsWith("http:") || url.startsWith("https:") )) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } else {
                        return false;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        }

    }

    /**
     * web chromeClient
     */
    public class ChromeClient extends WebChromeClient {

        /**
         * Shows the alert message as a short toast and confirms at once, so the script continues;
         * returning true stops the default dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                    .show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleText.setText(title);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message,
                                   JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message,
                                  String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }


        // 未在选择中时保存回调并弹出选图对话框
        public void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (filePathCallback == null) {
                filePathCallback = uploadMsg;
                showPickDialog();
            }
        }

       @Override
       public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

       /**
        * From 95 up, the value is set and the bar hidden; below that, the bar is shown again if
        * hidden. For example, 40 shows the bar at 40 percent, and 96 hides it.
        */
       @Override public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 95) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 客户端已安装时先启动它，然后开始下载
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            if(DeviceUtil.isAppInstalled(DeviceUtil.getPackageName())){
                //启动已安装的客户端
                DeviceUtil.launchApp(DeviceUtil.getPackageName(), activityContext);
            }
            downloadHelper.showDownloadNotification(url, "正在下载客户端,成功后将自动安装");
        }
    }

    /**
     * 判断是否存在sd卡
     *
     * @return
     */
    public final boolean isSdCardMounted() {
        boolean isExist = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
        if (!isExist)
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        return isExist;
    }

    /**
     * 弹窗选择图片,或者拍照
     */
    protected final void showPickDialog() {
        if (isSdCardMounted()) {
            String[] items = new String[]{"拍照", "从相册中选择"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Translucent_NoTitle);
            builder.setTitle("选择图片");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            launchCamera();
                            break;
                        case 1:
                            openGallery();
                            break;
                    }
                    // The chosen intent starts before these lines, but results arrive later, so
                    // the path is set before getPickedImageUri needs it. openGallery runs first,
                    // so the file it deletes is the "compress.jpg" path left by an earlier pick.
                    tempImagePath = Environment.getExternalStorageDirectory().getPath() + "/dalvario/temp";
                    File tempImageFolder = new File(tempImagePath);
                    // 不存在,先创建目录。
                    if (!tempImageFolder.exists()) tempImageFolder.mkdirs();
                    tempImagePath += File.separator + "compress.jpg";
                }
            });
            builder.create().show();
        }
    }

    /**
     * 开启拍照
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraPath = Environment.getExternalStorageDirectory().getPath() + "/dalvario/temp/" + System.currentTimeMillis() + ".jpg";
        File tempImageFile = new File(cameraPath);
        if (!tempImageFile.exists()) tempImageFile.getParentFile().mkdirs();
        else if (tempImageFile.exists()) tempImageFile.delete();
        cameraUri = Uri.fromFile(tempImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 2);
    }

    /**
     * 相册中添加图片
     */
    private void addImageToGallery() {
        insertImageToMediaStore(new File(cameraPath));
    }

    /**
     * 添加至system database
     *
     * @param imageFile
     */
    private void insertImageToMediaStore(File imageFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * 开启相册
     */
    private void openGallery() {
        ImageUtils2.deleteFile(tempImagePath);//先删除压缩图片;
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), 3);
    }

    /**
     * 图片选取
     * 判断给的图标格式是不是需要的格式.
     *
     * @param data
     * @return 是需要的返回uri, 否则返回null
     */
    private Uri getPickedImageUri(Intent data) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Uri uri = null;
        Cursor actualimagecursor = managedQuery(data.getData(), proj, null, null, null);
        if (actualimagecursor == null) {
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
        } else {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            Log.i("afterChosePic getCount", "" + actualimagecursor.getCount());
            String img_path = actualimagecursor.getString(actual_image_column_index);
            if (img_path != null && (img_path.toUpperCase().endsWith(".PNG") || img_path.toUpperCase().endsWith(".JPG") || img_path.toUpperCase().endsWith(".GIF"))) {
                uri = Uri.fromFile(ImageUtils2.compressImageFile(img_path, tempImagePath));//压缩图片
            } else {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();

            }
        }
        return uri;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == 500 && requestCode == 500) {
                getIntent();
                DownLoadModel dlm = (DownLoadModel) data.getSerializableExtra("downLoadModel");
                int sta = 1;
                handleDownloadResult(sta, dlm);
            }
            if (resultCode == 601) {
                finish();
            }
            if (resultCode != RESULT_CANCELED && filePathCallback != null) {
                Uri result = null;
                if (requestCode == 2) {
                    addImageToGallery();
                    result = cameraUri;
                } else if (requestCode == 3) {
                    result = getPickedImageUri(data);
                }
                filePathCallback.onReceiveValue(result); // 给ValueCallback对象赋值.
                filePathCallback = null;
                super.onActivityResult(requestCode, resultCode, data);
            } else if (filePathCallback != null && (requestCode == 2 || requestCode == 3)) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }






    /**
     * Shared by onPageStarted, onReceivedError and onPageFinished for the current load.
     */
    private boolean loadError = false; // 判断载入网页时有没有出现错误

    /**
     * Sends a one-off GET on a new thread with 3-second connect and read timeouts; the response is
     * never read and every exception is swallowed.
     */
    protected void pingUrlInBackground(final String url) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HttpURLConnection myUrlConnection =
                                (HttpURLConnection) (new URL(url)).openConnection();
                        myUrlConnection.setConnectTimeout(3000); // ms
                        myUrlConnection.setReadTimeout(3000); // ms
                        myUrlConnection.setRequestMethod("GET");
                        myUrlConnection.connect();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }).start();
        }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity. A message with what 0 and a String obj pings that URL, and other messages are
     * ignored.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = (String) msg.obj;
                    pingUrlInBackground(url);
                    break;
                default:
                    break;
            }
        }

    };
    

    @Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act); 
	    super.onDestroy();
	}
}
