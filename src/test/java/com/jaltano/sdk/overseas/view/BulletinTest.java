/*
 * Checks that the bulletin set on the test server is shown during init, before the init callback
 * runs. startInit begins init without waiting. The bulletin dialog's WebView gets the board HTML,
 * and a link in it opens the full-screen web view fragment. Closing the non-forced bulletin lets
 * init report 64.
 */
package com.jaltano.sdk.overseas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

    /** Inits as TestSupport.initSdk does, but leaves the wait to the caller. */
    static int[] startInit(Activity activity) {
        // commit writes the agreement flag synchronously, so it is stored before init starts.
        activity.getSharedPreferences("gameInfo", Context.MODE_PRIVATE).edit().putBoolean("agreeProtocol", true).commit();
        int[] result = {-1};
        BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, false, (code, data) -> result[0] = code);
        // The array stays at -1 until the init callback runs, which lets the caller poll it.
        return result;
    }

    @Test
    public void bulletinShowsBeforeInitEndsAndItsLinksOpenFullScreen() {
        BackendServer server = TestSupport.server();
        // The board HTML links back to the test server, and false makes the bulletin not forced,
        // as the checks below expect.
        server.setBoard("<p>Maintenance at 4:00</p><a href=\"" + server.url() + "/index/event\">Event</a>", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] result = startInit(activity);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog bulletin = ShadowAlertDialog.getLatestAlertDialog();
        WebView board = FloatBallTest.findWebView(bulletin.getWindow().getDecorView());
        assertTrue(shadowOf(board).getLastLoadDataWithBaseURL().data.startsWith("<p>Maintenance at 4:00</p>"));

        // Calling the WebViewClient directly stands for a tap on the link.
        shadowOf(board).getWebViewClient().shouldOverrideUrlLoading(board, server.url() + "/index/event");
        // idle runs the posted work so the fragment is added before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag("fsWebView") != null);

        // Not forced: the quit row is gone and the close button at the top lets init finish.
        ViewGroup view = (ViewGroup) ((ViewGroup) bulletin.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, view.getChildAt(2).getVisibility());
        // While the bulletin is open, init has not reported.
        assertEquals(-1, result[0]);
        ((ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
        TestSupport.await(() -> result[0] != -1);
        assertEquals(64, result[0]);
    }
}
