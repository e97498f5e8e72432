/*
 * Checks binding a guest to a third-party provider from the user center, and that the server
 * refuses the same provider account to a second guest. bindFirstProvider logs a new guest in each
 * time it runs, so the second call starts from a new session.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    /** Opens the user center's bind account page and picks its first provider. */
    private static Dialog bindFirstProvider(Activity activity) throws Exception {
        FloatBallTest.login(activity);
        Dialog window = FloatBallTest.openFloatWindow(activity);
        // Polls until the bind row is shown before clicking it.
        TestSupport.await(() -> window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_account")).isShown());
        window.findViewById(UIManager.getID(activity, "bn_os_layout_bind_account")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider list is in the dialog of the "loginView" fragment, separate from the float
        // window.
        GridView providers = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("loginView")).getDialog()
                .findViewById(UIManager.getID(activity, "bn_os_gv_login_list"));
        // The reset comes just before the pick, so the second run reads the refusal toast and no
        // earlier one.
        ShadowToast.reset();
        // Picks item 0 with id 0 and no view. Here that is Facebook, as the login type checked
        // below shows.
        providers.performItemClick(null, 0, 0);
        return window;
    }

    @Test
    public void guestBindsFacebookOnceOnly() throws Exception {
        Activity activity = FloatBallTest.gameActivity();
        Dialog window = bindFirstProvider(activity);
        TextView bindText = window.findViewById(UIManager.getID(activity, "bn_os_tv_bind_text"));
        TestSupport.await(() -> UIManager.getText("bn_os_tv_is_bind").equals(bindText.getText().toString()));
        assertEquals("facebook", UserInfo.getInstance().getLoginType());
        assertEquals(UserInfo.getInstance().getThirdName(),
                ((TextView) window.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"))).getText().toString());

        // A second guest can't bind the same Facebook account.
        window.findViewById(UIManager.getID(activity, "bn_os_btn_logout")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the logout, this logs a second, new guest in and picks the same provider.
        bindFirstProvider(activity);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("already bound", ShadowToast.getTextOfLatestToast());
    }
}
