/*
 * Converts chat and post models to and from JSON with Gson, using one shared Gson instance that is
 * created on first use. parseEditDataList parses a JSON array element by element and fills each
 * image entry's width and height from a parallel list of already measured images.
 */
package com.dalvario.dgq.easemob.hxchat.utils;

import com.google.gson.Gson;
import com.dalvario.dgq.Comments.model.EditData;
import com.dalvario.dgq.base.ScreenInfo;
import com.dalvario.dgq.easemob.hxchat.domain.DgqShareInfo;
import com.dalvario.dgq.easemob.hxchat.domain.DgqUserInfo;
import com.dalvario.dgq.entity.PostGraftData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	static Gson gson = null;

	private static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	public static String toUserJson(DgqUserInfo dgqUserInfo) {
		return getGson().toJson(dgqUserInfo);
	}

	public static DgqUserInfo parseUserInfo(String strJson) {
		return getGson().fromJson(strJson, DgqUserInfo.class);
	}

	public static String toShareJson(DgqShareInfo dgqShareInfo) {
		return getGson().toJson(dgqShareInfo);
	}

	public static DgqShareInfo parseShareInfo(String strJson) {
		return getGson().fromJson(strJson, DgqShareInfo.class);
	}

	public static String toEditDataJson(List<EditData> list) {
		return getGson().toJson(list);
	}
	public static String toPostGraftJson(PostGraftData data) {
		return getGson().toJson(data);
	}
	public static PostGraftData parsePostGraftData(String strJson) {
		return getGson().fromJson(strJson, PostGraftData.class);
	}

	/**
	 * Entries of type 1 whose imagePath is not "" take their sizes from imageList, in order. A
	 * null imagePath also counts. A separate index advances only on these entries. For example,
	 * with entries [text, image, image] and one size in imageList, the first image gets
	 * imageList[0] and the second gets 400 by the screen width. A null imageList leaves sizes as
	 * parsed. On any exception, such as malformed JSON, the entries parsed so far are returned.
	 */
	public static List<EditData> parseEditDataList(String strJson, List<EditData> imageList) {
		List<EditData> list = new ArrayList<EditData>();
		try {
			JSONArray array = new JSONArray(strJson);
			int index = 0;
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				EditData info = new EditData();
				info = getGson().fromJson(object.toString(), EditData.class);
				if (!"".equals(info.imagePath) && info.type == 1) {
					if (null != imageList) {
						if (imageList.size() > index) {
							info.height = imageList.get(index).height;
							info.width = imageList.get(index).width;
							index++;
						} else {
							info.height = 400;
							info.width = ScreenInfo.getWidth();
						}
					}
				}
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
