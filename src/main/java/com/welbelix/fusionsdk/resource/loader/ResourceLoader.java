/*
 * Resolves a string resource by its name at run time, using the config helper's context.
 */
package com.welbelix.fusionsdk.resource.loader;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * Looks up the app's strings by name; a name with no string comes back as it is.
 */
public class ResourceLoader {

    public static String getString(String name) {
        // Needs loadConfig to have run first, or this context is null.
        Context context = FusionConfigParamsHelper.getInstance().getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
