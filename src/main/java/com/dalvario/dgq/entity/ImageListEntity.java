/*
 * Holds one string field, max; ImagesEntity keeps a list of these.
 */
package com.dalvario.dgq.entity;

public class ImageListEntity {
	public String max;
}
