/*
 * Drives the forgot-password page for an email account from start to finish. The account is first
 * registered on the test backend. The reset form is then sent with no code, then with a wrong
 * code, and last with the code the backend recorded for the address. Every step waits on the main
 * looper through Screens and TestSupport.await. A successful reset lands on the saved-account
 * page, and its login still has to pass the privacy page before the game callback answers.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltano.sdk.overseas.login.view.ForgetPwdFragment;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class EmailResetTest {
    private static final String MAIL = "player10@mail.example";

    @Test
    public void aPasswordResetByEmailCodeLogsInWithTheNewPassword() {
        Screens.register(MAIL, "secret123");
        Screens s = new Screens().login();
        s.choose("mail");
        s.click(s.await("loginView", UserLoginFragment.class).getView(), "bn_os_btn_forgetpwd");
        View page = s.await("loginView", ForgetPwdFragment.class).getView();
        s.type(page, "bn_os_etx_user_name", MAIL);
        s.type(page, "bn_os_etx_user_pass", "newpass123");
        // Sending before any code was asked for must stop at the empty-code toast.
        s.click(page, "bn_os_btn_ok");
        assertEquals(UIManager.getText("bn_os_code_is_null"), ShadowToast.getTextOfLatestToast());

        s.click(page, "bn_os_btn_send_code");
        // The wait needs both a code recorded for the address and the send button turned
        // unclickable, which shows that the page has taken the send in.
        TestSupport.await(() -> TestSupport.server().lastCode(MAIL) != null && !page.findViewById(
                UIManager.getID(s.activity, "bn_os_btn_send_code")).isClickable());
        s.type(page, "bn_os_etx_code", "000000");
        s.click(page, "bn_os_btn_ok");
        // The toast ends with the backend's error text, so the check uses endsWith rather than an
        // exact match.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast().endsWith("wrong code"));

        s.type(page, "bn_os_etx_code", TestSupport.server().lastCode(MAIL));
        s.click(page, "bn_os_btn_ok");
        // After a successful reset the saved-account page shows the reset address as its user.
        SelectUserFragment select = s.await("loginView", SelectUserFragment.class);
        assertEquals(MAIL, select.getUserName());
        s.click(select.getView(), "bn_os_btn_login");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        assertTrue(s.data.optString("sid").length() > 0);
    }
}
