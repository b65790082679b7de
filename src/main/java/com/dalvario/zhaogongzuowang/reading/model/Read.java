package com.dalvario.zhaogongzuowang.reading.model;

import java.io.Serializable;
import java.util.List;

/** A post of the articles feed. */
public class Read implements Serializable {
	public int thid;
	public String title;
	public String author;
	public String posts;
	public String hot_time;
	public List<String> images;
}
