/*
 * Two identical requests issued back to back reach the backend only once, and the listener hears
 * only one answer. Once that answer is in, the same request goes out again and reaches the backend
 * a second time. sent() counts the calls in the backend's log for this path and uid.
 */
package com.dalvario.dgq.net;

import static org.junit.Assert.assertEquals;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A request that is still on its way is not sent a second time (a double tap sends once). */
@RunWith(RobolectricTestRunner.class)
public class AsyncRequestClientTest {

    /**
     * Fetched once for the class, because each check reads its recorded calls.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Test
    public void theSameRequestIsSentAgainOnlyOnceTheFirstIsAnswered() {
        final List<String> answers = new ArrayList<>();
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                answers.add(msg);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                answers.add(msg);
            }
        };
        AsyncRequestClient.request(ApiRequests.getUserCenterInfo(987001), listener);
        AsyncRequestClient.request(ApiRequests.getUserCenterInfo(987001), listener);
        // After the first answer, 500 ms more of app time passes, so a reply to a second send
        // would have arrived before the counts are checked.
        TestSupport.waitFor(() -> !answers.isEmpty());
        AppRun.runFor(500);
        assertEquals(1, answers.size());
        // uid 987001 has no account, so the single reply is the failure message.
        assertEquals("用户不存在", answers.get(0));
        assertEquals(1, sent());

        // The pending entry from the first request has gone now, so this identical request is
        // sent.
        AsyncRequestClient.request(ApiRequests.getUserCenterInfo(987001), listener);
        TestSupport.waitFor(() -> answers.size() == 2);
        assertEquals(2, sent());
    }

    /**
     * Counts only calls for this path with uid 987001, so calls from other tests do not change the
     * result.
     */
    private static long sent() {
        return backend.calls.stream()
                .filter(c -> c.path.equals("jll_users/get_user_center_info") && c.param("uid").equals("987001"))
                .count();
    }
}
