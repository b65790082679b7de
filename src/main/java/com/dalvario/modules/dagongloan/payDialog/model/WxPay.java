/*
 * Plain holder of the appid, mch_id, prepay_id and nonce_str strings.
 */
package com.dalvario.modules.dagongloan.payDialog.model;

public class WxPay {

	public String appid;
	public String mch_id;
	public String prepay_id;
	public String nonce_str;
}
