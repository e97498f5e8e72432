/*
 * Application class for the channel: it extends BN_Application, loads the fusion configuration
 * after the platform's own onCreate, and exposes IApplicationListener proxy hooks that forward to
 * the BN_Application base.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.jaltano.sdk.overseas.BN_Application;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;

public class SDKbingniaoApplication extends BN_Application implements IApplicationListener {

    @Override
    public void onCreate() {
        super.onCreate();
        FusionConfigParamsHelper.getInstance().loadConfig(this);
    }

    @Override
    public void onProxyCreate(Application application) {
        // Calls the base onCreate directly, so loadConfig in this class's onCreate does not run on
        // this path.
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
