/*
 * Checks the push service on two paths. A token handed to onNewToken is sent with the GAME event
 * of the next role login, as the fcm_token field the test server records. A received notification
 * with a body is shown with its text, a small icon and a tap intent for the demo game activity.
 * One with an empty body shows nothing.
 */
package com.jaltano.sdk.overseas.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltano.sdk.overseas.BN_Platform;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aNewTokenGoesWithTheRoleLoginAndAPushOpensTheGame() {
        BackendServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        BN_FirebaseMessagingService service = Robolectric.buildService(BN_FirebaseMessagingService.class).create().get();

        service.onNewToken("fcm-token-1");
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        BN_Platform.getInstance().onLoginRoleInfo(activity, role);
        // The GAME event is sent asynchronously, so the wait polls the server's events.
        TestSupport.await(() -> game(server) != null);
        assertEquals("fcm-token-1", game(server).get("fcm_token"));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        service.onMessageReceived(message("Gift", ""));
        // An empty body produces no notification.
        assertEquals(0, notifications.size());
        service.onMessageReceived(message("Gift", "A present is waiting"));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("A present is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getSmallIcon());
        // The tap intent is read back through the PendingIntent shadow's saved intent.
        assertEquals("com.welbelix.fusionsdkdemo.SDKDemoActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A notification message as FCM hands it over. */
    private static RemoteMessage message(String title, String body) {
        // The message is built from a Bundle, so no Firebase connection is involved.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    private static Map<String, String> game(BackendServer server) {
        // Returns the first GAME event or null, and null keeps the wait polling.
        return server.events().stream().filter(e -> "GAME".equals(e.get("event"))).findFirst().orElse(null);
    }
}
