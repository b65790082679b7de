/*
 * TextView whose setText replaces null with an empty string before passing it on. Every other
 * value goes through unchanged.
 */
package com.dalvario.dgq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);

	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public void setText(CharSequence cs, BufferType type) {
		if(cs==null){
			cs="";
		}
		super.setText(cs, type);
	}

}
