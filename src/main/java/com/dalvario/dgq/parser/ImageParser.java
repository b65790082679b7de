/*
 * Parses a single ImageEntity through JsonUtils. The default entity is replaced by the parsed one,
 * and exceptions propagate to the caller.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.ImageEntity;
import com.dalvario.dgq.net.JsonUtils;

public class ImageParser{

	
	public ImageEntity parseImage(Object results)
	{
		ImageEntity image=new ImageEntity();
		image = JsonUtils.parseResults(results, ImageEntity.class);
		return image;
	}
}
