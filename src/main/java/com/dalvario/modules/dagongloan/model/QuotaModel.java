/*
 * One process-wide instance, made lazily by get(), carries four plain fields between the screens
 * that call it. Every caller shares the same values, which last only as long as the process and
 * are never cleared here.
 */
package com.dalvario.modules.dagongloan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Quota change notice of the open order (extraInfo of get_openorder), kept for the loan screen.
 */
public class QuotaModel {

	/**
	 * Null until the first get(); because get is synchronized, two threads calling it at once
	 * cannot create two instances.
	 */
	private static QuotaModel instance;
	private boolean upMethod;
	/**
	 * Starts as an empty list, so getUpMessage returns non-null unless setUpMessage has been
	 * passed null.
	 */
	private List<String> upMessage = new ArrayList<String>();
	private String message;
	private int isMention;

	public static synchronized QuotaModel get() {
		if (instance == null) {
			instance = new QuotaModel();
		}
		return instance;
	}

	public boolean isUpMethod() {
		return upMethod;
	}

	public void setUpMethod(boolean upMethod) {
		this.upMethod = upMethod;
	}

	public List<String> getUpMessage() {
		return upMessage;
	}

	public void setUpMessage(List<String> upMessage) {
		this.upMessage = upMessage;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsMention() {
		return isMention;
	}

	public void setIsMention(int isMention) {
		this.isMention = isMention;
	}
}
