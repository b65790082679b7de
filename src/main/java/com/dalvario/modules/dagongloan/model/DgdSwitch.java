/*
 * Plain holder for one switch, as SwitchConfig.getSwitch parses it: int status, content and value.
 */
package com.dalvario.modules.dagongloan.model;

public class DgdSwitch {

	public int status;
	public String content;
	public String value;
}
