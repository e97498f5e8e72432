/*
 * Routes Google sign-in, silent sign-in, activity results and sign-out to SignInService.GOOGLE
 * through one shared instance. Each LoginResultListener is wrapped by
 * FacebookLoginModel.toCallback, so results reach the caller in the same form as the other login
 * models. setupClient is empty, so login can be called without any earlier set-up call.
 */
package com.jaltano.sdk.overseas.login.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;

import standin.SignInService;

/**
 * Google sign-in for the web client id the init reply names. Results go to the listener as
 * onLoginSuccess(idToken, name, googleId, msg).
 */
public class GoogleLoginModel {
    /**
     * Created when the class loads, so getInstance never returns null, and every caller sees the
     * same webClientId field.
     */
    private static final GoogleLoginModel instance = new GoogleLoginModel();

    public String webClientId;

    public static GoogleLoginModel getInstance() {
        return instance;
    }

    /** The client is made for each sign-in, so there is nothing to set up ahead. */
    public void init() {
    }

    public void setupClient(Activity activity) {
    }

    public void login(Fragment fragment, LoginResultListener listener) {
        // Only the fragment's host activity is used; when the fragment is detached, getActivity()
        // gives null and that null is passed on to signIn.
        SignInService.GOOGLE.signIn(fragment.getActivity(), FacebookLoginModel.toCallback(listener));
    }

    /**
     * Does exactly what login does.
     */
    public void signIn(Fragment fragment, LoginResultListener listener) {
        login(fragment, listener);
    }

    /** Signs in again without asking, if the account is still signed in. */
    public void autoLogin(Fragment fragment, LoginResultListener listener) {
        // The fragment argument is not used; only the wrapped listener is passed on.
        SignInService.GOOGLE.silentSignIn(FacebookLoginModel.toCallback(listener));
    }

    public void onActivityResult(int requestCode, Intent data) {
        SignInService.GOOGLE.onActivityResult(requestCode, 0, data);
    }

    public void signOut() {
        SignInService.GOOGLE.signOut();
    }
}
