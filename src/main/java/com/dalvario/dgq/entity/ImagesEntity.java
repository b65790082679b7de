/*
 * Pairs an image string with an image_list that starts as an empty list rather than null.
 */
package com.dalvario.dgq.entity;

import java.util.ArrayList;
import java.util.List;

public class ImagesEntity {
	public String image;
	public List<ImageListEntity> image_list = new ArrayList<ImageListEntity>();
}
