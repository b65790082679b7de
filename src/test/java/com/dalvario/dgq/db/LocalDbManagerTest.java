/*
 * Exercises LocalDbManager on a fresh database in each Robolectric test. It covers the operation
 * log, which hands out only closed page visits and clicks; the once-a-day rule for the main page;
 * and per-topic new-post counts and pinning. Before each test, the static instance fields of the
 * manager and its helper are nulled by reflection, so getInstance builds both on the new
 * application. After each test, the topic and log state the tests create is undone.
 */
package com.dalvario.dgq.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvario.dgq.entity.TopicLocalDBInfo;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The operation log the app uploads and the new-post counts of followed circles. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbManagerTest {
    private LocalDbManager db;

    @Before
    public void freshInstance() throws Exception {
        // Each Robolectric test gets a new application and database; the singletons must follow.
        for (Class<?> c : new Class<?>[]{LocalDbManager.class, DgqDbHelper.class}) {
            // getDeclaredField throws NoSuchFieldException if either class has no static field
            // named instance, and that failure stops every test here at setup.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static. Both singletons are cleared before
            // getInstance runs below, so the manager cannot keep a helper bound to the previous
            // application.
            instance.set(null, null);
        }
        db = LocalDbManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveNoTopicState() {
        // The singleton outlives this test; later tests must not inherit these counts.
        db.markTopicRead(7);
        // Topics 9 and 7 are the ids the topic tests use. Their pin and read mark are undone
        // before the counts are cleared.
        db.cancelTopTopic(9);
        db.clearTopicCounts();
        db.clearOpLogs();
    }

    @Test
    public void onlyFinishedOperationsAreUploadedAndCleared() {
        db.logOperation("200", OpType.onResume);
        // An onResume with no matching onPause stays open, and getOpLogs returns null rather than
        // an empty list while nothing is finished.
        assertNull("a page still open is not reported", db.getOpLogs());

        // The onPause closes the page 200 entry, so it is listed ahead of the click logged after
        // it.
        db.logOperation("200", OpType.onPause);
        db.logOperation("668", OpType.onClick);
        // Each row is a map keyed by column name, such as op_function.
        List<Map<String, Object>> logs = db.getOpLogs();
        assertEquals(2, logs.size());
        assertEquals("200", logs.get(0).get("op_function"));
        assertEquals("668", logs.get(1).get("op_function"));

        db.logOperation("300", OpType.onResume);
        // The clear runs while page 300 is still open. The open entry must survive it so the later
        // onPause can close it, which gives exactly one row.
        db.clearOpLogs();
        db.logOperation("300", OpType.onPause);
        assertEquals("the open entry survives the upload and is closed later", 1, db.getOpLogs().size());
    }

    @Test
    public void mainPageIsLoggedOncePerDay() {
        // With the stored date removed, the first main-page visit counts. The second resume and
        // pause pair on the same day adds nothing.
        PrefsManager.getInstance().remove("MainFragmentPageBakDate");
        db.logOperation("001", OpType.onResume);
        db.logOperation("001", OpType.onPause);
        db.logOperation("001", OpType.onResume);
        db.logOperation("001", OpType.onPause);
        assertEquals(1, db.getOpLogs().size());
    }

    @Test
    public void newPostsCountFromTheLastReadMark() {
        // The first total seen becomes the baseline, so 10 posts give 0 new.
        TopicLocalDBInfo first = db.refreshTopicCount(7, 10);
        assertEquals("first sighting shows nothing new", 0, first.newPostCount);

        // 15 − 10 = 5 new posts. Calling again with the same total must return the same 5.
        assertEquals(5, db.refreshTopicCount(7, 15).newPostCount);
        assertEquals("same count again comes from the cache", 5, db.refreshTopicCount(7, 15).newPostCount);

        // Marking the topic read moves the baseline to 15, so a total of 15 gives 0 and 17 gives
        // 17 − 15 = 2.
        db.markTopicRead(7);
        assertEquals(0, db.refreshTopicCount(7, 15).newPostCount);
        assertEquals(2, db.refreshTopicCount(7, 17).newPostCount);
    }

    @Test
    public void pinnedCircleIsListedOnTopUntilUnpinned() {
        // The topic row must exist before it can be pinned, so a count is refreshed first.
        db.refreshTopicCount(9, 1);
        // The apostrophe in the stored JSON checks that the text is written and parsed back into
        // towntalkInfo unchanged.
        db.setTopTopic(9, "{\"uid\":3,\"towntalk\":\"O'Brien's line\",\"Ttype\":1}");
        assertEquals(1, db.getTopTopics().size());
        assertEquals("O'Brien's line", db.getTopTopics().get(0).towntalkInfo.towntalk);
        assertEquals(1, db.refreshTopicCount(9, 1).showTop);

        db.cancelTopTopic(9);
        // With no pinned topic left, getTopTopics returns null, not an empty list.
        assertNull(db.getTopTopics());
    }
}
