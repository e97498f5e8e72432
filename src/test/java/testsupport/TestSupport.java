package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jaltano.sdk.overseas.BN_Platform;

import com.jaltano.sdk.overseas.network.ServerUrls;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Shared by the tests: one stand-in backend per test JVM, which the SDK and the fusion layer are
 * pointed at before their URLs are first read, and a wait that runs the main looper.
 */
public final class TestSupport {
    public static final String PAY_SIGN = "7c1f0e2a9b5d4c38a6e2f1b0d9c8e7a6";
    private static BackendServer server;

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(PAY_SIGN, "com.welbelix.fusionsdkdemo");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ServerUrls.baseUrl = server.url();
            ServerUrls.statsUrl = server.url();
        }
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
        BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, false, (code, data) -> result[0] = code);
        await(() -> result[0] != -1);
        if (result[0] != 64) {
            throw new AssertionError("init answered " + result[0]);
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
