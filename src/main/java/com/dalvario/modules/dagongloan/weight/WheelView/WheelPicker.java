/*
 * Shows a list's items by their String.valueOf texts in a NumberPicker whose value is the item
 * index. Value changes are reported to the listener with the item and its index.
 */
package com.dalvario.modules.dagongloan.weight.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (the platform's NumberPicker showing the items' texts).
 */
public class WheelPicker extends NumberPicker {

	private List data = new ArrayList();
	private OnItemSelectedListener listener;

	public interface OnItemSelectedListener {
		void onItemSelected(WheelPicker picker, Object data, int position);
	}

	public WheelPicker(Context context) {
		this(context, null);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus on the picker's inner text field, so the shown texts cannot be typed into.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Guards the index, because an empty list still shows one blank row at value 0.
				if (listener != null && newVal < data.size()) {
					listener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
				}
			}
		});
	}

	public void setData(List data) {
		this.data = data;
		// At least one entry is kept so the picker has a range; an empty list gives a single blank
		// text.
		String[] texts = new String[Math.max(1, data.size())];
		texts[0] = "";
		for (int i = 0; i < data.size(); i++) {
			texts[i] = String.valueOf(data.get(i));
		}
		// Old displayed values are cleared first, so the previous and possibly shorter array is
		// never paired with the new range.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		// setValue(0) resets the wheel to the first item for every new list.
		setValue(0);
	}

	public List getData() {
		return data;
	}

	public int getCurrentItemPosition() {
		return getValue();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}
}
