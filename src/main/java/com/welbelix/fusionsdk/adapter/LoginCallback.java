/*
 * Handles the MKSDK login for SDKmikeAdapter. On loginSuccess it builds form fields from the MKSDK
 * uid and token and the gameId, ryChannelID and ryAppId settings. It then passes them to
 * afterLoginSDK with the platform name "mike". A verified reply's fields become a LoginUserInfo
 * for the game's listener.
 */
package com.welbelix.fusionsdk.adapter;

import com.mk.sdk.MKSDK;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

import java.util.HashMap;

/**
 * Has the fusion server verify the MKSDK login, then tells the game who logged in.
 */
final class LoginCallback implements MKSDK.IMKSDKLoginCallback {
    final SDKmikeAdapter adapter;

    LoginCallback(SDKmikeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void loginSuccess(String uid, String token) {
        HashMap<String, String> accountHashMap = new HashMap<>();
        // The MKSDK token is sent as sid and the uid as extra.
        accountHashMap.put("sid", token);
        accountHashMap.put("extra", uid);
        accountHashMap.put("gameId", adapter.getSdkParam("gameId"));
        accountHashMap.put("channelId", adapter.getSdkParam("ryChannelID"));
        accountHashMap.put("appId", adapter.getSdkParam("ryAppId"));
        adapter.afterLoginSDK(adapter.getAppActivity(), adapter.getApiLoginAccount(accountHashMap), "mike", (code, result, map) -> {
            // Runs only for a reply with ret 1; userId must arrive as a JSON integer for the
            // Integer cast to succeed.
            LoginUserInfo loginUser = new LoginUserInfo((Integer) map.get("userId"), (String) map.get("username"),
                    (String) map.get("accessToken"), (String) map.get("channelUid"));
            UsLocalSaveHelper.getInstance().getUsListener().onLoginSuccess("mike", loginUser);
        });
    }
}
