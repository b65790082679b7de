/*
 * Provides a twelve-key numeric pad as a custom LinearLayout: it inflates its key layout, looks up
 * the keys and registers itself as their click handler. Each of the eleven text keys sends its
 * trimmed label to an OnKeyboardListener through onNumberInput, and the image key calls onDelete.
 * With no listener set, clicks are silently dropped. Callers can read any text key's label through
 * the getters.
 */
package com.dalvario.modules.xiaoshigong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

public class KeyBoardNum extends LinearLayout implements View.OnClickListener {

	private Button row00Button;
	private Button row01Button;
	private Button row02Button;
	private Button row10Button;
	private Button row11Button;
	private Button row12Button;
	private Button row20Button;
	private Button row21Button;
	private Button row22Button;
	private Button row30Button;
	private Button row31Button;
	private ImageButton row32Button;

	/**
	 * Set through setKbOnclickenster. It may stay null, and every callback site checks for that.
	 */
	private OnKeyboardListener listener;

	public void setKbOnclickenster(OnKeyboardListener listener) {
		this.listener = listener;
	}

	public KeyBoardNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public KeyBoardNum(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * The getters read labels from the inflated layout, so their values come from the layout's
	 * text. The image key at row_32 has no getter.
	 */
	public String getRow00text() {
		return row00Button.getText().toString();
	}

	public String getRow01text() {
		return row01Button.getText().toString();
	}

	public String getRow02text() {
		return row02Button.getText().toString();
	}

	public String getRow10text() {
		return row10Button.getText().toString();
	}

	public String getRow11text() {
		return row11Button.getText().toString();
	}

	public String getRow12text() {
		return row12Button.getText().toString();
	}

	public String getRow20text() {
		return row20Button.getText().toString();
	}

	public String getRow21text() {
		return row21Button.getText().toString();
	}

	public String getRow22text() {
		return row22Button.getText().toString();
	}

	public String getRow30text() {
		return row30Button.getText().toString();
	}

	public String getRow31text() {
		return row31Button.getText().toString();
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout params from the XML, so
		// MATCH_PARENT is set explicitly before the view is added to this layout.
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.xsg_num_select_panel, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		addView(view);
		// The lookups run after addView because findViewById searches this view's own hierarchy;
		// before the inflated keys are attached, each call would return null.
		row00Button = (Button) findViewById(R.id.row_00);
		row01Button = (Button) findViewById(R.id.row_01);
		row02Button = (Button) findViewById(R.id.row_02);
		row10Button = (Button) findViewById(R.id.row_10);
		row11Button = (Button) findViewById(R.id.row_11);
		row12Button = (Button) findViewById(R.id.row_12);
		row20Button = (Button) findViewById(R.id.row_20);
		row21Button = (Button) findViewById(R.id.row_21);
		row22Button = (Button) findViewById(R.id.row_22);
		row30Button = (Button) findViewById(R.id.row_30);
		row31Button = (Button) findViewById(R.id.row_31);
		row32Button = (ImageButton) findViewById(R.id.row_32);
		setClickListener(this);
	}

	/**
	 * Public so a caller can route clicks elsewhere. Passing any other listener replaces this one
	 * on all twelve keys, and then onClick here, and with it OnKeyboardListener, no longer fires.
	 */
	public void setClickListener(OnClickListener listener) {
		row00Button.setOnClickListener(listener);
		row01Button.setOnClickListener(listener);
		row02Button.setOnClickListener(listener);
		row10Button.setOnClickListener(listener);
		row11Button.setOnClickListener(listener);
		row12Button.setOnClickListener(listener);
		row20Button.setOnClickListener(listener);
		row21Button.setOnClickListener(listener);
		row22Button.setOnClickListener(listener);
		row30Button.setOnClickListener(listener);
		row31Button.setOnClickListener(listener);
		row32Button.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.row_00:
			dispatchText(row00Button);
			break;
		case R.id.row_01:
			dispatchText(row01Button);
			break;
		case R.id.row_02:
			dispatchText(row02Button);
			break;
		case R.id.row_10:
			dispatchText(row10Button);
			break;
		case R.id.row_11:
			dispatchText(row11Button);
			break;
		case R.id.row_12:
			dispatchText(row12Button);
			break;
		case R.id.row_20:
			dispatchText(row20Button);
			break;
		case R.id.row_21:
			dispatchText(row21Button);
			break;
		case R.id.row_22:
			dispatchText(row22Button);
			break;
		case R.id.row_30:
			dispatchText(row30Button);
			break;
		case R.id.row_31:
			dispatchText(row31Button);
			break;
		case R.id.row_32:
			if (listener != null) {
				listener.onDelete();
			}
			break;
		// Reached only when a view whose id matches none of the twelve keys is routed here; it
		// reports an empty string instead of ignoring the click.
		default:
			if (listener != null) {
				listener.onNumberInput("");
			}
			
			break;
		}
	}

	/**
	 * Trimming removes surrounding whitespace from the label, so a key labelled " 7 " reports "7".
	 * The text is read only when a listener is present.
	 */
	public void dispatchText(TextView tv) {
		if (listener != null) {
			String value = tv.getText().toString().trim();
			listener.onNumberInput(value);
		}
	}

	public interface OnKeyboardListener {
		public void onNumberInput(String value);

		public void onDelete();
	}

}
