/*
 * Parses topic, town-talk, company and town-limit JSON into entity objects, mostly through
 * JsonUtils. parseTopicEntities also uses the LocalDbManager obtained once in the constructor to
 * refresh per-topic post counts. parseTopicDetails reads the data array by hand and filters it on
 * several fields. Most methods catch exceptions and return what they had built or an empty
 * default, while parseTopicDetailList lets exceptions reach the caller.
 */
package com.dalvario.dgq.parser;

import android.content.Context;

import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.Company;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.JjbTownLimitEntity;
import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.dgq.entity.TopicLocalDBInfo;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.dgq.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题解析
 */
public class TopicParser {
	/**
	 * Database manager used by parseTopicEntities when it refreshes counts.
	 */
	LocalDbManager db;

	public TopicParser(Context context) {
		db = LocalDbManager.getInstance(context);
	}

	public List<JjbTolkInfo> parseTolkInfosByTid(List<JjbTolkInfo> entities, Object json) {
		try {
			entities = JsonUtils.parseKeyedResultList(json,
					JjbTolkInfo.class, entities, "tid");
		} catch (Exception e) {
		}
		return entities;
	}

	public ArrayList<JjbTopicEntity> parseTopicEntities(ArrayList<JjbTopicEntity> entities,
			Object json, boolean mutiltype, Context context,
			ListenerType listenerType) {
		try {
			// Parses into a separate list first, so only entries that pass the showTop test reach
			// entities.
			List<JjbTopicEntity> temps = JsonUtils.parseResultList(json, JjbTopicEntity.class,
					new ArrayList<JjbTopicEntity>());
			for (int i = 0; i < temps.size(); i++) {
				JjbTopicEntity e = temps.get(i);
				if (mutiltype) {
					// Only in multi-type mode does the database supply newPostCount and showTop,
					// looked up from the topic id and its thread count. Otherwise showTop is
					// whatever the JSON gave.
					TopicLocalDBInfo tt = db.refreshTopicCount(e.tid,
							e.towntalkInfo.threads);
					e.newPostCount = tt.newPostCount;
					e.showTop = tt.showTop;
				}
				// Entries with showTop equal to 1 are left out. An exception ends the loop but
				// keeps the entries already added.
				if (e.showTop != 1)
					entities.add(e);
			}
		} catch (Exception e) {
		}
		return entities;
	}

	public List<TopicDetail> parseTopicDetails(List<TopicDetail> entities, Object json) {
		try {
			JSONObject obj = new JSONObject(json.toString());
			// This response keeps its items under data rather than results.
			JSONArray array = obj.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject desc = array.getJSONObject(i);
					TopicDetail topicDetail = new TopicDetail();
					// These are skipped before any field is read: status -1, and type 2 or 3. For
					// example, {type:1, status:0, tid:5} is kept and {type:3} is dropped here.
					if (desc.optInt("status") == -1) {
						continue;
					}
					if (desc.optInt("type") == 2) {
						continue;
					}
					if (desc.optInt("type") == 3) {
						continue;
					}
					topicDetail.uid = desc.optInt("uid");
					topicDetail.icon = desc.optString("icon");

					topicDetail.author = desc.optString("author");

					topicDetail.color = desc.optString("color");

					topicDetail.members = desc.optInt("members");

					topicDetail.mark = desc.optInt("mark");

					topicDetail.posts = desc.optString("posts");
					topicDetail.avatar = desc.optString("avatar");
					topicDetail.tid = desc.optInt("tid");
					topicDetail.posttype = desc.optInt("type");
					topicDetail.desc = desc.optString("desc");
					// A datetime of zero or less leaves the field unset instead of being
					// formatted.
					int datetime = desc.optInt("datetime");
					if (datetime > 0) {
						topicDetail.datetime = DateUtil.formatPostTime(datetime);
					}
					topicDetail.sex = desc.optInt("sex");
					topicDetail.towntalk = desc.optString("towntalk");
					topicDetail.binding = desc.optInt("binding");
					// Both status fields take the same status value.
					topicDetail.companyStatus = desc.optInt("status");
					topicDetail.postStatus = desc.optInt("status");
					topicDetail.check_time = desc.optString("check_time");
					// An entry with tid 2 is built but never added.
					if (desc.optInt("tid") != 2) {
						entities.add(topicDetail);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entities;
	}

	public List<TopicDetail> parseTopicDetailsByAdid(List<TopicDetail> entities, Object json) {
		try {
			entities = JsonUtils.parseKeyedResultList(json, TopicDetail.class, entities, "adid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}

	public List<JjbTolkInfo> parseTownTalkTolkInfos(List<JjbTolkInfo> entities, Object json) {
		try {
			// Takes the results array and passes it to JsonUtils with the field name towntalkInfo.
			entities = JsonUtils.parseJsonArrayField(
					JsonUtils.getJsonArray(json, "results"), 
					JjbTolkInfo.class, "towntalkInfo", entities);
		} catch (Exception e) {
		}
		return entities;

	}

	/**
	 * Reads the list under results into a new list, which comes back empty if parsing throws.
	 */
	public List<Company> parseCompanies(Object json) {
		List<Company> entities = new ArrayList<Company>();
		try {

			entities = JsonUtils.parseListField(json, Company.class, 
					"results", entities);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entities;	
	}

	public List<JjbTolkInfo> parseTolkInfos(Object json) {
		List<JjbTolkInfo> entities = new ArrayList<JjbTolkInfo>();
		try {

			entities = JsonUtils.parseResultList(json, JjbTolkInfo.class,entities);
			
		} catch (Exception e) {

		}
		return entities;
	}

	public List<TopicDetail> parseTopicDetailList(Object json) {
		// There is no try block here, so exceptions from JsonUtils reach the caller.
		return JsonUtils.parseResultList(json, TopicDetail.class, new ArrayList<TopicDetail>());
	}

	public List<JjbTolkInfo> parseTolkInfoList(Object json) {
		List<JjbTolkInfo> entities = new ArrayList<JjbTolkInfo>();
		try {

			entities = JsonUtils.parseResultList(json, JjbTolkInfo.class,entities);
		} catch (Exception e) {

		}
		return entities;
	}

	public JjbTownLimitEntity parseTownLimit(Object json) {
		JjbTownLimitEntity townLimitEntity = new JjbTownLimitEntity();
		try {
			
			// If parsing throws, the empty entity built above is returned.
			townLimitEntity = JsonUtils.parseResults(json, JjbTownLimitEntity.class);
			
		} catch (Exception e) {
			
		}
		return townLimitEntity;
	}
}
