/*
 * Binds an email to a logged-in guest and unbinds it again through the same user center row. The
 * click helper fills the address and the code, presses a button and returns the toast that
 * answers. Local checks, such as format and empty code, answer with UIManager texts, while the
 * test server answers with its own messages.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {
    /**
     * Both are set by the test before the first click, as click reads both.
     */
    private Activity activity;
    private Dialog window;

    private String click(String button, String email, String code) {
        return FloatBallTest.submit(activity, window, "bn_os_etx_email", email, code, button);
    }

    @Test
    public void emailIsBoundThenUnboundWithItsCodes() throws Exception {
        activity = FloatBallTest.gameActivity();
        FloatBallTest.login(activity);
        String email = "guest@mail.example";
        window = FloatBallTest.openFloatWindow(activity);
        TextView emailText = window.findViewById(UIManager.getID(activity, "bn_os_tv_email_text"));
        TestSupport.await(() -> window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_email")).isShown());
        window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_email")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "guest@" has no domain, so the format check answers before any request is made.
        assertEquals(UIManager.getText("bn_os_email_format_error"), click("bn_os_btn_send_code", "guest@", ""));
        assertEquals("code sent", click("bn_os_btn_send_code", email, ""));
        assertEquals(UIManager.getText("bn_os_code_is_null"), click("bn_os_btn_ok", email, ""));
        assertEquals("wrong code", click("bn_os_btn_ok", email, "000000"));
        // The right code is the one the test server last issued for this address.
        click("bn_os_btn_ok", email, TestSupport.server().lastCode(email));
        assertEquals(email, UserInfo.getInstance().getEmail());
        assertEquals(UIManager.getText("bn_os_tv_is_bind"), emailText.getText().toString());

        // Bound, the same row opens the unbind page, filled with the address.
        window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_email")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(email, ((EditText) window.findViewById(UIManager.getID(activity, "bn_os_etx_email"))).getText().toString());
        // The same send-then-confirm steps, now on the unbind page, remove the address.
        click("bn_os_btn_send_code", email, "");
        click("bn_os_btn_ok", email, TestSupport.server().lastCode(email));
        // Unbinding leaves an empty string, not null.
        assertEquals("", UserInfo.getInstance().getEmail());
        assertEquals(UIManager.getText("bn_os_tv_no_bind"), emailText.getText().toString());
    }
}
