/*
 * Opens the SDK's login-related dialogs as fragments on a given Activity, builds the list of login
 * buttons, and saves the result of a successful login. saveUserInfo turns LoginInfo's numeric
 * login type into a string key, fills the UserInfo singleton, writes the autoLoginInfo
 * preferences, stores account, email and phone logins in the UserDao table, and reports sign-up
 * and login analytics. The static preference helpers for auto-login, the privacy prompt,
 * bind-email timing and the cached login list all open SharedPreferences through OverseasSDK's
 * init Activity, so that Activity must exist before they run. The instance methods use the
 * Activity and UserDao set by init, so init must come first.
 */
package com.jaltano.sdk.overseas.login.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.database.user.UserDao;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.view.AutoLoginFragment;
import com.jaltano.sdk.overseas.login.view.BindEmailQuitFragment;
import com.jaltano.sdk.overseas.login.view.LoginWelcomeView;
import com.jaltano.sdk.overseas.login.view.ExitDialogFragment;
import com.jaltano.sdk.overseas.login.view.ProtocolDialogFragment;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.statistics.BN_AnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginHelper {
    /**
     * Created eagerly. activity and userDb stay null until init runs, so getAllUsers, queryUsers,
     * the cache logins and getLoginIcon throw NullPointerException before then.
     */
    private static LoginHelper instance = new LoginHelper();
    private Activity activity;
    private UserDao userDb;

    public static LoginHelper getInstance() {
        return instance;
    }

    /**
     * Keeps the Activity used later for icon and style lookups and opens the user database on it.
     * A second call replaces both.
     */
    public final void init(Activity activity) {
        this.activity = activity;
        userDb = new UserDao(activity);
    }

    /**
     * Each value serves both as the fragment's view type and as its FragmentManager tag. The
     * constants are private, so only LoginHelper can read them.
     */
    public final class ViewTypeKeys {
        private static final String loginViewType = "loginView";
        private static final String signUpPromptViewType = "signUpPromptView";
        private static final String floatViewType = "floatView";
        private static final String emailViewType = "emailView";
        private static final String quitViewType = "quitView";
        private static final String errorViewType = "errorView";

        private ViewTypeKeys() {
        }
    }

    /**
     * Keys matched by getLoginButtonInfo. They are the values expected in the init data logins
     * array and in the cached loginList JSON. bind_account has no case there, so it never becomes
     * a button.
     */
    public final class LoginMethodKeys {
        private static final String quickRegType = "quickreg";// 快速注册
        private static final String usernameType = "username";// 帐号登录
        private static final String phoneType = "phone";// 手机登录
        private static final String mailType = "mail";// 邮箱登录
        private static final String facebookType = "facebook";// fb登录
        private static final String googleType = "google";// 谷歌登录
        private static final String naverType = "naver";// naver登录
        private static final String bindAccountType = "bind_account";// 绑定登录

        private LoginMethodKeys() {
        }
    }

    /**
     * String login types stored in UserInfo, autoLoginInfo and the user table. saveUserInfo
     * derives them from LoginInfo's numeric type, and getLoginIcon maps them back to icons.
     */
    public final class LoginTypeKeys {
        private static final String userNameType = "userName";// 自平台帐号
        private static final String emailType = "email";// 自平台邮箱
        private static final String facebookType = "facebook";// fb
        private static final String googleType = "google";// google
        private static final String naverType = "naver";// naver
        private static final String phoneType = "phone";// 自平台手机

        private LoginTypeKeys() {
        }
    }

    /**
     * 展示自动登录界面
     */
    public static void showAutoLogin(Activity activity, Bundle bundle, ICallback callback) {
        // Uses the same loginView tag as showLogin. A failure from show, such as Android's
        // IllegalStateException after the Activity saved its state, is only printed, so the
        // callback is never invoked in that case.
        LoginFragment temp = new LoginFragment();
        temp.setPageTag("autoLogin");
        temp.setCallBack(callback);
        temp.disableBackPress(false);
        temp.setBundleInfo(bundle);
        temp.setViewType(ViewTypeKeys.loginViewType);
        try {
            temp.show(activity.getFragmentManager(), ViewTypeKeys.loginViewType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 展示登录界面
     */
    public static void showLogin(Activity activity, String tag, Bundle bundle, ICallback callBack) {
        // Unlike showAutoLogin, the page tag comes from the caller and disableBackPress is not
        // called, so the fragment's own default for back presses applies.
        LoginFragment temp = new LoginFragment();
        temp.setPageTag(tag);
        temp.setCallBack(callBack);
        temp.setBundleInfo(bundle);
        temp.setViewType(ViewTypeKeys.loginViewType);
        try {
            temp.show(activity.getFragmentManager(), ViewTypeKeys.loginViewType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 展示注册提示界面
     */
    public static void showSignUpPrompt(Activity activity, Bundle bundle, ICallback callback) {
        // Same pattern as the login dialogs, but shown under the signUpPromptView type and tag
        // with the signUpPrompt page.
        LoginFragment temp = new LoginFragment();
        temp.setPageTag("signUpPrompt");
        temp.disableBackPress(false);
        temp.setCallBack(callback);
        temp.setBundleInfo(bundle);
        temp.setViewType(ViewTypeKeys.signUpPromptViewType);
        try {
            temp.show(activity.getFragmentManager(), ViewTypeKeys.signUpPromptViewType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 展示浮窗界面
     */
    public static LoginFragment showFloatWidget(Activity activity) {
        // Has no try around show, so a failure reaches the caller. The fragment is returned so the
        // caller holds a reference to it. Touching outside may cancel it.
        LoginFragment temp = new LoginFragment();
        temp.setPageTag("float_widget");
        temp.setEnableTouchCancel(true);
        temp.setViewType(ViewTypeKeys.floatViewType);
        temp.show(activity.getFragmentManager(), ViewTypeKeys.floatViewType);
        return temp;
    }

    /**
     * 若未显示过隐私协议概要，则显示隐私协议界面
     */
    public static void showPrivacyProtocol(LoginFragment baseView, String userName, ICallback callback) {
        // shouldShowPrivacyPrompt is true for any user with no stored entry. In that case the
        // privacyProtocol page opens inside the existing fragment, with the user name in its
        // bundle, and the callback is not called here. Otherwise the callback gets code 21 with
        // null data at once.
        boolean isFirstTimeShow = shouldShowPrivacyPrompt(userName);
        if (isFirstTimeShow) {
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            baseView.showFragment(baseView.getActivity(), "privacyProtocol", bundle);
        } else {
            callback.onFinished(21, null);
        }
    }

    /**
     * 展示邮箱登录界面
     */
    public static void showEmailLogin(Activity activity, Bundle bundle, ICallback callback) {
        // Opens BindEmailQuitFragment in its email view with the caller's bundle and callback. A
        // show failure is printed, as with the login dialogs.
        BindEmailQuitFragment baseDialog = new BindEmailQuitFragment();
        baseDialog.setViewType(ViewTypeKeys.emailViewType);
        baseDialog.setBundleInfo(bundle);
        baseDialog.setCallBack(callback);
        baseDialog.disableBackPress(false);
        try {
            baseDialog.show(activity.getFragmentManager(), ViewTypeKeys.emailViewType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 展示退出对话框
     */
    public static void showQuitDialog(Activity activity, ICallback callback) {
        // Needs no bundle, only the callback that the exit dialog reports to.
        ExitDialogFragment base = new ExitDialogFragment();
        base.setCallBack(callback);
        base.setViewType(ViewTypeKeys.quitViewType);
        try {
            base.show(activity.getFragmentManager(), ViewTypeKeys.quitViewType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 展示错误对话框
     */
    public static void showErrorDialog(Activity activity, String errorMsg) {
        // The message travels in the bundle under errorMsg. If the dialog cannot be shown, the
        // same text goes to MyCommon.showText, so the user still sees it.
        ProtocolDialogFragment protocolDialog = new ProtocolDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", errorMsg);
        protocolDialog.setBundleInfo(bundle);
        protocolDialog.setViewType(ViewTypeKeys.errorViewType);
        try {
            protocolDialog.show(activity.getFragmentManager(), ViewTypeKeys.errorViewType);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MyCommon.showText(activity, errorMsg);
        }
    }

    /**
     * 切换新用户
     */
    public final void loginFromCacheView(String newName, String errorMsg, AutoLoginFragment view) {
        // Blanks the token column of newName's cached row before reading the row back. Only the
        // first matching row is passed to loginWithMap. If no row matches, the view's failure
        // handler gets errorMsg.
        updateUser("token", "", "userName", newName);
        List<HashMap<String, Object>> temp = userDb.queryUsers("user", "userName", newName);

        if (temp.size() > 0) {
            LoginManager.getInstance().loginWithMap(temp.get(0));
        } else {
            view.onLoginFailed(errorMsg);
        }
    }

    /**
     * 切换新用户
     */
    public final void loginFromCacheApi(String newName, String errorMsg, LoginResultListener listener) {
        // Same steps as loginFromCacheView, but a missing row is reported to the API listener
        // instead of a view.
        updateUser("token", "", "userName", newName);
        List<HashMap<String, Object>> temp = userDb.queryUsers("user", "userName", newName);

        if (temp.size() > 0) {
            LoginManager.getInstance().loginWithMap(temp.get(0));
        } else {
            listener.onLoginFailed(errorMsg);
        }
    }

    public final List<HashMap<String, Object>> getLoginOptions(Activity activity) {
        // The login list from init data wins. When it is null or empty, the code starts from a
        // built-in order and then tries to replace it with the JSON array cached under loginList
        // in the gameInfo preferences.
        String[] loginArray = InitData.getInitData().getContent().getLogins();
        List<HashMap<String, Object>> loginList = new ArrayList<>();

        if ((loginArray == null) || (loginArray.length <= 0)) {
            // Stays in use when the cache cannot be parsed. For example, the default empty stored
            // string makes new JSONArray throw before loginArray is reassigned, and the catch
            // keeps these seven entries.
            loginArray = new String[]{"quickreg", "facebook", "google", "naver", "username", "mail", "phone"};
            try {
                SharedPreferences sp = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("gameInfo", 0);
                String loginString = sp.getString("loginList", "");
                JSONArray tempArray = new JSONArray(loginString);
                // Sized from the parsed array, so a stored "[]" yields an empty list of buttons,
                // not the defaults.
                loginArray = new String[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    loginArray[i] = tempArray.getString(i);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Each key becomes a map with type, text and image, in the order the keys arrive.
        for (String i : loginArray) {
            HashMap<String, Object> temp = new HashMap<>();
            String[] strArray = getLoginButtonInfo(activity, i);
            // Keys that getLoginButtonInfo doesn't know come back as two nulls and are dropped
            // here. So are known keys whose label text is empty.
            if ((!TextUtils.isEmpty(strArray[0])) && (!TextUtils.isEmpty(strArray[1]))) {
                temp.put("image", strArray[1]);
                temp.put("text", strArray[0]);
                temp.put("type", i);
                loginList.add(temp);
            }
        }
        return loginList;
    }

    public static String[] getLoginButtonInfo(Activity activity, String loginType) {
        // Index 0 is the localized label. Index 1 is the drawable id turned into decimal text by
        // concatenation with an empty string. Both stay null for an unmatched key.
        String[] strs = new String[2];
        // A null loginType throws NullPointerException from the string switch.
        switch (loginType) {
            case LoginMethodKeys.quickRegType:
                strs[0] = UIManager.getText("bn_os_fast_game_text");
                strs[1] = UIManager.getDrawable(activity, "bn_os_btn_fast_reg") + "";
                break;
            case LoginMethodKeys.usernameType:
                strs[0] = UIManager.getText("bn_os_user_login_text");
                strs[1] = UIManager.getDrawable(activity, "bn_os_btn_user_login") + "";
                break;
            case LoginMethodKeys.phoneType:
                strs[0] = UIManager.getText("bn_os_phone_login_text");
                strs[1] = UIManager.getDrawable(activity, "bn_os_btn_tel_login") + "";
                break;
            case LoginMethodKeys.mailType:
                strs[0] = UIManager.getText("bn_os_email_login_text");
                strs[1] = UIManager.getDrawable(activity, "bn_os_btn_email_login") + "";
                break;
            case LoginMethodKeys.facebookType:
                strs[0] = UIManager.getText("bn_os_fb_login_text");
                strs[1] = UIManager.getDrawable(activity, "bn_os_btn_facebook_login") + "";
                break;
            case LoginMethodKeys.googleType:
                strs[0] = UIManager.getText("bn_os_google_login_text");
                // The google button uses os_btn_google_login_2, while getLoginIcon uses
                // bn_os_btn_google_login for the same type.
                strs[1] = UIManager.getDrawable(activity, "os_btn_google_login_2") + "";
                break;
            case LoginMethodKeys.naverType:
                strs[0] = UIManager.getText("bn_os_naver_login_text");
                strs[1] = UIManager.getDrawable(activity, "bn_os_btn_naver_login") + "";
                break;
            default:
        }
        return strs;
    }

    public final void saveUserInfo(LoginInfo info) {
        // The old row is deleted first, so a repeat login never leaves two rows for one user name.
        // Platform logins also lose their row, because no new row is inserted for them below.
        List<HashMap<String, Object>> temp = queryUsers("userName", info.getUserName());
        if (temp.size() > 0) {
            deleteUser(info.getUserName());
        }

        // A plain password is hashed with saltedMd5. Failing that, an already-hashed md5Pass is
        // stored as given. With neither, the empty string is stored.
        String curPass = "";
        if (!TextUtils.isEmpty(info.getPassword())) {
            curPass = saltedMd5(info.getPassword());
        } else if (!TextUtils.isEmpty(info.getMd5Pass())) {
            curPass = info.getMd5Pass();
        }
        // Mapping of numeric types: -1 marks a fast login and keeps userName; 0 becomes email only
        // when an email is present; 8 is phone, 3 facebook, 4 google, 9 naver; anything else stays
        // userName. For example, type 0 with an empty email is saved as userName.
        boolean isFastLogin = false;
        String loginType = LoginHelper.LoginTypeKeys.userNameType;
        if (-1 == info.getLoginType()) {
            isFastLogin = true;
        } else if (info.getLoginType() == 0) {
            if (!TextUtils.isEmpty(info.getEmail())) {
                loginType = LoginHelper.LoginTypeKeys.emailType;
            }
        } else if (8 == info.getLoginType()) {
            loginType = LoginHelper.LoginTypeKeys.phoneType;
        } else if (3 == info.getLoginType()) {
            loginType = LoginHelper.LoginTypeKeys.facebookType;
        } else if (4 == info.getLoginType()) {
            loginType = LoginHelper.LoginTypeKeys.googleType;
        } else if (9 == info.getLoginType()) {
            loginType = LoginHelper.LoginTypeKeys.naverType;
        }

        // UserInfo and autoLoginInfo are updated for every login type, including the platform
        // types that are not written to the database.
        applyUserInfo(info.getUserName(), info.getEmail(), info.getThirdName(), info.getPassword(), loginType, isFastLogin);
        LoginHelper.saveAutoLoginInfo(info.getUserName(), info.getEmail(), info.getThirdName(), info.getPhone(), info.getArea_code(), loginType);

        // Only the userName, email and phone types reach userDb.insertUser, together with the
        // password value chosen above and the type string.
        if (loginType.equals(LoginHelper.LoginTypeKeys.facebookType) || loginType.equals(LoginHelper.LoginTypeKeys.googleType) || loginType.equals(LoginTypeKeys.naverType)) {
            Log.d("[savaUserInfo] Platform Login ,  do not save user info");
        } else if (loginType.equals(LoginHelper.LoginTypeKeys.userNameType) || loginType.equals(LoginHelper.LoginTypeKeys.emailType) || loginType.equals(LoginTypeKeys.phoneType)) {
            userDb.insertUser(info, curPass, loginType);
        } else {
            Log.d("[savaUserInfo] Unknown Login Type ,  do not save user info");
        }

        // uid is read from UserInfo, which this method never sets, so it must already have been
        // stored by the login flow. register.isSuccess is set true before either report.
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.login.uid = UserInfo.getInstance().getUid();
        analyticsInfo.login.userName = info.getUserName();
        analyticsInfo.login.type = loginType;
        analyticsInfo.register.isSuccess = true;

        // signUp is reported only when LoginInfo marks the login as a sign-up. login is reported
        // on every save, after signUp.
        if (info.isSignUp()) {
            BN_AnalyticsSDK.getInstance().signUp(analyticsInfo);
        }
        BN_AnalyticsSDK.getInstance().login(analyticsInfo);

        // Removes the floating widget's view after each saved login, whenever a widget instance
        // exists.
        if (FloatWidget.getInstance() != null) {
            FloatWidget.getInstance().removeView();
        }
    }

    /**
     * Sets only the four identity fields. Unlike applyUserInfo, it leaves the passwords, token and
     * fast-login flag as they were.
     */
    public static void setUserInfo(String userName, String email, String thirdName, String loginType) {
        UserInfo.getInstance().setUserName(userName);
        UserInfo.getInstance().setEmail(email);
        UserInfo.getInstance().setThirdName(thirdName);
        UserInfo.getInstance().setLoginType(loginType);
    }

    /**
     * Also clears the token and stores both the plain password and its saltedMd5 hash. The hash is
     * always computed from the plain password argument.
     */
    private void applyUserInfo(String userName, String email, String thirdName, String password, String loginType, boolean isFastLogin) {
        UserInfo.getInstance().setUserName(userName);
        UserInfo.getInstance().setEmail(email);
        UserInfo.getInstance().setThirdName(thirdName);
        UserInfo.getInstance().setNormalPass(password);
        UserInfo.getInstance().setMd5Pass(saltedMd5(password));
        UserInfo.getInstance().setLoginType(loginType);
        UserInfo.getInstance().setToken("");
        UserInfo.getInstance().setFastLogin(isFastLogin);
    }

    /**
     * Overwrites all six autoLoginInfo keys on every call. apply makes the values visible in
     * memory at once and writes them to disk in the background.
     */
    public static void saveAutoLoginInfo(String userName, String email, String thirdName, String tel, String areaCode, String loginType) {
        SharedPreferences infoPref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("autoLoginInfo", 0);
        SharedPreferences.Editor infoEdit = infoPref.edit();
        infoEdit.putString("userName", userName);
        infoEdit.putString("email", email);
        infoEdit.putString("thirdName", thirdName);
        infoEdit.putString("areaCode", areaCode);
        infoEdit.putString("tel", tel);
        infoEdit.putString("type", loginType);
        infoEdit.apply();
    }

    /**
     * Returns the empty string for any key that was never saved or was cleared.
     */
    public static String getAutoLoginValue(String key) {
        SharedPreferences infoPref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("autoLoginInfo", 0);
        return infoPref.getString(key, "");
    }

    /**
     * Removes every auto-login key, after which getAutoLoginValue returns empty strings.
     */
    public static void clearAutoLoginInfo() {
        SharedPreferences infoPref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("autoLoginInfo", 0);
        SharedPreferences.Editor infoEdit = infoPref.edit();
        infoEdit.clear();
        infoEdit.apply();
    }

    /**
     * 标记为已展示过隐私协议概要
     */
    public static void markPrivacyPromptShown(String userName, boolean status) {
        // Storing false under the user name is what makes shouldShowPrivacyPrompt return false for
        // that user from then on.
        SharedPreferences pref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("privacyPromptInfo", 0);
        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putBoolean(userName, false);
        prefEdit.apply();
    }

    /**
     * 是否需要展示隐私协议概要（未展示过时返回true）
     */
    private static boolean shouldShowPrivacyPrompt(String userName) {
        // Defaults to true, so a user with no entry sees the prompt. Entries are keyed by user
        // name alone.
        SharedPreferences pref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("privacyPromptInfo", 0);
        return pref.getBoolean(userName, true);
    }

    /**
     * 是否展示过绑定手机提示框
     *
     * @param userName 帐号
     * @return false: 不展示
     */
    private static boolean isBindEmailPromptShown(String userName) {
        SharedPreferences pref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("bindEmailInfo", 0);
        return pref.getBoolean(userName, true);
    }

    /**
     * Keeps a "first,last" timestamp pair per user. first survives from an existing entry, and
     * last is always now. For example, "1000,1000" recorded again at 2000 becomes "1000,2000".
     */
    public static void recordBindEmailTime(String userName) {
        SharedPreferences pref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("bindEmailInfo", 0);
        String times = pref.getString(userName, "");
        String firstTime = TimeUtil.unixTimeString();
        String lastTime = TimeUtil.unixTimeString();
        if (!TextUtils.isEmpty(times)) {
            firstTime = times.split(",")[0];
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(userName, firstTime + "," + lastTime);
        editor.apply();
    }

    /**
     * Removing the entry makes shouldShowBindEmail return true for that user on the next check.
     */
    public static void removeBindEmailInfo(String userName) {
        SharedPreferences pref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("bindEmailInfo", 0);
        if (pref.contains(userName)) {
            Log.d("删除 提示 绑定手机的提示信息");
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(userName);
            editor.apply();
        }
    }

    /**
     * 是否应该展示提示账号绑定手机的提示框
     *
     * @param userName 用户名
     * @return true->展示
     */
    public static boolean shouldShowBindEmail(String userName) {
        // Reads the pair written by recordBindEmailTime. With no entry, or fewer than two comma
        // parts, it falls through to true.
        SharedPreferences pref = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("bindEmailInfo", 0);
        String times = pref.getString(userName, "");
        long nowTimeStamp = TimeUtil.unixTime();
        if (!TextUtils.isEmpty(times)) {
            String[] tempTimes = times.split(",");
            if (tempTimes.length >= 2) {
                // Long.valueOf throws NumberFormatException on a non-numeric part, and nothing in
                // this method catches it.
                long firstTime = Long.valueOf(tempTimes[0]);
                long lastTime = Long.valueOf(tempTimes[1]);
                long timeInterval = nowTimeStamp - firstTime;
                // Treats the timestamps as seconds and counts whole days by integer division.
                // 604799 seconds gives day 6, so the prompt stays hidden until a full 604800
                // seconds have passed since the first record.
                long day = (timeInterval / 60 / 60 / 24);
                if (day < 7) {
                    Log.d("小于7天 : " + day);
                    return false;
                } else {
                    // Equal first and last times mean the user was recorded only once, so the
                    // prompt shows as soon as the 7 days are up.
                    if (firstTime == lastTime) { // 第一次
                        Log.d("大于7天且为第一次 : " + day);
                        return true;
                    } else { // 不是第一次
                        Log.d("大于7天 : " + day);
                        // After repeat records, the prompt shows again only when 2 whole days have
                        // passed since the last one. With last at 0, now at 172799 gives lastDay 1
                        // and the prompt stays hidden; now at 172800 gives 2 and it shows.
                        long lastIntervalTime = nowTimeStamp - lastTime;
                        long lastDay = (lastIntervalTime / 60 / 60 / 24);
                        if (lastDay < 2) {
                            Log.d("大于7天 但未再次超过两天 , 当前为 : " + lastDay + " 天");
                            return false;
                        } else {
                            Log.d("大于7天 且 再次过了 " + lastDay + " 天");
                            return true;
                        }
                    }
                }
            }
        }
        return true;
    }

    public final List<HashMap<String, Object>> getAllUsers() {
        // Passes an empty key and value for the user table. The cache logins and saveUserInfo
        // instead filter on userName through queryUsers.
        return userDb.queryUsers("user", "", "");
    }

    /**
     * The cache logins call this as (token, empty, userName, name) to blank one user's token.
     */
    public final void updateUser(String key1, String value1, String key2, String value2) {
        userDb.updateUser(key1, value1, key2, value2);
    }

    public final List<HashMap<String, Object>> queryUsers(String key, String value) {
        return userDb.queryUsers("user", key, value);
    }

    /**
     * Takes only the user name value. saveUserInfo calls it before inserting the fresh row.
     */
    public final void deleteUser(String value) {
        userDb.deleteUser(value);
    }

    /**
     * 获取登录类型对应的ICON
     *
     * @param loginType 登录类型
     * @return ICON ID
     */
    public final int getLoginIcon(String loginType) {
        int icon;
        // A null loginType throws here. Unknown or empty types fall to the account icon, so a
        // stored type that is missing still gets an icon. Lookups use the Activity given to init.
        switch (loginType) {
            case LoginHelper.LoginTypeKeys.userNameType:
                icon = UIManager.getDrawable(activity, "bn_os_btn_user_login");
                break;
            case LoginHelper.LoginTypeKeys.emailType:
                icon = UIManager.getDrawable(activity, "bn_os_btn_email_login");
                break;
            case LoginHelper.LoginTypeKeys.phoneType:
                icon = UIManager.getDrawable(activity, "bn_os_btn_tel_login");
                break;
            case LoginHelper.LoginTypeKeys.facebookType:
                icon = UIManager.getDrawable(activity, "bn_os_btn_facebook_login");
                break;
            case LoginHelper.LoginTypeKeys.googleType:
                icon = UIManager.getDrawable(activity, "bn_os_btn_google_login");
                break;
            case LoginHelper.LoginTypeKeys.naverType:
                icon = UIManager.getDrawable(activity, "bn_os_btn_naver_login");
                break;
            default:
                icon = UIManager.getDrawable(activity, "bn_os_btn_user_login");
                break;
        }
        return icon;
    }

    public static String saltedMd5(String info) {
        // Hashes the input concatenated with its own MD5. For "abc", the result is md5("abc" +
        // md5("abc")).
        return Cryptography.md5(info + Cryptography.md5(info));
    }

    /**
     * 构建登录成功的json信息
     * msg 为空时使用默认的登录成功提示语
     */
    public static JSONObject buildLoginResult(String extra, String sid, String msg) {
        JSONObject loginInfo = new JSONObject();
        try {
            // Null or empty extra and sid become empty strings, so the result always has all three
            // keys. The catch covers the checked JSONException that put declares.
            loginInfo.put("extra", TextUtils.isEmpty(extra) ? "" : extra);
            loginInfo.put("sid", TextUtils.isEmpty(sid) ? "" : sid);
            loginInfo.put("msg", TextUtils.isEmpty(msg) ? UIManager.getText("bn_os_login_success") : msg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return loginInfo;
    }

    /**
     * 顶部的登录提示窗口
     */
    public final void showLoginSuccessWindow(final Activity activity) {
        // Shows a wrap-content welcome banner at the top center of the Activity's window and
        // dismisses it 4000 ms later. If the decor view is null or any step throws, the login
        // success text goes to MyCommon.showText instead.
        LoginWelcomeView welcomeView = new LoginWelcomeView(activity);
        final PopupWindow popupWindow = new PopupWindow(welcomeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent ColorDrawable gives the popup a background without drawing one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);

        try {
            View parentView = activity.getWindow().getDecorView();
            if (parentView != null) {
                // The animation style is resolved through the Activity stored by init, not the one
                // passed in, so init must have run.
                popupWindow.setAnimationStyle(UIManager.getStyle(this.activity, "bn_os_login_popwin_anim_style"));
                popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The Handler binds to the calling thread's Looper, so the dismissal runs on the
                // thread that showed the popup.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A failure from dismiss is printed and uploaded through
                            // StatisticsUploader instead of escaping the Runnable.
                            popupWindow.dismiss();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
                        }
                    }
                }, 4000);
            } else {
                // 显示toast
                MyCommon.showText(activity, UIManager.getText("bn_os_login_success"));
                Log.d("LoginSuccessWindow getDecorView is Null");
            }
        } catch (Throwable throwable) {
            MyCommon.showText(activity, UIManager.getText("bn_os_login_success"));
            Log.d("LoginSuccessWindow Load Fail");
        }
    }
}
