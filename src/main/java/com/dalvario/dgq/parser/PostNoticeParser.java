/*
 * Builds PostNoticeData lists and a CommentsHead from JSON whose payload sits under "results",
 * reading each field by hand with org.json. The two notice-list methods share indexMap: each
 * rebuilds it by id from the given list, then merges the response. A notice whose id is already
 * present replaces the old one in place; a new one is appended and indexed. indexOf reads that
 * same map, so it reflects only the list handled by the latest parse call.
 */
package com.dalvario.dgq.parser;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.model.CommentsHead;
import com.dalvario.dgq.entity.PostNoticeData;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNoticeParser {

	// id索引
	private Hashtable<Integer, Integer> indexMap;

	/**
	 * 获取通知列表
	 */
	public List<PostNoticeData> parseNotices(List<PostNoticeData> entities, Object json) {
		indexMap = new Hashtable<Integer, Integer>();
		try {
			JSONObject obj = new JSONObject(json.toString());
			JSONArray array = obj.optJSONArray("results");
			buildIndex(entities);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject desc = array.optJSONObject(i);
					PostNoticeData data = new PostNoticeData();
					data.tid = desc.optInt("tid");
					data.id = desc.optInt("id");
					data.message = desc.optString("message");
					data.uid = desc.optInt("uid");
					// Example: list ids [5, 7] and response ids [7, 9, 9] give the map {5:0, 7:1}.
					// Notice 7 replaces position 1, the first 9 is appended at position 2 and
					// mapped, and the second 9 replaces position 2, leaving three entries.
					int index = indexOf(data.id);
					if (index != -1) { // 本地存有
						entities.set(index, data);// 刷新
					} else {
						indexMap.put(data.id, entities.size());
						entities.add(data);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

	public List<PostNoticeData> parseNoticesForUser(List<PostNoticeData> entities, Object json) {
		indexMap = new Hashtable<Integer, Integer>();
		try {
			JSONObject obj = new JSONObject(json.toString());
			JSONArray array = obj.optJSONArray("results");
			buildIndex(entities);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject desc = array.optJSONObject(i);
					PostNoticeData data = new PostNoticeData();
					data.tid = desc.optInt("tid");
					data.id = desc.optInt("id");
					data.uid = desc.optInt("uid");
					data.message = desc.optString("message");
					int index = indexOf(data.id);
					if (index != -1) { // 本地存有
						entities.set(index, data);// 刷新
						// Known ids are refreshed even when their uid is not the current user's.
						continue;
					}
					
					// 只添加当前用户的新通知
					if (data.uid == BaseApp.userSession.uid){
						indexMap.put(data.id, entities.size());
						entities.add(data);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}



	/**
	 * 追加公告最后的内容
	 */
	public List<PostNoticeData> appendNotice(List<PostNoticeData> entities,Object json) {
		indexMap = new Hashtable<Integer, Integer>();
		JSONObject obj;
		try {
			obj = new JSONObject(json.toString());
			// Appends one notice, with its author details, from the results object, without
			// checking for an existing id.
			obj=obj.optJSONObject("results");
			PostNoticeData data = new PostNoticeData();
			data.tid = obj.optInt("tid");
			data.uid = obj.optInt("uid");
			data.message = obj.optString("message");
			data.addtime = obj.optInt("addtime");
			data.nickname = obj.optString("nickname");
			data.rank = obj.optInt("rank");
			data.sex = obj.optInt("sex");
			data.avatar = obj.optString("avatar");
			data.id = obj.optInt("id");
			entities.add(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 获取评论列表头部
	 */
	public CommentsHead parseCommentsHead(Object json){
		CommentsHead entity = new CommentsHead();
		try {
			JSONObject object = new JSONObject(json.toString());
			object=object.optJSONObject("results");
			entity.longMessage=object.optString("message");
			entity.tid = object.optInt("tid");
			// Response keys are renamed here: id becomes pkid, addtime becomes updateTime and
			// nickname becomes author. sex and avatar go into users, which must already exist once
			// CommentsHead is constructed.
			entity.pkid = object.optInt("id");
			entity.updateTime=object.optInt("addtime");
			entity.uid=object.optInt("uid");
			entity.author=object.optString("nickname");
			entity.rank=object.optInt("rank");
			entity.users.sex = object.optInt("sex");
			entity.users.fullAvatar = object.optString("avatar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 查询元素下标
	 */
	public int indexOf(Integer o) {
		// Returns -1 for an id that is not in the map. indexMap must have been created by a parse
		// call first.
		return indexMap.get(o) == null ? -1 : indexMap.get(o);
	}

	/**
	 * 获取数组下标
	 */
	private void buildIndex(List<PostNoticeData> entities) {
		try {
			for (int i = 0; i < entities.size(); i++) {
				int key = entities.get(i).id;
				indexMap.put(key, i);
			}
		} catch (Exception e) {
		}
	}
}
