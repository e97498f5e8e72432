/*
 * Handles the server's answer to a phone password reset. On success (id 1), it saves the phone,
 * area code and new password as a stored account. It then dismisses the host dialog and shows the
 * "selectUser" login view, or "selectLogin" with hideBack set when the stored list is empty. On
 * any other id, it shows the failure text followed by the server's msg. In both branches it calls
 * closeDialog, matching the showDialog in submitPhoneReset.
 */
package com.jaltano.sdk.overseas.login.view;

import android.os.Bundle;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

/**
 *
 * 手机重置之后，进入账号选择或账号登录
 */

final class PhoneResetCallback implements ICallback {
    private ForgetPwdFragment fragment;
    private String phone, areaCode, password;

    PhoneResetCallback(ForgetPwdFragment fragment, String phone, String areaCode, String password) {
        this.fragment = fragment;
        this.phone = phone;
        this.areaCode = areaCode;
        this.password = password;
    }

    @Override
    public void onFinished(int id, JSONObject json) {
        if (id == 1) {
            MyCommon.showText(fragment.getActivity(), UIManager.getText("bn_os_modify_success"));

            // Stays empty when content is absent. optString also returns an empty string when
            // user_name is missing, so no phone-based fallback name is used.
            String userName = "";
            JSONObject content = json.optJSONObject("content");
            if (content != null) {
                userName = content.optString("user_name");
            }
            LoginInfo loginInfo = new LoginInfo();
            // The saved account gets type 1, although submitPhoneReset sent the request with type
            // 8.
            loginInfo.setLoginType(1);
            loginInfo.setUserName(userName);
            loginInfo.setPhone(phone);
            loginInfo.setArea_code(areaCode);
            loginInfo.setPassword(password);

            LoginHelper.getInstance().saveUserInfo(loginInfo);
            // The check runs after saveUserInfo, so the account just saved is already counted. The
            // "selectLogin" branch runs only if the stored list is still empty after saving.
            if (LoginHelper.getInstance().getAllUsers().size() > 0) {
                fragment.dialogFragment.dismiss();
                LoginHelper.getInstance().showLogin(fragment.getActivity(), "selectUser", null,
                        fragment.dialogFragment.getCallBack());
            } else {
                //尚未有账号存在时，需要跳转到登录页面(隐藏返回按钮)
                fragment.dialogFragment.dismiss();
                Bundle arg = new Bundle();
                arg.putBoolean("hideBack", true);
                LoginHelper.getInstance().showLogin(fragment.getActivity(), "selectLogin",
                        arg, fragment.dialogFragment.getCallBack());
            }
            fragment.closeDialog();
        } else {
            // A missing msg gives an empty string, so the toast then ends in a bare comma and
            // space.
            String errorInfo = json.optString("msg");
            MyCommon.showText(fragment.getActivity(), UIManager.getText("bn_os_modify_fail") + ", " + errorInfo);
            fragment.closeDialog();
        }
    }
}
