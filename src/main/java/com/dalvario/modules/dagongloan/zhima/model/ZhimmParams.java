/*
 * Plain holder of two strings, params and sign.
 */
package com.dalvario.modules.dagongloan.zhima.model;

public class ZhimmParams {

	public String params;
	public String sign;
}
