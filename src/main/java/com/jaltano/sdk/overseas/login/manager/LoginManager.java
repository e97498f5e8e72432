/*
 * Drives the SDK's account traffic with the server: quick registration, sign-up, login for every
 * login type, third-party login handoff, verification codes, password reset and the post-login
 * email binding check. Each request fills a HashMap with the flow's fields plus device and app
 * fields, adds a sign from MyCommon.getSign with the pay sign, and posts it through
 * OkHttpClientInstance. Each reply is JSON whose "ret" of 1 means success. Sign-up outcomes go to
 * loginCallback and login outcomes go to resultCallback, so both listeners and init's activity
 * must be set before these flows run. Third-party logins only fetch a token from their model and
 * then reuse login.
 */
package com.jaltano.sdk.overseas.login.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.util.RC4;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.data.SdCardDataStore;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.SignInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.iapi.LoginEventListener;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.model.NaverLoginModel;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.network.OkHttpClientInstance;
import com.jaltano.sdk.overseas.network.ServerUrls;
import com.jaltano.sdk.overseas.statistics.AppsFlyerHelper;
import com.jaltano.sdk.overseas.statistics.BN_AnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录管理类
 */
public final class LoginManager {

    /**
     * Receives the outcomes of autoRegister and signUp. Those handlers call it without a null
     * check, so it must be set before either of them runs.
     */
    private LoginEventListener loginCallback;
    /**
     * Receives login outcomes. The reply handler in login calls it directly, while the third-party
     * cancel and failure paths skip it when it is null.
     */
    private LoginResultListener resultCallback;
    /**
     * Set by the first init only. It is the parent for the error dialogs and the email binding
     * prompt.
     */
    public  Activity activity;

    /**
     * Created eagerly when the class loads. Every caller shares this one instance and the
     * listeners set on it.
     */
    private static LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * 设置注册/登录事件回调
     */
    public final void setLoginCallback(LoginEventListener listener) {
        // A later call replaces the listener, and the old one is not kept.
        loginCallback = listener;
    }

    /**
     * 设置登录结果回调
     */
    public final void setResultCallback(LoginResultListener listener) {
        // A later call replaces the listener, and every pending login reply reports to whichever
        // listener is set when it arrives.
        resultCallback = listener;
    }

    /**
     * 初始化各第三方登录模块
     */
    public final void init(Activity activity) {
        // Only the first call takes effect. Once activity is set, later calls return at once
        // whatever activity they pass, so the login models keep their first setup.
        if (this.activity == null) {
            this.activity = activity;
            FacebookLoginModel.getInstance().registerLoginCallback();
            GoogleLoginModel.getInstance().setupClient(activity);
            String sdkType = SdkInfo.getInstance().getSdkType(activity);
            // NaverLoginModel is set up only when the SDK type is exactly "Kr". Other builds never
            // call its init.
            if (sdkType.equals("Kr")){
                NaverLoginModel.getInstance().init(activity);
            }
        }
    }


    /**
     * 把登录类型转换为接口对应的文本
     */
    public static String getLoginTypeName(int loginType) {
        // Returns the name that the server reply handling and the local stores use for a login
        // type. DEFAULT and USER_NAME both give "userName", and TOKEN or any unlisted value gives
        // "". For example, 8 (PHONE) gives "phone".
        String typeName = "";
        switch (loginType) {
            case LoginType.EMAIL:
                typeName = "email";
                break;

            case LoginType.FACEBOOK:
                typeName = "facebook";
                break;

            case LoginType.GOOGLE:
                typeName = "google";
                break;
            case LoginType.NAVER:
                typeName = "naver";
                break;
            case LoginType.PHONE:
                typeName = "phone";
                break;

            case LoginType.USER_NAME:
                typeName = "userName";
                break;

            case LoginType.DEFAULT:
                typeName = "userName";
                break;
        }
        return typeName;
    }

