/*
 * Serializable id and name pair, as listed in PrderPart.LableInfo.ceo.
 */
package com.dalvario.modules.dagongloan.examine.model;

import java.io.Serializable;

public class Ceo implements Serializable {

	public int id;
	public String name;
}
