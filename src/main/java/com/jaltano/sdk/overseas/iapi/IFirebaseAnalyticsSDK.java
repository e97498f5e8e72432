/*
 * Contract for a Firebase Analytics backend: Activity lifecycle hooks plus named custom events
 * with a parameter map. It has no account or purchase events.
 */
package com.jaltano.sdk.overseas.iapi;

import android.app.Activity;

import java.util.HashMap;

/**
 * The Firebase Analytics side of the SDK's statistics.
 */
public interface IFirebaseAnalyticsSDK {
    void init(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void customEvent(String eventName, HashMap<String, Object> params);
}
