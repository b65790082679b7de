/*
 * Callback that receives a payment or renewal outcome as an integer code and a message.
 */
package com.dalvario.zhaogongzuowang.wxapi;

public interface PayStatusListener {
	public void onPayResult(int code,String message);
}
