/*
 * Base for the demo-game tests. Before each test it gets the shared backend, grants the storage
 * permission, marks the terms agreed and starts SDKDemoActivity. The helpers press views by name
 * through DemoStart.step and wait on the lines the game logs under "SDKDemo", read back through
 * ShadowLog. init() must run before login(), and the logged lines are asserted in their logged
 * order.
 */
package com.welbelix.fusionsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;
import testsupport.TestSupport;

/**
 * The demo game under test, one per test class (the SDK keeps its state in singletons): its buttons,
 * the SDK's dialogs and the callbacks the game logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoGame {
    protected BackendServer server;
    protected SDKDemoActivity game;

    @Before
    public void startGame() {
        // Called before the activity starts so that the SDK's URLs already point at the backend.
        server = TestSupport.server();
        // A player who allowed the storage permission and agreed to the terms before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This is the same key in the same preferences file that TestSupport.initSdk sets.
        RuntimeEnvironment.getApplication().getSharedPreferences("gameInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("agreeProtocol", true).commit();
        game = Robolectric.setupActivity(SDKDemoActivity.class);
    }

    protected static IAdapter adapter() {
        return SDKAdapterHelper.getInstance().getAdapter();
    }

    protected void init() {
        click("init_btn");
        // Init answers twice, as InitTest asserts, and the wait ends once both lines are logged.
        TestSupport.await(() -> callbacks("SDKDemo").size() == 2);
    }

    /** Signs in as a new guest. */
    protected void login() {
        click("login_btn");
        click("Guest");
        // Clicking Guest shows an agreement whose agree button finishes the login.
        click("bn_os_btn_agree");
        awaitCallback("onLoginSuccess");
    }

    /** Clicks the view once a window shows it. */
    protected static void click(String name) {
        // find throws while no shown view matches, so the step is retried until it succeeds or
        // await's 15 s run out. A step that throws for another reason is retried the same way.
        TestSupport.await(() -> {
            try {
                DemoStart.step("click:" + name);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    protected static void awaitCallback(String prefix) {
        // Any logged line counts, including one logged before this call, so a callback name that
        // was already logged passes at once.
        TestSupport.await(() -> callbacks("SDKDemo").stream().anyMatch(msg -> msg.startsWith(prefix)));
    }

    protected static List<String> callbacks(String tag) {
        // Returns all lines logged under that tag so far, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
