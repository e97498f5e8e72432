/*
 * Covers the forgot-password page in the TW build for phone numbers. The first test signs a phone
 * account up by posting straight to the backend. It then resets the password with the code sent to
 * 82 plus the number and logs in. The second test asks for a code for an unknown number and
 * rebuilds the page's view. It then switches the area code back to row 0, enters an email, and
 * expects the send button to turn unclickable once the email code goes out.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.ForgetPwdFragment;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhoneResetTest {

    @Test
    public void aPasswordResetByPhoneCodeLogsInWithTheNewPassword() {
        Screens.post("/account/sendMessage", "area_code", "82", "phone", "1055556666", "type", "phonereg");
        // reg_type 4 with area_code and phone creates the account; its code is the one recorded
        // for the send above, keyed as 821055556666.
        Screens.post("/account/userReg", "reg_type", "4", "area_code", "82", "phone", "1055556666",
                "code", TestSupport.server().lastCode("821055556666"));
        Screens s = new Screens("TW").login();
        s.choose("username");
        s.click(s.await("loginView", UserLoginFragment.class).getView(), "bn_os_btn_forgetpwd");
        View page = s.await("loginView", ForgetPwdFragment.class).getView();
        s.click(page, "bn_os_tv_tel_area_code");
        // The code lookup below under 821055556666 expects the area code picked from row 1 to be
        // 82.
        Screens.pickRow(1);
        s.type(page, "bn_os_etx_user_name", "1055556666");
        s.click(page, "bn_os_btn_send_code");
        TestSupport.await(() -> TestSupport.server().lastCode("821055556666") != null);
        s.type(page, "bn_os_etx_user_pass", "newpass123");
        s.type(page, "bn_os_etx_code", TestSupport.server().lastCode("821055556666"));
        s.click(page, "bn_os_btn_ok");
        SelectUserFragment select = s.await("loginView", SelectUserFragment.class);
        s.click(select.getView(), "bn_os_btn_login");
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        // The phone account's user name is p followed by the area code and the number: 82 and
        // 1055556666 give p821055556666.
        assertEquals("p821055556666", UserInfo.getInstance().getUserName());
    }

    @Test
    public void theEmailEntrySendsAnEmailCodeAfterAPhoneTryAndOnThePageBuiltAgain() {
        Screens.register("player15@mail.example", "secret123");
        Screens s = new Screens("TW").login();
        s.choose("username");
        s.click(s.await("loginView", UserLoginFragment.class).getView(), "bn_os_btn_forgetpwd");
        ForgetPwdFragment forget = s.await("loginView", ForgetPwdFragment.class);
        View page = forget.getView();
        s.click(page, "bn_os_tv_tel_area_code");
        Screens.pickRow(1);
        s.type(page, "bn_os_etx_user_name", "1077778888");
        s.click(page, "bn_os_btn_send_code");
        // An unknown number gets the backend's message as the toast, and the page must stay usable
        // for another try.
        TestSupport.await(() -> "not registered".equals(ShadowToast.getTextOfLatestToast()));

        // The page's view is destroyed and built again, as when the user comes back to it.
        forget.getFragmentManager().beginTransaction().detach(forget).commitNow();
        forget.getFragmentManager().beginTransaction().attach(forget).commitNow();
        s.click(page, "bn_os_tv_tel_area_code");
        // Row 0 is picked before an email is typed, and the send must then go out for the email,
        // as the unclickable button shows.
        Screens.pickRow(0);
        s.type(page, "bn_os_etx_user_name", "player15@mail.example");
        s.click(page, "bn_os_btn_send_code");
        Button send = s.view(page, "bn_os_btn_send_code");
        TestSupport.await(() -> !send.isClickable());
    }
}
