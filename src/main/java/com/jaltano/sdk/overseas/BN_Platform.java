/*
 * Exposes one facade object that forwards game-facing SDK calls (init, login, sharing, purchases,
 * Activity lifecycle, role reporting and runtime permissions) to OverseasSDK, or to
 * PermissionManager for permissions. Apart from exit, every forwarding method wraps the delegate
 * call in a try/catch on Throwable. On failure it prints the stack trace and sends the error to
 * StatisticsUploader. Methods that take a callback also report a failure flag with a localized
 * JSON message, and getters fall back to "" or false. Successful role reports also cache the
 * latest role map in the static userInfo field.
 */
package com.jaltano.sdk.overseas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;

import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.IAppStatus;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.manager.PermissionManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton implementing the IAppStatus family, so the game talks to one object and never sees
 * OverseasSDK or PermissionManager directly; the suppression keeps lint quiet about the
 * ActivityInfo constants below.
 */
@SuppressLint("InlinedApi")
public class BN_Platform implements IAppStatus, IAppStatus.GameInfo, IAppStatus.Permission, IAppStatus.Update {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final BN_Platform instance = new BN_Platform();

    /**
     * Public int codes for Facebook actions plus a string key; this class only declares them and
     * reads none of them itself.
     */
    public static final int FB_LIKE = 0;
    public static final int FB_SHARE_LINK = 1;
    public static final int FB_SHARE_IMG = 2;
    public static final String SHARE_IMG = "SHARE_IMG";

    //横竖屏方式
    public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    /**
     * These are Android ActivityInfo values, so they can go anywhere a requested orientation is
     * expected; the landscape and portrait variants still let the sensor flip between the two
     * sides of that orientation.
     */
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;


    /**
     * Holds the role map from the most recent successful onUploadCreateRole, onLoginRoleInfo or
     * onUpdateRoleInfo call, and is null until one succeeds. The caller's HashMap reference is
     * stored, so later changes to that map show up here; it is static and public, shared by all
     * code in the process.
     */
    public static HashMap<String, Object> userInfo = null;

