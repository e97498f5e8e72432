/*
 * Hands Naver login, token refresh and logout to SignInService.NAVER through one shared instance.
 * Each listener is adapted with FacebookLoginModel.toCallback, and init does nothing.
 */
package com.jaltano.sdk.overseas.login.model;

import android.app.Activity;

import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;

import standin.SignInService;

/**
 * Naver ID login (Kr builds). Results go to the listener as onLoginSuccess(accessToken, name, id, msg).
 */
public class NaverLoginModel {
    private static final NaverLoginModel instance = new NaverLoginModel();

    public static NaverLoginModel getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public void login(Activity activity, LoginResultListener listener) {
        SignInService.NAVER.signIn(activity, FacebookLoginModel.toCallback(listener));
    }

    /** A fresh access token for the user still logged in. */
    public void refreshAccessToken(LoginResultListener listener) {
        // A refresh is a silent sign-in, so its result arrives through the same listener calls as
        // login.
        SignInService.NAVER.silentSignIn(FacebookLoginModel.toCallback(listener));
    }

    public void logout() {
        SignInService.NAVER.signOut();
    }
}
