/*
 * Bottom-anchored, full-width dialog for entering hours with a custom number pad. onCreate sizes
 * the window, wires the views through initViews, prefills the field from initialValue and calls
 * KeyboardUtils.showSoftInput on it. The pad's listener appends or removes characters under digit
 * limits, and a text watcher keeps the cursor at the end. Save hands the trimmed text to the
 * OnConfirmListener without dismissing, while Cancel dismisses.
 */
package com.dalvario.zhaogongzuowang.zhgs.WorkingHour.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalvario.modules.xiaoshigong.widget.KeyBoardNum;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.KeyboardUtils;

public class CustomKeyboardDialog extends Dialog {

	private KeyBoardNum keyboard;
	private EditText amountEdit;
	private Button saveButton;
	private StringBuffer inputBuffer;
	private OnConfirmListener confirmListener;
	String initialValue;
	private Context context;

	public  void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}
	/**
	 * context must be an Activity, since onCreate casts it, and initialValue must be non-null,
	 * since replace is called on it.
	 */
	public CustomKeyboardDialog(Context context,String initialValue) {
		super(context, R.style.bottom_dialog);
		this.context = context;
		this.initialValue = initialValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_keyboard_dialog);

		// 宽度铺满屏幕并置于底部
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = width;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		initViews();
		amountEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Strips the unit and a trailing ".0", so "8.0小时" shows as "8" and "1.05小时" as "1.05".
		String hours = initialValue.replace("小时", "");
		String hoursText = hours.endsWith(".0") ? hours.substring(0, hours.length() - 2) : hours;
		amountEdit.setText(hoursText);
		amountEdit.setSelection(hoursText.length());
		// 模拟点击弹出键盘
		KeyboardUtils.showSoftInput((Activity) context, amountEdit);
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable accessaryAutoBackEditable = amountEdit.getText();
				// Every change, including setText from the pad, moves the cursor to the end,
				// matching how input is appended.
				Selection.setSelection(accessaryAutoBackEditable,accessaryAutoBackEditable.length());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	protected void initViews() {
		keyboard = (KeyBoardNum) findViewById(R.id.hour_select_keyborad);
		amountEdit = (EditText) findViewById(R.id.tv_money);
		saveButton = (Button) findViewById(R.id.btn_save);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		inputBuffer = new StringBuffer();

		keyboard.setKbOnclickenster(new KeyBoardNum.OnKeyboardListener() {
			@Override
			public void onNumberInput(String number) {
				String current = amountEdit.getText().toString();
				int dotIndex = current.indexOf(".");
				// 小数最多两位
				if (dotIndex >= 0 && dotIndex + 3 < current.length()) {
					return;
				}
				// 没有小数点时整数部分最多三位
				if (dotIndex < 0 && current.length() > 2 && !".".equals(number)) {
					return;
				}
				// 小数点前最多三位
				if (dotIndex > 3) {
					return;
				}
				current += number;
				// Final check: one or more digits, at most one dot and at most two decimals; "."
				// on an empty field fails because a digit must come first.
				if (current.matches("^[0-9]+\\.{0,1}[0-9]{0,2}$")) {
					amountEdit.setText(current);
				}
			}

			@Override
			public void onDelete() {
				String input = amountEdit.getText().toString();
				// Removes the last character; an empty field is left as is.
				if (!TextUtils.isEmpty(input)) {
					String newInput = input.substring(0, input.length() - 1);
					amountEdit.setText(newInput);
				}
			}
		});

		// 保存
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent as typed, without parsing: the listener may get "8." or "", and the dialog
				// stays open.
				String amount = amountEdit.getText().toString().trim();
				if (confirmListener != null) {
					confirmListener.onConfirm(amount);
				}
			}
		});

		// 取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 确认回调
	public interface OnConfirmListener {
		void onConfirm(String amount);
	}
}
