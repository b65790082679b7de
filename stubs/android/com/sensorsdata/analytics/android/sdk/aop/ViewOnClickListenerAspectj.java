// Sensors Analytics stand-in: the click-tracking aspect that the app's woven onClick code calls; it tracks nothing.
package com.sensorsdata.analytics.android.sdk.aop;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
    }
}
