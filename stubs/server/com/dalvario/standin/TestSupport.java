/*
 * Backend stand-in (test code): what a Robolectric test needs to run the app against the
 * stand-in. Call backend() in @BeforeClass (before the app's ApiConfig loads), drive the app, then
 * waitFor(...) while the app's requests come back on the main looper.
 */
package com.dalvario.standin;

import android.os.Looper;

import com.dalvario.dgq.base.ApiConfig;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class TestSupport {

    /** Starts the stand-in (once per JVM) and checks that the app's hosts point at it. */
    public static Backend backend() {
        Backend b = Backend.start();
        String host = System.getProperty(Backend.HOST_PROPERTY);
        if (!ApiConfig.HOST.equals(host)) {
            throw new IllegalStateException("ApiConfig was loaded with " + ApiConfig.HOST + " before the stand-in started at "
                    + host + ": call TestSupport.backend() in @BeforeClass");
        }
        return b;
    }

    /**
     * Runs the main looper, its clock going on with the wall clock as on a phone (the app's delayed
     * steps run), until the condition holds; fails after 120 seconds (a loaded machine is slow).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app and the stand-in");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
