/*
 * Bean pairing a province name with its CityModel list; city_list stays null until setCity_list
 * stores the list reference it is given.
 */
package com.dalvario.dgq.entity;

import java.util.List;

public class ProvinceModel {
	private String province;
	private List<CityModel> city_list;
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public List<CityModel> getCity_list() { return city_list; }
	public void setCity_list(List<CityModel> city_list) { this.city_list = city_list; }
}
