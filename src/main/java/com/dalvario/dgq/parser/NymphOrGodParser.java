/*
 * Turns JSON responses into NumyphOrMangodInfo, NymphOrGodThemeData and NumyphOrMangodFace
 * objects, mostly by handing the work to JsonUtils with "uid" as the key field. parseInfoArray,
 * parseInfoList and appendInfo first rebuild indexMap from the list they are given, mapping each
 * entry's uid to its position. The other methods leave indexMap alone. Every method returns the
 * list or object it ends with, so callers should use the return value rather than the argument.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.NumyphOrMangodFace;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.entity.NymphOrGodThemeData;
import com.dalvario.dgq.net.JsonUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NymphOrGodParser {

	// uid索引
	private Hashtable<String, Integer> indexMap;

	public ArrayList<NumyphOrMangodInfo> parseInfoArray(ArrayList<NumyphOrMangodInfo> entities,Object json) {
		indexMap = new Hashtable<String, Integer>();
		//获取下标
		buildArrayIndex(entities);
		entities = (ArrayList<NumyphOrMangodInfo>) JsonUtils.parseKeyedResultList(json,
				NumyphOrMangodInfo.class, entities, "uid");
		return entities;
	}

	public List<NumyphOrMangodInfo> parseInfoList(List<NumyphOrMangodInfo> entities,Object json) {
		indexMap = new Hashtable<String, Integer>();
		//获取下标
		buildIndex(entities);
		entities = JsonUtils.parseKeyedResultList(json,
				NumyphOrMangodInfo.class, entities, "uid");
		return entities;
	}

	public List<NumyphOrMangodInfo> appendInfo(List<NumyphOrMangodInfo> entities,
			Object json) {
		indexMap = new Hashtable<String, Integer>();
		//获取下标
		buildIndex(entities);
		// One parsed object is added only when the response has a results object; otherwise the
		// list comes back as given.
		if (JsonUtils.getJsonObject(json, "results") != null) {
			entities.add(JsonUtils.parseResults(json, NumyphOrMangodInfo.class));
		} 
		return entities;
	}

	public NumyphOrMangodInfo parseInfoByKey(NumyphOrMangodInfo entities,Object json,String key) {
		// The incoming value is ignored; the result is whatever JsonUtils reads from the field
		// named by key.
		entities= JsonUtils.parseField(json, NumyphOrMangodInfo.class, key);
		return entities;
	}

	/**
	 * 获取数组下标
	 */
	private void buildArrayIndex(ArrayList<NumyphOrMangodInfo> entities) {
		try {
			for (int i = 0; i < entities.size(); i++) {
				// Joining with an empty string turns uid into the map's string key, so uid 42
				// becomes "42". Any exception stops the loop, and only the entries indexed so far
				// stay in the map.
				String key = "" + entities.get(i).uid;
				indexMap.put(key, i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取数组下标
	 */
	private void buildIndex(List<NumyphOrMangodInfo> entities) {
		try {
			for (int i = 0; i < entities.size(); i++) {
				String key = "" + entities.get(i).uid;
				indexMap.put(key, i);
			}
		} catch (Exception e) {
		}
	}

	public List<NymphOrGodThemeData> parseThemeDataList(
			List<NymphOrGodThemeData> entities, Object json) {
		entities = JsonUtils.parseKeyedResultList(json,
				NymphOrGodThemeData.class, entities, "uid");
		return entities;
	}

	public List<NumyphOrMangodFace> parseFaceList(
			List<NumyphOrMangodFace> entities, Object json) {
		entities = JsonUtils.parseKeyedResultList(json,
				NumyphOrMangodFace.class, entities, "uid");
		return entities;
	}

	public ArrayList<NumyphOrMangodInfo> parseInfoArrayRaw(
			ArrayList<NumyphOrMangodInfo> entities, Object json) {
		entities = (ArrayList<NumyphOrMangodInfo>) JsonUtils.parseKeyedResultList(json,
				NumyphOrMangodInfo.class, entities, "uid");
		return entities;
	}

	public NumyphOrMangodInfo parseInfo(NumyphOrMangodInfo entity, Object json) {
		entity= JsonUtils.parseResults(json, NumyphOrMangodInfo.class);
		return entity;
	}
}
