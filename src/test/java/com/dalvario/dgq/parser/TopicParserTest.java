/*
 * Feeds TopicParser JSON shaped like the server's circle lists. The first parse records each
 * circle's thread count, and a later parse reports the growth as a new-post count. A circle pinned
 * in LocalDbManager is left out of the parsed list. A second page merges into the first by tid.
 * The @After step undoes the read marks, pin and counts that these tests leave in the shared
 * database.
 */
package com.dalvario.dgq.parser;

import static org.junit.Assert.assertEquals;

import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.postList.model.JjbTolkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Circle lists as the server sends them: the results envelope, badges and pinned circles. */
@RunWith(RobolectricTestRunner.class)
public class TopicParserTest {

    /**
     * Two circles, tid 5 and tid 6, with the given thread counts inside the results envelope;
     * errorCode 0 and endMark 0.
     */
    private static String page(int threads5, int threads6) {
        return "{\"errorCode\":0,\"errorStr\":\"\",\"endMark\":0,\"results\":["
                + "{\"tid\":5,\"towntalkInfo\":{\"tid\":5,\"towntalk\":\"五金厂\",\"threads\":" + threads5 + "}},"
                + "{\"tid\":6,\"towntalkInfo\":{\"tid\":6,\"towntalk\":\"电子厂\",\"threads\":" + threads6 + "}}]}";
    }

    @After
    public void leaveNoTopicState() {
        // LocalDbManager comes from getInstance, so topic state left here would reach later tests.
        LocalDbManager db = LocalDbManager.getInstance(RuntimeEnvironment.getApplication());
        db.markTopicRead(5);
        db.cancelTopTopic(6);
        db.clearTopicCounts();
    }

    @Test
    public void followedCirclesGetNewPostBadgesAndPinnedOnesLeaveTheList() {
        TopicParser parser = new TopicParser(RuntimeEnvironment.getApplication());
        parser.parseTopicEntities(new ArrayList<JjbTopicEntity>(), page(10, 4), true,
                RuntimeEnvironment.getApplication(), ListenerType.onRefresh);
        // Pinning tid 6 between the two parses is what removes it from the second result.
        LocalDbManager.getInstance(RuntimeEnvironment.getApplication()).setTopTopic(6, "{\"towntalk\":\"电子厂\"}");

        ArrayList<JjbTopicEntity> shown = parser.parseTopicEntities(new ArrayList<JjbTopicEntity>(),
                page(13, 4), true, RuntimeEnvironment.getApplication(), ListenerType.onRefresh);
        assertEquals(1, shown.size());
        assertEquals("五金厂", shown.get(0).towntalkInfo.towntalk);
        // 13 threads now against the 10 recorded by the first parse gives 13 - 10 = 3 new posts.
        assertEquals(3, shown.get(0).newPostCount);
    }

    @Test
    public void pagesMergeByTid() {
        TopicParser parser = new TopicParser(RuntimeEnvironment.getApplication());
        List<JjbTolkInfo> list = parser.parseTolkInfosByTid(new ArrayList<JjbTolkInfo>(),
                "{\"errorCode\":0,\"results\":[{\"tid\":1,\"towntalk\":\"a\"},{\"tid\":2,\"towntalk\":\"b\"}]}");
        // tid 2 is in both pages: its entry is replaced in place and tid 3 is appended, so 2 + 2
        // pages give 3 entries.
        list = parser.parseTolkInfosByTid(list,
                "{\"errorCode\":0,\"results\":[{\"tid\":2,\"towntalk\":\"b2\"},{\"tid\":3,\"towntalk\":\"c\"}]}");
        assertEquals(3, list.size());
        // Index 1 still holds tid 2, now carrying the second page's name.
        assertEquals("b2", list.get(1).towntalk);
    }
}
