/*
 * Parses topic-group results through JsonUtils into lists of groups, group images and JjbTolkInfo
 * items, the last keyed on "cid". The wrapped methods swallow exceptions silently and return the
 * list passed in.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.TopicGroup;
import com.dalvario.dgq.entity.TopicGroupImage;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.postList.model.JjbTolkInfo;

import java.util.List;

public class TopicGroupParser{

	public List<TopicGroup> parseTopicGroups(List<TopicGroup> data, Object results ){
		try {
			data = JsonUtils.parseResultList(results, TopicGroup.class, data);
		} catch (Exception e) {}
		return data;
	}
	
	public List<TopicGroupImage> parseTopicGroupImages(List<TopicGroupImage> data, Object results ){
		try {
			data = JsonUtils.parseResultList(results, TopicGroupImage.class, data);
		} catch (Exception e) {}
		return data;
	}
	
	/**
	 * Same parse as parseTopicGroups, except that exceptions propagate to the caller.
	 */
	public List<TopicGroup> parseTopicGroupsDirect(List<TopicGroup> data, Object results ){
			data = JsonUtils.parseResultList(results, TopicGroup.class, data);
		return data;
	}
	
	public List<JjbTolkInfo> parseTolkInfos(List<JjbTolkInfo> data, Object results ){
		try {
			data = JsonUtils.parseKeyedResultList(results, JjbTolkInfo.class, data, "cid");
		} catch (Exception e) {}
		return data;
	}
}
