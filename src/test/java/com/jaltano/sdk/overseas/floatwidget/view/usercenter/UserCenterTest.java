/*
 * Binds an email straight through AccountManager, outside the session's own user info. It then
 * checks that the user center shows the bind and that its logout ends the session. ret is shared
 * by both callbacks: it is -1 while waiting, 1 once the code was sent, and 11 after the bind,
 * because the bind callback adds 10 to its code.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void accountInfoShowsAnEmailBoundElsewhereAndLogoutEndsTheSession() throws Exception {
        Activity activity = FloatBallTest.gameActivity();
        String[] login = FloatBallTest.login(activity);
        // The email was bound on another device: the server knows it, this session not yet.
        String email = "player@mail.example";
        int[] ret = {-1};
        AccountManager.getInstance().sendCode(email, "bind", (code, json) -> ret[0] = code);
        TestSupport.await(() -> ret[0] == 1);
        LoginInfo bind = new LoginInfo();
        bind.setBindType(1);
        bind.setEmail(email);
        // The code comes from the test server's record for the address, as a user would read it
        // from the mail.
        bind.setTelCode(TestSupport.server().lastCode(email));
        bind.setUserName(UserInfo.getInstance().getUserName());
        // The bind names the current guest by user name and token.
        bind.setToken(UserInfo.getInstance().getToken());
        AccountManager.getInstance().bind(bind, (code, json) -> ret[0] = code + 10);
        TestSupport.await(() -> ret[0] == 11);

        Dialog center = FloatBallTest.openFloatWindow(activity);
        TextView emailText = center.findViewById(UIManager.getID(activity, "bn_os_tv_email_text"));
        // The bind state arrives after the window opens, so the row's text is polled for.
        TestSupport.await(() -> UIManager.getText("bn_os_tv_is_bind").equals(emailText.getText().toString()));
        assertEquals(UserInfo.getInstance().getUserName(),
                ((TextView) center.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"))).getText().toString());

        // The email row opens the unbind page for that address.
        center.findViewById(UIManager.getID(activity, "bn_os_layout_bind_email")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title shows that the unbind page opened, not the bind page.
        assertEquals(UIManager.getText("bn_os_un_bind_email"),
                ((TextView) center.findViewById(UIManager.getID(activity, "bn_os_tv_title"))).getText().toString());
        assertEquals(email, ((EditText) center.findViewById(UIManager.getID(activity, "bn_os_etx_email"))).getText().toString());

        // Back returns to the account page, where the logout button is.
        center.findViewById(UIManager.getID(activity, "bn_os_btn_back")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        center.findViewById(UIManager.getID(activity, "bn_os_btn_logout")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6:", login[0]);
        // Logout clears the ball's singleton and leaves an empty token.
        assertNull(FloatWidget.getInstance());
        assertEquals("", UserInfo.getInstance().getToken());
    }
}