    public static BN_Platform getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity, int dir, boolean checkAd, ICallback callback) {
        try {
            OverseasSDK.getInstance().init(activity, dir, checkAd, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            // callback must be non-null, because this failure path calls it; the caller hears
            // INIT_FAIL before the error is uploaded.
            callback.onFinished(BN_Constants.Init.INIT_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_no_init")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void login(Activity activity, ICallback callback) {
        try {
            OverseasSDK.getInstance().login(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(BN_Constants.User.LOGIN_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_login_fail")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onLoginRsp(String key, ICallback callback) {
        try {
            OverseasSDK.getInstance().onLoginRsp(key, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed second-step login response is treated as a logout. The local session is
            // cleared first, so when the game gets the LOGOUT flag the user state is already gone;
            // the fixed message says the verification data return failed and the account was
            // logged out.
            UserInfo.getInstance().onLogout();
            callback.onFinished(BN_Constants.User.LOGOUT, MyCommon.jsonMsg("二次验证数据回传失败, 注销账号成功"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void isBindEmail(Activity activity, boolean isBind, ICallback callback) {
        try {
            OverseasSDK.getInstance().isBindEmail(activity, isBind, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure is reported as NO_BIND_EMAIL with a server-exception message, so the
            // caller handles it the same as an unbound account.
            callback.onFinished(BN_Constants.User.NO_BIND_EMAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_server_exception")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onFacebookShare(Activity activity, ICallback callback) {
        try {
            OverseasSDK.getInstance().onFacebookShare(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(BN_Constants.User.SHARE_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onFacebookShareApi(Activity activity, HashMap<String, List<String>> shareContent, ICallback callback) {
        try {
            // The overload without a share type and the one with it fail the same way, both with
            // SHARE_FAIL and the same share-failed text.
            OverseasSDK.getInstance().onFacebookShareApi(activity, shareContent, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(BN_Constants.User.SHARE_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

    @Override
    public void onFacebookShareApi(Activity activity, int shareType, HashMap<String, List<String>> shareContent, ICallback callback) {
        try {
            // shareType is passed through unchanged; this class does not check it against the FB_
            // constants.
            OverseasSDK.getInstance().onFacebookShareApi(activity, shareType, shareContent, callback);
        } catch (Throwable e) {

            e.printStackTrace();
            callback.onFinished(BN_Constants.User.SHARE_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void showGameSpirit(Activity activity) {
        try {
            OverseasSDK.getInstance().showGameSpirit(activity);
        } catch (Throwable e) {
            e.printStackTrace();
            // This method has no callback, so the only failure signal the player gets is the
            // page-loading-failed text shown on the Activity.
            MyCommon.showText(activity, UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        try {
            OverseasSDK.getInstance().logout(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(BN_Constants.User.LOGOUT_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_logout_fail")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void getProductList(Activity activity, ProductCallBack callBack) {
        try {
            OverseasSDK.getInstance().getProductList(activity, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
            // Product listing uses its own callback type, so failure goes through onFail with code
            // 1005 and a data-parsing message rather than a BN_Constants flag.
            callBack.onFail(1005, UIManager.getText("bn_os_data_parsing_error"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> buyInfo, ICallback callback) {
        try {
            OverseasSDK.getInstance().buy(activity, buyInfo, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_fail")));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void exit(Activity activity, final ICallback callback) {
        // Unlike the other calls, exit has no try/catch, so anything OverseasSDK.exit throws
        // reaches the caller. The wrapper callback passes on only QUIT_GAME. It replaces the
        // delegate's data with the localized quit text, and any other flag is dropped without
        // calling the game's callback.
        OverseasSDK.getInstance().exit(activity, new ICallback() {
            @Override
            public void onFinished(int flag, JSONObject data) {
                switch (flag) {
                    case BN_Constants.User.QUIT_GAME:
                        callback.onFinished(BN_Constants.User.QUIT_GAME, MyCommon.jsonMsg(UIManager.getText("bn_os_btn_quit_game_text")));
                        break;
                }
            }
        });
    }


    @Override
    public String getGameID() {
        try {
            // On failure the getters below return an empty string, so a caller cannot tell a
            // failed lookup from an empty ID.
            return OverseasSDK.getInstance().getGameID();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return "";
    }

    @Override
    public String getChannelID() {
        try {
            return OverseasSDK.getInstance().getChannelID();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return "";
    }

    @Override
    public String getAppID() {
        try {
            return OverseasSDK.getInstance().getAppID();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return "";
    }

    @Override
    public boolean isShowGameSpiritButton() {
        try {
            // Falling back to false means the game-spirit button stays hidden when the check
            // throws.
            return OverseasSDK.getInstance().isShowGameSpiritButton();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        // The lifecycle hooks skip a null Activity without logging anything. Failures are only
        // printed and uploaded, because there is no callback to report them to.
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onCreate(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onStart(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onRestart(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onPause(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onResume(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onStop(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onDestroy(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            try {
                // Only the Activity is null-checked; the Intent is forwarded as given.
                OverseasSDK.getInstance().onNewIntent(activity, intent);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    //游戏开启 activity onWindowFocusChanged
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activity != null) {
            try {
                OverseasSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            try {
                // requestCode, resultCode and a possibly null data Intent are forwarded as given.
                OverseasSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }
    }


    @Override
    public void showCafePlug() {
        try {
            // This call takes no Activity, so it has no null guard; errors are still caught and
            // uploaded.
            OverseasSDK.getInstance().showCafePlug();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> userInfo) {
        try {
            OverseasSDK.getInstance().onUploadCreateRole(activity, userInfo);
            // The cache is written only after the delegate returns normally. If onUploadCreateRole
            // throws, the catch skips this line and userInfo keeps the map from the previous call,
            // or stays null.
            BN_Platform.userInfo = userInfo;
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        try {
            OverseasSDK.getInstance().onLoginRoleInfo(activity, userInfo);
            // Same rule as role creation: a successful login-role report replaces the cached map.
            BN_Platform.userInfo = userInfo;
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        try {
            OverseasSDK.getInstance().onUpdateRoleInfo(activity, userInfo);
            // An update replaces the whole cached map with the new one rather than merging it, so
            // keys missing from the new map are no longer in userInfo.
            BN_Platform.userInfo = userInfo;
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> productInfo, HashMap<String, Object> roleInfo) {
        try {
            // roleInfo is forwarded but not cached, so purchases never change userInfo.
            OverseasSDK.getInstance().onBuyItem(activity, productInfo, roleInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onCustomEvent(Activity activity, String eventID, HashMap<String, Object> map) {
        try {
            // Custom events have no callback; a failure is only printed and uploaded, and the game
            // is not told.
            OverseasSDK.getInstance().onCustomEvent(activity, eventID, map);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onCustomEvent(Activity activity, String eventID, HashMap<String, Object> mapList, int priority) {
        try {
            // priority is passed through unchanged; this class puts no range on it.
            OverseasSDK.getInstance().onCustomEvent(activity, eventID, mapList, priority);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissionList, ICallback callback) {
        try {
            // Permission requests go to PermissionManager instead of OverseasSDK. If that call
            // throws, callback is never called, so a caller waiting on it gets no answer.
            PermissionManager.getInstance().onRequestRunPermission(activity, permissionList, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // The Activity's permission-result arguments are forwarded unchanged to
            // PermissionManager, the same manager that handled onRequestRunPermission.
            PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

}
