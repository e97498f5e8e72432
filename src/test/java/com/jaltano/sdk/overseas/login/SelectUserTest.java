/*
 * Registers two accounts, logs each in once through the username page, then works the
 * saved-account picker on SelectUserFragment: it unfolds the list, picks a row and deletes rows
 * with each row's delete button. Every step is a click on the dialog named "loginView", and each
 * login is confirmed by await returning 0 and, where it matters, by the name UserInfo holds. The
 * assertions show that the list puts the most recent login at row 0. That is why index 1 means
 * player04 in the first half and player11 in the second.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectUserTest {

    @Test
    public void aSavedAccountIsPickedFromTheListOrDeleted() {
        Screens.register("player04", "secret123");
        Screens.register("player11", "secret123");
        Screens s = new Screens().loginAs("player04", "secret123");
        // With a saved account, the next login() opens on SelectUserFragment, as the await below
        // requires.
        BN_Platform.getInstance().logout(s.activity, (code, json) -> { });
        s.login();
        // The select-user button leaves the picker for the login-method choice, so a second
        // account can be typed in.
        s.click(s.await("loginView", SelectUserFragment.class).getView(), "bn_os_btn_select_user");
        s.choose("username");
        View page = s.await("loginView", UserLoginFragment.class).getView();
        s.type(page, "bn_os_etx_user_name", "player11");
        s.type(page, "bn_os_etx_user_pass", "secret123");
        s.click(page, "bn_os_btn_ok");
        assertEquals(0, s.await());
        BN_Platform.getInstance().logout(s.activity, (code, json) -> { });

        s.login();
        SelectUserFragment select = s.await("loginView", SelectUserFragment.class);
        // player11 logged in last, so it is the account shown first.
        assertEquals("player11", select.getUserName());
        s.click(select.getView(), "bn_os_btn_user_unfold");
        // Row 1 holds player04 here, the older login, and picking it changes the shown name.
        ListView rows = Screens.pickRow(1);
        assertEquals("player04", select.getUserName());
        // Deleting the account shown falls back to the first one left.
        s.click(rows.getAdapter().getView(1, null, rows), "bn_os_btn_del_user");
        // Two saved accounts minus the deleted one leaves one.
        assertEquals(1, LoginHelper.getInstance().getAllUsers().size());
        assertEquals("player11", select.getUserName());

        s.click(select.getView(), "bn_os_btn_login");
        assertEquals(0, s.await());
        assertEquals("player11", UserInfo.getInstance().getUserName());

        // Deleting an account listed above the shown one keeps the shown one for the login.
        BN_Platform.getInstance().logout(s.activity, (code, json) -> { });
        s.login();
        s.click(s.await("loginView", SelectUserFragment.class).getView(), "bn_os_btn_select_user");
        s.choose("username");
        page = s.await("loginView", UserLoginFragment.class).getView();
        s.type(page, "bn_os_etx_user_name", "player04");
        s.type(page, "bn_os_etx_user_pass", "secret123");
        s.click(page, "bn_os_btn_ok");
        assertEquals(0, s.await());
        BN_Platform.getInstance().logout(s.activity, (code, json) -> { });
        s.login();
        select = s.await("loginView", SelectUserFragment.class);
        s.click(select.getView(), "bn_os_btn_user_unfold");
        rows = Screens.pickRow(1);
        assertEquals("player11", select.getUserName());
        // Row 0 is player04, the latest login, and deleting it leaves player11 both shown and
        // selected for the login button.
        s.click(rows.getAdapter().getView(0, null, rows), "bn_os_btn_del_user");
        assertEquals("player11", select.getSelectedUser().get("userName"));
        s.click(select.getView(), "bn_os_btn_login");
        assertEquals(0, s.await());
        assertEquals("player11", UserInfo.getInstance().getUserName());
    }
}
