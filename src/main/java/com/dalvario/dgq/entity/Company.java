/*
 * Public-field record of a tid, title, company, address, lat/lng coordinates, distance and
 * threads.
 */
package com.dalvario.dgq.entity;

public class Company {
	public int tid;
	public String title;
	public String company;
	public String address;
	public double lat;
	public double lng;
	public int distance;
	public int threads;
}
