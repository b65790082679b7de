/*
 * Downloads a file from a URL on a background thread as soon as the dialog is created, shows the
 * progress, and on success dismisses itself and opens the saved file with the package-archive
 * type. The worker thread never touches views. It posts coded messages (1000 before reading, 1001
 * progress, 1002 done, 1003 failed) to progressHandler, which updates the bar and texts on the
 * thread that created the dialog. A volatile flag set by the cancel text stops the read loop. When
 * a result Handler is passed, the worker also sends it 800, 801 or 803 status messages carrying
 * the tag, path and percent.
 */
package com.dalvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.dgq.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAppDialog extends Dialog {

    private Context context;
    /**
     * The callback Handler and tag are what onCreate and the retry click pass to startDownload
     * when useHandler is false.
     */
    private Handler callback;//回调Handler
    private String tag;//回调标签
    /**
     * Files are written to saveDir + "/" + the name FileUtil derives from the URL.
     */
    private String saveDir = "/sdcard";//默认存放路径
    /**
     * Written by the worker before it posts the completion message, and read when progressHandler
     * handles code 1002 to install the file.
     */
    private String savePath = "";//保存路径

    private String url;
    /**
     * When true, sendProgress posts to progressHandler and startDownload receives no result
     * Handler.
     */
    private boolean useHandler = false;//是否显示下载进度条
    /**
     * Volatile so that the worker thread sees a cancel click made on the UI thread.
     */
    private volatile boolean cancelled = false;//是否已取消下载

    public DownloadAppDialog(Context context, int theme, String url) {
        super(context, theme);
        this.context = context;
        this.url = url;
        useHandler = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature is requested before any content is set, since Android refuses feature
        // requests after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.download_app_diaolg_view, null);
        setContentView(v);
        initView();
        setWindowWidth();
        if (useHandler) {
            startDownload(url, null, "");
        } else {
            startDownload(url,callback,tag);
        }
    }

    private ProgressBar progressBar;
    private TextView titleText;
    private TextView progressText;
    private TextView cancelText;

    protected void initView() {
        progressBar = (ProgressBar) this.findViewById(R.id.down_app_progress);
        titleText = (TextView) this.findViewById(R.id.down_app_title);
        progressText = (TextView) this.findViewById(R.id.down_app_tv_progress);
        cancelText = (TextView) this.findViewById(R.id.down_app_tv_cancle);
        // With cancelable off, the back key and outside taps do not close the dialog, so it closes
        // only through the cancel text or on completion.
        this.setCancelable(false);//设置点击外部不可以关闭dialog
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked before each read, so the worker stops after the read in
                // progress returns. It then returns without sending a completion or failure
                // message.
                cancelled = true;
                DownloadAppDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置窗体的宽度
     * */
    protected void setWindowWidth() {
        //获得window窗口的属性
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //获取手机的宽度和高度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //设置窗口的宽度
        params.width = (int) (dm.widthPixels * 0.9);
        window.setAttributes(params);
    }
    /**
     * 开始下载
     * */
    private void startDownload(final String down_url, final Handler re_handle, final String state) {
        new Thread() {
            @Override
            public void run() {
                int count = 0;//已下载字节数
                int tempProgress = 0;//进度条
                String filename = FileUtil.getFileName(down_url);
                String filepath = "";
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(down_url);
                    //打开一个HttpURLConnection连接
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    //将文件作为inputStream读入
                    inputStream = httpURLConnection.getInputStream();
                    httpURLConnection.setReadTimeout(5000);
                    //获取下载文件的大小
                    int fileSize = httpURLConnection.getContentLength();
                    //创建SD卡文件
                    filepath = saveDir + "/" + filename;
                    savePath = filepath;
                    File file = new File(filepath);
                    try {
                        // A failure here is only printed. The FileOutputStream below still opens
                        // the path or throws into the failure branch.
                        file.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    //创建一个以File作为参数的FileOutputStream对象
                    fileOutputStream = new FileOutputStream(file);

                    byte b[] = new byte[1024];
                    int len;

                    // Code 1000 has no case in progressHandler, so this message is only logged
                    // there.
                    sendProgress(1000,0);
                    int lastProgress = 0;//上一次发送的进度
                    //使用循环的方式读入
                    while (!cancelled && (len = inputStream.read(b)) != -1) {
                        fileOutputStream.write(b, 0, len);
                        count += len;
                        if (fileSize > 0) {
                            // The 100L makes the product a long, so large byte counts cannot
                            // overflow int. For example, 512000 of 1024000 bytes gives 51200000 /
                            // 1024000 = 50.
                            tempProgress = (int) (count * 100L / fileSize);
                        }
                        //进度发生变化时才发送通知
                        if (tempProgress != lastProgress) {
                            //发送实时进度通知
                            sendProgress(1001, tempProgress);
                            //发送回调事件通知
                            if (re_handle != null) {
                                sendResult(re_handle, 800, tempProgress, state, filepath);
                            }
                        }
                        lastProgress = tempProgress;
                    }
                    if (cancelled) {
                        // On cancel, the finally block still closes the streams and the
                        // connection, and the partly written file stays at savePath.
                        return;
                    }
                    //至此循环结束表示已下载成功
                    inputStream.close();
                    fileOutputStream.close();

                    // If the size was unknown, tempProgress is still 0 here, but the 1002 handler
                    // sets the bar to 100 regardless.
                    sendProgress(1002, tempProgress);
                    if (re_handle != null) {
                        //发送回调事件通知
                        sendResult(re_handle, 801, tempProgress, state, filepath);
                    }
                } catch (Exception e) {
                    //下载失败
                    sendProgress(1003, tempProgress);
                    if (re_handle != null) {
                        //发送回调事件通知
                        sendResult(re_handle, 803, tempProgress, state, filepath);
                    }
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the cancel return. Close errors are ignored
                    // because the outcome has already been reported.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the dialog, which lets it update views.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                Log.i("msg what", String.valueOf(msg.what));
                // sendProgress always stores a boxed Integer in obj, so its string form parses
                // back to the same value.
                int value = Integer.parseInt(msg.obj.toString());
                switch (msg.what) {
                    case 1001:
                        //正在更新
                        progressBar.setProgress(value);
                        progressText.setText("已下载：" + value + "%");
                        break;
                    case 1002:
                        //更新完成
                        progressBar.setProgress(100);
                        progressText.setText("下载完成");
                        // The dialog is dismissed before the installer activity is started.
                        DownloadAppDialog.this.dismiss();
                        installApk(savePath);
                        break;
                    case 1003:
                        //更新失败
                        final CharSequence originalTitle = titleText.getText();
                        titleText.setText("下载失败");
                        progressText.setText("点击重试");
                        progressText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is removed on the first tap so further taps cannot
                                // start a second worker. A later failure registers it again.
                                progressText.setOnClickListener(null);
                                titleText.setText(originalTitle);
                                progressText.setText("");
                                // Retries with the same branch choice that onCreate made.
                                if (useHandler) {
                                    startDownload(url, null, "");
                                } else {
                                    startDownload(url, callback, tag);
                                }
                            }
                        });
                        break;
                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 发送APP下载进度提示
     */
    private void sendProgress(int len, int tempProgress) {
        // When useHandler is false, no UI progress is posted and only sendResult reports status.
        if (useHandler) {
            //创建一个消息
            Message message = new Message();
            message.what = len;
            message.obj = tempProgress;
            //使用Handler将Message消息发送出去
            progressHandler.sendMessage(message);
        }
    }

    /**
     * 向回调Handler发送下载状态
     * (CallBackCode 回调码, CallBackNumberCode 下载进度, url 回调标签, savePath 文件下载保存地址)
     */
    private void sendResult(Handler re_Handler, int CallBackCode, int CallBackNumberCode, String url, String savePath) {
        // The third argument is the caller's tag. It is stored under "tag", next to "savePath" and
        // the percent under "prog".
        if (re_Handler != null) {
            Message m = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("tag", url);
            bundle.putString("savePath", savePath);
            bundle.putInt("prog", CallBackNumberCode);
            m.setData(bundle);
            m.what = CallBackCode;
            re_Handler.sendMessage(m);
        }
    }

    /**
     * 安装APK文件
     * */
    private void installApk(String url) {
        File apkfile = new File(url);
        Intent intent = new Intent();
        // NEW_TASK is required when the context is not an Activity, and is harmless when it is.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
