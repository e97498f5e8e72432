/*
 * Drives phone login with the TW build. The phone form sits on the login list page, asking for a
 * code moves to the code page, and the code typed into its VerifyView logs in. The first pass
 * checks the empty-number toast after the page's view is rebuilt, picks the second area code, and
 * tries a wrong code before the right one. After logout, the saved-account page leads back to the
 * list, and a fresh code logs in again.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.view.PhoneCodeFragment;
import com.jaltano.sdk.overseas.login.view.SelectLoginFragment;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;
import com.jaltano.sdk.overseas.login.view.widget.VerifyView;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void aPhoneSignsUpWithItsCodeAndLaterLogsInWithOne() {
        Screens s = new Screens("TW").login();
        s.choose("phone");
        View page = phonePage(s);
        // The page's view is destroyed and built again, as when the user comes back to it.
        Fragment phone = s.page("loginView");
        phone.getFragmentManager().beginTransaction().detach(phone).commitNow();
        phone.getFragmentManager().beginTransaction().attach(phone).commitNow();
        s.click(page, "bn_os_btn_next");
        assertEquals(UIManager.getText("bn_os_phone_is_null"), ShadowToast.getTextOfLatestToast());

        s.click(page, "bn_os_tv_tel_area_code");
        Screens.pickRow(1);
        // Row 1 of the area-code popup gives +852, and this must agree with the "852" that
        // enterCode uses to look up the sent code.
        assertEquals("+852", ((TextView) s.view(page, "bn_os_tv_tel_area_code")).getText().toString());
        enterCode(s, page, "852", "0000");
        TestSupport.await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keys sent codes by area code and number together, here 852 followed by
        // 91234567.
        enterCode(s, page, "852", TestSupport.server().lastCode("85291234567"));
        assertEquals(0, s.await());
        assertEquals("phone", UserInfo.getInstance().getLoginType());

        BN_Platform.getInstance().logout(s.activity, (code, json) -> { });
        s.login();
        // This button leaves the saved-account page for the login list, where the phone option is.
        s.click(s.await("loginView", SelectUserFragment.class).getView(), "bn_os_btn_select_user");
        s.choose("phone");
        page = phonePage(s);
        s.click(page, "bn_os_tv_tel_area_code");
        Screens.pickRow(1);
        // The list page is shown here, not the code page, so enterCode types the number and asks
        // for a new code before reading it from the backend.
        enterCode(s, page, "852", null);
        assertEquals(0, s.await());

        // A code view made in code takes the typed code as well.
        VerifyView verify = new VerifyView(s.activity);
        ((EditText) verify.getInputView()).setText("123456");
        assertEquals("123456", verify.getContent());
    }

    private static View phonePage(Screens s) {
        // Waits until the list page is shown with its phone number field built, because in this
        // build the phone form lives on that page.
        TestSupport.await(() -> s.page("loginView") instanceof SelectLoginFragment
                && s.view(s.page("loginView").getView(), "bn_os_etx_tel_num") != null);
        return s.page("loginView").getView();
    }

    /** Asks for a code for 91234567 and types it, or the one the stand-in sent when code is null. */
    private static void enterCode(Screens s, View page, String areaCode, String code) {
        // After a wrong code the code page stays shown, so a second call types the new code
        // straight away without asking for another one.
        if (!(s.page("loginView") instanceof PhoneCodeFragment)) {
            s.type(page, "bn_os_etx_tel_num", "91234567");
            s.click(page, "bn_os_btn_next");
        }
        View codePage = s.await("loginView", PhoneCodeFragment.class).getView();
        VerifyView verify = s.view(codePage, "bn_os_verify_view");
        ((EditText) verify.getInputView()).setText(code != null ? code : TestSupport.server().lastCode(areaCode + "91234567"));
        s.click(codePage, "bn_os_btn_login");
    }
}
