/*
 * Checks that logging out after a guest login logs onLogout.
 */
package com.welbelix.fusionsdkdemo;

import org.junit.Test;

public class LogoutTest extends DemoGame {

    @Test
    public void logoutReachesTheGame() {
        init();
        login();
        click("logout_btn");
        awaitCallback("onLogout");
    }
}
