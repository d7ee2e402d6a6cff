/*
 * Writes info logs only in debug builds, under a shared tag unless a caller passes its own.
 */
package com.elvavel.util;

import android.util.Log;

import com.elvavel.BuildConfig;

/** Debug logging, silent in release builds. */
public class AppLog {
    private static final String TAG = "OFA";

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log never gets a null
            // message.
            Log.i(tag, String.valueOf(message));
        }
    }
}
