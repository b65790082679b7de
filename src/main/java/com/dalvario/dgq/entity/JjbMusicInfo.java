/*
 * Public-field record of a track: artist, name, music URL, picture and lyric URL.
 */
package com.dalvario.dgq.entity;

public class JjbMusicInfo {
	public String artist;
	public String musicName;
	public String musicUrl;
	public String pic;
	public String lyricUrl;
}
