/*
 * Follows the email-binding prompt for an account registered without an email. After the first
 * verified login the prompt is dismissed with continue. isBindEmail with false then answers 16 on
 * a second callback, while with true it shows the prompt again. The prompt's quit button opens the
 * binding page in the float dialog, and entering the backend's code answers 9. A later call with
 * false answers 9 as well.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.floatwidget.view.usercenter.BindEmailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class IsBindEmailTest {

    @Test
    public void anAccountWithoutEmailBindsOneWhenAsked() {
        Screens.register("player07", "secret123");
        Screens s = new Screens().loginAs("player07", "secret123");
        s.verifyLogin();
        TestSupport.await(() -> s.dialog("emailView") != null);
        s.click(s.dialog("emailView").getView(), "bn_os_btn_continue");

        Screens answer = new Screens(s.activity);
        BN_Platform.getInstance().isBindEmail(s.activity, false, answer);
        assertEquals(16, answer.await());

        // Resetting code to -1 makes answer.await() wait for the next reply instead of returning
        // the previous 16.
        answer.code = -1;
        BN_Platform.getInstance().isBindEmail(s.activity, true, answer);
        TestSupport.await(() -> s.dialog("emailView") != null);
        s.click(s.dialog("emailView").getView(), "bn_os_btn_quit");
        View page = s.await("floatView", BindEmailFragment.class).getView();
        s.type(page, "bn_os_etx_email", "player07@mail.example");
        s.click(page, "bn_os_btn_send_code");
        TestSupport.await(() -> TestSupport.server().lastCode("player07@mail.example") != null);
        s.type(page, "bn_os_etx_code", TestSupport.server().lastCode("player07@mail.example"));
        s.click(page, "bn_os_btn_ok");
        assertEquals(9, answer.await());

        answer.code = -1;
        BN_Platform.getInstance().isBindEmail(s.activity, false, answer);
        assertEquals(9, answer.await());
    }
}
