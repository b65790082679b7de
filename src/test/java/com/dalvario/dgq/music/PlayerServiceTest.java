/*
 * Checks the background music path end to end: with Wi-Fi reported and the song's URL registered
 * with the shadow media player, the app is started and its PlayerService is built from the start
 * intent the main activity issued. A tap on the play control of the post's row in the circle list
 * must set the app-wide status to playing and make the service play. The notification with id 1 is
 * then inflated, so its own buttons can pause and close the player. Each step waits on the
 * app-wide player status, so the steps must run in this order.
 */
package com.dalvario.dgq.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.PostPicturesTest;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a music post plays in the background; its notification pauses and closes it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void aMusicPostPlaysAndItsNotificationPausesAndClosesIt() {
        Backend backend = AppRun.backend();
        // The row is found later by the song name, which the notification title must also show,
        // not by the post's text.
        JsonObject post = PostPicturesTest.musicPost("13800007309", 7309, "下班听首歌");
        // The phone is on Wi-Fi, so no mobile-data warning comes first; it decodes the song.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with type TYPE_WIFI is what lets the play tap go straight to
        // decoding.
        Shadows.shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ShadowMediaPlayer only handles data sources registered this way; here the song's URL
        // gets a 60000 ms track that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty("api.host") + "/music/1002"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        MainFragmentActivity main = AppRun.startApp();
        Intent started;
        // Consumes the started-service intents in order and stops at the first one aimed at
        // PlayerService; intents for other services are dropped.
        while (!(started = Shadows.shadowOf(main).getNextStartedService()).getComponent().getClassName().equals(PlayerService.class.getName())) { }
        // Builds the service from the app's own intent, then runs onStartCommand with flags 0 and
        // start id 1, so the test holds the instance the app talks to.
        PlayerService service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1).get();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        open.putExtra("tid", 7309);
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class, open).setup().get();
        View[] play = new View[1];
        // Each pass runs the app for 200 ms, then climbs from the song-name view up through its
        // parents until one of them holds the play control; it gives up on this pass when it
        // reaches the top without one.
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            View text = PostPicturesTest.shown(list.getWindow().getDecorView(), "加班到天亮");
            while (text != null && text.findViewById(R.id.iv_include_item_pause) == null) {
                text = text.getParent() instanceof View ? (View) text.getParent() : null;
            }
            return text != null && (play[0] = text.findViewById(R.id.iv_include_item_pause)) != null;
        });
        play[0].performClick();
        TestSupport.waitFor(() -> BaseApp.getInstance().getPlayerStatus() == MusicPlayerStatus.playing);
        assertTrue(service.isPlaying());
        // The thread's musicChcek field in the backend store must become 1 once playing starts.
        TestSupport.waitFor(() -> backend.store.table("threads").get(post.get("id").getAsInt()).get("musicChcek").getAsInt() == 1);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(nm).getNotification(1);
        // contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to get real
        // views whose clicks reach the app.
        View bar = shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("加班到天亮", ((TextView) bar.findViewById(R.id.title_music_name)).getText().toString());
        bar.findViewById(R.id.paly_pause_music).performClick();
        TestSupport.waitFor(() -> BaseApp.getInstance().getPlayerStatus() == MusicPlayerStatus.pause);
        assertTrue(!service.isPlaying());
        bar.findViewById(R.id.music_close).performClick();
        TestSupport.waitFor(() -> BaseApp.getInstance().getPlayerStatus() == MusicPlayerStatus.stop);
    }
}
