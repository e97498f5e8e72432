/*
 * Sends every SDK message to logcat under the fixed tag BNOS_SDK, with one static method per
 * level, so filtering logcat on that tag shows all SDK output.
 */
package com.jaltano.sdk.overseas.common;

/**
 * The SDK's logger: every message goes to logcat under one tag.
 */
public class Log {
    private static final String TAG = "BNOS_SDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so logging never fails on
        // null.
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
