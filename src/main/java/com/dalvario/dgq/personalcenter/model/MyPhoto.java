package com.dalvario.dgq.personalcenter.model;

import java.io.Serializable;

/** A photo of a user's photo wall. */
public class MyPhoto implements Serializable {
	public int type;
	public String fullPhotoMin;
}
