/*
 * Pairs a picture URL with a boolean selection flag.
 */
package com.dalvario.dgq.entity;

public class SelectPictureInfo {
	public String url;
	public boolean isSelected;
}
