/*
 * Reads the "results" string, then merges its entries under the given key into the list by
 * "medalId". On failure the list is returned unchanged.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.MedalData;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

public class MedalParser{
	public List<MedalData> parseMedals(List<MedalData> data, Object results,String key ){
		try {

			String dataJson = JsonUtils.getStringValue(results, "results");
			data = JsonUtils.mergeKeyedList(dataJson, MedalData.class, key, data, "medalId");
		} catch (Exception e) {}
		return data;
	}
}
