/*
 * Record of a group: cid, name, icon, image with imageSize, and description.
 */
package com.dalvario.dgq.entity;

public class TopicGroup {
	public int cid;
	public String name;
	public String fullIcon;
	public String image;
	public int imageSize;
	public String description;
}
