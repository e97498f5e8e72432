/*
 * Changes a guest's password from the user center, then logs in with what was stored. The checks
 * run in order: empty, too short, same as old, mismatched, then accepted. Success logs the user
 * out, blanks the stored plain password and keeps a salted MD5 of the new one. A fresh LoginInfo
 * built from that stored hash then logs in through LoginManager, showing the server took the new
 * password.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private Activity activity;
    private Dialog window;

    /**
     * Unlike FloatBallTest.submit, this fills no code field and does not idle the main looper
     * after the toast.
     */
    private String submit(String newPass, String confirmPass) {
        ShadowToast.reset();
        ((EditText) window.findViewById(UIManager.getID(activity, "bn_os_etx_new_pass"))).setText(newPass);
        ((EditText) window.findViewById(UIManager.getID(activity, "bn_os_etx_confirm_pass"))).setText(confirmPass);
        window.findViewById(UIManager.getID(activity, "bn_os_btn_ok")).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newPasswordIsCheckedSavedAndLogsTheUserOut() throws Exception {
        activity = FloatBallTest.gameActivity();
        String[] login = FloatBallTest.login(activity);
        String userName = UserInfo.getInstance().getUserName();
        // Read before the change, since the "same as old" check needs the generated password.
        String oldPass = UserInfo.getInstance().getNormalPass();
        window = FloatBallTest.openFloatWindow(activity);
        window.findViewById(UIManager.getID(activity, "bn_os_layout_change_pass")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A guest's generated password is filled in as the old one.
        assertFalse(window.findViewById(UIManager.getID(activity, "bn_os_etx_old_pass")).isFocusable());

        assertEquals(UIManager.getText("bn_os_pwd_is_null"), submit("", ""));
        // Three characters are refused with the bn_os_input_pwd hint.
        assertEquals(UIManager.getText("bn_os_input_pwd"), submit("abc", "abc"));
        assertEquals(UIManager.getText("bn_os_new_and_old_pwd"), submit(oldPass, oldPass));
        assertEquals(UIManager.getText("bn_os_pwd_inconsistent"), submit("secret77", "secret78"));
        assertEquals(UIManager.getText("bn_os_modify_success"), submit("secret77", "secret77"));
        // login[0] holds the latest result TestSupport.loginGuest recorded. After the change it
        // reads "6:".
        assertEquals("6:", login[0]);
        // The new password is not kept in plain text.
        assertEquals("", LoginHelper.getInstance().queryUsers("userName", userName).get(0).get("normalPass"));

        // The server now takes the new password, as stored for the next login.
        LoginInfo info = new LoginInfo();
        info.setLoginType(1);
        info.setUserName(userName);
        // queryUsers rows hold Object values, hence the cast. The md5Pass written by the change is
        // used as it is.
        info.setMd5Pass((String) LoginHelper.getInstance().queryUsers("userName", userName).get(0).get("md5Pass"));
        assertEquals(LoginHelper.saltedMd5("secret77"), info.getMd5Pass());
        // A one-slot array lets the listener write the result. A failure writes its message, so
        // the wait ends either way and the assertion shows what came back.
        String[] result = new String[1];
        LoginManager.getInstance().setResultCallback(new LoginResultListener() {
            @Override
            public void onLoginSuccess(String sid, String name, String encryptedUid, String extra) {
                result[0] = name;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                result[0] = errorMsg;
            }

            @Override
            public void onLoginCancel() {
            }
        });
        LoginManager.getInstance().login(info);
        // login answers asynchronously through the listener set just before it.
        TestSupport.await(() -> result[0] != null);
        assertEquals(userName, result[0]);
        // That login keeps the stored hash for the next one.
        assertEquals(LoginHelper.saltedMd5("secret77"), LoginHelper.getInstance().queryUsers("userName", userName).get(0).get("md5Pass"));
    }
}
