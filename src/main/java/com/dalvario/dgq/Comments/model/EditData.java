package com.dalvario.dgq.Comments.model;

import java.io.Serializable;

/** One piece of a post being written: text, or an image with its size. */
public class EditData implements Serializable {
	public int type;
	public String inputStr;
	public String imagePath;
	public int width;
	public int height;
}
