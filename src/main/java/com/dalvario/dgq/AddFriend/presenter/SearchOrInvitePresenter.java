/*
 * Loads data for the search-and-invite screen and reports every outcome through SearchInviteView.
 * loadList pages the friend-finding list through the base helper and pushes the rows and tab
 * counts to the view. loadColleagues fetches colleagues or fellows and hands the raw response back
 * to the view with the adapter and list it should fill. search sends a keyword to the hometown
 * update request and then clears or refreshes the view.
 */
package com.dalvario.dgq.AddFriend.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.AddFriend.adapter.SearchOrInviteAdapter;
import com.dalvario.dgq.AddFriend.model.SearchOrInviteInfo;
import com.dalvario.dgq.AddFriend.view.SearchInviteView;
import com.dalvario.dgq.entity.enums.SearchAndInviteType;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;
import com.dalvario.listener.ResultCallback;

import java.util.List;

public class SearchOrInvitePresenter extends BaseRequestHelper<SearchOrInviteInfo> {

  private SearchInviteView view;

  public SearchOrInvitePresenter(SearchInviteView view) {
    this.view = view;
  }

  public void loadList(final ALVActionType actionType) {

    // Set before requestListDetailed is called, so that call sees fid as the id field name.
    idFieldName = "fid";

    requestListDetailed(ApiRequests.findFriend(), actionType, view.getSearchResults(), new ListCallback() {
      @Override
      public void onLoaded(List lists) {
        view.showData(lists);
        view.showLoading();
      }

      @Override
      public void onLoadedPage(List lists, int count) {
        // onLoadedPage and onPageLoaded differ only in the flag they pass to updateSearchTab.
        view.updateSearchTab(false, count);
        view.showData(lists);
        view.showLoading();
      }

      @Override
      public void onPageLoaded(int page, List lists, int count) {
        view.updateSearchTab(true, count);
        view.showData(lists);
        view.showLoading();
      }

      @Override
      public void onError(int status, String message) {
        // On error the tab is updated with the flag true and a count of 1, the second loading
        // indicator is hidden, and no rows are shown.
        view.updateSearchTab(true, 1);
        view.hideLoading2();
      }

    });
  }

  public void loadColleagues(final SearchOrInviteAdapter adapter, final AutoListView listView, final List<SearchOrInviteInfo> infos, final ALVActionType actionType, final SearchAndInviteType type) {

    // Colleagues take no paging argument; fellows are paged by view.getCount(). Any other type
    // passes null.
    AsyncRequestClient.request(
        type.equals(SearchAndInviteType.colleague) ?
            ApiRequests.getColleague() : type.equals(SearchAndInviteType.fellow) ?
            ApiRequests.getHometownUserList(view.getCount()) : null, new ResultListener() {

      @Override
      public void onSuccess(int status, String message, Object data) {
        // Both outcomes end the list's loading state. Only success passes the raw data, with the
        // adapter, the list, actionType and type, to the view's loadSearchResult.
        listView.onLoadComplete(true);
        view.loadSearchResult(adapter, listView, infos, actionType, data, type);
      }

      @Override
      public void onFailure(int status, String message, Object data) {
        listView.onLoadComplete(false);
      }
    });
  }

  public void search(String keyword) {

    // Success clears the view's results; failure refreshes the list and shows the server's
    // message.
    requestSimple(ApiRequests.updateHometown(keyword), new ResultCallback() {
      @Override
      public void onResult(int status, String message, Object data) {
        view.clearResults();
      }

      @Override
      public void onFailure(int status, String message) {
        view.refreshList();
        view.showErrorMessage(message);
      }
    });
  }

}
