/*
 * Parses add-friend search results: a list of SearchOrInviteInfo from the standard result list,
 * and one SearchOrInviteInfoOther read from the extraInfo field.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.AddFriend.model.SearchOrInviteInfo;
import com.dalvario.dgq.entity.SearchOrInviteInfoOther;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

/**
 * 添加好友解析类
 */
public class SearchInviteParser {
	/**
	 * 搜索或邀请搜索列表
	 */
	public List<SearchOrInviteInfo> parseSearchInfos(List<SearchOrInviteInfo> entities, Object json) {
		entities = JsonUtils.parseResultList(json, SearchOrInviteInfo.class, entities);
		return entities;
	}

	public SearchOrInviteInfoOther parseSearchInfoOther(SearchOrInviteInfoOther entities, Object json) {
		// The passed-in value is ignored and replaced by the parsed field.
		entities = JsonUtils.parseField(json, SearchOrInviteInfoOther.class, "extraInfo");
		return entities;
	}
}
