/*
 * Parses post dynamics in three shapes: a list keyed on "uid", the "myInstUser" object inside
 * "extraInfo", and the "friendHotThread" list inside "extraInfo". Each method prints any exception
 * and then returns the value passed in.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.PostDanymic;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class PostDanymicParser {
	
	public List<PostDanymic> parsePostDanymicList(List<PostDanymic> data, Object results) {
		try {
			data = JsonUtils.parseKeyedResultList(results, PostDanymic.class, data, "uid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public PostDanymic parseMyInstUser(PostDanymic data, Object results )
	{
		try {
			JSONObject resultJson = new JSONObject(results.toString());
			// Here the results are turned into a JSONObject first, whereas parseFriendHotThreads
			// passes the raw results to JsonUtils.getJsonObject.
			JSONObject extraInfoJson=JsonUtils.getJsonObject(resultJson, "extraInfo");
			data=JsonUtils.parseField(extraInfoJson, PostDanymic.class, "myInstUser");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	public List<PostDanymic> parseFriendHotThreads(List<PostDanymic> data, Object results )
	{
		try {
			JSONObject obj = JsonUtils.getJsonObject(results, "extraInfo");
			data=JsonUtils.parseListField(obj, PostDanymic.class,"friendHotThread",data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
