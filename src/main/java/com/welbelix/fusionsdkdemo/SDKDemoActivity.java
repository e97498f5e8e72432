/*
 * Demo activity that plays the game's part. It registers itself as both result listener and init
 * callback, and every button then reaches the adapter through SDKAdapterHelper. Lifecycle, intent,
 * focus, activity-result and permission events are passed to that helper after the framework's own
 * handling. Results come back through the FusionSDKListener methods, which only log, except
 * onExit, which also closes the activity.
 */
package com.welbelix.fusionsdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * The demo game: each button drives the fusion adapter, and each callback is logged under "SDKDemo".
 */
public class SDKDemoActivity extends Activity implements View.OnClickListener, FusionSDKListener, IAdapterHelperCallback {
    private static final String TAG = "SDKDemo";
    /**
     * One role shared by the pay and submit buttons; submit sets its dataType, and that change
     * stays for every later pay call.
     */
    final GameRoleInfo role = new GameRoleInfo("9001", "DemoHero", "10", 1, "1", "S1", "100", "", "1700000000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkdemo_layout);
        for (int id : new int[]{R.id.init_btn, R.id.login_btn, R.id.logout_btn, R.id.pay_sdk_btn, R.id.submit_game_info_btn,
                R.id.show_floatview_btn, R.id.exit_btn, R.id.getchannel_btn}) {
            // Every button goes to onClick, which tells them apart by view id.
            findViewById(id).setOnClickListener(this);
        }
        // The listener and init callback are stored before the helper's onCreate, so they are
        // already set for anything that runs from it.
        UsLocalSaveHelper.getInstance().setUsListener(this);
        SDKAdapterHelper.getInstance().setHelperCallback(this);
        SDKAdapterHelper.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.init_btn) {
            SDKAdapterHelper.getInstance().getAdapter().initSDK(this);
        } else if (id == R.id.login_btn) {
            // The login is named by sdk_name from the config file, which is empty if that file
            // could not be read.
            SDKAdapterHelper.getInstance().getAdapter().login(this, FusionConfigParamsHelper.getInstance().getSDKName());
        } else if (id == R.id.logout_btn) {
            SDKAdapterHelper.getInstance().getAdapter().logout(this);
        } else if (id == R.id.pay_sdk_btn) {
            // The bill number is "demo" plus the current epoch millis, so each tap sends a new
            // one. The order asks for one gem60 at 1200 with rate 10.
            FsOrderInfo order = new FsOrderInfo("gem60", "Gem Pack60", "60 gems", 1, 1200, 10, "demo" + System.currentTimeMillis());
            SDKAdapterHelper.getInstance().getAdapter().pay(this, order, role, null);
        } else if (id == R.id.submit_game_info_btn) {
            // 3 marks a role login among GameRoleInfo's kinds.
            role.setDataType(3);
            SDKAdapterHelper.getInstance().getAdapter().submitGameRoleInfo(this, role);
        } else if (id == R.id.show_floatview_btn) {
            SDKAdapterHelper.getInstance().getAdapter().showFloatView(this, true);
        } else if (id == R.id.exit_btn) {
            SDKAdapterHelper.getInstance().getAdapter().exit(this);
        } else if (id == R.id.getchannel_btn) {
            ((TextView) findViewById(R.id.tvSdkName)).setText(FusionConfigParamsHelper.getInstance().getSDKName());
        }
    }

    @Override
    public void onInitSuccess(String msg) {
        Log.i(TAG, "onInitSuccess " + msg);
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
        Log.i(TAG, "onLoginSuccess " + platformName + " " + loginUserInfo);
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "onLogout");
    }

    @Override
    public void onPaySuccess() {
        Log.i(TAG, "onPaySuccess");
    }

    @Override
    public void onExit() {
        Log.i(TAG, "onExit");
        // The activity closes only after the adapter reports exit through onExit.
        finish();
    }

    @Override
    public void onCallExtMethod(String methodName, boolean success, String result) {
        Log.i(TAG, "onCallExtMethod " + methodName + " " + success + " " + result);
    }

    @Override
    public void onFailed(int code, String msg) {
        Log.i(TAG, "onFailed " + code + " " + msg);
    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls super first, then hands the same event to
        // SDKAdapterHelper.
        super.onStart();
        SDKAdapterHelper.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKAdapterHelper.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAdapterHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAdapterHelper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKAdapterHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKAdapterHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is passed here; the other forwards also pass this activity.
        SDKAdapterHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKAdapterHelper.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes pass through unchanged.
        SDKAdapterHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission arrays reach the helper as the framework gave them, after super has
        // handled them.
        SDKAdapterHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
