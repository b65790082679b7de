/*
 * Pairs an image string with a list of Image_ist entries, starting empty rather than null.
 */
package com.dalvario.dgq.entity;

import java.util.ArrayList;
import java.util.List;

public class PostImages {
	public String image;
	public List<Image_ist> image_list = new ArrayList<Image_ist>();
}
