/*
 * Serializable province with its code, name and city list, filled by CityXmlParser in the XML's
 * order; citys starts empty so the parser can add to it directly.
 */
package com.dalvario.modules.dagongloan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Province implements Serializable {

	public String code;
	public String name;
	public List<City> citys = new ArrayList<City>();

	public static class City implements Serializable {
		public String code;
		public String name;
	}
}
