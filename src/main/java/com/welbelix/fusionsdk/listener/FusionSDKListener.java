/*
 * Failures share onFailed, so a listener tells them apart only by code. The demo activity logs
 * every call and also finishes itself in onExit.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * The game's listener for the adapter's results. onFailed carries every failure by its code:
 * 31001 init, 32001/32002 login cancelled/failed, 33002 logout, 34001/34002 pay cancelled/failed.
 */
public interface FusionSDKListener {
    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLogout();

    void onPaySuccess();

    void onExit();

    void onCallExtMethod(String methodName, boolean success, String result);

    void onFailed(int code, String msg);
}
