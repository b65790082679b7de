/*
 * Parses two list results through JsonUtils: new fans keyed on "id" and user likes keyed on "uid".
 * Each method returns the list passed in unchanged if parsing throws, and only the likes parser
 * prints the stack trace.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.NewFans;
import com.dalvario.dgq.entity.UserLikeData;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

public class FansAndLikesParser {


	public List<NewFans> parseFans(List<NewFans> data, Object results) {
		try {
			data = JsonUtils.parseKeyedResultList(results, NewFans.class, data,
					"id");
		} catch (Exception e) {

		}
		return data;

	}

	public List<UserLikeData> parseUserLikes(List<UserLikeData> data,
			Object results) {
		try {
			data = JsonUtils.parseKeyedResultList(results, UserLikeData.class,
					data, "uid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
