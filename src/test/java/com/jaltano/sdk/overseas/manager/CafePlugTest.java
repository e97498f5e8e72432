/*
 * Calls showCafePlug before and after init. It shows a dialog only once the SDK is initialised,
 * with the message "Cafe " followed by the bn_os_cafe_id text.
 */
package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CafePlugTest {

    @Test
    public void cafeOpensOnlyAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BN_Platform.getInstance().showCafePlug();
        // Before init the call returns without showing any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestSupport.initSdk(activity);
        BN_Platform.getInstance().showCafePlug();
        // The expected message is built from the resource text, so the check follows whatever
        // bn_os_cafe_id holds.
        assertEquals("Cafe " + UIManager.getText("bn_os_cafe_id"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
