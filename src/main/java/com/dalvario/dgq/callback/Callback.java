/*
 * Declares a callback that receives a string result and a completion signal.
 */
package com.dalvario.dgq.callback;

public abstract interface Callback {
	public void onResult(String result);
    public void onDone();
}
