/*
 * Fetches a town talk's detail by id and passes the status field of the parsed result to the
 * view's showFailure. A failed request is ignored, so the view gets no callback in that case.
 */
package com.dalvario.dgq.AddFriend.presenter;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.AddFriend.view.SearchInviteView;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.postList.model.JjbTolkInfo;
import com.dalvario.listener.ResultCallback;

public class JjbTolkPresenter extends BaseRequestHelper<JjbTolkInfo> {

  private SearchInviteView view;

  public JjbTolkPresenter(SearchInviteView view) {
    this.view = view;
  }

  public void resolveTypeArgument(final int tolkId) {
    requestParsed(ApiRequests.getTownTalkDetail(tolkId), new ResultCallback<JjbTolkInfo>() {
      @Override
      public void onResult(int status, String message, JjbTolkInfo jjbTolkInfo) {
        view.showFailure(jjbTolkInfo.status);
      }

      @Override
      public void onFailure(int status, String message) {

      }
    });

  }

}
