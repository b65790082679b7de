package com.dalvario.dgq.net;

import android.os.Looper;

import com.dalvario.standin.TestSupport;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Test helper: waits until every reply that the app is waiting for has landed (AsyncRequestClient's
 * static table of pending keys is empty). Tests call drain() before they act on a screen whose first
 * load would otherwise land later and overwrite what they did; TestBaseApp drains after each test.
 */
public final class PendingRequests {
    public static void drain() {
        TestSupport.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return AsyncRequestClient.pendingRequests.isEmpty();
        });
    }
}
