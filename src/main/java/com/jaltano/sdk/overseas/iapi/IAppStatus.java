/*
 * Declares the surface the SDK offers a game: setup and login, email binding, sharing, the
 * floating sprite, logout, product list and purchase, exit and the cafe plug-in. It also passes
 * through every Activity lifecycle and result callback. Results come back asynchronously through
 * ICallback or, for products, through ProductCallBack. Nested interfaces split out the game
 * identifiers, runtime permission handling, and role and event uploads, so each can be implemented
 * on its own.
 */
package com.jaltano.sdk.overseas.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * What the SDK offers the game.
 */
public interface IAppStatus {
    void init(Activity activity, int dir, boolean checkAd, ICallback callback);

    void login(Activity activity, ICallback callback);

    void onLoginRsp(String key, ICallback callback);

    void isBindEmail(Activity activity, boolean isBind, ICallback callback);

    void onFacebookShare(Activity activity, ICallback callback);

    void onFacebookShareApi(Activity activity, HashMap<String, List<String>> shareContent, ICallback callback);

    /**
     * This overload adds an int shareType in front of the same share content map.
     */
    void onFacebookShareApi(Activity activity, int shareType, HashMap<String, List<String>> shareContent, ICallback callback);

    void showGameSpirit(Activity activity);

    boolean isShowGameSpiritButton();

    void logout(Activity activity, ICallback callback);

    void getProductList(Activity activity, ProductCallBack callBack);

    void buy(Activity activity, HashMap<String, Object> buyInfo, ICallback callback);

    void exit(Activity activity, ICallback callback);

    void showCafePlug();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Takes the same request code, result code and intent that LoginManager.onActivityResult
     * accepts.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    interface GameInfo {
        String getGameID();

        String getChannelID();

        String getAppID();
    }

    interface Permission {
        void onRequestRunPermission(Activity activity, List<String> permissionList, ICallback callback);

        /**
         * Mirrors the arguments of the platform's permission result callback, with the Activity
         * added in front.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Role and event reports the game uploads.
     */
    interface Update {
        void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onBuyItem(Activity activity, HashMap<String, Object> productInfo, HashMap<String, Object> roleInfo);

        void onCustomEvent(Activity activity, String eventName, HashMap<String, Object> eventValues);

        /**
         * Same as the overload above, plus an int uploadCount.
         */
        void onCustomEvent(Activity activity, String eventName, HashMap<String, Object> eventValues, int uploadCount);
    }
}
