/*
 * TextView that drops the extra font padding above and below the text; it can only be built with
 * attributes, as when inflated from XML.
 */
package com.dalvario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不留字体上下内边距的 TextView
 */
public class NoPaddingTextView extends TextView {

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
