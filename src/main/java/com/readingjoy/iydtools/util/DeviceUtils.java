/*
 * Gives the screen height in pixels from the display metrics, and uses the package name as the app
 * id.
 */
package com.readingjoy.iydtools.util;

import android.content.Context;

public class DeviceUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
