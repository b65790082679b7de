package com.dalvario.dgq.Topic;

import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Community: all topics (from the 打工圈 tab), a topic's page with its posts, and a post written into the topic, with its topic link. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Test
    public void aPostWrittenInATopicIsListedOnItsPage() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000035", "secret35");
        // The 打工圈 tab's strip of topics ends with the entry to all topics.
        com.dalvario.dgq.main.view.MainFragmentActivity main = CommunityRun.openFoundTab();
        android.support.v7.widget.RecyclerView strip = main.findViewById(R.id.rv_found_topics);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return strip.getAdapter().getItemCount() > 1;
        });
        int more = strip.getAdapter().getItemCount() - 1;
        strip.scrollToPosition(more);
        AppRun.runFor(200);
        strip.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.topic_huati_img).performClick();
        HuaTiMoreActivity all = AppRun.follow(main, HuaTiMoreActivity.class);
        ListView list = all.findViewById(R.id.huati_list_all);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(list, "#今天吃什么#") && CommunityRun.shows(list, "#加班日记#");
        });
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TopicActivity topic = AppRun.follow(all, TopicActivity.class);
        assertEquals("#今天吃什么#", ((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString());

        CommunityRun.writePost(topic, "今天的鸡腿很大");
        assertEquals(1, backend.store.table("threads").where(r -> r.get("tpid").getAsInt() == 1
                && r.get("tid").getAsInt() == 3 && r.get("textMessage").getAsString().equals("今天的鸡腿很大")).size());

        org.robolectric.Shadows.shadowOf(topic).receiveResult(
                org.robolectric.Shadows.shadowOf(topic).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return CommunityRun.shows(topic.getWindow().getDecorView(), "#今天吃什么# 今天的鸡腿很大");
        });
    }

    /**
     * Opens the screen with the music post of the given thid stopped, closes it, then lets the
     * player report that post playing; returns the closed screen's play icon of that post.
     */
    public static android.view.View musicRowOfAClosedScreen(int thid,
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen) {
        com.dalvario.dgq.entity.MusicInfo song = new com.dalvario.dgq.entity.MusicInfo();
        song.playThid = thid;
        com.dalvario.base.BaseApp.getInstance().putCache("musicInfo", song);
        android.view.View[] play = new android.view.View[1];
        screen.setup();
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return (play[0] = screen.get().getWindow().getDecorView().findViewWithTag("musicPlay" + thid)) != null;
        });
        screen.pause().stop().destroy();
        song.musicPlayerStatus = com.dalvario.dgq.entity.enums.MusicPlayerStatus.playing;
        android.support.v4.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new android.content.Intent("music_status"));
        return play[0];
    }

    @Test
    public void aClosedTopicPageNoLongerFollowsThePlayer() {
        CommunityRun.signUp("13300008003", "secret8003");
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "午饭时听的歌");
        com.google.gson.JsonObject thread = AppRun.backend().store.table("threads").where(r -> r.get("thid").getAsInt() == thid).get(0);
        thread.addProperty("tpid", 1);
        thread.addProperty("type", 1);
        android.view.View play = musicRowOfAClosedScreen(thid, org.robolectric.Robolectric.buildActivity(TopicActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("tpid", 1)));
        assertEquals(android.view.View.GONE, play.getVisibility());
    }

    @Test
    public void aSongThatCannotBeFetchedLeavesTheTopicsMusicPostStopped() {
        CommunityRun.signUp("13300008015", "secret8015");
        int thid = CommunityRun.writePost(CommunityRun.openCircle(3), "找不到的歌");
        com.google.gson.JsonObject thread = AppRun.backend().store.table("threads").where(r -> r.get("thid").getAsInt() == thid).get(0);
        thread.addProperty("tpid", 1);
        thread.addProperty("type", 1); // no song in the stand-in's catalogue: the music info request fails
        TopicActivity topic = org.robolectric.Robolectric.buildActivity(TopicActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("tpid", 1)).setup().get();
        android.view.View window = topic.getWindow().getDecorView();
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return window.findViewWithTag("musicPause" + thid) != null;
        });
        com.dalvario.base.BaseApp.getInstance().putCache("musicIsFirst", false); // no mobile-data warning first
        window.findViewWithTag("musicPause" + thid).performClick();
        com.dalvario.dgq.net.PendingRequests.drain();
        AppRun.runFor(200);
        assertEquals(android.view.View.GONE, window.findViewWithTag("musicLoading" + thid).getVisibility());
        assertEquals(android.view.View.VISIBLE, window.findViewWithTag("musicPause" + thid).getVisibility());
    }

    @Test
    public void aRemovedTopicOpenedFromItsLinkStaysOpenWhenPostIsTapped() {
        CommunityRun.signUp("13500020002", "secret002");
        android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopicActivity.class);
        open.putExtra("tpid", 99); // as a post's topic link opens it; the stand-in has no topic 99
        TopicActivity topic = org.robolectric.Robolectric.buildActivity(TopicActivity.class, open).setup().get();
        TestSupport.waitFor(() -> "话题不存在".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        while (org.robolectric.Shadows.shadowOf(topic).getNextStartedActivity() != null) { } // the sign-up's screens
        topic.findViewById(R.id.send_post).performClick();
        assertEquals(null, org.robolectric.Shadows.shadowOf(topic).getNextStartedActivity());
    }
}
