/*
 * Holds the SDKmikeAdapter it was built with and answers logoutSuccess by calling afterLogoutSDK,
 * which in BaseAdapter reports onLogout.
 */
package com.welbelix.fusionsdk.adapter;

import com.mk.sdk.MKSDK;

/**
 * Passes the MKSDK logout on to the adapter.
 */
final class LogoutCallback implements MKSDK.IMKSDKLogoutCallback {
    final SDKmikeAdapter adapter;

    LogoutCallback(SDKmikeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void logoutSuccess() {
        adapter.afterLogoutSDK();
    }
}
