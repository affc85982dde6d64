/*
 * Thin wrappers over android.util.Log, plus a channel lookup that reads manifest meta-data through
 * the context saved by init.
 */
package com.readingjoy.iydtools.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class IydLog {

    private static final String TAG = "IydLog";
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held; getChannel needs init to run first or it throws NullPointerException.
        appContext = context.getApplicationContext();
    }

    /** The distribution channel: the manifest's meta-data CHANNEL, null when none is set. */
    public static String getChannel() {
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The single-argument form logs under the fixed tag IydLog.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
