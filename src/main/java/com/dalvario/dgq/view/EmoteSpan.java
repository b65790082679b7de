/*
 * Wraps a drawable as an ImageSpan with the given vertical alignment, for emotes in text.
 */
package com.dalvario.dgq.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片 span
 */
public class EmoteSpan extends ImageSpan {

	public EmoteSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}
}
