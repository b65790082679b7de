/*
 * Parses UidInfo lists through JsonUtils and builds Them lists by hand from the results array.
 * Entries owned by the current session user are placed at the front.
 */
package com.dalvario.dgq.parser;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.entity.UidInfo;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.entity.message.Them;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemParser {

	public List<UidInfo> parseUidInfos(List<UidInfo> entities,
			Object json) {
		entities = JsonUtils.parseKeyedResultList(json,
				UidInfo.class, entities, "uid");
		return entities;
	}

	public List<Them> parseThemList(List<Them> entities, Object json) {
		try {
			JSONObject obj = new JSONObject(json.toString());
			JSONArray array = obj.optJSONArray("results");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws on an element that is not an object. The catch then
					// ends the loop, but entries already added stay in the list.
					JSONObject desc = array.getJSONObject(i);
					Them them=new Them();
					them.heatNum=desc.optInt("heatNum");
					them.threadNum=desc.optInt("threadNum");
					them.threadAdminDelNum=desc.optInt("threadAdminDelNum");
					them.isFollow=desc.optInt("isFollow");
					them.uid=desc.optInt("uid");
					them.essenceNum=desc.optInt("essenceNum");
					them.tid=desc.optInt("tid");
					them.sort=desc.optInt("sort");
					them.threadDelNum=desc.optInt("threadDelNum");
					String users=desc.optString("users");
					// User details are filled only when users is a JSON object; a missing or null
					// value leaves them at their defaults.
					if (users!=null&&!users.equals("null")&&desc.optJSONObject("users")!=null) {
						JSONObject obj2 = desc.getJSONObject("users");
						them.users.nickname=obj2.optString("nickname");
						them.users.sex=obj2.optInt("sex");
						them.users.fullAvatar=obj2.optString("fullAvatar");
						them.users.rank=obj2.optInt("rank");
						them.users.signature=obj2.optString("signature");
					}
					// 当前用户的排在最前
					if (them.uid==BaseApp.userSession.uid) {
						// Each match goes to index 0, so with two matches the later one ends up
						// first: matches A then B give [B, A, ...].
						entities.add(0, them);
					}else {
						entities.add(them);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entities;
	}

}
