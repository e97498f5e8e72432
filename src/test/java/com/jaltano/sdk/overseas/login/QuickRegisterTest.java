/*
 * Signs up a guest through the quickreg login option. Once the privacy page is agreed, the
 * callback answers 0 with a sid, and UserInfo holds a guest user name with fast login set.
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
public class QuickRegisterTest {

    /** The account picture can't be saved here, so the prompt hands the login on at once. */
    @Test
    public void guestRegistrationLogsTheNewGuestIn() {
        Screens s = new Screens().login();
        s.choose("quickreg");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        assertTrue(s.data.optString("sid").length() > 0);
        assertTrue(UserInfo.getInstance().getUserName().startsWith("guest"));
        assertTrue(UserInfo.getInstance().isFastLogin());
    }
}
