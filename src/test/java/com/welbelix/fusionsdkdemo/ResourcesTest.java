/*
 * Checks that looking up a resource by name in the app's package gives the same id as the
 * generated R class. DemoStart.find does the same lookup for view ids.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourceLookedUpByNameIsTheOneTheGivenRNames() {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        assertEquals(R.string.app_name, id);
        assertEquals("FusionSDK Demo", context.getString(R.string.app_name));
    }
}
