/*
 * Routes the game's activity lifecycle and init to the adapter that AdapterFactory builds, through
 * a lazily created shared instance. onCreate must run before the other forwarding methods, because
 * the adapter field is only set there. onCreate also reports init success to the callback from
 * setHelperCallback, except when the SDK name is baidu. The SDK name, read when the helper is
 * built, selects the channel-specific steps in onCreate and onNewIntent.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.resource.loader.ResourceLoader;
import com.welbelix.fusionsdk.util.MkLog;

public class SDKAdapterHelper implements IFusionActivitySDK {
    private static SDKAdapterHelper instance;
    private IAdapterHelperCallback helperCallback;
    private String sdkName;
    private IAdapter adapter;
    private Activity activity;

    public SDKAdapterHelper() {
        this.sdkName = "";
        this.activity = null;
        // The SDK name comes from the fusion config once, when this helper is constructed.
        this.sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public static SDKAdapterHelper getInstance() {
        if (instance == null) {
            instance = new SDKAdapterHelper();
        }

        return instance;
    }

    public void setHelperCallback(IAdapterHelperCallback helperCallback) {
        // The same callback is also handed to UsLocalSaveHelper. Setting it before onCreate lets
        // the init success reach it; otherwise onCreate only logs an error.
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback(helperCallback);
        this.helperCallback = helperCallback;
    }

    /**
     * The game reaches the adapter through this for init, login, logout, pay, role reports, exit and
     * the extension methods.
     */
    public IAdapter getAdapter() {
        return this.adapter;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each onCreate creates a new adapter and replaces any earlier one.
        this.adapter = AdapterFactory.createAdapter(activity);

        try {
            this.adapter.onCreate(activity, savedInstanceState);
            if (this.sdkName.equals("yingyongbao") && this.adapter != null) {
                // 0 when a different activity is created again, 1 otherwise
                if (this.activity != null && !this.activity.equals(activity)) {
                    this.adapter.onExtend(0, activity);
                } else {
                    this.adapter.onExtend(1, activity);
                }

                // The activity is remembered so that the next onCreate can compare against it.
                this.activity = activity;
            }

            // For baidu, the adapter's initSDK is called here and no success is reported from this
            // method. Every other SDK name gets an immediate success callback carrying the
            // fs_init_success resource text.
            if (this.sdkName.equals("baidu") && this.adapter != null) {
                this.adapter.initSDK(activity);
            } else {
                if (this.sdkName.equals("uc") && this.adapter != null) {
                    // uc additionally gets onExtend(0) before that success report.
                    this.adapter.onExtend(0, activity);
                }
                if (this.helperCallback != null) {
                    this.helperCallback.onInitSuccess(ResourceLoader.getString("fs_init_success"));
                } else {
                    MkLog.e("SDKAdapterHelper, helperCallback is null");
                }
            }
        } catch (Exception e) {
            // An exception from any step is logged and swallowed, so the steps after it, including
            // the success callback, do not run.
            MkLog.e(e.getMessage(), e);
        }

    }

    /**
     * These lifecycle hooks pass the activity's events on to the adapter.
     */
    public void onStart(Activity activity) {
        this.adapter.onStart(activity);
    }

    public void onRestart(Activity activity) {
        this.adapter.onRestart(activity);
    }

    public void onResume(Activity activity) {
        this.adapter.onResume(activity);
    }

    public void onPause(Activity activity) {
        this.adapter.onPause(activity);
    }

    public void onStop(Activity activity) {
        this.adapter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        this.adapter.onDestroy(activity);
    }

    /**
     * Saved state, configuration changes and back presses are not passed to the adapter.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.adapter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        // New intents reach the adapter only for yingyongbao and tt.
        if (this.sdkName.equals("yingyongbao") && this.adapter != null) {
            this.adapter.onNewIntent(intent);
        }

        if (this.sdkName.equals("tt") && this.adapter != null) {
            this.adapter.onNewIntent(intent);
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        this.adapter.onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
