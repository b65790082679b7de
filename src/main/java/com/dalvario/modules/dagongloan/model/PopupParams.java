/*
 * Serializable pair of title and value strings.
 */
package com.dalvario.modules.dagongloan.model;

import java.io.Serializable;

public class PopupParams implements Serializable {

	public String title;
	public String value;
}
