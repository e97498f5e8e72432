/*
 * Logs an account in and verifies it, then logs out with a separate Screens as the callback. The
 * logout answers 21 and clears the token. The next login() stops at the saved-account page instead
 * of answering at once.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionAndTheNextLoginAsksAgain() {
        Screens.register("player08", "secret123");
        Screens s = new Screens().loginAs("player08", "secret123");
        s.verifyLogin();

        Screens answer = new Screens(s.activity);
        BN_Platform.getInstance().logout(s.activity, answer);
        assertEquals(21, answer.await());
        assertEquals("", UserInfo.getInstance().getToken());

        s.login();
        s.await("loginView", SelectUserFragment.class);
    }
}
