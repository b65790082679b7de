/*
 * Static helpers that parse music results through JsonUtils: a list keyed on "songId" and a single
 * MusicInfo. On an exception the list method returns an empty list and the single-item method
 * returns a new default MusicInfo.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.net.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicParser {

	public static List<MusicInfo> parseMusicList(Object data) {
		List<MusicInfo> musicList = new ArrayList<>();
		try {
			musicList = JsonUtils.parseKeyedResultList(data, MusicInfo.class,
					musicList, "songId");
		} catch (Exception e) {

		}
		return musicList;
	}

	public static MusicInfo parseMusicInfo(Object data) {
		MusicInfo info = new MusicInfo();
		try {
			info = JsonUtils.parseResults(data, MusicInfo.class);
		} catch (Exception e) {

		}
		return info;
	}
}
