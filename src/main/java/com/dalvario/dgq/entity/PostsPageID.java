package com.dalvario.dgq.entity;

import com.dalvario.dgq.entity.enums.ListenerType;

/**
 * 列表分页页码（AutoListView.pageInfo）
 */
public class PostsPageID {
	private int pageID = 1;

	/**
	 * A refresh starts again at the first page; a load asks for the page after the last loaded one.
	 */
	public int getPageID(ListenerType type) {
		if (type == ListenerType.onRefresh) {
			pageID = 1;
		}
		return pageID;
	}

	public void addPageID() {
		pageID++;
	}
}
