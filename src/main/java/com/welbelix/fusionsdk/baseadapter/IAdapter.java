/*
 * Contract between the game and one SDK adapter. It covers SDK actions (init, login, logout, pay,
 * role submit, exit, extended methods and the float view) and the activity lifecycle and result
 * events the game forwards. AdapterFactory creates the implementation from the configured name.
 * BaseAdapter gives empty defaults for the lifecycle, extension and optional calls, leaving
 * initSDK, login, logout, pay, isShowExitDialog and exit to each adapter.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * What the game and SDKAdapterHelper call on the adapter of the configured SDK.
 */
public interface IAdapter {
    void initSDK(Activity activity);

    void login(Activity activity, String platformName);

    void logout(Activity activity);

    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject orderParams);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    boolean isShowExitDialog();

    void exit(Activity activity);

    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... objects);

    void showFloatView(Activity activity, boolean isShow);

    void onExtend(int type, Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
