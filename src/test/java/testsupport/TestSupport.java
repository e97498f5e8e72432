/*
 * Test helpers around one backend per JVM. server() starts it lazily and points the SDK's and the
 * fusion layer's URLs at it. initSdk and loginGuest build on server() and await: they call the
 * SDK, wait for its callback and throw AssertionError on an unexpected code. await runs the main
 * looper while it polls, so callbacks posted to the main thread can arrive. loginGuest needs a
 * finished initSdk on the same activity first.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.view.res.UIManager;

import com.jaltano.sdk.overseas.network.ServerUrls;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import standin.BackendServer;

/**
 * Shared by the tests: one stand-in backend per test JVM, which the SDK and the fusion layer are
 * pointed at before their URLs are first read, and a wait that runs the main looper.
 */
public final class TestSupport {
    /**
     * Public, so tests can use the same value the backend was started with.
     */
    public static final String PAY_SIGN = "7c1f0e2a9b5d4c38a6e2f1b0d9c8e7a6";
    private static BackendServer server;

    /**
     * synchronized so that one backend is started even when callers race.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(PAY_SIGN, "com.welbelix.fusionsdkdemo");
            } catch (Exception e) {
                // A backend that fails to start fails this caller; server stays null, so the next
                // call tries again.
                throw new IllegalStateException(e);
            }
            ServerUrls.baseUrl = server.url();
            ServerUrls.statsUrl = server.url();
        }
        // The fusion URL is set on every call, not only when the backend starts.
        FusionConfigParamsHelper.getInstance().setFusionUrl(server.url());
        return server;
    }

    /**
     * Inits the SDK as for a player who agreed to the terms before, and waits for its 64.
     */
    public static void initSdk(Activity activity) {
        server();
        activity.getSharedPreferences("gameInfo", Context.MODE_PRIVATE).edit().putBoolean("agreeProtocol", true).commit();
        int[] result = {-1};
        // result stays -1 until the callback stores init's code.
        BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, false, (code, data) -> result[0] = code);
        await(() -> result[0] != -1);
        if (result[0] != 64) {
            throw new AssertionError("init answered " + result[0]);
        }
    }

    /**
     * Logs a new guest in as the login page's guest tile does: the privacy summary is agreed to and
     * the sid reaches the game, whose server verifies it (fusion verify) and hands the answer to
     * onLoginRsp, which answers 7. Returns where the game's login callback keeps its last "code:sid".
     */
    public static String[] loginGuest(Activity activity) throws Exception {
        String[] sid = new String[1];
        // The callback stores "code:sid", for example "0:abc"; optString gives an empty sid when
        // the answer has none.
        BN_Platform.getInstance().login(activity, (code, data) -> sid[0] = code + ":" + data.optString("sid"));
        LoginManager.getInstance().autoRegister(false);
        // agreeButton returns null until the "loginView" dialog and its agree button exist.
        await(() -> agreeButton(activity) != null);
        agreeButton(activity).performClick();
        await(() -> sid[0] != null);
        if (!sid[0].startsWith("0:")) {
            throw new AssertionError("login answered " + sid[0]);
        }
        // substring(2) drops the "0:" prefix and leaves the sid; the other form fields are fixed
        // values.
        FormBody form = new FormBody.Builder().add("sid", sid[0].substring(2)).add("extra", "bn").add("gameId", "101")
                .add("channelId", "1").add("appId", "1001").add("platformName", "bingniao").build();
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server().url() + "/api/fusion/loginVerify")
                .post(form).build()).execute().body().string();
        int[] verified = {-1};
        // Only the reply's "ext" object is handed to onLoginRsp, whose callback must answer 7.
        BN_Platform.getInstance().onLoginRsp(new JSONObject(reply).getJSONObject("ext").toString(), (code, data) -> verified[0] = code);
        await(() -> verified[0] != -1);
        if (verified[0] != 7) {
            throw new AssertionError("onLoginRsp answered " + verified[0]);
        }
        return sid;
    }

    private static View agreeButton(Activity activity) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("loginView");
        // The result is null both before the fragment is added and before its dialog is created.
        return dialog == null || dialog.getDialog() == null ? null
                : dialog.getDialog().findViewById(UIManager.getID(activity, "bn_os_btn_agree"));
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void await(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The condition is checked before the first idle, so one that already holds returns at
            // once. Each round runs the main thread's posted work and then sleeps 20 ms, so work
            // on other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
