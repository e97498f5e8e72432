/*
 * Opens the SDK's quit dialog twice through BN_Platform.exit, with the Screens object as the game
 * callback. The continue button only dismisses the dialog, and the quit button makes the callback
 * receive 27.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltano.sdk.overseas.BN_Platform;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void continueKeepsPlayingAndQuitAnswers27() {
        Screens s = new Screens();
        BN_Platform.getInstance().exit(s.activity, s);
        TestSupport.await(() -> s.dialog("quitView") != null);
        s.click(s.dialog("quitView").getView(), "bn_os_btn_continue");
        assertNull(s.dialog("quitView"));

        BN_Platform.getInstance().exit(s.activity, s);
        TestSupport.await(() -> s.dialog("quitView") != null);
        s.click(s.dialog("quitView").getView(), "bn_os_btn_quit");
        // Idling the looper for half a second runs delayed work posted after the quit click before
        // the code is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(27, s.code);
    }
}
