// Sensors Analytics stand-in: takes the app's analytics calls and sends nothing anywhere (no server is called).
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * Every sharedInstance overload returns one object and ignores its arguments, and each tracking
 * call is empty, whereas Sensors Analytics records and uploads events.
 */
public final class SensorsDataAPI {
    public enum DebugMode {
        DEBUG_OFF
    }

    public enum AutoTrackEventType {
        APP_START, APP_END
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl, DebugMode debugMode) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
    }

    public void identify(String distinctId) {
    }

    public void login(String loginId) {
    }

    public void setFlushBulkSize(int size) {
    }

    public void setFlushInterval(int interval) {
    }

    public void track(String eventName, JSONObject properties) {
    }
}
