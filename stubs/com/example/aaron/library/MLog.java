// Stand-in for the small MLog logging library: only the members this app calls.
package com.example.aaron.library;

import android.util.Log;

/**
 * Logs through android.util.Log while enabled. Calls with only a message use the tag "MLog".
 */
public class MLog {
    private static final String TAG = "MLog";
    private static boolean enabled = true;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
