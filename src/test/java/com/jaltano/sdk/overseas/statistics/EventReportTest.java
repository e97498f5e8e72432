/*
 * Checks two reports after a role is created. A custom event with a count limit is stored per role
 * and stops at that limit. An exception inside role-info handling reaches the server as an ERROR
 * event with a cut message.
 */
package com.jaltano.sdk.overseas.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.data.SdCardEventStore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @Test
    public void aCountedEventStopsAtItsCountForTheRoleAndAFailedCallIsReportedCut() {
        BackendServer server = TestSupport.server();
        // Marks external storage mounted before init; the count is read back from
        // SdCardEventStore.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        BN_Platform.getInstance().onUploadCreateRole(activity, role);

        HashMap<String, Object> values = new HashMap<>();
        values.put("chest", "gold");
        for (int i = 0; i < 3; i++) {
            BN_Platform.getInstance().onCustomEvent(activity, "open_chest", values, 2);
        }
        // Three calls with a limit of 2 leave the stored count at "2" for role r1.
        assertEquals("2", SdCardEventStore.getCustomEventValue("open_chest", "r1"));

        BN_Platform.getInstance().onUpdateRoleInfo(activity, null);
        TestSupport.await(() -> error(server) != null);
        assertTrue(error(server).get("msg").startsWith("java.lang.NullPointerException"));
        // A null role makes the update throw, and the reported message starts with the exception
        // type and is cut to exactly 1024 characters.
        assertEquals(1024, error(server).get("msg").length());
    }

    private static Map<String, String> error(BackendServer server) {
        // Only an ERROR event whose message names buildRoleInfo matches, so other errors on the
        // server are skipped.
        return server.events().stream().filter(e -> "ERROR".equals(e.get("event")) && e.get("msg").contains("buildRoleInfo"))
                .findFirst().orElse(null);
    }
}
