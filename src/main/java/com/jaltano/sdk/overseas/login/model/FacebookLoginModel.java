/*
 * Routes Facebook sign-in, silent re-login, sign-out and sharing through the single
 * SignInService.FACEBOOK entry, and adapts its callbacks to the SDK's listener types. One shared
 * instance is reached through getInstance; init stores the service in shareCallbackManager, while
 * the other methods call the service directly. Activity results go to handleLoginActivityResult,
 * which passes them unchanged to the service's onActivityResult. Login success reaches the
 * listener as token, name, id and a localized message; shares answer code 17 on success or 18 on
 * failure.
 */
package com.jaltano.sdk.overseas.login.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

import standin.SignInService;

/**
 * Facebook login and sharing. Login results go to the listener as
 * onLoginSuccess(accessToken, name, facebookUserId, msg); shares answer 17 or 18.
 */
public class FacebookLoginModel {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FacebookLoginModel instance = new FacebookLoginModel();

    /** Where share dialog results arrive through onActivityResult. */
    public SignInService shareCallbackManager;

    public static FacebookLoginModel getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        shareCallbackManager = SignInService.FACEBOOK;
    }

    /** Login results come straight from the service, so there is nothing to register. */
    public void registerLoginCallback() {
    }

    public void login(Fragment fragment, LoginResultListener listener) {
        // If the fragment is detached, getActivity() can return null, and that null is passed on
        // to startLogin as is.
        startLogin(fragment.getActivity(), listener);
    }

    public void startLogin(Activity activity, LoginResultListener listener) {
        SignInService.FACEBOOK.signIn(activity, toCallback(listener));
    }

    /** Logs in again with the session the user still has. */
    public void autoLogin(LoginResultListener listener) {
        SignInService.FACEBOOK.silentSignIn(toCallback(listener));
    }

    public void handleLoginActivityResult(int requestCode, int resultCode, Intent data) {
        SignInService.FACEBOOK.onActivityResult(requestCode, resultCode, data);
    }

    public void logOut() {
        SignInService.FACEBOOK.signOut();
    }

    public void shareLink(Activity activity, String link, ICallback callback) {
        // A non-null link with a null image list asks for a link share; sharePhoto passes the
        // reverse.
        SignInService.FACEBOOK.share(link, null, toShareCallback(callback));
    }

    public void sharePhoto(Activity activity, HashMap<String, List<String>> params, ICallback callback) {
        // A missing SHARE_IMG key sends a null list, and a null params map throws
        // NullPointerException here.
        SignInService.FACEBOOK.share(null, params.get(BN_Platform.SHARE_IMG), toShareCallback(callback));
    }

    private static SignInService.Callback toShareCallback(final ICallback callback) {
        return new SignInService.Callback() {
            @Override
            public void onSignedIn(String id, String name, String token) {
                // A share reports success through onSignedIn, and its id, name and token arguments
                // are ignored.
                callback.onFinished(17, MyCommon.jsonMsg(UIManager.getText("bn_os_share_success")));
            }

            @Override
            public void onError(String message) {
                // The failure text is the localized fail text, then " , ", then the service
                // message, all wrapped by MyCommon.jsonMsg.
                callback.onFinished(18, MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail") + " , " + message));
            }
        };
    }

    /**
     * Hands a sign-in on to a login listener as (token, name, id, msg).
     */
    static SignInService.Callback toCallback(final LoginResultListener listener) {
        return new SignInService.Callback() {
            @Override
            public void onSignedIn(String id, String name, String token) {
                // Reorders the service's (id, name, token) into the listener's (token, name, id);
                // swapping them would send the user id where the access token is expected.
                listener.onLoginSuccess(token, name, id, UIManager.getText("bn_os_login_success"));
            }

            @Override
            public void onError(String message) {
                listener.onLoginFailed(message);
            }
        };
    }
}
