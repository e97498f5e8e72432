package com.jaltano.sdk.overseas.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.common.util.RC4;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.iapi.LoginEventListener;
import com.jaltano.sdk.overseas.login.manager.LoginManager2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.await(() -> event(server, "START") != null);

        logInAsGuest(server, activity);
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
        role.put("rl", "11");
        BN_Platform.getInstance().onUpdateRoleInfo(activity, role);
        BN_Platform.getInstance().onCustomEvent(activity, "tutorial_done", new HashMap<>());
        TestSupport.await(() -> event(server, "GAME") != null && event(server, "ROLEUPDATE") != null);

        JSONObject game = new JSONObject(event(server, "GAME").get("user_info"));
        assertEquals("10001", game.getString("uid"));
        assertEquals("r1", game.getString("roleid"));
        assertEquals("11", new JSONObject(event(server, "ROLEUPDATE").get("user_info")).getString("level"));
        // Firebase Analytics and AppsFlyer took every event: their wrappers report a failure as ERROR.
        for (Map<String, String> event : server.events()) {
            String msg = String.valueOf(event.get("msg"));
            assertFalse(msg.contains("OsFirebaseAnalytics") || msg.contains("AppsFlyerHelper"));
        }

        BN_Platform.getInstance().logout(activity, (code, data) -> { });
        assertNull(onlineTimer.get(StatisticsUploader.getInstance()));
    }

    /** A guest registers, the fusion server verifies its sid, and the game hands the reply back. */
    private static void logInAsGuest(BackendServer server, Activity activity) throws Exception {
        BN_Platform.getInstance().login(activity, (code, data) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        String[] registered = new String[2];
        LoginManager2.getInstance().setLoginCallback(new LoginEventListener() {
            @Override
            public void onLoginResult(int resultCode, String sid, String userName, String pass, String encryptedUid, String msg) {
                registered[0] = sid;
                registered[1] = encryptedUid;
            }

            @Override
            public void onLoginError(String error) {
                registered[0] = "error " + error;
            }
        });
        LoginManager2.getInstance().autoRegister(false);
        TestSupport.await(() -> registered[0] != null);
        // As the login page does with the result.
        UserInfo.getInstance().setUid(RC4.decodeRC4(registered[1], TestSupport.PAY_SIGN));
        FormBody form = new FormBody.Builder().add("sid", registered[0]).add("extra", "bn").add("gameId", "101")
                .add("channelId", "1").add("appId", "1001").add("platformName", "bingniao").build();
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/fusion/loginVerify")
                .post(form).build()).execute().body().string();
        int[] result = {-1};
        BN_Platform.getInstance().onLoginRsp(new JSONObject(reply).getJSONObject("ext").toString(), (code, data) -> result[0] = code);
        TestSupport.await(() -> result[0] != -1);
        assertEquals(7, result[0]);
    }

    private static Map<String, String> event(BackendServer server, String name) {
        return server.events().stream().filter(e -> name.equals(e.get("event"))).findFirst().orElse(null);
    }
}
