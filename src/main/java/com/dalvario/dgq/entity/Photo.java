/*
 * Holds two photo URL strings, fullPhoto and fullPhotoMin.
 */
package com.dalvario.dgq.entity;

public class Photo {
	public String fullPhoto;
	public String fullPhotoMin;
}
