package com.dalvario.dgq.entity;

public class TopicGroup {
	public int cid;
	public String name;
	public String fullIcon;
	public String image;
	public String imageSize;
	public String description;
}
