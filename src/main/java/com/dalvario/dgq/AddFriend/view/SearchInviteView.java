/*
 * Declares what a screen that searches for or invites contacts must expose to whatever drives it:
 * showing loading, failure and error messages, binding a result list into an AutoListView through
 * a SearchOrInviteAdapter, updating search tabs, and reading, clearing or refreshing the results
 * it holds.
 */
package com.dalvario.dgq.AddFriend.view;

import com.dalvario.dgq.AddFriend.adapter.SearchOrInviteAdapter;
import com.dalvario.dgq.AddFriend.model.SearchOrInviteInfo;
import com.dalvario.dgq.entity.enums.SearchAndInviteType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.view.DataView;

import java.util.List;

public interface SearchInviteView extends DataView<SearchOrInviteInfo> {

	public void showLoading();

	public void showFailure(int errCode);
	
	public void loadSearchResult(SearchOrInviteAdapter searchAdapter, AutoListView lv, List<SearchOrInviteInfo> list,ALVActionType actionType, Object object, SearchAndInviteType searchAndInviteType);
	
	public void updateSearchTab(boolean item,int position);
	
	public void showErrorMessage(String text);
	
	public void hideLoading2();
	
	public List<SearchOrInviteInfo> getSearchResults();
	
	public void clearResults();
	
	public void refreshList();

}