    /**
     * 从本地Map取出登录信息
     */
    public final void loginWithMap(HashMap<String, Object> map) {
        // Every key read below must be present with a non-null value, because toString is called
        // on each map.get result and a missing key throws NullPointerException.
        LoginInfo loginInfo = new LoginInfo();
        String type = map.get("loginType").toString();
        String uname = map.get("userName").toString();
        String email = map.get("email").toString();
        String token = map.get("token").toString();
        String md5Pass = map.get("md5Pass").toString();
        String normalPass = map.get("normalPass").toString();
        String tel = map.get("tel").toString();
        String areaCode = map.get("areaCode").toString();

        int loginType = LoginType.DEFAULT;
        // Unknown names fall through to default together with "userName" and log in by user name.
        // "facebook", "google" and "naver" return here with no request and no callback.
        switch (type) {
            case "userName":
            default:
                loginType = LoginType.USER_NAME;
                break;

            case "email":
                loginType = LoginType.EMAIL;
                break;

            case "facebook":
                return;
            case "google":
                return;

            case "phone":
                loginType = LoginType.PHONE;
                break;
            case "naver":
                return;
        }

        // A non-empty saved token turns this into a token login, which login sends as access_token
        // with type TOKEN instead of the password.
        if (!TextUtils.isEmpty(token)) {
            loginInfo.setTokenLogin(true);
            loginInfo.setToken(token);
        }
        loginInfo.setUserName(uname);
        loginInfo.setPassword(normalPass);
        loginInfo.setMd5Pass(md5Pass);

        loginInfo.setEmail(email);
        loginInfo.setLoginType(loginType);
        loginInfo.setPhone(tel);
        loginInfo.setArea_code(areaCode);
        // Marked as auto-login, so a phone entry with a missing area code, number or tel code
        // falls back to the user name and MD5 password in login.
        loginInfo.setAutoLogin(true);
        login(loginInfo);
    }

