/*
 * Parses SystemMessage lists from JSON through JsonUtils, reading either the result list or the
 * extraInfo field. parseSystemMessages also rebuilds indexMap from the given list, keyed by snid
 * as a string.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.SystemMessage;
import com.dalvario.dgq.net.JsonUtils;

import java.util.Hashtable;
import java.util.List;

public class SystemMessageParser {

	// snid索引
	private Hashtable<String, Integer> indexMap;

	/**
	 * 获取消息列表
	 */
	public List<SystemMessage> parseSystemMessages(List<SystemMessage> entities,
			Object json) {
		indexMap = new Hashtable<String, Integer>();
		buildIndex(entities);
		try {
			// Exceptions are printed, and the list that was passed in is returned.
			entities = JsonUtils.parseResultList(json, SystemMessage.class, entities);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 获取数组下标
	 */
	private void buildIndex(List<SystemMessage> entities) {
		try {
			for (int i = 0; i < entities.size(); i++) {
				String key = "" + entities.get(i).snid;
				indexMap.put(key, i);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 解析指定的数据
	 */
	public List<SystemMessage> parseSystemMessagesByType(List<SystemMessage> entities,
			Object json,int type) {
		// Type 0 reads the extraInfo list and type 1 the result list. Any other type returns
		// entities as given.
		if (type == 0) {
			entities = JsonUtils.parseListField(json, SystemMessage.class, "extraInfo",entities);
		}else if (type == 1) {
			entities = JsonUtils.parseResultList(json, SystemMessage.class, entities);
		}
		return entities;
	}

}
