/*
 * One album folder: its name and the pictures grouped into it.
 */
package com.dalvario.dgq.util.select;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹
 */
public class ImageFolder {
	public String name;
	public List<ImageItem> images = new ArrayList<ImageItem>();
}
