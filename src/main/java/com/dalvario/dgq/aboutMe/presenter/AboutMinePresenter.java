/*
 * Drives the AboutMine list for an AboutMineView. It requests a page from the server through the
 * inherited requestListDetailed helper and pushes each result into the view. Two SQLite-backed
 * DAOs zero a per-user counter and update a friend status. The view supplies the page number and
 * the item list, and receives state, data and refresh calls back.
 */
package com.dalvario.dgq.aboutMe.presenter;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.aboutMe.model.AboutMine;
import com.dalvario.dgq.aboutMe.view.AboutMineView;
import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.data.NumberDao;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.data.sqlite.SqliteNumberDao;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.enums.ALVActionType;
import com.dalvario.listener.ListCallback;

import java.util.List;

public class AboutMinePresenter extends BaseRequestHelper<AboutMine> {

	private AboutMineView view;
	private final NumberDao numberDao;
	private final FriendDao friendDao;

	/**
	 * Both DAOs are built on the given context. The current user's "good" counter is zeroed on
	 * every construction, so BaseApp.userSession must already be set.
	 */
	public AboutMinePresenter(AboutMineView AboutMineView, Context context) {
		this.view = AboutMineView;
		numberDao = new SqliteNumberDao(context);
		friendDao = new ContextStatsReporter(context);
		initStatistics();
	}

	public void loadData(ALVActionType actionType) {
		int page = view.getCount();
		requestListDetailed(ApiRequests.getSysGoodList(page), actionType, view.getItems(),
				new ListCallback<AboutMine>() {
					@Override
					public void onPageLoaded(int version, List<AboutMine> datas,
							int page) {
						friendDao.updateFriendStatus(BaseApp.userSession.uid, -300, 0);
						view.setState(true, page);
						view.showData(datas);
						view.refresh2();
						// Only this callback calls showEmpty. In AboutListActivity that advances
						// the page number the next loadData reads.
						view.showEmpty();
					}

					@Override
					public void onLoadedPage(List<AboutMine> list, int nextpage) {
						view.setState(true, nextpage);
						view.showData(list);
						view.refresh2();
					}

					// A final load and an error both end the list's loading state as unsuccessful
					// with next page 0, and neither touches the data.
					@Override
					public void onLoaded(List<AboutMine> list) {
						view.setState(false, 0);
					}

					@Override
					public void onError(int code, String message) {
						view.setState(false, 0);
					}

				});

	}

	// 初始化计数器
	private void initStatistics() {
		numberDao.setNumber("good", BaseApp.userSession.uid, 0);
	}

}
