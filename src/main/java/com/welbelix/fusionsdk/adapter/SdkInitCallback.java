/*
 * Receives MKSDK's init result, logs it and passes it to the adapter that created this callback:
 * success calls afterInitSDK, and failure calls afterInitSDKFailed with the fixed code 31001 and
 * the SDK's error text.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.util.MkLog;
import com.mk.sdk.MKSDK;

final class SdkInitCallback implements MKSDK.IMKSDKInitCallback {
    final SDKmikeAdapter adapter;

    SdkInitCallback(SDKmikeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 初始化成功
     */
    @Override
    public final void initSuccess() {
        MkLog.i("初始化SDK成功");
        adapter.afterInitSDK();
    }

    /**
     * 初始化失败
     */
    @Override
    public final void initFail(String error) {
        MkLog.i("初始化SDK失败"+error);
        adapter.afterInitSDKFailed(31001, error);
    }
}
