/*
 * Fills a list of CommentsList items from a result through JsonUtils, keyed on "uid". On any
 * exception the list passed in is returned unchanged.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.CommentsList;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

public class CommentsListParser{

	public List<CommentsList> parseCommentsList(List<CommentsList> data, Object results ){
		try {
			data = JsonUtils.parseKeyedResultList(results, CommentsList.class, data, "uid");
		} catch (Exception e) {}
		return data;
	}
}
