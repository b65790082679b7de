/*
 * Callback pair for request outcomes: status code, message and payload.
 */
package com.dalvario.dgq.net;

public interface ResultListener {
	public void onSuccess(int status, String msg,Object object);
	public void onFailure(int status, String msg,Object object);
}
