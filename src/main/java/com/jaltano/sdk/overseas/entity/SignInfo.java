/*
 * Carries the input of one registration request from the sign-up forms. signType selects which of
 * the other fields count.
 */
package com.jaltano.sdk.overseas.entity;

/**
 * A registration request. signType: -1 default, 0 unset (guest), 1 user name, 2 email code,
 * 4 phone code.
 */
public class SignInfo {
    /**
     * -1 until set; 0 is a separate value meaning a guest sign-up.
     */
    private int signType = -1;
    private String userName;
    private String password;
    /**
     * The hashed password, sent in place of the plain one.
     */
    private String md5Pass;
    /**
     * The code mailed to the user, used when signType is 2.
     */
    private String emailCode;
    /**
     * Area code, phone and telCode are used together when signType is 4.
     */
    private String area_code;
    private String phone;
    private String telCode;
    private boolean checkProtocol;

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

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

    public String getEmailCode() {
        return emailCode;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelCode() {
        return telCode;
    }

    public void setTelCode(String telCode) {
        this.telCode = telCode;
    }

    public boolean isCheckProtocol() {
        return checkProtocol;
    }

    public void setCheckProtocol(boolean checkProtocol) {
        this.checkProtocol = checkProtocol;
    }
}
