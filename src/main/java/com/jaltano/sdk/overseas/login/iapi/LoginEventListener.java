package com.jaltano.sdk.overseas.login.iapi;

/**
 * 登录结果回调监听
 */
public interface LoginEventListener {

    /**
     * 登录回调结果监听
     */
    void onLoginResult(int signType, String sid, String userName, String pass, String encryptedUid, String msg);

    /**
     * 登录异常回调监听
     */
    void onLoginError(String error);
}
