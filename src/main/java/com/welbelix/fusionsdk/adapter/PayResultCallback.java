/*
 * Holds the SDKmikeAdapter it was built with; paySuccess calls afterPaySDK, and payFail passes the
 * MKSDK error text on as the message.
 */
package com.welbelix.fusionsdk.adapter;

import com.mk.sdk.MKSDK;

/**
 * Passes the MKSDK pay result on to the adapter; a failed pay reports 34002.
 */
final class PayResultCallback implements MKSDK.IMKSDKPayResultCallback {
    final SDKmikeAdapter adapter;

    PayResultCallback(SDKmikeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void paySuccess() {
        adapter.afterPaySDK();
    }

    @Override
    public final void payFail(String error) {
        adapter.afterPaySDKFailed(34002, error);
    }
}
