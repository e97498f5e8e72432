// A stand-in for the MKSDK sign-in and billing SDK, not the real thing: it signs a local user in
// and answers every pay unpaid unless a test's own call says otherwise.
package com.mk.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;

import java.util.UUID;

public class MKSDK {
    private static final MKSDK instance = new MKSDK();
    private static boolean paidForTest;
    private Activity activity;
    private IMKSDKLoginCallback loginCallback;
    private IMKSDKLogoutCallback logoutCallback;
    private IMKSDKPayResultCallback payResultCallback;
    private String userId;
    private MKRole role;

    public interface IMKSDKInitCallback {
        void initSuccess();

        void initFail(String error);
    }

    public interface IMKSDKLoginCallback {
        void loginSuccess(String uid, String token);
    }

    public interface IMKSDKLogoutCallback {
        void logoutSuccess();
    }

    public interface IMKSDKPayResultCallback {
        void paySuccess();

        void payFail(String error);
    }

    public interface IMKSDKExitCallback {
        void exitSuccess();
    }

    public static MKSDK getInstance() {
        return instance;
    }

    /** Only a test may make the stand-in answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void mkInit(Activity activity, int gameId, int subGameId, String apiKey, String ryAppId, String ryKey,
                       String ryChannelId, IMKSDKInitCallback callback) {
        this.activity = activity;
        callback.initSuccess();
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback callback) {
        this.logoutCallback = callback;
    }

    public void setSdkLoginCallback(IMKSDKLoginCallback callback) {
        this.loginCallback = callback;
    }

    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback callback) {
        this.payResultCallback = callback;
    }

    /** Signs in the device's local user, made on its first login, with a new token. */
    public void mkLogin() {
        SharedPreferences preferences = activity.getSharedPreferences("mk_sdk_user", 0);
        userId = preferences.getString("uid", UUID.randomUUID().toString());
        preferences.edit().putString("uid", userId).apply();
        loginCallback.loginSuccess(userId, UUID.randomUUID().toString());
    }

    public void mkLogout() {
        userId = null;
        logoutCallback.logoutSuccess();
    }

    public void showGameFloatView(Activity activity) {
    }

    public void hideGameFloatView(Activity activity) {
    }

    public void mkPay(MKOrder order) {
        if (paidForTest) {
            payResultCallback.paySuccess();
        } else {
            payResultCallback.payFail("unpaid");
        }
    }

    public void mkExit(IMKSDKExitCallback callback) {
        callback.exitSuccess();
    }

    public void mkSaveRole(MKRole role) {
        this.role = role;
    }
}
