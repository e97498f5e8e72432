/*
 * Drives the game-spirit page of BN_Platform three times on one activity. After init and a role
 * report, the page's URL must carry the role's fields, and a close link from the page must remove
 * the "floatView" fragment. A page left unloaded for 10 s must close with the load-failure toast.
 * An input link followed by an activity recreate must leave a "gameSpirit" fragment that can still
 * be dismissed. Each SDK call is followed by idling the main looper, so the work the call posted
 * runs before the next check.
 */
package com.jaltano.sdk.overseas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.floatwidget.FloatBallTest;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GameSpiritTest {

    @Test
    public void spiritPageGetsTheRoleAndClosesOnRequestOrTimeout() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        TestSupport.initSdk(activity);
        // Init must have left the spirit button enabled before the page is opened below.
        assertTrue(BN_Platform.getInstance().isShowGameSpiritButton());
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "7");
        role.put("sid", "3");
        role.put("rn", "Hero One");
        role.put("vl", "2");
        role.put("rl", "30");
        // The role keys become the URL's query parameters: rid to role_id, sid to service_id, rn
        // to role_name, vl to vip and rl to role_rank. The test never logs in, and user_id is
        // expected empty.
        BN_Platform.getInstance().onLoginRoleInfo(activity, role);

        BN_Platform.getInstance().showGameSpirit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment spirit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("floatView");
        WebView page = FloatBallTest.findWebView(spirit.getView());
        // The space in "Hero One" is expected as %20, so the query is percent-encoded rather than
        // form-encoded with '+'.
        assertEquals(TestSupport.server().url() + "/index/spirit?role_id=7&user_id=&service_id=3&role_name=Hero%20One"
                + "&vip=2&role_rank=30", shadowOf(page).getLastLoadedUrl());
        // The link is handed straight to the page's WebViewClient, as if the page had navigated to
        // it, and it must close the dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("floatView"));

        // A page that doesn't load within 10 s closes with a message.
        BN_Platform.getInstance().showGameSpirit(activity);
        // idleFor advances the main looper's clock by 10 s, so the delayed timeout runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(activity.getFragmentManager().findFragmentByTag("floatView"));
        assertEquals(UIManager.getText("bn_os_page_loading_fail"), ShadowToast.getTextOfLatestToast());

        // The page's input box, restored with the activity, closes.
        BN_Platform.getInstance().showGameSpirit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        page = FloatBallTest.findWebView(((DialogFragment) activity.getFragmentManager().findFragmentByTag("floatView")).getView());
        // This link opens the page's input box, which is looked up below by the tag "gameSpirit"
        // rather than "floatView".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://itext/abc");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state, so the
        // fragment found next is the one the FragmentManager restored.
        Activity restored = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) restored.getFragmentManager().findFragmentByTag("gameSpirit")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.getFragmentManager().findFragmentByTag("gameSpirit"));
    }
}
