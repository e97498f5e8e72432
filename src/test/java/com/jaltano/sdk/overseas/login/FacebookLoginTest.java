/*
 * Logs in through the facebook option three times on one Screens. Refusing the privacy page
 * answers 6 and leaves the user name empty. Agreeing answers 0 with login type facebook. A third
 * login() answers 0 without any page and keeps the same user name, so the session from the second
 * login is reused.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookLogsInOnceThePrivacySummaryIsAgreedAndThenWithItsSession() {
        Screens s = new Screens().login();
        s.choose("facebook");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_refuse");
        assertEquals(6, s.await());
        assertEquals("", UserInfo.getInstance().getUserName());

        s.login();
        s.choose("facebook");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        assertEquals("facebook", UserInfo.getInstance().getLoginType());
        String userName = UserInfo.getInstance().getUserName();

        s.login();
        assertEquals(0, s.await());
        assertEquals(userName, UserInfo.getInstance().getUserName());
    }
}
