/*
 * Plain holder of three texts that DialogDataHelper.loadDialogDatas parses back from the prefs.
 */
package com.dalvario.modules.dagongloan.model;

public class DialogDatas {

	public String shopComment;
	public String auditRate;
	public String contactsDesc;
}
