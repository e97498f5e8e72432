/*
 * One method; the demo activity implements it by logging msg.
 */
package com.welbelix.fusionsdk.inf;

/**
 * The game's callback for the fusion layer's and the SDK's init.
 */
public interface IAdapterHelperCallback {
    void onInitSuccess(String msg);
}