    /**
     * 自动从服务器注册
     */
    public final void autoRegister(final boolean autoLogin) {
        // The quick-registration reply carries a generated user name and a plain password in
        // content. Both then go to signUp as a fresh registration.
        OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int request_id, Call call, Response response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("ret", 0);
                    String msg = json.optString("msg", UIManager.getText("bn_os_get_sign_up_info_fail"));
                    if (ret == 1) {
                        String userName = json.optJSONObject("content").optString("username");
                        String password = json.optJSONObject("content").optString("password");
                        // autoLogin only picks the sign type: false gives UNSET and true gives
                        // DEFAULT. signUp sends both as reg_type USER_NAME and saves both as login
                        // type DEFAULT, so the choice reaches only the analytics register type and
                        // the first argument of onLoginResult.
                        if (!autoLogin) {
                            SignInfo signInfo = new SignInfo();
                            signInfo.setSignType(LoginManager.SignType.UNSET);
                            signInfo.setUserName(userName);
                            signInfo.setPassword(password);
                            signUp(signInfo);
                        } else {
                            SignInfo signInfo = new SignInfo();
                            signInfo.setSignType(LoginManager.SignType.DEFAULT);
                            signInfo.setUserName(userName);
                            signInfo.setPassword(password);
                            signUp(signInfo);
                        }
                    } else {
                        // A ret other than 1 reports the server msg, or the sign-up-info failure
                        // text when msg is absent.
                        loginCallback.onLoginError(msg);
                    }
                } catch (Throwable ex) {
                    // Bad JSON or a missing content object ends up here. It is reported to
                    // loginCallback as a parsing error and sent to the error uploader.
                    ex.printStackTrace();
                    loginCallback.onLoginError(UIManager.getText("bn_os_sign_up_parsing"));
                    StatisticsUploader.getInstance().uploadErrorInfo(ex);
                }

            }

            @Override
            public void onFailure(int request_id, Call call, String error) {
                loginCallback.onLoginError(error);
            }
        };

        // Quick registration sends only device and app identity, with no credentials, and the
        // reply supplies the account name and password.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", SDKManager.getInstance().getDeviceId());
        params.put("imei", SDKManager.getInstance().getIMEI());
        params.put("os_version", SDKManager.getInstance().getAndroidVersion());
        params.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        params.put("device_name", SDKManager.getInstance().getDeviceName());
        params.put("app_id", SDKManager.getInstance().getAppID());
        params.put("channel", SDKManager.getInstance().getJHChannel());
        params.put("os", "android");
        params.put("time", TimeUtil.unixTime());
        // The sign is computed from the map as filled so far, so it must stay the last put. A
        // field added after it would not be part of what getSign receives.
        params.put("sign", MyCommon.getSign(params, SDKManager.getInstance().getPaySign()));

        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.quickRegUrl, params,
                SdkApi.getInstance().buildDefaultInfo(), callBack);
    }

    /**
     * 注册
     *
     * @param signInfo 注册信息
     */
    public final void signUp(final SignInfo signInfo) {
        //把明文密码转成 MD5
        signInfo.setMd5Pass(LoginHelper.getInstance().saltedMd5(signInfo.getPassword()));

        // The plain password stays in signInfo next to its MD5 copy. The request sends the MD5,
        // while the saved login info and the listener get the plain one.
        OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {

            @Override
            public void onSuccess(int request_id, Call call, Response response, String result) {
                try {
                    // Area code, phone and name are copied from signInfo before parsing, so a
                    // phone sign-up keeps its number in the saved user info.
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setArea_code(signInfo.getArea_code());
                    loginInfo.setPhone(signInfo.getPhone());
                    loginInfo.setUserName(signInfo.getUserName());

                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("ret", 0);
                    String msg = json.optString("msg", UIManager.getText("bn_os_sign_up_error"));

                    if (ret == 1) {
                        // content must be present when ret is 1. Each optJSONObject call re-reads
                        // it, and a missing content object throws into the catch below.
                        String authorizeCode = json.optJSONObject("content").optString("authorize_code");
                        String userName = json.optJSONObject("content").optString("user_name");
                        String userID = json.optJSONObject("content").optString("user_id");
                        String pass=json.optJSONObject("content").optString("password");
                        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                        // The analytics uid is the server user_id decoded with RC4.decodeRC4,
                        // keyed by the pay sign. The user name is used as sent.
                        analyticsInfo.login.uid = RC4.decodeRC4(userID, SDKManager.getInstance().getPaySign());
                        analyticsInfo.login.userName = userName;
                        analyticsInfo.register.isSuccess = true;
                        // register.type records the caller's sign type, so UNSET and DEFAULT stay
                        // distinct here even though the request sent both as USER_NAME.
                        analyticsInfo.register.type = signInfo.getSignType();
                        BN_AnalyticsSDK.getInstance().setUserID(analyticsInfo);

                        loginInfo.setSignUp(true);
                        loginInfo.setUserName(userName);
                        loginInfo.setPassword(signInfo.getPassword());

                        // The login type saved for later auto-login follows the sign type.
                        // EMAIL_CODE gives EMAIL, PHONE_CODE gives PHONE, DEFAULT and UNSET give
                        // DEFAULT, and any other value, USER_NAME included, gives USER_NAME.
                        if (signInfo.getSignType() == SignType.EMAIL_CODE) {
                            // The email is recorded only when an email code was supplied, and in
                            // that case the user name field holds the email address.
                            if (!TextUtils.isEmpty(signInfo.getEmailCode())) {
                                loginInfo.setEmail(signInfo.getUserName());
                            }
                            loginInfo.setLoginType(LoginType.EMAIL);
                        } else if (signInfo.getSignType() == SignType.PHONE_CODE) {
                            loginInfo.setLoginType(LoginType.PHONE);
                            // For a phone sign-up the saved password is the reply's password field
                            // decoded with the pay sign. It replaces the plain password copied
                            // above.
                            loginInfo.setPassword(RC4.decodeRC4(pass, SDKManager.getInstance().getPaySign()));

                        } else if (signInfo.getSignType() != SignType.DEFAULT&& signInfo.getSignType() != SignType.UNSET) {
                            loginInfo.setLoginType(LoginType.USER_NAME);
                        }else {
                            loginInfo.setLoginType(LoginType.DEFAULT);
                        }
                        // When the caller confirmed the protocol, the privacy prompt state for the
                        // new user name is updated with false.
                        if (signInfo.isCheckProtocol()) {
                            LoginHelper.getInstance().markPrivacyPromptShown(userName,false);
                        }
                        //保存用户信息
                        LoginHelper.getInstance().saveUserInfo(loginInfo);

                        // The listener gets the plain password, not the MD5 sent to the server. It
                        // also gets user_id as the server returned it, not the decoded uid.
                        loginCallback.onLoginResult(signInfo.getSignType(), authorizeCode, userName, signInfo.getPassword(),
                                userID, UIManager.getText("bn_os_sign_up_success"));
                    } else {
                        // ret 2 also shows the message in a dialog and prefixes it so the listener
                        // can tell it apart. For example, msg "taken" arrives as "ret=2|taken".
                        if (ret == 2) {
                            LoginHelper.getInstance().showErrorDialog(activity, msg);
                            loginCallback.onLoginError("ret=2|" + msg);
                        } else {
                            loginCallback.onLoginError(msg);
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    loginCallback.onLoginError(UIManager.getText("bn_os_sign_up_parsing"));
                    StatisticsUploader.getInstance().uploadErrorInfo(ex);
                }

            }

            @Override
            public void onFailure(int request_id, Call call, String error) {
                // Transport failures and non-2xx replies pass the text from OkHttpInterface
                // straight through.
                loginCallback.onLoginError(error);
            }
        };

        HashMap<String, Object> params = new HashMap<>();
        // For example, a sign type of -1 (DEFAULT) or 0 (UNSET) goes out as reg_type 1, while 2
        // and 4 go out unchanged.
        int signType = signInfo.getSignType();
        //如果是未验证帐号注册的话，注册方式走用户名
        if (signInfo.getSignType() == SignType.UNSET || signInfo.getSignType() == SignType.DEFAULT) {
            signType = SignType.USER_NAME;
        }
        params.put("reg_type", signType);

        // A phone sign-up sends area code, number and SMS code in place of name and password.
        // Every other type sends the name with the MD5 password.
        if (signInfo.getSignType() == SignType.PHONE_CODE) {
            params.put("area_code", signInfo.getArea_code());
            params.put("phone", signInfo.getPhone());
            params.put("code", signInfo.getTelCode());
        } else {
            params.put("name", signInfo.getUserName());
            params.put("password", signInfo.getMd5Pass());
        }
        // An email sign-up adds the mailed code on top of name and password, under the same "code"
        // key that the phone branch uses.
        if (signInfo.getSignType() == SignType.EMAIL_CODE) {
            params.put("code", signInfo.getEmailCode());
        }

        params.put("device_id", SDKManager.getInstance().getDeviceId());
        params.put("imei", SDKManager.getInstance().getIMEI());
        params.put("os_version", SDKManager.getInstance().getAndroidVersion());
        params.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        params.put("device_name", SDKManager.getInstance().getDeviceName());
        params.put("time", TimeUtil.unixTime());
        params.put("app_id", SDKManager.getInstance().getAppID());
        params.put("channel", SDKManager.getInstance().getJHChannel());

        params.put("and_id", SDKManager.getInstance().getAndroidID());
        params.put("ad_id", SDKManager.getInstance().getADID());
        params.put("os", "android");
        params.put("game_version", SDKManager.getInstance().getGameVersion());
        params.put("as_did", AppsFlyerHelper.getInstance().getAppsFlyerUid());
        // Signed last, so the sign covers every field above, including the analytics identifiers.
        params.put("sign", MyCommon.getSign(params, SDKManager.getInstance().getPaySign()));


        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.userRegUrl, params,
                SdkApi.getInstance().buildDefaultInfo(), callBack);

    }

    /**
     * 登录
     *
     * @param loginInfo 登录信息
     */
    public final void login(final LoginInfo loginInfo) {
        // One reply handler covers every login type. On any failure a token login falls back to
        // LoginHelper.loginFromCacheApi with the user name and the message, while other logins
        // report onLoginFailed.
        OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {

            @Override
            public void onSuccess(int request_id, Call call, Response response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("ret", 0);
                    String msg = json.optString("msg", UIManager.getText("bn_os_login_fail"));

                    if (ret == 1) {
                        //登录成功把sharedPreference修改回去
                        String loginTypeName=LoginManager.getLoginTypeName(loginInfo.getLoginType());
                        // The swChannel preferences are read from the SDK's init activity, not
                        // this.activity, and are keyed by the login type name. A "1" for this type
                        // is reset to "0", and any other value is left as it is.
                        SharedPreferences apkFileSP = OverseasSDK.getInstance().getInitActivity().getSharedPreferences(
                                "swChannel", 0);
                        String sw_channel = apkFileSP.getString(loginTypeName, "0");
                        if (sw_channel.equals("1")){
                            Log.d("已经迁移过,改回状态");
                            SharedPreferences.Editor edit = apkFileSP.edit();
                            edit.putString(loginTypeName, "0");
                            edit.apply();
                        }
                        String authorizeCode = json.optJSONObject("content").optString("authorize_code");
                        String userName = json.optJSONObject("content").optString("user_name");
                        String userID = json.optJSONObject("content").optString("user_id");
                        // fst_login and password come from the same content object. The password
                        // is decoded with the pay sign and may end up empty.
                        String isRegister = json.optJSONObject("content").optString("fst_login");
                        String password=json.optJSONObject("content").optString("password");
                        password=RC4.decodeRC4(password,SDKManager.getInstance().getPaySign());
                        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                        analyticsInfo.login.uid = RC4.decodeRC4(userID, SDKManager.getInstance().getPaySign());
                        analyticsInfo.login.userName = userName;
                        BN_AnalyticsSDK.getInstance().setUserID(analyticsInfo);
                        //首次登录时记录为注册
                        if (!TextUtils.isEmpty(isRegister) && isRegister.equals("1")) {
                            loginInfo.setSignUp(true);
                        }
                        if (loginInfo.isCheckProtocol()) {
                            LoginHelper.getInstance().markPrivacyPromptShown(userName,false);
                        }
                        // For NAVER logins the third-party display name becomes
                        // content.extra.email. When that is empty, it becomes a fixed label
                        // followed by "( ", extra.id and ")".
                        if (loginInfo.getLoginType()==LoginType.NAVER){
                            String email = json.optJSONObject("content").optJSONObject("extra").optString("email");
                            if (TextUtils.isEmpty(email)){
                                email="Naver "+"( "+json.optJSONObject("content").optJSONObject("extra").optString("id")+")";
                            }
                            loginInfo.setThirdName(email);

                        }
                        //把用户名赋值
                        loginInfo.setUserName(userName);
                        //保存用户信息
                        LoginHelper.getInstance().saveUserInfo(loginInfo);

                        // The listener is told before the switch-account entry is stored. That
                        // entry is stored only when the decoded password is non-empty, under the
                        // login type name and the server user name.
                        resultCallback.onLoginSuccess(authorizeCode, userName, userID, UIManager.getText("bn_os_login_success"));
                        if (!TextUtils.isEmpty(password)){
                            SdCardDataStore.getInstance().saveSwitchAccount(LoginManager.getLoginTypeName(loginInfo.getLoginType()),userName,password);
                        }
                    } else if (ret == 2) {
                        //判断是否存在本地验证登录的情况
                        if (!loginInfo.isTokenLogin()) {
                            // Interactive logins show the message in a dialog and report it
                            // prefixed with "ret=2|". A token login instead tries the cached login
                            // with the same message.
                            LoginHelper.getInstance().showErrorDialog(activity, msg);
                            resultCallback.onLoginFailed("ret=2|" + msg);
                        } else {
                            LoginHelper.getInstance().loginFromCacheApi(loginInfo.getUserName(), msg, resultCallback);
                        }

                    } else {
                        // For any other ret, token logins try the cache and other logins fail with
                        // the server msg or the default login-fail text.
                        if (loginInfo.isTokenLogin()) {
                            LoginHelper.getInstance().loginFromCacheApi(loginInfo.getUserName(), msg, resultCallback);
                        } else {
                            resultCallback.onLoginFailed(msg);
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    // A parse failure gets the same split as a server error, using the
                    // data-parsing text, and is also uploaded.
                    String error = UIManager.getText("bn_os_data_parsing_error");
                    if (loginInfo.isTokenLogin()) {
                        LoginHelper.getInstance().loginFromCacheApi(loginInfo.getUserName(), error, resultCallback);
                    } else {
                        resultCallback.onLoginFailed(error);
                    }
                    StatisticsUploader.getInstance().uploadErrorInfo(ex);
                }

            }

            @Override
            public void onFailure(int request_id, Call call, String error) {

                if (loginInfo.isTokenLogin()) {
                    LoginHelper.getInstance().loginFromCacheApi(loginInfo.getUserName(), error, resultCallback);
                } else {
                    resultCallback.onLoginFailed(error);
                }
            }
        };

        // login_type starts as the caller's type and is overwritten below in three cases. A token
        // login sends TOKEN (2), an email login sends USER_NAME (1) with the email as name, and an
        // incomplete phone auto-login sends USER_NAME with the saved name.
        HashMap<String, Object> params = new HashMap<>();
        int loginType = loginInfo.getLoginType();
        params.put("login_type", loginType);

        // A token login needs both the flag and a non-empty token. With the flag but no token, it
        // falls through to the per-type credentials.
        if (loginInfo.isTokenLogin() && !TextUtils.isEmpty(loginInfo.getToken())) {
            params.put("access_token", loginInfo.getToken());
            params.put("login_type", LoginType.TOKEN);
        } else {
            if (loginType == LoginType.USER_NAME) {
                params.put("name", loginInfo.getUserName());
                params.put("password", loginInfo.getMd5Pass());
            } else if (loginType == LoginType.EMAIL) {
                // Email accounts log in as user name logins whose name is the address, so type 0
                // goes out as 1.
                params.put("name", loginInfo.getEmail());
                params.put("password", loginInfo.getMd5Pass());
                loginType = LoginType.USER_NAME;
                params.put("login_type", loginType);
            } else if (loginType == LoginType.PHONE) {
                // For example, an auto-login with type 8 and an empty tel code is sent as type 1
                // with name and MD5 password. A manual phone login sends area_code, phone and code
                // even when some of them are empty.
                if (loginInfo.isAutoLogin() && (TextUtils.isEmpty(loginInfo.getArea_code()) || TextUtils.isEmpty(loginInfo.getPhone())
                        || TextUtils.isEmpty(loginInfo.getTelCode()))) {
                    loginType = LoginType.USER_NAME;
                    params.put("login_type", loginType);
                    params.put("name", loginInfo.getUserName());
                    params.put("password", loginInfo.getMd5Pass());
                } else {
                    params.put("area_code", loginInfo.getArea_code());
                    params.put("phone", loginInfo.getPhone());
                    params.put("code", loginInfo.getTelCode());
                }
            } else if (loginType == LoginType.FACEBOOK) {
                // FACEBOOK sends fb_id and fb_token, FACEBOOK and GOOGLE both send third_name, and
                // NAVER sends only n_token. DEFAULT or any unlisted type adds no credential field
                // at all.
                params.put("fb_id", loginInfo.getFbID());
                params.put("fb_token", loginInfo.getFbToken());
                params.put("third_name", loginInfo.getThirdName());
            } else if (loginType == LoginType.GOOGLE) {
                params.put("g_token", loginInfo.getG_token());
                params.put("third_name", loginInfo.getThirdName());
            } else if (loginType == LoginType.NAVER) {
                params.put("n_token", loginInfo.getN_token());
            }
        }

        params.put("game_version", SDKManager.getInstance().getGameVersion());
        params.put("os_version", SDKManager.getInstance().getAndroidVersion());
        params.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        params.put("device_name", SDKManager.getInstance().getDeviceName());
        params.put("and_id", SDKManager.getInstance().getAndroidID());
        params.put("ad_id", SDKManager.getInstance().getADID());
        params.put("as_did", AppsFlyerHelper.getInstance().getAppsFlyerUid());
        params.put("time", TimeUtil.unixTime());
        params.put("os", "android");
        params.put("app_id", SDKManager.getInstance().getAppID());
        params.put("channel", SDKManager.getInstance().getJHChannel());
        params.put("device_id", SDKManager.getInstance().getDeviceId());
        params.put("imei", SDKManager.getInstance().getIMEI());

        // Signed last, so the sign is computed over the credential and device fields above.
        params.put("sign", MyCommon.getSign(params, SDKManager.getInstance().getPaySign()));


        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.authorizeUrl, params,
                SdkApi.getInstance().buildDefaultInfo(), callBack);
    }

    /**
     * facebook登录
     */
    public final void loginWithFacebook(final Fragment fragment) {
        // The model runs the provider's own sign-in. Its success hands over the provider user id,
        // access token and name, which then go through the same login request. Cancel and failure
        // reach resultCallback only when one is set.
        FacebookLoginModel.getInstance().login(fragment, new LoginResultListener() {
            @Override
            public void onLoginSuccess(String accessToken, String userName, String userID, String msg) {
                //fb登录获取值
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setFbID(userID);
                loginInfo.setFbToken(accessToken);
                // The provider name fills both thirdName and userName. The reply handler later
                // replaces userName with the server's name before saving.
                loginInfo.setThirdName(userName);
                loginInfo.setUserName(userName);
                loginInfo.setLoginType(LoginType.FACEBOOK);
                //登录游戏接口
                login(loginInfo);
            }

            @Override
            public void onLoginCancel() {
                if (resultCallback != null) {
                    resultCallback.onLoginCancel();
                }
            }

            @Override
            public void onLoginFailed(String message) {
                if (resultCallback != null) {
                    resultCallback.onLoginFailed(message);
                }
            }
        });
    }

    /**
     * google登录
     */
    public final void loginWithGoogle(final Fragment fragment) {
        // Works like loginWithFacebook, but only the token and the name are kept, and the provider
        // user id is not used.
        GoogleLoginModel.getInstance().login(fragment, new LoginResultListener() {

            @Override
            public void onLoginSuccess(String token, String userName, String userID, String msg) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setThirdName(userName);
                loginInfo.setUserName(userName);
                loginInfo.setG_token(token);
                loginInfo.setLoginType(LoginType.GOOGLE);
                login(loginInfo);
            }

            @Override
            public void onLoginCancel() {
                if (resultCallback != null) {
                    resultCallback.onLoginCancel();
                }
            }

            @Override
            public void onLoginFailed(String message) {
                if (resultCallback != null) {
                    resultCallback.onLoginFailed(message);
                }
            }
        });
    }

    /**
     * naver登录
     */
    public final void loginWithNaver(final Activity activity) {
        // Takes an Activity instead of a Fragment. The token goes out as n_token, and the display
        // name is rebuilt from the reply's extra object.
        NaverLoginModel.getInstance().login(activity, new LoginResultListener() {

            @Override
            public void onLoginSuccess(String token, String userName, String userID, String msg) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setThirdName(userName);
                loginInfo.setUserName(userName);
                loginInfo.setN_token(token);
                loginInfo.setLoginType(LoginType.NAVER);
                login(loginInfo);
            }

            @Override
            public void onLoginCancel() {
                if (resultCallback != null) {
                    resultCallback.onLoginCancel();
                }
            }

            @Override
            public void onLoginFailed(String message) {
                if (resultCallback != null) {
                    resultCallback.onLoginFailed(message);
                }
            }
        });
    }

    /**
     * 发送邮件验证码
     */
    public final void sendEmailCode(String email, final String type, final OkHttpInterface.CallBack callBack) {
        // Turns the raw code-sending reply into calls on the caller's CallBack. ret 1 calls
        // onSuccess with the server msg as the response string, and anything else calls onFailure
        // with a message.
        SdkApi.getInstance().sendEmailCode(email, type, new OkHttpInterface.CallBack() {

            @Override
            public void onSuccess(int request_id, Call call, Response response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("ret", 0);
                    // The fallback text depends on the branch: a failure without msg shows the
                    // mail-send-fail text, and a success without msg shows the mail-send-success
                    // text.
                    String msg = json.optString("msg", UIManager.getText("bn_os_mail_send_fail"));
                    if (ret != 1) {
                        callBack.onFailure(request_id, call, msg);
                    } else {
                        msg = json.optString("msg", UIManager.getText("bn_os_mail_send_success"));
                        callBack.onSuccess(request_id, call, response, msg);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    callBack.onFailure(request_id, call, UIManager.getText("bn_os_server_exception"));
                    StatisticsUploader.getInstance().uploadErrorInfo(ex);
                }

            }

            @Override
            public void onFailure(int request_id, Call call, String error) {
                // Transport errors are prefixed with the generic send-fail text. For example,
                // error "timeout" becomes the send-fail text, then " , ", then "timeout". An empty
                // error leaves only the prefix.
                String msg = UIManager.getText("bn_os_send_fail");
                if (!TextUtils.isEmpty(error)) {
                    msg = msg + " , " + error;
                }
                callBack.onFailure(request_id, call, msg);
            }
        });
    }

    /**
     * 发送手机验证码
     */
    public final void sendPhoneCode(final String area_code, final String phone, final String type, final OkHttpInterface.CallBack callBack) {
        // On ret 1 the caller's onSuccess receives the code type it asked for as its response
        // string, not the server text.
        SdkApi.getInstance().sendSmsCode(area_code, phone, type, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int request_id, Call call, Response response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("ret", 0);
                    String msg = json.optString("msg", UIManager.getText("bn_os_send_fail"));
                    if (ret == 1) {
                        callBack.onSuccess(request_id, call, response, type);
                    } else {
                        if (ret == 5) {    //注册验证码发送失败时改发登录验证码
                            if (type.equals("phonereg")) {
                                // The retry asks for "phonelogin", which is not "phonereg", so a
                                // second ret 5 is reported as a failure instead of being retried
                                // again.
                                sendPhoneCode(area_code, phone, "phonelogin", callBack);
                            } else {
                                callBack.onFailure(request_id, call, msg);
                            }
                        } else {
                            callBack.onFailure(request_id, call, msg);
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    callBack.onFailure(request_id, call, UIManager.getText("bn_os_server_exception"));
                    StatisticsUploader.getInstance().uploadErrorInfo(ex);
                }

            }

            @Override
            public void onFailure(int request_id, Call call, String error) {
                // Uses the same prefix rule as sendEmailCode: the send-fail text, then " , " and
                // the error when there is one.
                String msg = UIManager.getText("bn_os_send_fail");
                if (!TextUtils.isEmpty(error)) {
                    msg = msg + " , " + error;
                }
                callBack.onFailure(request_id, call, msg);
            }
        });
    }

    /**
     * 修改密码
     */
    public final void modifyAccount(LoginInfo loginInfo, final ICallback callback) {
        // Adapts the password reset reply to ICallback. ret 1 gives code 1 with the whole reply
        // JSON, and anything else gives code 0 with a JSON built by MyCommon.jsonMsg from the
        // message.
        SdkApi.getInstance().resetPassword(loginInfo, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("ret", 0);
                    // The message falls back to the modify-fail text when the reply has no msg.
                    String msg = json.optString("msg", UIManager.getText("bn_os_modify_fail"));
                    if (ret != 1) {
                        callback.onFinished(0, MyCommon.jsonMsg(msg));
                    } else {
                        callback.onFinished(1, json);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    callback.onFinished(0, MyCommon.jsonMsg(UIManager.getText("bn_os_data_parsing_error")));
                    StatisticsUploader.getInstance().uploadErrorInfo(ex);
                }
            }

            @Override
            public void onFailure(int code, Call call, String error) {
                // Transport failures also give code 0, so callers only need to check for 1.
                callback.onFinished(0, MyCommon.jsonMsg(error));
            }
        });
    }

    /**
     * 判断该用户是否开启迁移或者验证邮箱
     */
    public final void checkMigration(final String userName, final String userId) {
        // Fast-login accounts and third-party login types never get the check or the request.
        if (UserInfo.getInstance().isFastLogin()) {
            return;
        }
        // getLoginType must not be null here, because equals is called on its result three times.
        if (UserInfo.getInstance().getLoginType().equals("google") ||
                UserInfo.getInstance().getLoginType().equals("facebook") ||
                UserInfo.getInstance().getLoginType().equals("naver")) {
            return;
        }
        // Asks the server for the account's info. The decision depends on the locally stored email
        // and on the reply's content.third_info.
        AccountManager.getInstance().getUserInfo(userName, userId, new ICallback() {

            @Override
            public void onFinished(int returnParam, JSONObject msg) {
                // getUserInfo answers the server's ret (1) and its reply
                if (returnParam == 1 && TextUtils.isEmpty(UserInfo.getInstance().getEmail())
                        && msg.optJSONObject("content").optJSONObject("third_info") == null) { //需要绑定强制
                    // Binding is prompted only when ret is 1, no email is stored and the reply has
                    // no third_info, and even then only when shouldShowBindEmail allows it for
                    // this user. If it declines, nothing happens and the cleanup branch below is
                    // not reached.
                    if (LoginHelper.getInstance().shouldShowBindEmail(userName)) {

                        LoginHelper.getInstance().showEmailLogin(activity, null, null);
                    }
                } else if (returnParam == 1) { //清除本地绑定邮箱信息
                    // Reached when ret is 1 and either an email is stored or third_info exists,
                    // and it removes the local bind-email record for this user. Any other ret does
                    // nothing.
                    LoginHelper.getInstance().removeBindEmailInfo(userName);
                }
            }
        });
    }

    /**
     * Static, so the host can forward results without using the singleton. Both models see every
     * result. An exception is logged and uploaded instead of reaching the host, but if
     * FacebookLoginModel throws, GoogleLoginModel is skipped for that result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            FacebookLoginModel.getInstance().handleLoginActivityResult(requestCode, resultCode, data);
            GoogleLoginModel.getInstance().onActivityResult(requestCode, data);
        } catch (Throwable ex) {
            ex.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(ex);
        }
    }

    /**
     * 登录方式
     * -1DEFAULT       默认方式
     * 0 EMAIL         邮箱验证
     * 1 USER_NAME     用户名登录
     * 2 TOKEN         token登录
     * 3 FACEBOOK      第三方登录
     * 4 GOOGLE        第三方登录
     * 8 PHONE
     * 9 NAVER
     */
    public final class LoginType {
        private static final int DEFAULT = -1;
        private static final int EMAIL = 0;
        private static final int USER_NAME = 1;
        private static final int TOKEN = 2;
        private static final int FACEBOOK = 3;
        private static final int GOOGLE = 4;
        private static final int PHONE = 8;
        private static final int NAVER = 9;

        private LoginType() {}
    }

    /**
     * 注册方式
     * -1DEFAULT       默认注册方式
     * 0 UNSET         未验证帐号注册
     * 1 USER_NAME     用户名注册
     * 2 EMAIL_CODE    邮箱验证码注册
     * 4 PHONE_CODE    手机验证码注册
     */
    public final class SignType {
        private static final int DEFAULT = -1;
        private static final int UNSET = 0;
        private static final int USER_NAME = 1;
        private static final int EMAIL_CODE = 2;
        private static final int PHONE_CODE = 4;

        private SignType() {}
    }
}
