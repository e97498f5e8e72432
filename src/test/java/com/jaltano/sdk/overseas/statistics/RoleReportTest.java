/*
 * Follows the statistics reports through a session. Init must send START, and a guest login must
 * start the private onlineTimer. The role calls must yield GAME and ROLEUPDATE events with the
 * user id and the latest level. No ERROR from the Firebase Analytics or AppsFlyer wrappers may
 * appear, and logout must clear the timer again.
 */
package com.jaltano.sdk.overseas.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jaltano.sdk.overseas.BN_Platform;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    @Test
    public void roleReportsOfTheLoggedInUserReachTheStatisticsServerAndTheOnlineTimerRunsUntilLogout() throws Exception {
        BackendServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        // Running 200 ms of main-looper time lets delayed work from init run before the wait for
        // START.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.await(() -> event(server, "START") != null);

        TestSupport.loginGuest(activity);
        // onlineTimer is private, so it is read through reflection before and after logout.
        Field onlineTimer = StatisticsUploader.class.getDeclaredField("onlineTimer");
        onlineTimer.setAccessible(true);
        assertNotNull(onlineTimer.get(StatisticsUploader.getInstance()));

        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "Hero");
        role.put("sid", "s1");
        role.put("sn", "Server 1");
        role.put("rl", "10");
        BN_Platform.getInstance().onUploadCreateRole(activity, role);
        BN_Platform.getInstance().onLoginRoleInfo(activity, role);
        // The level is raised after the login report, so the 11 in ROLEUPDATE shows the update
        // used the changed map.
        role.put("rl", "11");
        BN_Platform.getInstance().onUpdateRoleInfo(activity, role);
        BN_Platform.getInstance().onCustomEvent(activity, "tutorial_done", new HashMap<>());
        TestSupport.await(() -> event(server, "GAME") != null && event(server, "ROLEUPDATE") != null);

        JSONObject game = new JSONObject(event(server, "GAME").get("user_info"));
        // GAME carries the logged-in user's uid together with the role id.
        assertEquals("10001", game.getString("uid"));
        assertEquals("r1", game.getString("roleid"));
        assertEquals("11", new JSONObject(event(server, "ROLEUPDATE").get("user_info")).getString("level"));
        // Firebase Analytics and AppsFlyer took every event: their wrappers report a failure as ERROR.
        for (Map<String, String> event : server.events()) {
            // String.valueOf turns a missing msg into "null", so events without one pass the
            // check.
            String msg = String.valueOf(event.get("msg"));
            assertFalse(msg.contains("OsFirebaseAnalytics") || msg.contains("AppsFlyerHelper"));
        }

        BN_Platform.getInstance().logout(activity, (code, data) -> { });
        assertNull(onlineTimer.get(StatisticsUploader.getInstance()));
    }

    private static Map<String, String> event(BackendServer server, String name) {
        // Returns the first event with the given name, or null so the waits keep polling.
        return server.events().stream().filter(e -> name.equals(e.get("event"))).findFirst().orElse(null);
    }
}
