/*
 * Holds a label together with its x and y offsets.
 */
package com.dalvario.dgq.customCamera.model;

/**
 * 保存点的数据，标签和坐标
 */
public class PointData {
	public String label;
	public float offsetX;
	public float offsetY;
}
