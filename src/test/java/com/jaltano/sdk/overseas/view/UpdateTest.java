/*
 * Checks the update dialog that init shows when the backend offers a new package. setUpdate on the
 * server switches the package on or off. The first button downloads it and must start the
 * installer or, on HTTP 404, show a toast and an error dialog. The second button must let init
 * finish with 64. result holds init's code, with -1 meaning no answer yet.
 */
package com.jaltano.sdk.overseas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void updateIsDownloadedAndInstalledOrLaterLetsInitFinish() {
        BackendServer server = TestSupport.server();
        String link = server.url() + "/download/game-1.0.1.apk";
        server.setUpdate(link, "<p>Version 1.0.1</p>", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] result = BulletinTest.startInit(activity);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content holds the layout at child 0, whose third child is the button row,
        // so reordering that layout breaks these indexes.
        ViewGroup view = (ViewGroup) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) view.getChildAt(2);

        // While the package is not there the download fails and the browser is offered.
        server.setUpdate(null, null, false);
        buttons.getChildAt(0).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(UIManager.getText("bn_os_download_fail") + " , HTTP 404", ShadowToast.getTextOfLatestToast());
        assertEquals(UIManager.getText("bn_os_download_error"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        server.setUpdate(link, "<p>Version 1.0.1</p>", false);
        buttons.getChildAt(0).performClick();
        // The download finishes asynchronously, so the test waits until an activity start is
        // queued.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the .apk suffix of the data URI is checked, so the saved file's place is left open.
        assertTrue(install.getData().toString().endsWith(".apk"));

        // The download button has not answered init; only the second button does.
        assertEquals(-1, result[0]);
        buttons.getChildAt(1).performClick();
        TestSupport.await(() -> result[0] != -1);
        // 64 is the same code that TestSupport.initSdk requires for a finished init.
        assertEquals(64, result[0]);

        // A view shown again after its dialog closed shows the dialog again.
        UpdateView again = new UpdateView(activity);
        // The callbacks are empty because only the dialog's showing is checked.
        again.showDialog((code, data) -> { });
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        again.showDialog((code, data) -> { });
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
