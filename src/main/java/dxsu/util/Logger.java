/*
 * Sends debug and error lines to the Android log under one fixed tag.
 */
package dxsu.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "UfoSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
