/*
 * Sends analytics events through the SensorsDataAPI instance built from the app context: element
 * clicks, screen views with a title and a class name, arbitrary events, and error reports. Each
 * public method builds a JSONObject and tracks it inside a try/catch. A failure in the click or
 * screen methods is reported through trackException, which itself goes through trackEvent. When
 * trackEvent fails, it tracks exceptionTrack directly, so a failing report never loops back into
 * itself.
 */
package com.dalvario.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvario.base.BaseApp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUtil {


    public static void trackElementClick(String elementName, View... views) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("elementName",elementName);
            // Every view writes the same elementId key, so only the last view counts and a null
            // view gives -1. For (a view with id 7, null) the event carries elementId -1; with no
            // views there is no elementId at all.
            if (views != null && views.length > 0) {
                for (View view : views) {
                    if (view != null)
                        properties.put("elementId",view.getId());
                    else
                        properties.put("elementId",-1);
                }
            }
            SensorsDataAPI.sharedInstance(BaseApp.getAppContext()).track("AppClickTrack", properties);
        } catch (Exception e) {
            trackException(e.toString(),elementName);
        }
    }



    public static void trackScreenView(String viewName, Fragment fragment) {
        try {
            JSONObject properties = new JSONObject();
            // A null fragment throws here, and the catch turns it into an exceptionTrack event
            // with viewName as the page.
            properties.put("$title", viewName).put("$screen_name",fragment.getClass().getName());
            SensorsDataAPI.sharedInstance(BaseApp.getAppContext()).track("AppViewScreen", properties);
        } catch (Exception e) {
            trackException(e.toString(),viewName);
        }
    }



    public static void trackScreenView(String viewName, Activity activity) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$title", viewName).put("$screen_name",activity.getClass().getName());
            SensorsDataAPI.sharedInstance(BaseApp.getAppContext()).track("AppViewScreen", properties);
        } catch (Exception e) {
            trackException(e.toString(),viewName);
        }
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        try {
            // isLogin is added to the caller's own object only if it is absent, so a value the
            // caller set wins.
            if (!properties.has("isLogin")) {
                properties.put("isLogin",BaseApp.isLogin());
            }
            SensorsDataAPI.sharedInstance(BaseApp.getAppContext()).track(eventName, properties);
        } catch (Exception e) {
            // The fallback calls track directly instead of trackException, which would call back
            // into this method; null properties also land here.
            try {
                JSONObject props = new JSONObject();
                props.put("exception",e.toString());
                props.put("viewName","神策异常："+eventName);
                SensorsDataAPI.sharedInstance(BaseApp.getAppContext()).track("exceptionTrack", props);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     *
     * @param message   异常信息
     * @param viewName  页面名字
     */
    public static void trackException(String message, String viewName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("exception",message);
            properties.put("viewName",viewName);
            trackEvent("exceptionTrack", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
