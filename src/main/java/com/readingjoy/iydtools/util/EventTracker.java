package com.readingjoy.iydtools.util;

import android.content.Context;

/**
 * Stands in for the analytics service, which is not to be had here: each event goes to the log.
 */
public class EventTracker {

    public static void track(Context context, String event) {
        IydLog.i("EventTracker", context.getClass().getSimpleName() + " " + event);
    }
}
