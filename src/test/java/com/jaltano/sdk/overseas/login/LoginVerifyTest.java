/*
 * Checks login verification. An onLoginRsp whose data is empty ends the session, answering 6 on
 * the login's callback and clearing the user name. The next login from the saved-account page
 * answers 0, and a full verify answers 7 and keeps a token. Dismissing the bind-email prompt that
 * follows leaves a non-empty entry for the account in the bindEmailInfo preferences.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginVerifyTest {

    @Test
    public void aVerifiedLoginKeepsItsTokenAndAsksOnceToBindAnEmail() {
        Screens.register("player05", "secret123");
        Screens s = new Screens().loginAs("player05", "secret123");
        // code is reset so that await() waits for the answer caused by the empty reply, not the 0
        // left over from the login.
        s.code = -1;
        BN_Platform.getInstance().onLoginRsp("{\"content\":{\"data\":{}}}", (code, json) -> { });
        assertEquals(6, s.await());
        assertEquals("", UserInfo.getInstance().getUserName());

        s.login();
        s.click(s.await("loginView", SelectUserFragment.class).getView(), "bn_os_btn_login");
        assertEquals(0, s.await());
        assertEquals(7, s.verifyLogin());
        assertFalse(UserInfo.getInstance().getToken().isEmpty());
        TestSupport.await(() -> s.dialog("emailView") != null);
        s.click(s.dialog("emailView").getView(), "bn_os_btn_continue");
        assertNull(s.dialog("emailView"));
        assertFalse(s.activity.getSharedPreferences("bindEmailInfo", 0).getString("player05", "").isEmpty());
    }
}
