/*
 * Turns a quest result into QuestReward entries grouped by category key. parseQuestTasks clears
 * the four public lists, adds completed tasks through parseCompletedTasks, and then adds every
 * task array found under "task". Finally it copies keys and rewards into the sorted lists in
 * categoryNames order. Callers read the lists after the call, and each call replaces the previous
 * contents.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.QuestReward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestRewardParser  {

	public List<String> sortedKeys;
	public List<String> allKeys;
	public List<QuestReward> sortedRewards;
	public List<QuestReward> allRewards;
	public QuestRewardParser()
	{
		this.sortedKeys = new ArrayList<String>();
		this.allKeys = new ArrayList<String>();
		this.sortedRewards = new ArrayList<QuestReward>();
		this.allRewards = new ArrayList<QuestReward>();
	}
	public void parseQuestTasks(Object results)
	{
		// If anything throws, for example when "task" is missing, the lists keep whatever was
		// added up to that point and the sorted lists stay empty.
		try {
			this.sortedKeys.clear();
			this.allKeys.clear();
			this.sortedRewards.clear();
			this.allRewards.clear();
			// Completed tasks go in first, so their key leads allKeys.
			parseCompletedTasks(results);
			JSONObject resultJson = new JSONObject(results.toString());
			resultJson = resultJson.getJSONObject("results");
			JSONObject taskJson=resultJson.optJSONObject("task");
			// JSONObject key order is unspecified, so allKeys follows whatever order the parser
			// yields; the sorted lists below supply the stable order.
			Iterator itKeys = taskJson.keys();
			while (itKeys.hasNext()) {
				String key = itKeys.next().toString();
				allKeys.add(key);
				String taskData = taskJson.getString(key);

				JSONArray jsonArray = new JSONArray(taskData.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obArray = jsonArray.getJSONObject(i);
					QuestReward rTask = new QuestReward();
					rTask.task_id = obArray.optInt("task_id");
					rTask.icon = obArray.optString("icon");
					rTask.point = obArray.optInt("point");
					rTask.tag = obArray.optString("tag");
					rTask.task_name = obArray.optString("task_name");
					rTask.desc = obArray.optString("desc");
					rTask.show_button = obArray.optString("show_button");
					rTask.binding = obArray.optString("binding");
					rTask.key = key;
					allRewards.add(rTask);
				}
			}
			// Order keys and rewards by the fixed category order
			for(int j=0;j<categoryNames.length;j++){
				// Matching ignores case, and keys not found in categoryNames never reach
				// sortedKeys. For example, keys equal to categoryNames[2] and categoryNames[1]
				// come out as [1] then [2].
				for(int i=0;i<allKeys.size();i++){
					if(allKeys.get(i).equalsIgnoreCase(categoryNames[j])){
						sortedKeys.add(allKeys.get(i));
					}
				}
			}
			for(int j=0;j<categoryNames.length;j++){
				// Within one category, rewards keep their order from allRewards.
				for(int i=0;i<allRewards.size();i++){
					if(allRewards.get(i).key.equalsIgnoreCase(categoryNames[j])){
						sortedRewards.add(allRewards.get(i));
					}
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Fixed category order for the sorted lists. Its first entry is the same key that
	 * parseCompletedTasks assigns, so completed tasks sort first.
	 */
	String[] categoryNames={"完成任务","新手任务","每日任务","等级成就","签到任务","进阶任务"};
	/**
	 * Appends without clearing, so calling it on its own adds to what the lists already hold. The
	 * key is added even when "get" is absent, but not when "results" is missing.
	 */
	public void parseCompletedTasks(Object results)
	{
		try {
			JSONObject resultJson = new JSONObject(results.toString());
			resultJson = resultJson.getJSONObject("results");
			JSONArray getArray =resultJson.optJSONArray("get");
			allKeys.add("完成任务");
			if (getArray != null) {
				for (int i = 0; i < getArray.length(); i++) {
					JSONObject obj = getArray.getJSONObject(i);
					QuestReward rTask = new QuestReward();
					rTask.id = obj.optInt("id");
					rTask.icon = obj.optString("icon");
					rTask.point = obj.optInt("point");
					rTask.task_name = obj.optString("task_name");
					rTask.show_button = obj.optString("show_button");
					rTask.key ="完成任务";
					allRewards.add(rTask);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
