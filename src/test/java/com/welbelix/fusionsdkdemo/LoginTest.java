/*
 * Checks the guest login's line, the third logged after init's two, against a pattern: a fixed
 * user id, a numbered guest name and a 32-character token.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends DemoGame {

    @Test
    public void guestLoginIsVerifiedByTheFusionServer() {
        init();
        login();
        String login = callbacks("SDKDemo").get(2);
        assertTrue(login, login.matches("onLoginSuccess bingniao LoginUserInfo\\{userId=10001, userName='guest\\d+', "
                + "token='\\w{32}', channelUid='10001'\\}"));
    }
}
