/*
 * Holds one string field, min; PostImages keeps a list of these.
 */
package com.dalvario.dgq.entity;

public class Image_ist {
	public String min;
}
