/*
 * Fetches the task list through requestSingle, turns the JSON "results" object into Reward entries
 * in the caller's list, and hands that list to the RewardView. Each key of "results" names a group
 * holding an array, and every Reward parsed from that array is tagged with the key.
 */
package com.dalvario.dgq.reward;

import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.model.Reward;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardBiz extends CustomBaseBiz<RewardView> {

    public RewardBiz(RewardView view) {
        super(view);
    }

    public void loadRewards(List<Reward> list) {
        requestSingle(ApiRequests.getTaskList(), new Callback() {
			
			@Override
			public void onResult(Object requestObject, Object result) {
				  
		        try {
					JSONObject jsonObj = new JSONObject(result.toString());
					jsonObj=jsonObj.getJSONObject("results");
					// Cleared only after the "results" lookup succeeds, so a JSONException there
					// keeps the old entries, while one mid-loop leaves a partial list.
					list.clear();
					Iterator<String> it =jsonObj.keys();
					while (it.hasNext()) {
						String key = it.next();
						JSONArray jsonArray = jsonObj.getJSONArray(key);
						if (jsonArray!=null &&jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								Reward reward =JsonUtils.parseJson(jsonArray.getJSONObject(i), Reward.class);
								if (reward!=null) {
									reward.key=key;
									list.add(reward);
								}
							}
						}
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		      // Outside the try, so the view receives the list even after a parse error.
		      data.showRewards(list);
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				data.showError(errorMsg);
			}
		});
    }

}
