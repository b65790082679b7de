/*
 * Runs a background music player inside an Android Service. Other components send messages to a
 * Handler stored in the application cache to load a song, toggle playback or stop, and each status
 * change is recorded in the application, shown in an ongoing notification and announced as a local
 * "music_status" broadcast. Songs are prepared asynchronously and start in onPrepared, and the
 * registered completion listener restarts the song when it ends. A phone-state listener pauses
 * during calls and resumes afterwards, and a one-second timer task drives a SeekBar's progress
 * through a second Handler. prepareSong, stopPlayback and the timer task all lock the service
 * while they touch the player.
 */
package com.dalvario.dgq.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.BaseReceiver;
import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private SeekBar seekBar;

	public MediaPlayer mediaPlayer;
	private BaseApp app;
	private Handler playerHandler;
	private MusicInfo musicInfo;
	private Timer timer = new Timer();
	private PhoneCallListener phoneCallListener;
	private boolean resumeAfterCall = false;
	private LocalBroadcastManager broadcastManager;

	/**
	 * The completion listener set here loops the current song by starting it again when it ends.
	 */
	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// 歌曲重复播放
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onCreate() {
		try {
			app = (BaseApp) getApplication();
			listenPhoneState();
			broadcastManager = LocalBroadcastManager.getInstance(this);
			seekBar = new SeekBar(getApplicationContext());
			initPlayer();
			// Message codes: 0 carries a MusicInfo in obj and prepares its songLink on a new
			// thread, 1 toggles play and pause, and 2 stops and releases the player. The chosen
			// MusicInfo is kept so that later status updates and the notification describe it.
			playerHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:
						if (msg.obj != null) {
							musicInfo = (MusicInfo) msg.obj;
							new Thread(new Runnable() {

								@Override
								public void run() {
									String path = musicInfo.songLink;
									prepareSong(path);
								}
							}).start();
						}
						break;
					case 1:
						togglePlayPause();
						break;
					case 2:
						stopPlayback();
						break;
					default:
						break;
					}
				};
			};
			// Other components send the messages above through this cache entry; binding yields no
			// interface because onBind returns null.
			app.putCache("musicPlayerHandler", playerHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The progress task first runs immediately and then every 1000 ms on the timer's own
		// thread.
		timer.schedule(progressTask, 0, 1000);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Stops the progress task and unregisters the call listener so that neither outlives the
		// service.
		timer.cancel();
		if (phoneCallListener != null) {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
			tm.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding starts whatever source the player already holds; unbinding stops and releases
		// it.
		startPlayback();
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopPlayback();
		return super.onUnbind(intent);
	}

	public void startPlayback() {
		mediaPlayer.start();
	}

	/**
	 * 准备歌曲
	 * 
	 * @param path
	 */
	public synchronized void prepareSong(String path) {
		try {
			if (path != null && !path.equals("")) {
				if (mediaPlayer == null) {
					initPlayer();
				}
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				// reset returns the player to idle so a new source can be set even while a song
				// plays; prepareAsync returns at once and onPrepared starts the song later. A null
				// or empty path is ignored.
				mediaPlayer.prepareAsync();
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

	public boolean isPlaying() {
		// Reports false once stopPlayback has released and nulled the player.
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}

	/**
	 * 暂停或重新播放
	 */
	public void togglePlayPause() {
		try {
			if (mediaPlayer == null) {

				initPlayer();
			}
			// A player just created by initPlayer holds no source. If pause or start throws, the
			// exception is swallowed and no status update is sent, so the recorded status stays as
			// it was.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				updateStatus(MusicPlayerStatus.pause);
			} else {
				mediaPlayer.start();
				updateStatus(MusicPlayerStatus.playing);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 停止歌曲播放
	 */
	public synchronized void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// updateStatus does not refresh the notification for the stop status, so only the
			// application status and the broadcast change here.
			updateStatus(MusicPlayerStatus.stop);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs once prepareAsync finishes; playback starts at once and the status becomes playing.
		mp.start();
		updateStatus(MusicPlayerStatus.playing);
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		updateStatus(MusicPlayerStatus.pause);
		Log.e("mediaPlayer", "onCompletion");

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share of the song, placed as the SeekBar's secondary progress on
		// its default 0 to 100 scale.
		seekBar.setSecondaryProgress(percent);
		if (mediaPlayer.getDuration() != 0) {
		}
	}

	String phoneLabel = "Phone";

	public void listenPhoneState() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
		phoneCallListener = new PhoneCallListener();
		tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Pauses during ringing or an active call and resumes only if this listener did the pausing.
	 * For example, a playing song pauses on RINGING and resumeAfterCall is set; OFFHOOK then finds
	 * nothing playing and does nothing; IDLE clears the flag and toggles playback back on.
	 */
	class PhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (resumeAfterCall) {
						resumeAfterCall = false;
						togglePlayPause();
					}
					// 挂机状态
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 拨号暂停
					if (isPlaying()) {
						resumeAfterCall = true;
						togglePlayPause();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING: {
					// 来电
					if (isPlaying()) {
						resumeAfterCall = true;
						togglePlayPause();
					}
				}
					break;
				}
			} catch (Exception ex) {
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * 更新播放状态广播
	 * 
	 * @param musicPlayerStatus
	 */
	private void updateStatus(MusicPlayerStatus musicPlayerStatus) {
		// The new status goes to the application and the current MusicInfo. For every status
		// except stop it also goes to the ongoing notification, whose icon reads musicPlayerStatus
		// from that MusicInfo. Listeners are then told through a local broadcast that carries no
		// extras.
		app.setPlayerStatus(musicPlayerStatus);
		if (musicInfo != null) {
			musicInfo.musicPlayerStatus = musicPlayerStatus;
		}

		if (musicPlayerStatus != MusicPlayerStatus.stop) {
			// 常驻通知栏
			NotificationManager nm = showNotification(musicInfo);
			BaseApp.getInstance().notificationManager = nm;
		}

		Intent completeIntent = new Intent("music_status");
		broadcastManager.sendBroadcast(completeIntent);
	}

	/**
	 * 显示通知
	 * 
	 * @param nativeMusicInfo
	 * @return
	 */
	private NotificationManager showNotification(MusicInfo nativeMusicInfo) {
		// 1 创建通知
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.dgq_music_notification);

		remoteViews.setTextViewText(R.id.title_title, nativeMusicInfo.artistName);
		remoteViews.setTextViewText(R.id.title_music_name, nativeMusicInfo.songName);
		// 动态转化图标
		if (nativeMusicInfo.musicPlayerStatus == MusicPlayerStatus.pause) {
			// A paused song shows the play icon and any other status shows pause, so the button
			// offers the opposite action.
			remoteViews.setImageViewBitmap(R.id.paly_pause_music,
					ImageUtils2.drawableToBitmap(getResources().getDrawable(R.drawable.notif_play)));
		} else {
			remoteViews.setImageViewBitmap(R.id.paly_pause_music,
					ImageUtils2.drawableToBitmap(getResources().getDrawable(R.drawable.notif_pause)));
		}

		// 设置打开事件
		Intent intent = new Intent(this, MainFragmentActivity.class);
		intent.putExtra("tid", nativeMusicInfo.tid);
		// 点击整体
		remoteViews.setOnClickPendingIntent(R.id.ll_parent, PendingIntent.getActivity(this, 0, intent, 0));
		// 点击暂停或播放
		Intent clickintentPause = new Intent(this, BaseReceiver.class);
		clickintentPause.putExtra("action", "pause");// 系统点击启动用这个属性
		clickintentPause.setAction("dgq.base.BaseReceiver");
		// Both buttons target the same receiver and action and differ only in extras, which do not
		// count toward PendingIntent identity. The distinct request codes 0 and 1 keep them as
		// separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes their extras.
		PendingIntent intentPause = PendingIntent.getBroadcast(this, 0, clickintentPause,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.paly_pause_music, intentPause);

		// 点击关闭
		Intent clickintentClose = new Intent(this, BaseReceiver.class);
		clickintentClose.putExtra("action", "close");// 系统点击启动用这个属性
		clickintentClose.setAction("dgq.base.BaseReceiver");
		PendingIntent intentClose = PendingIntent.getBroadcast(this, 1, clickintentClose,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.music_close, intentClose);

		// 2 创建一个builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		// 3设置各个属性
		builder.setContent(remoteViews)
				.setSmallIcon(R.drawable.ic_launcher_dgq).setOngoing(true).setTicker(nativeMusicInfo.songName);

		// 4创建一个通知
		Notification notification = builder.build();
		// The built notification is also stored on the application; notify below uses id 1, so
		// each status change replaces the same notification instead of adding another.
		BaseApp.getInstance().notification = notification;
		// 5获取系统通知的管理者
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// 6让某一个通知生效
		nm.notify(1, notification);
		return nm;
	}

	// 进度条更新
	TimerTask progressTask = new TimerTask() {

		@Override
		public void run() {
			synchronized (PlayerService.this) {
				if (mediaPlayer == null) {

				} else {
					boolean isPlay = false;
					try {
						// isPlaying throws IllegalStateException when the player engine is
						// uninitialized or released; the task then releases it and installs a
						// fresh one under the same lock.
						isPlay = mediaPlayer.isPlaying(); // 这里需要捕获的异常是IllegalStateException
					} catch (IllegalStateException isex) {
						// 一旦出现这个异常后，把它变成未初始化，之后的调用才没有这个异常
						mediaPlayer.release();
						mediaPlayer = null;
						// The replacement player has listeners but no data source. prepareSong
						// reuses it because it is not null.
						initPlayer();
					}
					// Progress is pushed only while playing and while the user is not holding the
					// SeekBar, so a drag is not overwritten; the handler performs the update away
					// from the timer thread.
					if (isPlay && !seekBar.isPressed()) {
						progressHandler.sendEmptyMessage(0);
					}
				}
			}
		}
	};

	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {

			} else {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Scales elapsed milliseconds to the SeekBar range: 30000 ms into a 120000 ms
					// song with max 100 gives 100 * 30000 / 120000 = 25. A zero duration is
					// skipped to avoid dividing by zero.
					long pos = seekBar.getMax() * position / duration;
					seekBar.setProgress((int) pos);
				}
			}

		};
	};
}
