/*
 * Holds the logged-in user's account data in one shared UserInfo and tears the session down on
 * logout. getInstance creates the shared object lazily. onLogout replaces it with a fresh empty
 * one, clears the saved auto-login data, hides and removes the float widget, clears
 * BN_Platform.userInfo and signs out of the Facebook, Naver and Google login models.
 */
package com.jaltano.sdk.overseas.entity;

import android.text.TextUtils;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.model.NaverLoginModel;

/** 用户信息类 */
public class UserInfo {

    private static UserInfo instance;

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * Runs on whichever object it is called on. The shared instance is swapped first, but the
     * loginType switch below still reads this object's field, which is the type of the user being
     * logged out.
     */
    public void onLogout() {
        instance = new UserInfo();
        LoginHelper.getInstance().clearAutoLoginInfo();
        // The widget is hidden before it is removed, and this step is skipped when no float widget
        // exists.
        if (FloatWidget.getInstance() != null) {
            FloatWidget.getInstance().hideView();
            FloatWidget.getInstance().removeView();
        }
        BN_Platform.userInfo = null;
        // Each provider sign-out has its own try, so a failure in one does not stop the others;
        // the exceptions are dropped.
        try {
            FacebookLoginModel.getInstance().logOut();
        } catch (Exception e) {
        }
        try {
            NaverLoginModel.getInstance().logout();
        } catch (Exception e) {
        }
        try {
            GoogleLoginModel.getInstance().signOut();
        } catch (Exception e) {
        }
        // Google and Naver logins get a second sign-out for their own type, and a Facebook login
        // gets none. These calls are outside any try, so an exception from them reaches the caller
        // and skips the final log.
        if (!TextUtils.isEmpty(loginType)) {
            switch (loginType) {
                case "google":
                    GoogleLoginModel.getInstance().signOut();
                    break;
                case "facebook":
                    break;
                case "naver":
                    NaverLoginModel.getInstance().logout();
                    break;
                default:
                    break;
            }
        }
        Log.d("logout Success");
    }

    /**
     * Every string field defaults to empty, so a getter returns null only after a setter stores
     * null.
     */
    private String  uid = "";
    private String  userName = "";
    private String  email = "";
    private String  thirdName = "";
    private String   phone = "";
    private String  normalPass = "";
    private String  md5Pass = "";
    private String  loginType = "";
    private String  time = "";
    private String  token = "";
    private boolean isFastLogin = false;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNormalPass() {
        return normalPass;
    }

    public void setNormalPass(String normalPass) {
        this.normalPass = normalPass;
    }

    public String getMd5Pass() {
        return md5Pass;
    }

    public void setMd5Pass(String md5Pass) {
        this.md5Pass = md5Pass;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFastLogin() {
        return isFastLogin;
    }

    public void setFastLogin(boolean fastLogin) {
        isFastLogin = fastLogin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }
}
