/*
 * Plays a voice message's local file through one MediaPlayer shared by every row. The static
 * player, isPlaying and current track whichever listener is playing, so a tap on any row first
 * stops that one, and a tap on the playing row only stops it. Starting and finishing playback both
 * refresh the adapter and set or clear ChatActivity's playMsgId, which lets rows show the playing
 * state.
 */
package com.dalvario.dgq.easemob.hxchat.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

/**
 * Plays a voice message when its row is tapped, and stops it when tapped again; the chat screen
 * keeps the playing message's id (playMsgId) so its row shows the playing state.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Static, so it is shared across every row; it is true only between a successful start and the
     * next stop.
     */
    public static boolean isPlaying = false;
    private static MediaPlayer player;
    private static VoicePlayClickListener current;

    private final EMMessage message;
    private final ImageView unreadIcon;
    private final BaseAdapter adapter;
    private final Activity activity;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView unreadIcon,
                                  BaseAdapter adapter, Activity activity, String username) {
        this.message = message;
        this.unreadIcon = unreadIcon;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Worked out before stop clears current. Messages are compared by reference, so the row
        // must hold the same EMMessage object.
        boolean wasThis = isPlaying && current != null && current.message == message;
        stop();
        // For example, with row A playing, a tap on B stops A and plays B, while a tap on A only
        // stops it.
        if (!wasThis) {
            play();
        }
        adapter.notifyDataSetChanged();
    }

    private void play() {
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare blocks until the file is ready; a missing or unreadable path throws, and the
            // catch resets all state.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The natural end of playback clears the same state as a tap and redraws the
                    // rows.
                    stop();
                    adapter.notifyDataSetChanged();
                }
            });
            player.start();
            isPlaying = true;
            current = this;
            if (activity instanceof ChatActivity) {
                ((ChatActivity) activity).playMsgId = message.getMsgId();
            }
            if (unreadIcon != null) {
                unreadIcon.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPlaying = false;
        // Uses the stored listener's activity, because stop may be called from another row's
        // listener.
        if (current != null && current.activity instanceof ChatActivity) {
            ((ChatActivity) current.activity).playMsgId = null;
        }
        current = null;
    }
}
