/*
 * Drives the menu's web tabs, and the links their pages open, against the test server at base.
 * Each tab click puts a WebView into the content frame, so the view is looked up again after each
 * click. Link handling is reached by calling the WebViewClient's shouldOverrideUrlLoading directly
 * with the URLs a page would load.
 */
package com.jaltano.sdk.overseas.floatwidget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FloatWebTabsTest {

    @Test
    public void tabsLoadTheirPagesForTheUserAndLinksOpen() throws Exception {
        Activity activity = FloatBallTest.gameActivity();
        FloatBallTest.login(activity);
        String base = TestSupport.server().url();
        Dialog menu = FloatBallTest.openFloatWindow(activity);
        ViewGroup tabs = menu.findViewById(UIManager.getID(activity, "bn_os_layout_float_type"));
        View content = menu.findViewById(UIManager.getID(activity, "bn_os_frame_layout_float_content"));

        // Child 0 is the user center, so child 1 is the first web tab, whose page is the gift
        // page.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String gift = shadowOf(FloatBallTest.findWebView(content)).getLastLoadedUrl();
        // uid, uname and token are appended in that order, without encoding. startsWith leaves
        // room for more parameters, and the loaded URL doubles as the failure message.
        assertTrue(gift, gift.startsWith(base + "/index/gift?uid=" + UserInfo.getInstance().getUid()
                + "&uname=" + UserInfo.getInstance().getUserName() + "&token=" + UserInfo.getInstance().getToken()));
        // The test server hands this guest the uid 10001.
        assertEquals("10001", UserInfo.getInstance().getUid());

        // Customer service, the last tab, has the SDK's own page.
        tabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = FloatBallTest.findWebView(content);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(base + "/index/service?uid="));

        // The page's "go" link loads its target into the page shown.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "f23ed13e://go/" + URLEncoder.encode(base + "/index/forum", "utf-8"));
        // The target travels URL-encoded after go/. It is loaded decoded in the same page, not in
        // a new one.
        assertEquals(base + "/index/forum", shadowOf(page).getLastLoadedUrl());

        // A plain link opens in a full-screen page whose close button closes it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "/index/event");
        shadowOf(Looper.getMainLooper()).idle();
        // A plain link is shown in a DialogFragment tagged "fsWebView", whose view holds its own
        // WebView.
        DialogFragment full = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fsWebView");
        assertEquals(base + "/index/event", shadowOf(FloatBallTest.findWebView(full.getView())).getLastLoadedUrl());
        full.getDialog().findViewById(UIManager.getID(activity, "bn_os_btn_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("fsWebView"));

        // The page's password change is kept as its hash only.
        String userName = UserInfo.getInstance().getUserName();
        // The chgpwd link carries the new password in its path. Afterwards the stored plain
        // password is the empty string.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://chgpwd/secret77/1");
        assertEquals("", LoginHelper.getInstance().queryUsers("userName", userName).get(0).get("normalPass"));
    }
}
