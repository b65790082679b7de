/*
 * Bean holding one city name behind a getter and setter pair.
 */
package com.dalvario.dgq.entity;

public class CityModel {
	private String city;
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
}
