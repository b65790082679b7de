/*
 * Sends star-user requests and hands the parsed StarUser or the error text to a StarView. Each
 * public method builds a request with the matching ApiRequest factory and passes it to
 * requestSimple from the base helper. On success, the callback object's string form is parsed as
 * StarUser. addStar and updateStar differ only in the factory they call and both report through
 * showStar; loadStar reports through showLoadedStar.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.request.ApiRequest;
import com.dalvario.zhaogongzuowang.factorybeauty.model.StarUser;
import com.dalvario.zhaogongzuowang.factorybeauty.view.StarView;

public class StarPresenter extends BaseRequestHelper {
	/**
	 * Every callback calls this view directly, so it must still be usable whenever a response
	 * arrives.
	 */
	StarView view;
	Context context;

	public StarPresenter(StarView view, Context c) {
		this.view = view;
		context = c;
	}

	/**
	 * All arguments pass unchanged, in the same order, to the request factory; no checks happen
	 * here.
	 */
	public void addStar(String photo, String video, String videocover,
			String is_sound, int star, String remark, int hasgrade,
			String userid, int isthumbsup, String age, int isfollow,
			String name, String recommend, String isgood) {
		com.dalvario.dgq.net.ApiRequest path = ApiRequest.addStarUser(photo,video, videocover,is_sound,star, remark, hasgrade, userid,
				isthumbsup,   age,  isfollow,   name,recommend,  isgood);
		requestSimple(path, new ResultCallback() {

			@Override
			public void onResult(int code, String text, Object obj) {
				StarUser bean = JsonUtils.parseResults(obj.toString(),
						StarUser.class);
				view.showStar(bean);
			}

			@Override
			public void onFailure(int code, String text) {
				view.showMessage(text);
			}
		});
	}

	public void updateStar(String photo, String video, String videocover,
			String is_sound, int star, String remark, int hasgrade,
			String userid, int isthumbsup, String age, int isfollow,
			String name, String recommend, String isgood) {
		com.dalvario.dgq.net.ApiRequest path = ApiRequest.updateStarUser(photo,video, videocover,is_sound,star, remark, hasgrade, userid,
				isthumbsup,   age,  isfollow,   name,recommend,  isgood);
		requestSimple(path, new ResultCallback() {

			@Override
			public void onResult(int code, String text, Object obj) {
				StarUser bean = JsonUtils.parseResults(obj.toString(),
						StarUser.class);
				view.showStar(bean);
			}

			@Override
			public void onFailure(int code, String text) {
				view.showMessage(text);
			}
		});
	}


	public void loadStar() {
		com.dalvario.dgq.net.ApiRequest path = ApiRequest.myStarUser();
		requestSimple(path, new ResultCallback() {

			@Override
			public void onResult(int code, String text, Object obj) {
				StarUser bean = JsonUtils.parseResults(obj.toString(),
						StarUser.class);
				view.showLoadedStar(bean);
			}

			@Override
			public void onFailure(int code, String text) {
				view.showMessage(text);
				// After the message, the view also gets null, so showLoadedStar must cope with a
				// missing user.
				view.showLoadedStar(null);
			}
		});
	}

}
