package com.dalvario.dgq.data.sqlite;

import static org.junit.Assert.assertEquals;

import com.dalvario.dgq.entity.message.Friend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The unread counts behind the home screen's message bell, kept per logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ContextStatsReporterTest {

    private static int unread(List<Friend> friends) {
        int count = 0;
        for (Friend f : friends) {
            count += f.getRead_status();
        }
        return count;
    }

    private ContextStatsReporter dao;

    @Before
    public void openDao() {
        dao = new ContextStatsReporter(RuntimeEnvironment.getApplication());
    }

    @After
    public void removeTheRows() {
        dao.removeFriend(11, -200);
        dao.removeFriend(11, -300);
        dao.removeFriend(12, -300);
    }

    @Test
    public void systemMessagesCountUntilTheirPageIsOpened() {
        dao.saveSystemMessage(-200, "有人评论了你", "1700000000", 11);
        dao.saveSystemMessage(-200, "又有人评论了你", "1700000100", 11);
        dao.saveSystemMessage(-300, "有人赞了你", "1700000200", 11);
        dao.saveSystemMessage(-300, "别人的消息", "1700000300", 12);
        assertEquals(3, unread(dao.queryFriends(11, 0)));

        dao.updateFriendStatus(11, -200, 0);
        assertEquals(1, unread(dao.queryFriends(11, 0)));
        assertEquals(1, unread(dao.queryFriends(12, 0)));
    }
}
