package com.jaltano.sdk.overseas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FirstDialogTest {

    @Test
    public void firstInitShowsTheTermsDialogWithItsViews() {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] result = {-1};
        BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, false, (code, data) -> result[0] = code);
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("loginView") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("loginView");
        TestSupport.await(() -> dialog.getDialog() != null && find(activity, dialog, "bn_os_btn_start_game") != null);

        for (String name : new String[]{"bn_os_frame_user_protocol", "bn_os_frame_privacy_protocol",
                "bn_os_btn_user_protocol", "bn_os_btn_privacy_protocol", "bn_os_box_user_protocol",
                "bn_os_box_privacy_protocol"}) {
            assertNotNull(name, find(activity, dialog, name));
        }
        View start = find(activity, dialog, "bn_os_btn_start_game");
        assertFalse(start.isClickable());
        find(activity, dialog, "bn_os_btn_user_protocol").performClick();
        find(activity, dialog, "bn_os_btn_privacy_protocol").performClick();
        assertTrue(start.isClickable());
        start.performClick();
        TestSupport.await(() -> result[0] != -1);
        assertEquals(64, result[0]);
    }

    private static View find(Activity activity, DialogFragment dialog, String name) {
        return dialog.getDialog().findViewById(UIManager.getID(activity, name));
    }
}
