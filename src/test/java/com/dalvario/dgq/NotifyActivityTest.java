/*
 * Feeds raw JSON strings to ChatMessageHandler and inspects the notifications posted to
 * NotificationManager. The top running task is set on the ActivityManager shadow before any
 * message, because the handler asks the system which task is in front. The first test switches
 * daily push off and on in SetMessageActivity and expects a notification only when it is on. Its
 * content intent then goes through NotifyActivity to MainFragmentActivity, with the circle left in
 * the app cache. The second expects a chat notification while another app is in front. The third
 * checks that the care switch leaves the comment switch on.
 */
package com.dalvario.dgq;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.chat.ChatMessageHandler;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.message.view.DgqMessageActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Messages: the daily-push switch of the notification settings decides whether a pushed topic notifies; its notification opens the app on that circle. */
@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    /**
     * A topic push whose data field is itself a JSON string, escaped a second time, carrying tid
     * 31 and the circle name the main screen is expected to receive.
     */
    private static final String PUSH = "{\"type\":\"push\",\"pushtype\":\"topic\",\"pushid\":0,\"title\":\"圈子推荐\","
            + "\"body\":\"来看看东莞打工圈\",\"data\":\"{\\\"tid\\\":31,\\\"towntalk\\\":\\\"东莞打工圈\\\"}\"}";

    @Test
    public void aPushedTopicNotifiesOnlyWhenSwitchedOnAndOpensTheCircle() throws InterruptedException {
        AppRun.newUser();
        // The app is the task on top (the handler asks the system which one is).
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
        Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        DgqMessageActivity messages = Robolectric.buildActivity(DgqMessageActivity.class).setup().get();
        messages.findViewById(R.id.rl_message_setting).performClick();
        SetMessageActivity settings = AppRun.follow(messages, SetMessageActivity.class);

        settings.findViewById(R.id.rl_message_sign).performClick(); // daily push off
        ChatMessageHandler.getInstance(BaseApp.getInstance()).handleMessage(PUSH);
        // With the switch off the push is dropped, so no notification is posted.
        assertEquals(0, Shadows.shadowOf(notifications).getAllNotifications().size());

        settings.findViewById(R.id.rl_message_sign).performClick(); // on again
        Thread.sleep(2100); // the handler lets two seconds pass between notifications
        ChatMessageHandler.getInstance(BaseApp.getInstance()).handleMessage(PUSH);
        List<Notification> shown = Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());

        // The pending intent's saved intent is what a tap would launch; building NotifyActivity
        // from it replays that tap.
        Intent tapped = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tapped).setup().get();
        // After 600 ms of app time NotifyActivity is expected to have started the main screen and
        // cached the circle as a bundle under the key topic.
        AppRun.runFor(600);
        assertEquals(MainFragmentActivity.class.getName(),
                Shadows.shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
        Bundle topic = (Bundle) BaseApp.getInstance().getCache("topic", false);
        assertEquals(31, topic.getInt("tid"));
        assertEquals("东莞打工圈", topic.getString("towntalk"));
    }

    @Test
    public void aSystemChatMessageNotifiesWhileTheAppIsInTheBackground() throws InterruptedException {
        CommunityRun.signUp("13300008001", "secret8001");
        // Another app's task is on top.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName("com.example.other", "com.example.other.Home");
        Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        ChatMessageHandler chat = ChatMessageHandler.getInstance(BaseApp.getInstance());
        Thread.sleep(2100); // the handler lets two seconds pass between notifications
        // A chat message with only from, body and adddate; one notification is expected because
        // another app's task is on top.
        chat.handleMessage("{\"type\":\"chat\",\"from\":20000,\"body\":\"欢迎来到打工圈\",\"adddate\":\"1500000000\"}");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void switchingTheCareNotificationsLeavesTheCommentNotificationsOn() {
        AppRun.newUser();
        SetMessageActivity settings = Robolectric.buildActivity(SetMessageActivity.class).setup().get();
        // Two clicks return the care switch to where it started, and a freshly built settings
        // screen must still show the comment switch as on.
        settings.findViewById(R.id.rl_message_agree).performClick(); // on
        settings.findViewById(R.id.rl_message_agree).performClick(); // off again

        SetMessageActivity again = Robolectric.buildActivity(SetMessageActivity.class).setup().get();
        // The shadow reports which resource the drawable came from, so on and off are told apart
        // by resource id.
        assertEquals(R.drawable.jjb_on, Shadows.shadowOf(((android.widget.ImageView)
                again.findViewById(R.id.check_message_comment)).getDrawable()).getCreatedFromResId());
    }
}
