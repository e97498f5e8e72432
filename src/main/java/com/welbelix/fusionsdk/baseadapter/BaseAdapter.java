/*
 * Shared base for SDK adapters. onCreate stores the activity that getAppActivity returns, so
 * getAppActivity is null until onCreate has run. Settings come from FusionConfigParamsHelper and
 * listeners from UsLocalSaveHelper, read on each call rather than kept. For login, the adapter
 * encodes its fields with getApiLoginAccount, and afterLoginSDK posts them to the fusion server
 * and passes a successful reply to the adapter's callback on the main thread. Every other after*
 * method forwards straight to the game's listener, and the lifecycle and optional methods are
 * empty defaults.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.loader.ResourceLoader;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every SDK adapter: the settings, the fusion server's login verification and the after*
 * calls that report each result to the game's FusionSDKListener and IAdapterHelperCallback.
 */
public abstract class BaseAdapter implements IAdapter {
    private Activity appActivity;

    public boolean isDebugMode() {
        return FusionConfigParamsHelper.getInstance().isDebugMode();
    }

    public String getSdkParam(String key) {
        return FusionConfigParamsHelper.getInstance().getSdkParam(key);
    }

    public Activity getAppActivity() {
        return appActivity;
    }

    /**
     * Fetched on every call, so a listener set after this adapter was created is still the one
     * used.
     */
    private FusionSDKListener getUsListener() {
        return UsLocalSaveHelper.getInstance().getUsListener();
    }

    public void afterInitSDK() {
        // Init success goes to the adapter helper callback with the text of fs_init_success, while
        // init failure goes to the game listener's onFailed.
        UsLocalSaveHelper.getInstance().getAdapterHelperCallback().onInitSuccess(ResourceLoader.getString("fs_init_success"));
    }

    public void afterInitSDKFailed(int code, String msg) {
        getUsListener().onFailed(code, msg);
    }

    /**
     * @return the form fields of the login verification
     */
    public String getApiLoginAccount(HashMap<String, String> params) {
        // Each key and value is percent-encoded and the pairs are joined with &; for example sid
        // "a b" gives sid=a%20b. HashMap iteration order decides the field order.
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().getEncodedQuery();
    }

    /**
     * Verifies the SDK login with the fusion server and calls back on the main thread with the reply's
     * fields; a refused or failed verification reports 32002.
     */
    public void afterLoginSDK(Activity activity, String account, String platformName, final IAdapterCallback callback) {
        String url = FusionConfigParamsHelper.getInstance().getFusionUrl() + "/api/fusion/loginVerify";
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                account + "&platformName=" + Uri.encode(platformName));
        // Created on the calling thread but bound to the main looper, so both OkHttp callbacks
        // hand their work to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure, such as no connection or a timeout, reports 32002 with the
                // IOException message.
                handler.post(() -> afterLoginSDKFailed(32002, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and only parsing and the
                // callbacks run on the main thread. The HTTP status isn't checked, so a reply that
                // isn't JSON fails in parsing.
                final String result = response.body().string();
                handler.post(() -> {
                    try {
                        JSONObject json = new JSONObject(result);
                        // ret must be exactly 1. A missing ret reads as 0 and fails, and a missing
                        // msg gives an empty message.
                        if (json.optInt("ret") != 1) {
                            afterLoginSDKFailed(32002, json.optString("msg"));
                            return;
                        }
                        // Every top-level field of the reply is copied with the value type
                        // org.json gives it, such as Integer, String or JSONObject.NULL, so
                        // callbacks cast values themselves.
                        Map<String, Object> map = new HashMap<>();
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            map.put(key, json.get(key));
                        }
                        callback.onCallback(1, result, map);
                    } catch (JSONException e) {
                        // A reply that isn't a JSON object is logged in full and reported as
                        // 32002.
                        MkLog.e(result, e);
                        afterLoginSDKFailed(32002, e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Every failure reaches the same onFailed, so only the code tells the steps apart: for example
     * 32002 for login verification and 34002 for an MKSDK pay.
     */
    public void afterLoginSDKFailed(int code, String msg) {
        getUsListener().onFailed(code, msg);
    }

    public void afterLogoutSDK() {
        getUsListener().onLogout();
    }

    public void afterLogoutSDKFailed(int code, String msg) {
        getUsListener().onFailed(code, msg);
    }

    public void afterPaySDK() {
        getUsListener().onPaySuccess();
    }

    public void afterPaySDKFailed(int code, String msg) {
        getUsListener().onFailed(code, msg);
    }

    public void afterExitSDK() {
        getUsListener().onExit();
    }

    public void afterCallExtMethod(String methodName, boolean success, String result) {
        getUsListener().onCallExtMethod(methodName, success, result);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // By default no extended method is supported, and callExtMethod does nothing.
        return false;
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... objects) {
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
    }

    /**
     * Defaults: the adapter handles no permissions, has no channel feature URL and is not foreign.
     */
    public boolean isHandlePermission(Activity activity) {
        return false;
    }

    public String getChannelFeatureFsUrl() {
        return "";
    }

    public boolean isForeign() {
        return false;
    }

    @Override
    public void onExtend(int type, Activity activity) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The only lifecycle default with an effect: it keeps the activity for getAppActivity, so
        // an adapter that overrides onCreate must call super to keep it.
        this.appActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
