/*
 * Parses a user's editorial profile and photo list through JsonUtils. It also turns the profile's
 * user info into four titled entries for display.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.entity.IntroduceCenterInfo;
import com.dalvario.dgq.entity.Photo;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

public class EditorialParser {

	/**
	 * If parsing throws, the data passed in is returned unchanged.
	 */
	public EditorialEntity parseEditorial(Object results, EditorialEntity data) {
		try {
			data = JsonUtils.parseResults(results, EditorialEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public List<Photo> parsePhotos(Object results, List<Photo> data) {
		try {
			data = JsonUtils.parseKeyedResultList(results, Photo.class, data, "id");
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * Appends four entries in a fixed order: affectivestatus, signature, hometown, then
	 * resideprovince with residecity. Nothing is added when editorialEntity is null; otherwise
	 * data and userInfo must be non-null.
	 */
	public List<IntroduceCenterInfo> buildIntroduceInfo(
			List<IntroduceCenterInfo> data, EditorialEntity editorialEntity) {
		if (editorialEntity != null) {
			IntroduceCenterInfo info1 = new IntroduceCenterInfo();
			info1.title = "情感状态";
			info1.content = checkNullValue(editorialEntity.userInfo.affectivestatus);
			IntroduceCenterInfo info2 = new IntroduceCenterInfo();
			info2.title = "个性签名";
			info2.content = checkNullValue(editorialEntity.userInfo.signature);
			IntroduceCenterInfo info3 = new IntroduceCenterInfo();
			info3.title = "家乡";
			info3.content = checkNullValue(editorialEntity.userInfo.hometown);
			IntroduceCenterInfo info4 = new IntroduceCenterInfo();
			info4.title = "所在城市";
			// Only the province goes through checkNullValue. For example, province "P" and city
			// "C" give "P C", while an empty province gives the placeholder whatever the city
			// holds.
			if (!checkNullValue(editorialEntity.userInfo.resideprovince).equals(
					"未填写")) {
				info4.content = checkNullValue(editorialEntity.userInfo.resideprovince)
						+ " " + editorialEntity.userInfo.residecity;
			} else {
				info4.content = "未填写";
			}

			data.add(info1);
			data.add(info2);
			data.add(info3);
			data.add(info4);
		}
		return data;
	}

	/**
	 * Null and empty strings both map to the same placeholder text.
	 */
	private String checkNullValue(String value) {
		if (value == null || value.equals("")) {
			return "未填写";
		} else {
			return value;
		}
	}
}
