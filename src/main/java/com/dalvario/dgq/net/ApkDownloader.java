/*
 * Downloads a file or APK over HTTP on a background thread into the otherapp folder on external
 * storage, shows progress in a notification, and launches the package installer when done. Each
 * public entry point posts notification 0 and then starts a worker thread. The worker reports
 * through sendProgress to progressHandler, which updates the notification on the thread that
 * created this object, and optionally through sendResult or sendResultWithInfo to a caller's
 * Handler. isDownloading, saveDir and savedFilePath are shared by the worker threads and the
 * handler. Codes 1000 to 1003 drive the notification; 800, 801 and 803 tell the caller about
 * progress, success and failure.
 */
package com.dalvario.dgq.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.easemob.hxchat.utils.UserInfoUtils;
import com.dalvario.dgq.entity.DownLoadInfo;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.FileUtil;
import com.dalvario.zhaogongzuowang.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ApkDownloader {
	private Notification notification;
	private NotificationManager notificationManager;
	private List<DownLoadInfo> downloadList;
	/**
	 * downloadDir and saveDir start equal; both entry points copy downloadDir into saveDir before
	 * any download.
	 */
	private String downloadDir = Environment.getExternalStorageDirectory()
			.getPath() + "/otherapp";
	private String saveDir = Environment.getExternalStorageDirectory().getPath()
			+ "/otherapp";
	/**
	 * Path of the latest download, written by the worker thread and read by the 1002 case of
	 * progressHandler to start the install.
	 */
	private String savedFilePath = "";
	/**
	 * Set by addDownload and on each 1001 progress message, and cleared on completion, failure or
	 * -1. addDownload starts a worker only while it is false.
	 */
	boolean isDownloading = false; // 是否正在下载

	private String tickerText = "正在下载,成功后将自动安装";
	/**
	 * Gate for sendProgress: progress messages are dropped until a notification has been posted.
	 */
	boolean notificationShown = false;
	Context context;

	public ApkDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Posts the notification and then starts downloadFile with no result handler and an empty tag,
	 * so only the notification reports progress.
	 */
	public void showDownloadNotification(String url, String tickerText) {
		this.saveDir = downloadDir;
		this.tickerText = tickerText;
		// 使得notification能转到Activity
		Intent notificationIntent = new Intent(context,
				MainFragmentActivity.class);
		// Request code 0 and flags 0; tapping the notification opens MainFragmentActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();

		notification.icon = R.drawable.ic_launcher_dgq;
		notification.tickerText = this.tickerText;

		notification.contentView = new RemoteViews(
				context.getPackageName(), R.layout.dgq_notification);
		notification.contentIntent = contentIntent;

		// Both entry points and progressHandler use id 0, so each post replaces the same
		// notification.
		notificationManager.notify(0, notification);
		notificationShown = true;

		downloadFile(url, null, "");// 直接开始下载
	}

	/**
	 * 模拟下载队列
	 * 
	 * @param info
	 * @param tickerText
	 * @param resultHandler
	 * @param tag
	 */
	@SuppressWarnings("unchecked")
	public void addDownload(DownLoadInfo info, String tickerText,
			Handler resultHandler, int tag) {
		// A list cached under downList is reused as the queue; with no cache entry an empty list
		// is used.
		Object cacheData = BaseApp.getInstance().getCache("downList", false);

		if (cacheData != null) {
			downloadList = (List<DownLoadInfo>) cacheData;
		} else {
			downloadList = new ArrayList<DownLoadInfo>();
		}

		this.saveDir = downloadDir;
		this.tickerText = tickerText;

		// 使得notification能转到Activity
		Intent notificationIntent = new Intent(context,
				MainFragmentActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();

		notification.icon = R.drawable.ic_launcher_dgq;
		// The count is taken from the queue as read, before info is looked at; a cached list of 2
		// entries gives 有2个应用在下载.
		notification.tickerText = "有" + downloadList.size() + "个应用在下载";

		notification.contentView = new RemoteViews(
				context.getPackageName(), R.layout.dgq_notification);
		notification.contentIntent = contentIntent;

		notificationManager.notify(0, notification);
		notificationShown = true;

		// A worker starts only when containsApp returns true and no download is running, and it
		// downloads the first entry of the queue.
		if (UserInfoUtils.containsApp(downloadList, info)) {
			if (!isDownloading) {
				isDownloading = true;
				downloadApk(downloadList.get(0), resultHandler, tag);// 直接开始下载
			}
		}
	}

	/**
	 * 模拟下载队列执行
	 * 
	 * @param info
	 * @param resultHandler
	 * @param tag
	 */
	private void downloadApk(final DownLoadInfo info,
			final Handler resultHandler, final int tag) {
		// The whole transfer runs off the calling thread; the file name comes from info.identifier
		// and the source from info.app_url.
		new Thread() {
			public void run() {
				Handler myResultHandler = resultHandler;
				String fileName = FileUtil.getFileName(info.identifier);
				int downloadCount = 0;
				int currentSize = 0;
				long totalSize = 0;
				int updateTotalSize = 0;
				String filePath = "";
				HttpURLConnection httpConnection = null;
				InputStream is = null;
				FileOutputStream fos = null;

				try {
					httpConnection = (HttpURLConnection) new URL(
							info.app_url).openConnection();
					is = httpConnection.getInputStream();
					httpConnection.setReadTimeout(5000);

					// getContentLength returns -1 when the length is unknown; the percentage below
					// then stays at 0.
					totalSize = httpConnection.getContentLength();
					filePath = saveDir + "/" + fileName;
					savedFilePath = filePath;
					File file = new File(filePath);
					// Creates the missing parent folders, without which opening the
					// FileOutputStream would fail.
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// 输出流
					fos = new FileOutputStream(file);
					// 读取大小
					int numread;
					// 缓冲数组
					byte[] buf = new byte[1024];
					// 进度条初始化
					sendProgress(1000, 0);
					while ((numread = is.read(buf)) != -1) {

						fos.write(buf, 0, numread);

						currentSize += numread;
						// Percentage done, multiplied as a long so large sizes don't overflow int:
						// 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
						updateTotalSize = totalSize > 0 ? (int) ((currentSize * 100L) / totalSize) : 0;
						// Messages go out only when the whole percent changes, so there are at
						// most 100 updates rather than one for each 1 KB read.
						if (updateTotalSize != downloadCount) {
							downloadCount = updateTotalSize;
							sendProgress(1001, downloadCount);
							sendResultWithInfo(myResultHandler, 800,
									downloadCount, tag, filePath, info);
						}
					}
					// 关闭输入流
					is.close();
					// Closed before the 1002 message so the file is complete when the handler
					// installs it; the finally block then closes it again quietly.
					fos.close();
					// 完成进度条
					sendProgress(1002, downloadCount);
					sendResultWithInfo(myResultHandler, 801, downloadCount, tag,
							filePath, info);
				} catch (Exception e) {
					// 进度条错误
					sendProgress(1003, downloadCount);
					// Any exception, such as a failed connect or write, reports 1003 to the
					// notification and 803 to the caller with the percent reached so far.
					sendResultWithInfo(myResultHandler, 803, downloadCount, tag,
							filePath, info);
					e.printStackTrace();
				} finally {
					// closeQuietly accepts the null streams left when the failure came before they
					// were opened.
					closeQuietly(is);
					closeQuietly(fos);
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 下载单个文件
	 * 
	 * @param url
	 * @param resultHandler
	 * @param tag
	 */
	private void downloadFile(final String url, final Handler resultHandler,
			final String tag) {
		// Same flow as downloadApk, but the file name comes from the URL, connect and read each
		// time out after 3 seconds, and the result Bundle carries a String tag.
		new Thread() {
			public void run() {
				Handler myResultHandler = resultHandler;
				String fileName = FileUtil.getFileName(url);
				int downloadCount = 0;
				int currentSize = 0;
				long totalSize = 0;
				int updateTotalSize = 0;
				String filePath = "";

				HttpURLConnection httpConnection = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					httpConnection = (HttpURLConnection) new URL(
							url).openConnection();
					httpConnection.setConnectTimeout(3000);
					httpConnection.setReadTimeout(3000);
					is = httpConnection.getInputStream();

					totalSize = httpConnection.getContentLength();
					filePath = saveDir + "/" + fileName;
					savedFilePath = filePath;
					File file = new File(filePath);
					// 如果文件不存在则创建新的文件
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					// The FileOutputStream below truncates an existing file of the same name.
					if (!file.exists())
						file.createNewFile();

					// 输出流
					fos = new FileOutputStream(file);
					// 读取大小
					int numread;
					// 缓冲数组
					byte[] buf = new byte[1024];
					// 进度条初始化
					sendProgress(1000, 0);
					while ((numread = is.read(buf)) != -1) {

						fos.write(buf, 0, numread);

						currentSize += numread;
						// Example: 3072 of 10000 bytes gives 307200 / 10000 = 30 percent.
						updateTotalSize = totalSize > 0 ? (int) ((currentSize * 100L) / totalSize) : 0;
						if (updateTotalSize != downloadCount) {
							downloadCount = updateTotalSize;
							sendProgress(1001, downloadCount);
							sendResult(myResultHandler, 800, downloadCount,
									tag, filePath);
						}
					}
					// 关闭输入流
					is.close();
					fos.close();
					// 完成进度条
					sendProgress(1002, downloadCount);
					sendResult(myResultHandler, 801, downloadCount, tag,
							filePath);

				} catch (Exception e) {
					// 进度条错误
					sendProgress(1003, downloadCount);
					sendResult(myResultHandler, 803, downloadCount, tag,
							filePath);
					e.printStackTrace();
				} finally {
					closeQuietly(is);
					closeQuietly(fos);
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * The percent travels in obj as a boxed Integer, which progressHandler parses back through
	 * toString.
	 */
	private void sendProgress(int what, int count) {
		// 只有在创建了notification以后才发送消息更新界面
		if (notificationShown) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = count;
			progressHandler.sendMessage(msg);
		}
	}

	private void sendResult(Handler resultHandler, int what, int count,
			String tag, String remark) {
		// Nothing is sent when the caller gave no handler, as with showDownloadNotification; the
		// Bundle carries tag, savePath (the local file path) and prog (the percent).
		if (resultHandler != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("tag", tag);
			b.putString("savePath", remark);
			b.putInt("prog", count);
			msg.setData(b);
			msg.what = what;
			resultHandler.sendMessage(msg);
		}
	}

	private void sendResultWithInfo(Handler resultHandler, int what,
			int count, int tag, String remark, DownLoadInfo info) {
		if (resultHandler != null) {
			// Unlike sendResult, tag is an int and obj carries the DownLoadInfo, so the receiver
			// can tell which queued app the message is about.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("tag", tag);
			b.putString("savePath", remark);
			b.putInt("prog", count);
			msg.setData(b);
			msg.what = what;
			msg.obj = info;
			resultHandler.sendMessage(msg);
		}
	}

	// 定义Handler对象
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// 获取传递的数据
				int count = Integer.parseInt(msg.obj.toString());
				// 1000 has no case and changes nothing; -1 only clears isDownloading, and no
				// method here sends it.
				switch (msg.what) {
				// 更新进度
				case 1001:
					// Set again on each progress tick.
					isDownloading = true;// 正在下载

					// 显示已下载百分比
					notification.contentView.setTextViewText(
							R.id.content_view_text1, count + "%");
					// 设置进度条
					notification.contentView.setProgressBar(
							R.id.content_view_progress, 100, count, false);
					notificationManager.notify(0, notification);
					break;

				// 下载完成
				case 1002:
					// 更新文本
					notification.contentView.setTextViewText(
							R.id.content_view_text1, "下载完成");
					// 进度条设为满
					notification.contentView.setProgressBar(
							R.id.content_view_progress, 100, 100, false);
					// Shown only briefly, since cancelAll below removes every notification once
					// the installer has been launched.
					notificationManager.notify(0, notification);

					// Cleared before the install so that a later addDownload can start another
					// worker.
					isDownloading = false;// 下载完成
					// 下载完成后自动安装
					installApk(savedFilePath);

					// 下载完成后清除所有的通知
					notificationManager.cancelAll();
					break;

				// 下载失败
				case 1003:
					// On failure the notification stays, with its last progress bar and the
					// failure text.
					notification.contentView.setTextViewText(
							R.id.content_view_text1, "文件下载失败");
					notificationManager.notify(0, notification);
					isDownloading = false;
					break;

				case -1:
					isDownloading = false;
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the system installer with ACTION_VIEW, the APK MIME type and a file URI;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. A null path skips the launch
	 * but still logs.
	 */
	public void installApk(String savedFilePath) {
		// 跳转到新的Activity 并且接收一个文件
		if (null != savedFilePath) {
			File file = new File(savedFilePath);
			Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
		Log.i("TAG", "the end");
	}

	/**
	 * Closes and ignores any IOException; used in finally blocks, where the stream may be null or
	 * already closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
