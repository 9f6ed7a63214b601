/*
 * Thin wrappers over Log.i. The one-argument form logs under the fixed tag "AprilLog".
 */
package com.drarotia.patrol.utils;

import android.util.Log;

public class AprilLog {

    private static final String TAG = "AprilLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
