/*
 * Wraps one MediaPlayer that plays a song from a path. prepareSong loads and prepares the song
 * synchronously, the prepared callback starts playback, togglePlayback pauses or resumes, and
 * releasePlayer tears everything down. The player is recreated lazily whenever it has been
 * released, and a one-second timer runs from construction until release.
 */
package com.dalvario.dgq.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayerHelper implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private Timer timer = new Timer();
	/**
	 * Listeners are registered on this helper itself, so onPrepared fires after each successful
	 * prepareSong; any failure while building the player is only printed.
	 */
	public MusicPlayerHelper(){
		try {
			this.mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		timer.schedule(progressTask, 0, 1000);
	}
	/**
	 * 暂停或重新播放
	 */
	public void togglePlayback() {
		try {
			if (mediaPlayer == null) {
				createPlayer();
			} 
			// After createPlayer the fresh player holds no source; any exception from pause or
			// start is only printed.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the player after releasePlayer has nulled it; the new player has no data source
	 * until prepareSong sets one.
	 */
	private void createPlayer() {
		//整个mediaplayer生成
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}
	/**
	 * 准备歌曲
	 * 
	 * @param path
	 */
	public void prepareSong(String path) {
		try {
			if (path != null && !path.equals("")) {
				if (mediaPlayer == null) {
					createPlayer();
				}
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				// prepare blocks the calling thread until the source is ready, and onPrepared then
				// starts playback at once, so a successful call both loads and plays the song; a
				// null or empty path does nothing.
				mediaPlayer.prepare();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置mediaPlayer
	 */
	public void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// A cancelled Timer cannot schedule tasks again, so the periodic task stops for good even
		// if the player is later recreated.
		timer.cancel();
	}

	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// 播放处理
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		Log.e("mediaPlayer", "onCompletion");

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	TimerTask progressTask = new TimerTask() {

		@Override
		public void run() {
			if (mediaPlayer == null) {

			}
		}
	};
}
