/*
 * Serializable row of a picker dialog; DialogDataHelper fills only description and position for
 * its province and city rows, leaving every other field at its default.
 */
package com.dalvario.modules.dagongloan.model;

import java.io.Serializable;

public class DialogModel implements Serializable {

	public String description;
	public String modelType;
	public int position;
	public String provincesid;
	public String cityid;
	public String ProvinceCode;
	public String CityCode;
	public boolean formWithHold;
}
