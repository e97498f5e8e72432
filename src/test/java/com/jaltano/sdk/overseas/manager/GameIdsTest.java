/*
 * Checks how the SDK reads its ids from the manifest meta-data. It covers the values set for the
 * test app, a BN_OS_ prefix dropped from a value, and a null game id when the key is gone.
 */
package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.common.SdkInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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

    @Test
    public void aPrefixedValueLosesItsPrefixAndAMissingGameIdReadsNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Changes to this package info's meta-data bundle are what getChannelXml and getGameID
        // read below, without a new manifest.
        Bundle metaData = Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.putString("BN_VERSION", "BN_OS_1.0.1");
        assertEquals("1.0.1", SdkInfo.getInstance().getChannelXml(activity, "BN_VERSION"));

        metaData.remove("BN_GAME_ID");
        // The static gameID field is cleared so getGameID goes back to the meta-data instead of
        // returning the value read earlier.
        Field gameId = SdkInfo.class.getDeclaredField("gameID");
        gameId.setAccessible(true);
        gameId.set(null, null);
        assertNull(SdkInfo.getInstance().getGameID(activity));
    }
}
