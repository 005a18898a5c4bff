/*
 * Logs under one tag. String.valueOf and string concatenation turn a null message into the text
 * null instead of passing null to Log.
 */
package com.galmetra.android.defaults.app.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "defaults";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String title, String msg) {
        Log.d(TAG, title + " " + msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
