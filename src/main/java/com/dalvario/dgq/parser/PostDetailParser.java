/*
 * Reads post-related JSON into PostDetailNewest lists, single JjbTolkInfo and JjbPostDetail
 * objects, and PostNoticeData lists, leaving the field mapping to JsonUtils. The single-object
 * methods start from a fresh empty object and keep it if parsing throws, so in that case callers
 * get a default object. The list methods return the list JsonUtils produces.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.PostNoticeData;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.recommend.model.PostDetailNewest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailParser {
	String color = "#ff72c1f5";

	public List<PostDetailNewest> parsePostDetailNewestList(List<PostDetailNewest> entities, 
			Object json) {
		// This list is keyed on thid rather than uid.
		entities = JsonUtils.parseKeyedResultList(
				json, PostDetailNewest.class, entities, "thid");
		return entities;
	}

	public JjbTolkInfo parseTolkInfo(Object json) {
		JjbTolkInfo entity = new JjbTolkInfo();
		try {
			entity = JsonUtils.parseResults(json, JjbTolkInfo.class);
		} catch (Exception e) {
		}
		return entity;
	}

	public JjbPostDetail parsePostDetail(Object json) {
		JjbPostDetail entity = new JjbPostDetail();
		try {
			entity = JsonUtils.parseResults(json, JjbPostDetail.class);
		} catch (Exception e) {
		}
		return entity;
	}

	public JjbTolkInfo parseTolkInfoFromJson(JSONObject obj) {
		JjbTolkInfo entity = new JjbTolkInfo();
		if (obj != null) {
			try {
				// Parses a copy built from obj's text and reads its towntalkInfo field. A null obj
				// yields the empty default.
				entity = JsonUtils
						.parseField(new JSONObject(obj.toString()), JjbTolkInfo.class, "towntalkInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * 获取公告栏列表
	 */
	public List<PostNoticeData> parseAnnouncements(List<PostNoticeData> data, JSONObject json) {
		try {
			data = JsonUtils.parseJsonArray(JsonUtils.getJsonArray(new JSONObject(json.toString()), 
					"announcement"), PostNoticeData.class, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public List<PostNoticeData> parseListByKey(List<PostNoticeData> data, JSONObject json, String type) {
		try {
			// Works like parseAnnouncements, but the array key comes from type. On a JSONException
			// the list that was passed in is returned.
			data = JsonUtils.parseJsonArray(JsonUtils.getJsonArray(new JSONObject(json.toString()), type), 
					PostNoticeData.class, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
