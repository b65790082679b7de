/*
 * Builds LinearLayout.LayoutParams from a small type code that picks MATCH_PARENT or WRAP_CONTENT
 * for width and height.
 */
package com.dalvario.util;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutParamsUtil {

	/**
	 * 创建布局参数.
	 * 
	 * @param type
	 *            布局类型：0：宽满屏，高：wrap_content; 1：宽高都满屏; 2：宽：wrap_content，高：wrap_content;3：宽：wrap_content，
	 *            高：满屏;
	 */
	public static LinearLayout.LayoutParams createLayoutParams(int type) {
		LinearLayout.LayoutParams txtParams;
		switch (type) {
		case 0:
			txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case 1:
			txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case 2:
			txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		case 3:
			txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		// Any code outside 0 to 3, such as -1 or 4, falls back to the same WRAP_CONTENT pair as
		// type 2.
		default:
			txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		}

		return txtParams;
	}


}
