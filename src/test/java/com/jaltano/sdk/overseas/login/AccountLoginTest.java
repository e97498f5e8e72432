/*
 * Logs in with an email account from the login page through the Screens helper, which keeps the
 * last result in code and data. An unchecked terms box stops the login locally. A wrong password
 * gets the server's refusal with code -1, and the right one ends with code 0 and a session id.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private static final String MAIL = "player02@mail.example";

    @Test
    public void emailLoginNeedsTheTermsAndTheRightPassword() {
        // The account is registered before the login screen opens.
        Screens.register(MAIL, "secret123");
        Screens s = new Screens().login();
        s.choose("username");
        UserLoginFragment login = s.await("loginView", UserLoginFragment.class);
        View page = login.getView();
        s.type(page, "bn_os_etx_user_name", MAIL);
        s.type(page, "bn_os_etx_user_pass", "wrong123");

        ((CheckBox) s.view(page, "bn_os_box_user_protocol")).setChecked(false);
        // With the box unchecked, the press is answered by a local toast instead of a login.
        s.click(page, "bn_os_btn_ok");
        assertEquals(UIManager.getText("bn_os_check_protocol"), ShadowToast.getTextOfLatestToast());

        ((CheckBox) s.view(page, "bn_os_box_user_protocol")).setChecked(true);
        s.click(page, "bn_os_btn_ok");
        // The server's message may carry more text, so only containment is checked.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast().contains("wrong user name or password"));
        assertEquals(-1, s.code);

        s.type(page, "bn_os_etx_user_pass", "secret123");
        s.click(page, "bn_os_btn_ok");
        assertEquals(0, s.await());
        assertTrue(s.data.optString("sid").length() > 0);
        assertEquals("email", UserInfo.getInstance().getLoginType());
    }
}
