/*
 * Holds fullImage and image strings with an integer imgid.
 */
package com.dalvario.dgq.entity;

public class TopicGroupImage {
	public String fullImage;
	public String image;
	public int imgid;
}
