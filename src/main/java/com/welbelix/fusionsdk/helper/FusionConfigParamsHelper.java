/*
 * Lazily created singleton that reads the properties file through loadConfig and then answers
 * every lookup from memory. loadConfig must run first. Before it, every lookup sees an empty
 * Properties and getContext returns null, which ResourceLoader cannot work with.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The fusion settings in assets/fusion_config.properties: sdk_name, the SDK's params, debug and
 * fusion_url. The application loads them before the game's activity starts.
 */
public class FusionConfigParamsHelper {
    private static FusionConfigParamsHelper instance;
    private final Properties config = new Properties();
    private Context context;

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    public void loadConfig(Context context) {
        this.context = context;
        try (InputStream in = context.getAssets().open("fusion_config.properties")) {
            // A missing or unreadable file is only logged, and lookups fall back: getSDKName gives
            // an empty name, debug is false, and the other keys are null.
            config.load(in);
        } catch (IOException e) {
            MkLog.e("FusionConfigParamsHelper, no fusion_config.properties", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getSDKName() {
        return config.getProperty("sdk_name", "");
    }

    public String getSdkParam(String key) {
        return config.getProperty(key);
    }

    public boolean isDebugMode() {
        // Only the text "true", in any letter case, turns debug on; a missing key parses as false.
        return Boolean.parseBoolean(config.getProperty("debug"));
    }

    public String getFusionUrl() {
        return config.getProperty("fusion_url");
    }

    public void setFusionUrl(String fusionUrl) {
        // Changes only the in-memory copy; the asset file stays as it was.
        config.setProperty("fusion_url", fusionUrl);
    }
}
