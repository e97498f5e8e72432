package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltano.sdk.overseas.BN_Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GameIdsTest {

    @Test
    public void idsComeFromTheManifest() {
        TestSupport.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("101", BN_Platform.getInstance().getGameID());
        assertEquals("1", BN_Platform.getInstance().getChannelID());
        assertEquals("1001", BN_Platform.getInstance().getAppID());
    }
}
