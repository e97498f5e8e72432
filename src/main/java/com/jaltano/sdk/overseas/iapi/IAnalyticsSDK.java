package com.jaltano.sdk.overseas.iapi;

import android.app.Activity;

import com.jaltano.sdk.overseas.entity.AnalyticsInfo;

import java.util.HashMap;

/**
 * The analytics events the SDK reports.
 */
public interface IAnalyticsSDK {
    void init(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void exitGame(Activity activity);

    void activation();

    void setUserID(AnalyticsInfo info);

    void login(AnalyticsInfo info);

    void signUp(AnalyticsInfo info);

    void creatRole(AnalyticsInfo info);

    void levelUp(AnalyticsInfo info);

    void orderStart(AnalyticsInfo info);

    void buy(AnalyticsInfo info);

    void customEvent(String eventName, HashMap<String, Object> params);
}
