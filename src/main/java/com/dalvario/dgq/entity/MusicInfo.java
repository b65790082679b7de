/*
 * Serializable song record with ids, names, links, lyric, the owning tid and playThid, plus a
 * player state.
 */
package com.dalvario.dgq.entity;

import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import java.io.Serializable;

public class MusicInfo implements Serializable {
	public String songId;
	public String songName;
	public String artistName;
	public String album_pic;
	public String pic;
	public String songLink;
	public String lyric;
	public int tid;
	public int playThid;
	/**
	 * Defaults to stop, so a fresh record reads as not playing until updated.
	 */
	public MusicPlayerStatus musicPlayerStatus = MusicPlayerStatus.stop;

	public MusicPlayerStatus getMusicPlayerStatus() {
		return musicPlayerStatus;
	}
}
