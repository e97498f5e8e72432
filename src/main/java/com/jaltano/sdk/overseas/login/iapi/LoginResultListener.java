/*
 * Callback contract for a login attempt: success with session and user data, failure with a
 * message, or user cancellation.
 */
package com.jaltano.sdk.overseas.login.iapi;

public interface LoginResultListener {

    /**
     * 登录成功回调，返回用户的登录信息
     */
    void onLoginSuccess(String sid, String userName, String encryptedUid, String eventExtra);

    /**
     * 登录失败回调，返回错误信息
     */
    void onLoginFailed(String errorMsg);

    /**
     * 用户取消登录回调
     */
    void onLoginCancel();
}
