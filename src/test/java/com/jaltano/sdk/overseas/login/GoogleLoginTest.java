/*
 * Checks the google option. After one agreement, a second login() answers 0 by itself. Once the
 * sign-in service is signed out, the next login shows the login list instead and the callback
 * stays at -1. The login dialog is then used as a LoginResultListener to report a failure with a
 * null message, and the generic login-failed toast must appear.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.view.SelectLoginFragment;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SignInService;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    @Test
    public void googleLogsInAndBackToTheListOnceSignedOutElsewhere() {
        Screens s = new Screens();
        // offerFirst has to run after the constructor has started the SDK and before login()
        // builds the list from the reordered options.
        Screens.offerFirst("google");
        s.login();
        s.choose("google");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        assertEquals("google", UserInfo.getInstance().getLoginType());

        s.login();
        assertEquals(0, s.await());

        SignInService.GOOGLE.signOut();
        s.login();
        s.await("loginView", SelectLoginFragment.class);
        assertEquals(-1, s.code);

        // A sign-in SDK may report its error without a message.
        ((LoginResultListener) s.dialog("loginView")).onLoginFailed(null);
        TestSupport.await(() -> UIManager.getText("bn_os_login_fail").equals(ShadowToast.getTextOfLatestToast()));
    }
}
