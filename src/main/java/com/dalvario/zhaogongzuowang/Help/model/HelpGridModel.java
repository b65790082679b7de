package com.dalvario.zhaogongzuowang.Help.model;

import java.io.Serializable;

/** A help-centre topic cell (or an empty filler cell). */
public class HelpGridModel implements Serializable {
	public String title;
	public String image;
	public String url;
	public boolean isSpace;
}
