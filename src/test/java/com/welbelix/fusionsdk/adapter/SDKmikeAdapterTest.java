/*
 * Checks that SDKmikeAdapter's init and login reach the game through UsLocalSaveHelper. One
 * dynamic proxy implements both FusionSDKListener and IAdapterHelperCallback and records every
 * call, so the order and text of the answers can be asserted. TestSupport.server() is called first
 * so the fusion URL points at the backend.
 */
package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDKmikeAdapterTest {

    @Test
    public void initAndLoginGoThroughMKSDKAndTheLoginToTheFusionServer() {
        TestSupport.server();
        List<String> calls = new ArrayList<>();
        Object game = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusionSDKListener.class, IAdapterHelperCallback.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
        UsLocalSaveHelper.getInstance().setUsListener((FusionSDKListener) game);
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback((IAdapterHelperCallback) game);
        Activity activity = Robolectric.setupActivity(Activity.class);
        SDKmikeAdapter adapter = new SDKmikeAdapter();
        adapter.onCreate(activity, null);

        adapter.initSDK(activity);
        adapter.login(activity, "mike");
        // Exactly two answers are awaited: init's first, then login's once the fusion server
        // replied.
        TestSupport.await(() -> calls.size() == 2);

        assertEquals("onInitSuccess[Init success]", calls.get(0));
        // Only the user name is fixed; the login's further arguments come from the server and are
        // left unchecked.
        assertTrue(calls.get(1), calls.get(1).startsWith("onLoginSuccess[mike, "));
    }
}
