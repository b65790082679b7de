package com.dalvario.dgq.net;

import android.os.Looper;

import com.dalvario.standin.TestSupport;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Test helper: AsyncRequestClient drops a request while one with the same key is pending, and its
 * table of pending keys is static, so it outlives a test's app. A test that ends with a reply not
 * yet handled would stop that request in the next test: tests call drain() when they end.
 */
public final class PendingRequests {
    public static void drain() {
        TestSupport.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return AsyncRequestClient.pendingRequests.isEmpty();
        });
    }
}
