package com.jaltano.sdk.overseas.login.iapi;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * 登录视图宿主
 * <p>
 * 提供统一的回调、页面切换、提示框等能力
 */
public interface LoginViewHost {

    /**
     * 统一回传给上层 ICallback
     */
    void onCallback(int code, JSONObject result);

    /**
     * 切换登录子页面
     */
    void showFragment(Activity activity, String pageTag, Bundle extras);

    /**
     * 显示 loading dialog
     */
    void showDialog(String message);

    /**
     * 关闭 loading dialog
     */
    void closeDialog();
}
