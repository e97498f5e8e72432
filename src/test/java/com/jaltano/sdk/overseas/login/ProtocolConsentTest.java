/*
 * Starts the SDK in landscape on a first run and goes through the agreement page shown before init
 * answers. With only the user agreement ticked, the start button stays unclickable; with the
 * privacy agreement too, it becomes clickable. Starting then answers 64 and stores agreeProtocol
 * in the gameInfo preferences.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.view.ProtocolView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ProtocolConsentTest {

    @Test
    public void firstStartAsksForBothAgreementsBeforeInitEnds() {
        // TestSupport.server() is called only to start the backend. Init is driven by hand here
        // rather than through TestSupport.initSdk, so the first-run page appears.
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Screens s = new Screens(activity);
        BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, false, s);
        View page = s.await("loginView", ProtocolView.class).getView();
        s.click(page, "bn_os_btn_user_protocol");
        assertFalse(s.view(page, "bn_os_btn_start_game").isClickable());
        s.click(page, "bn_os_btn_privacy_protocol");
        assertTrue(s.view(page, "bn_os_btn_start_game").isClickable());
        s.click(page, "bn_os_btn_start_game");
        assertEquals(64, s.await());
        assertTrue(activity.getSharedPreferences("gameInfo", 0).getBoolean("agreeProtocol", false));
    }
}
