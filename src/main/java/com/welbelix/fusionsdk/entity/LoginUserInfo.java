/*
 * Fields are set once in the constructor and have no getters; the object reaches the game through
 * onLoginSuccess.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The user the fusion server verified.
 */
public class LoginUserInfo {
    private int userId;
    private String userName;
    private String token;
    private String channelUid;

    public LoginUserInfo(int userId, String userName, String token, String channelUid) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.channelUid = channelUid;
    }

    @Override
    public String toString() {
        // Prints all four fields, token included, on one line.
        return "LoginUserInfo{userId=" + userId + ", userName='" + userName + "', token='" + token
                + "', channelUid='" + channelUid + "'}";
    }
}
