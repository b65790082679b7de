/*
 * Collects a name and an 11-character mobile number in a dialog and submits them with
 * ApiRequest.updateStarUserInfo. onCreate calls initView, which inflates the layout, pre-fills the
 * name and attaches a watcher that strips disallowed characters as they are typed. initView also
 * wires close and submit, and sets the window to 80% of the screen width. Submitting checks both
 * fields locally, shows a toast for each outcome, and closes the dialog only when the server
 * reports success.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.request.ApiRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StartDialog extends Dialog {
	private Context context;
	private EditText nameEdit;
	private EditText mobileEdit;
	/**
	 * Initial name from the caller; null or empty leaves the field blank.
	 */
	private String name;

	public StartDialog(Context context,String name) {
		super(context, R.style.bottom_dialog);//传入定义好的style
		this.context = context;
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = inflater.inflate(R.layout.start_dialog, null);
		this.setContentView(layout);
		layout.findViewById(R.id.start_close_dialog).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StartDialog.this.dismiss();
					}
				});
		nameEdit = (EditText) layout.findViewById(R.id.fac_add_name);
		mobileEdit = (EditText) layout.findViewById(R.id.fac_add_mobile);
		TextView updateView = (TextView) layout.findViewById(R.id.btn_xiugai);
		// The text is set before the watcher is attached, so a pre-filled name is not filtered
		// until the user edits it.
		if(!TextUtils.isEmpty(name)){
			nameEdit.setText(name);
		}
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText inside onTextChanged fires this method again, but the second pass finds
				// the text already clean and skips setText, so it does not loop. For example,
				// typing "Li 3!" leaves "Li", and the cursor moves to the end because setText
				// resets it.
				String editable = nameEdit.getText().toString();
				String str = filterName(editable.toString());
				if (!editable.equals(str)) {
					nameEdit.setText(str);
					// 设置新的光标所在位置
					nameEdit.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name shows a prompt and sends nothing.
				String name = nameEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(name)) {
					String mobile = mobileEdit.getText().toString().trim();
					// Only the length is checked: any 11 characters pass, while a 10-digit entry
					// is rejected with a toast.
					if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
						Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT)
								.show();
					} else {
						// On failure the dialog stays open so the user can retry; only onSuccess
						// dismisses it.
						AsyncRequestClient.request(
								ApiRequest.updateStarUserInfo(name, mobile),
								new ResultListener() {

									@Override
									public void onSuccess(int code,
											String text, Object obj) {
										Toast.makeText(context, "提交成功",
												Toast.LENGTH_SHORT).show();
										StartDialog.this.dismiss();
									}

									@Override
									public void onFailure(int code,
											String text, Object obj) {
										Toast.makeText(context, "提交失败",
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				} else {
					Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸    
		// A 1080-pixel-wide display gives an 864-pixel dialog.
		lp.width = (int) (d.widthPixels * 0.8); // 设置宽度
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 过滤特殊符号，只保留字母和汉字
	 */
	public static String filterName(String str)
			throws PatternSyntaxException {
		// Keeps only a-z, A-Z and CJK ideographs from U+4E00 to U+9FA5; digits, spaces and
		// punctuation are removed. For example, "Ab-c 9" becomes "Abc".
		String regEx = "[^a-zA-Z\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
