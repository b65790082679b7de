/*
 * Serializable id and name pair, as listed in PrderPart.LableInfo.cedit.
 */
package com.dalvario.modules.dagongloan.examine.model;

import java.io.Serializable;

public class Cedit implements Serializable {

	public int id;
	public String name;
}
