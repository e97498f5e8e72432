/*
 * Static pass-throughs to android.util.Log with the tag fixed, so all fusion-layer output filters
 * under one tag.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * The fusion layer's log, under one tag.
 */
public class MkLog {
    private static final String TAG = "FusionSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
