/*
 * Signs a new account up on the login page, then shows that the next login needs no form and gets
 * a new session id. After the password changes on the server, the stored hash no longer logs in.
 * The login page then opens filled with the account, and the result code is -1.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void anAccountSignedUpHereLogsInWithoutAskingNextTime() throws Exception {
        Screens s = new Screens().login();
        s.choose("username");
        UserLoginFragment login = s.await("loginView", UserLoginFragment.class);
        s.click(login.getView(), "bn_os_btn_user_reg");
        View form = login.registerFragment.getView();
        s.type(form, "bn_os_etx_user_name", "player03");
        s.type(form, "bn_os_etx_user_pass", "secret123");
        s.click(form, "bn_os_btn_ok");
        assertEquals(0, s.await());
        String firstSid = s.data.optString("sid");

        // A second login call answers with the stored account, without showing a page.
        s.login();
        assertEquals(0, s.await());
        assertNotEquals(firstSid, s.data.optString("sid"));

        // Once the password changed elsewhere, the auto login fails and the login page offers the account.
        String token = new JSONObject(Screens.verify(s.data.optString("sid"))).optJSONObject("content")
                .optJSONObject("data").optString("accessToken");
        // The access token read from the verified session is used to change the password directly
        // on the server, so the device keeps the old hash.
        Screens.post("/account/userChgPwd", "access_token", token, "user_name", "player03",
                "cur_password", LoginHelper.saltedMd5("secret123"), "new_password", LoginHelper.saltedMd5("other123"));
        s.login();
        View page = s.await("loginView", UserLoginFragment.class).getView();
        assertEquals("player03", ((TextView) s.view(page, "bn_os_etx_user_name")).getText().toString());
        assertEquals(-1, s.code);
    }
}
