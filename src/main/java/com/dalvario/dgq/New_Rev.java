/*
 * Shows an app-update prompt built from the launching intent's "url", "content" and "statu"
 * extras, with the content as its description text. Cancel closes the prompt, first setting result
 * code 200 when the status is 200; confirm passes the url to ApkDownloader to show a download
 * notification and then closes. Each click handler reports its join point to the click analytics
 * aspect after it runs. A status of 0, which is also the value when the extra is missing, closes
 * the prompt as soon as setup ends.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.net.ApkDownloader;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class New_Rev extends BaseActivity {
	TextView headView;
	TextView leftDescView;
	TextView cancelButton;
	TextView confirmButton;
	String downloadUrl;
	String updateContent; // 更新提示
	int status;
	private ApkDownloader downloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_new_ver_dialog);
		// Must come before initData, which fills in and wires the views looked up here.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		headView = (TextView) findViewById(R.id.tv_dialog_head);
		leftDescView = (TextView) findViewById(R.id.tv_dialog_left_desc);
		cancelButton = (TextView) findViewById(R.id.btn_comm_cancle);
		confirmButton = (TextView) findViewById(R.id.btn_comm_true);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		downloadUrl = intent.getExtras().getString("url");
		updateContent = intent.getStringExtra("content");
		// A missing "statu" extra yields 0, which triggers the early finish at the end of this
		// method.
		status = intent.getIntExtra("statu", 0);

		downloader = new ApkDownloader(this);

		// Starting from an empty string keeps the description blank rather than null when no
		// "content" extra was sent.
		String leftDescText = "";

		if (updateContent != null) {
			leftDescText += updateContent;
		}
		leftDescView.setText(leftDescText);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			// Join point reported to the click analytics aspect
			private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

			private JoinPoint.StaticPart createClickJoinPoint() {
				Factory factory = new Factory("New_Rev.java", getClass());
				return factory.makeSJP("method-execution",
						factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.New_Rev$1",
								"android.view.View", "arg0", "", "void"),
						74);
			}

			@Override
			public void onClick(View arg0) {
				try {
					JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, arg0);
					try {
						if (status == 200) {
							// Result code 200 tells the caller that the prompt was dismissed while
							// the status was 200; any other status leaves the result unset.
							setResult(200);
						}
						finish();
					} finally {
						// Runs in finally so the analytics aspect gets the click even when the
						// handler throws; the throwable then passes through rethrow unchanged.
						ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
					}
				} catch (Throwable throwable) {
					throw rethrow(throwable);
				}
			}

			// Rethrows a throwable without declaring it
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			// Join point reported to the click analytics aspect
			private final JoinPoint.StaticPart clickJoinPoint = createClickJoinPoint();

			private JoinPoint.StaticPart createClickJoinPoint() {
				Factory factory = new Factory("New_Rev.java", getClass());
				return factory.makeSJP("method-execution",
						factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.New_Rev$2",
								"android.view.View", "arg0", "", "void"),
						83);
			}

			@Override
			public void onClick(View arg0) {
				try {
					JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, arg0);
					try {
						// Hands the url from the "url" extra and the notification text to the
						// downloader, then closes the prompt.
						downloader.showDownloadNotification(downloadUrl, "正在下载,成功后将自动安装");
						finish();
					} finally {
						ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
					}
				} catch (Throwable throwable) {
					throw rethrow(throwable);
				}
			}

			// Rethrows a throwable without declaring it
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});
		if (status == 0) {
			finish();
		}
	}
}
