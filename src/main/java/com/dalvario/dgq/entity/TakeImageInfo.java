/*
 * Serializable set of image-taking options: a TakeImageType, output path, isCut, isNarrow and
 * isfullScreen flags, and a PhotoOrCamera source.
 */
package com.dalvario.dgq.entity;

import com.dalvario.dgq.entity.enums.PhotoOrCamera;
import com.dalvario.dgq.entity.enums.TakeImageType;
import java.io.Serializable;

public class TakeImageInfo implements Serializable {
	public TakeImageType takeImageType;
	public String imageOutputPath;
	public boolean isCut;
	public boolean isNarrow;
	public boolean isfullScreen;
	public PhotoOrCamera photoOrCamera;
}
