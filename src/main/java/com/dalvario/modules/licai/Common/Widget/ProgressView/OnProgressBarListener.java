/*
 * Receives NumberProgressBar's progress and max after every incrementProgressBy call.
 */
package com.dalvario.modules.licai.Common.Widget.ProgressView;

public interface OnProgressBarListener {

	void onProgressChange(int current, int max);
}
