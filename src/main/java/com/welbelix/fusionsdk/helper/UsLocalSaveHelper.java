/*
 * Lazily created singleton holding two references for other code to fetch. Both stay null until
 * their setters run; the demo activity sets the listener in onCreate.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * Keeps the game's listener and helper callback for the adapters.
 */
public class UsLocalSaveHelper {
    private static UsLocalSaveHelper instance;
    /**
     * Only one listener is held, so a later setUsListener replaces the earlier one.
     */
    private FusionSDKListener usListener;
    private IAdapterHelperCallback adapterHelperCallback;

    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public IAdapterHelperCallback getAdapterHelperCallback() {
        return adapterHelperCallback;
    }

    /**
     * Only stores the reference; nothing is called on it here.
     */
    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }
}
