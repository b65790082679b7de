/*
 * Plain holder of a city's name, numeric city_id and sort string.
 */
package com.dalvario.dgq.entity;

public class CityInfo {
	public String name;
	public int city_id;
	public String sort;
}
