/*
 * Handles the reply to the reset-code email request. On success it shows the server's text, locks
 * the send button behind the resend countdown and closes the dialog; on failure it shows the
 * message and closes the dialog.
 */
package com.jaltano.sdk.overseas.login.view;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发送重置密码邮箱验证码回调
 */

final class EmailCodeCallback implements OkHttpInterface.CallBack {
    private ForgetPwdFragment fragment;

    EmailCodeCallback(ForgetPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int id, Call call, Response response, String result) {
        //验证码发送成功，倒计时后再点击发送
        MyCommon.showText(fragment.getActivity(), result);
        fragment.startResendTimer();
        fragment.closeDialog();
    }

    @Override
    public void onFailure(int id, Call call, String msg) {
        MyCommon.showText(fragment.getActivity(), msg);
        fragment.closeDialog();
    }
}
