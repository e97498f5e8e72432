/*
 * Implements IFirebaseAnalyticsSDK as a thin singleton over OsFirebaseAnalytics. init starts that
 * client, and customEvent forwards to it. The lifecycle callbacks have empty bodies.
 */
package com.jaltano.sdk.overseas.statistics;

import android.app.Activity;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.iapi.IFirebaseAnalyticsSDK;

import java.util.HashMap;

public final class FirebaseAnalyticsSDK implements IFirebaseAnalyticsSDK {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static FirebaseAnalyticsSDK instance = new FirebaseAnalyticsSDK();

    public static FirebaseAnalyticsSDK getInstance(){
        return instance;
    }

    @Override
    public final void init(Activity activity) {
        Log.d("[BN_FirebaseAnalytics] Init Start");
        OsFirebaseAnalytics.getInstance().init(activity);
    }

    @Override
    public final void onCreate(Activity activity) {
    }

    @Override
    public final void onStart(Activity activity) {
    }

    @Override
    public final void onResume(Activity activity) {
    }

    @Override
    public final void onPause(Activity activity) {
    }

    @Override
    public final void onStop(Activity activity) {
    }

    @Override
    public final void onDestroy(Activity activity) {
    }

    @Override
    public final void customEvent(String eventName, HashMap<String, Object> params) {
        Log.d("[BN_FirebaseAnalytics] customEvent Start");
        // The event name and params are forwarded unchanged.
        OsFirebaseAnalytics.getInstance().uploadCustomEvent(eventName , params);
    }
}
