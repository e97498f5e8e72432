/*
 * Handles the server's answer to an email password reset. On success (id 1), it saves the email
 * and new password as a stored account. It then dismisses the host dialog and shows the
 * "selectUser" login view, or "selectLogin" with hideBack set when the stored list is empty. On
 * any other id, it shows the failure text followed by the server's msg. In both branches it calls
 * closeDialog, matching the showDialog in submitEmailReset.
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
 * 邮箱重置之后，进入账号选择或账号登录
 */
final class EmailResetCallback implements ICallback {
    private ForgetPwdFragment fragment;
    private String email, password;

    EmailResetCallback(ForgetPwdFragment fragment, String email, String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onFinished(int id, JSONObject json) {
        // Any id other than 1, including error codes the server may add, takes the failure branch.
        if (id == 1) {
            MyCommon.showText(fragment.getActivity(), UIManager.getText("bn_os_modify_success"));

            // The email stays as the user name when content or its user_name is absent.
            String userName = email;
            JSONObject content = json.optJSONObject("content");
            if (content != null) {
                userName = content.optString("user_name", email);  //使用后台返回的用户名
            }
            LoginInfo loginInfo = new LoginInfo();
            // Type 0 matches the type submitEmailReset sends for email resets.
            loginInfo.setLoginType(0);
            loginInfo.setUserName(userName);
            loginInfo.setEmail(email);
            loginInfo.setPassword(password);

            LoginHelper.getInstance().saveUserInfo(loginInfo);
            // The check runs after saveUserInfo, so the account just saved is already counted. The
            // "selectLogin" branch runs only if the stored list is still empty after saving.
            if (LoginHelper.getInstance().getAllUsers().size() > 0) {
                // The host dialog is dismissed before showLogin, so the new login view is not
                // stacked over this screen. The host's callback is passed on to it.
                fragment.dialogFragment.dismiss();
                LoginHelper.getInstance().showLogin(fragment.getActivity(), "selectUser",
                        null, fragment.dialogFragment.getCallBack());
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
            // optString gives an empty string when msg is absent, so the toast then ends in a bare
            // comma and space.
            String errorInfo = json.optString("msg");
            MyCommon.showText(fragment.getActivity(), UIManager.getText("bn_os_modify_fail") + ", " + errorInfo);
            fragment.closeDialog();
        }
    }
}
