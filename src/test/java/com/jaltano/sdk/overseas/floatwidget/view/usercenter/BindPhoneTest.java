/*
 * Binds a phone number to a logged-in guest and unbinds it, as BindEmailTest does for email. The
 * number is typed without a prefix. The test server files its code under "82" plus the number, and
 * the user info keeps the phone as "82,number".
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
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private Activity activity;
    private Dialog window;

    /**
     * Fills the number and code fields, presses the button and returns the toast that answers.
     */
    private String click(String button, String phone, String code) {
        return FloatBallTest.submit(activity, window, "bn_os_etx_tel_num", phone, code, button);
    }

    @Test
    public void phoneIsBoundThenUnboundWithItsCodes() throws Exception {
        activity = FloatBallTest.gameActivity();
        FloatBallTest.login(activity);
        // As init does when phone login is offered (not on Kr builds), the user center shows the phone row.
        SDKManager.getInstance().setPhoneView(true);
        window = FloatBallTest.openFloatWindow(activity);
        TextView phoneText = window.findViewById(UIManager.getID(activity, "bn_os_tv_phone_text"));
        window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_phone")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty number is refused locally with bn_os_phone_is_null before any code is
        // requested.
        assertEquals(UIManager.getText("bn_os_phone_is_null"), click("bn_os_btn_send_code", "", ""));
        assertEquals(UIManager.getText("bn_os_send_success"), click("bn_os_btn_send_code", "1055501234", ""));
        assertEquals(UIManager.getText("bn_os_code_is_null"), click("bn_os_btn_ok", "1055501234", ""));
        assertEquals("wrong code", click("bn_os_btn_ok", "1055501234", "000000"));
        // The code is looked up under 821055501234, the prefixed form, not under the digits typed.
        click("bn_os_btn_ok", "1055501234", TestSupport.server().lastCode("821055501234"));
        assertEquals("82,1055501234", UserInfo.getInstance().getPhone());
        assertEquals(UIManager.getText("bn_os_tv_is_bind"), phoneText.getText().toString());

        // Bound, the same row opens the unbind page, filled with the number.
        window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_phone")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unbind page shows the bound number without its prefix, ready for the unbind code.
        assertEquals("1055501234", ((EditText) window.findViewById(UIManager.getID(activity, "bn_os_etx_tel_num"))).getText().toString());
        click("bn_os_btn_send_code", "1055501234", "");
        click("bn_os_btn_ok", "1055501234", TestSupport.server().lastCode("821055501234"));
        // Unbinding leaves an empty string, not null.
        assertEquals("", UserInfo.getInstance().getPhone());
        assertEquals(UIManager.getText("bn_os_tv_no_bind"), phoneText.getText().toString());
    }
}
