/*
 * Fills a list of AboutMine items from a result through JsonUtils, keyed on "id". On any exception
 * the list passed in is returned unchanged.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.aboutMe.model.AboutMine;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

public class AboutMineParser {

	public List<AboutMine> parseAboutMine(List<AboutMine> data, Object results) 
	{
		try {
			data=JsonUtils.parseKeyedResultList(results, AboutMine.class, data, "id");
		} catch (Exception e) {}
		return data;
	}
}
