/*
 * Parses comment results: a CommentsData list keyed on "pid" through JsonUtils, and a comment
 * count read straight from the JSON.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsParser{

	public List<CommentsData> parseComments(List<CommentsData> data, Object results ){
		try {
			data = JsonUtils.parseKeyedResultList(results, CommentsData.class, data, "pid");
		} catch (Exception e) {}
		return data;
	}
	public int[] parseCommentCount(Object results){
		// Index 0 holds resultCount, which is 0 when absent. Index 1 is set to 1 only when the
		// JSON parses, so {0, 0} means parsing failed.
		int[] data = new int[2];
		try {
			data[0] =  new JSONObject(results.toString()).optInt("resultCount");
			data[1] = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
