/*
 * Builds the configured adapter by reflection. An adapter class only has to exist under the
 * expected name and have an accessible no-argument constructor.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * Creates com.welbelix.fusionsdk.adapter.SDK&lt;name&gt;Adapter for the SDK name in the settings.
 */
public class AdapterFactory {

    public static IAdapter createAdapter(Activity activity) {
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        try {
            // For example, SDK name "mike" loads com.welbelix.fusionsdk.adapter.SDKmikeAdapter. A
            // missing class, a failing constructor or a class that isn't an IAdapter is logged and
            // gives null, so callers must check for null.
            return (IAdapter) Class.forName("com.welbelix.fusionsdk.adapter.SDK" + sdkName + "Adapter")
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            MkLog.e("AdapterFactory, no adapter for " + sdkName, e);
            return null;
        }
    }
}
