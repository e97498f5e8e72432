/*
 * Holds the SDKmikeAdapter it was built with; it handles only exitSuccess, by calling that
 * adapter's afterExitSDK.
 */
package com.welbelix.fusionsdk.adapter;

import com.mk.sdk.MKSDK;

/**
 * Passes the MKSDK exit on to the adapter.
 */
final class ExitCallback implements MKSDK.IMKSDKExitCallback {
    final SDKmikeAdapter adapter;

    ExitCallback(SDKmikeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void exitSuccess() {
        adapter.afterExitSDK();
    }
}
