/*
 * Static wrappers that write info and error lines to Android's log under the HWLog tag.
 */
package com.galnovik.fivesmart.utils;

import android.util.Log;

/**
 * Log of the camera code, under one tag.
 */
public class HWLog {
    private static final String TAG = "HWLog";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
