/*
 * Carries the input of one login, bind or password reset request between the forms and the
 * requests that send it. loginType picks which credentials count and bindType which bind action
 * runs; the other fields stay null or false unless a form sets them.
 */
package com.jaltano.sdk.overseas.entity;

/**
 * Credentials of one login, bind or password reset request. loginType: -1 default, 0 email,
 * 1 user name, 2 token, 3 Facebook, 4 Google, 8 phone, 9 Naver; bindType: 1/2 bind/unbind email,
 * 3/4 bind/unbind phone.
 */
public class LoginInfo {
    private String userName;
    /**
     * The plain password as typed; the hashed form goes in md5Pass.
     */
    private String password;
    /**
     * The hashed password, kept apart so that the plain text and the sent value do not mix.
     */
    private String md5Pass;
    private String email;
    private String phone;
    /**
     * The phone's area code, used together with phone and telCode.
     */
    private String area_code;
    /**
     * The code sent to the phone, for phone login or phone binding.
     */
    private String telCode;
    /**
     * The stored token, for token login (loginType 2).
     */
    private String token;
    /**
     * fbID and fbToken together stand for a Facebook login (loginType 3).
     */
    private String fbID;
    private String fbToken;
    /**
     * The Google token, for loginType 4.
     */
    private String g_token;
    /**
     * The Naver token, for loginType 9.
     */
    private String n_token;
    private String thirdName;
    /**
     * -1 until a form picks a login method, so an unset request matches none of the listed types.
     */
    private int loginType = -1;
    /**
     * 0 by default, which is none of the bind actions 1 to 4.
     */
    private int bindType;
    /**
     * All four flags start false and are only true once set.
     */
    private boolean tokenLogin;
    private boolean autoLogin;
    /**
     * Set when the request is a sign-up and not a plain login.
     */
    private boolean signUp;
    /**
     * Whether the user has accepted the terms.
     */
    private boolean checkProtocol;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMd5Pass() {
        return md5Pass;
    }

    public void setMd5Pass(String md5Pass) {
        this.md5Pass = md5Pass;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getTelCode() {
        return telCode;
    }

    public void setTelCode(String telCode) {
        this.telCode = telCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFbID() {
        return fbID;
    }

    public void setFbID(String fbID) {
        this.fbID = fbID;
    }

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public String getG_token() {
        return g_token;
    }

    public void setG_token(String g_token) {
        this.g_token = g_token;
    }

    public String getN_token() {
        return n_token;
    }

    public void setN_token(String n_token) {
        this.n_token = n_token;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public boolean isTokenLogin() {
        return tokenLogin;
    }

    public void setTokenLogin(boolean tokenLogin) {
        this.tokenLogin = tokenLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }

    public boolean isCheckProtocol() {
        return checkProtocol;
    }

    public void setCheckProtocol(boolean checkProtocol) {
        this.checkProtocol = checkProtocol;
    }
}
