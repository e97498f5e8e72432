/*
 * Runs sign-up twice: first from the register form inside the email login page, then from a
 * SignUpFragment placed straight into the dialog's frame. The first pass checks the form itself. A
 * missing name gives a toast, and an address typed as the name shows a code field; the test server
 * records the code after send-code and checks it on submit. The second pass shows that a plain
 * name goes through the privacy-policy page before the account is made.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.SignUpFragment;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void emailSignUpNeedsANameAndTheCodeSentToTheAddress() {
        Screens s = new Screens().login();
        s.choose("mail");
        UserLoginFragment login = s.await("loginView", UserLoginFragment.class);
        s.click(login.getView(), "bn_os_btn_user_reg");
        View form = login.registerFragment.getView();
        s.type(form, "bn_os_etx_user_pass", "secret123");
        s.click(form, "bn_os_btn_ok");
        // Only the password was typed, so submitting stops at the empty-name toast.
        assertEquals(UIManager.getText("bn_os_user_name_is_null"), ShadowToast.getTextOfLatestToast());

        s.type(form, "bn_os_etx_user_name", "player09@mail.example");
        assertEquals(View.VISIBLE, s.view(form, "bn_os_etx_code").getVisibility());
        s.click(form, "bn_os_btn_send_code");
        // Sending the code is asynchronous, so the wait polls until the server holds a code for
        // this address.
        TestSupport.await(() -> TestSupport.server().lastCode("player09@mail.example") != null);
        s.type(form, "bn_os_etx_code", "000000");
        s.click(form, "bn_os_btn_ok");
        // The rejection comes back from the server, so the toast is awaited, not read at once.
        TestSupport.await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));

        s.type(form, "bn_os_etx_code", TestSupport.server().lastCode("player09@mail.example"));
        s.click(form, "bn_os_btn_ok");
        assertEquals(0, s.await());
        assertEquals("player09@mail.example", UserInfo.getInstance().getEmail());

        // The form signs up as well when it is shown without the login page around it.
        BN_Platform.getInstance().logout(s.activity, (code, json) -> { });
        s.login();
        DialogFragment dialog = s.dialog("loginView");
        SignUpFragment alone = new SignUpFragment();
        dialog.getChildFragmentManager().beginTransaction()
                .replace(UIManager.getID(s.activity, "bn_os_frameLayout"), alone).commitNow();
        s.type(alone.getView(), "bn_os_etx_user_name", "player16");
        s.type(alone.getView(), "bn_os_etx_user_pass", "secret123");
        s.click(alone.getView(), "bn_os_btn_ok");
        // A plain name is not signed up until the privacy page is agreed to.
        s.click(s.await("loginView", PrivacyPolicyFragment.class).getView(), "bn_os_btn_agree");
        assertEquals(0, s.await());
        assertEquals("player16", UserInfo.getInstance().getUserName());
    }
}
