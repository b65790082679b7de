/*
 * Holds a dir, first image path and count, written through setters only.
 */
package com.dalvario.dgq.entity;

public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private int count;
	public void setDir(String dir) { this.dir = dir; }
	public void setFirstImagePath(String firstImagePath) { this.firstImagePath = firstImagePath; }
	public void setCount(int count) { this.count = count; }
}
