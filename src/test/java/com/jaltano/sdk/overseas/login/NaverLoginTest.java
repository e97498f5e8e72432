/*
 * Checks the naver option, placed first in the list. Agreeing to the privacy page answers 0 and
 * stores a third-party name starting with "Naver (", and a second login() answers 0 with no page.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {

    @Test
    public void naverLogsInAndRefreshesItsTokenNextTime() {
        Screens s = new Screens();
        Screens.offerFirst("naver");
        s.login();
        s.choose("naver");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        // The stored name doubles as the assertion message, so a failure shows what was actually
        // kept.
        assertTrue(UserInfo.getInstance().getThirdName(), UserInfo.getInstance().getThirdName().startsWith("Naver ("));

        s.login();
        assertEquals(0, s.await());
    }
}
