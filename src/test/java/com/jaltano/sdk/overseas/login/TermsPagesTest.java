/*
 * Opens the terms page from the username login page and checks two URLs. Through Robolectric's
 * WebView shadow, each of its two child pages must have loaded the test server's agreement or
 * privacy path for app 1001. Back and close then end the dialog without a login.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.login.view.protocol.ProtocolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TermsPagesTest {

    @Test
    public void theLoginPageOpensTheTermsAndPrivacyPagesAndCloses() {
        Screens s = new Screens().login();
        s.choose("username");
        s.click(s.await("loginView", UserLoginFragment.class).getView(), "bn_os_btn_user_protocol");
        ProtocolFragment terms = s.await("loginView", ProtocolFragment.class);
        assertTrue(loadedUrl(terms, 0).startsWith(TestSupport.server().url() + "/index/agreement?app_id=1001"));
        s.click(terms.getView(), "bn_os_btn_privacy_protocol");
        assertTrue(loadedUrl(terms, 1).startsWith(TestSupport.server().url() + "/index/privacy?app_id=1001"));

        s.click(terms.getView(), "bn_os_btn_back");
        s.click(s.await("loginView", UserLoginFragment.class).getView(), "bn_os_btn_close");
        // Closing the dialog without a login reports 2.
        assertEquals(2, s.await());
    }

    /**
     * Takes the child fragment at the given index in the terms page's child fragment list. Index 0
     * is the agreement and 1 the privacy page only while they are added in that order.
     */
    private static String loadedUrl(ProtocolFragment terms, int page) {
        android.app.Fragment fragment = terms.getChildFragmentManager().getFragments().get(page);
        WebView web = findWebView((android.view.ViewGroup) fragment.getView());
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * A depth-first search that returns the first WebView under the group, or null when there is
     * none.
     */
    private static WebView findWebView(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof android.view.ViewGroup) {
                WebView web = findWebView((android.view.ViewGroup) child);
                if (web != null) return web;
            }
        }
        return null;
    }
}
