/*
 * Handles the reply to the reset-code request sent to a phone number. On success it shows a fixed
 * sent message, starts the resend countdown and closes the dialog; on failure it shows the
 * server's message and closes the dialog.
 */
package com.jaltano.sdk.overseas.login.view;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.view.res.UIManager;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 重置密码手机发送验证码回调
 */

final class PhoneCodeCallback implements OkHttpInterface.CallBack {
    private ForgetPwdFragment fragment;

    PhoneCodeCallback(ForgetPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, Call call, Response response, String result) {
        // Unlike the email path, success shows fixed text rather than the server's reply.
        MyCommon.showText(fragment.getActivity(), UIManager.getText("bn_os_send_success"));
        fragment.startResendTimer();
        fragment.closeDialog();
    }

    @Override
    public void onFailure(int id, Call call, String msg) {
        MyCommon.showText(fragment.getActivity(), msg);
        fragment.closeDialog();
    }
}
