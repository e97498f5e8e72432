/*
 * Runs the resend countdown on the fragment's send-code button. It counts 45 seconds in one-second
 * ticks and labels the button with the whole seconds left. When it finishes, it makes the button
 * clickable again, undoing the lock set in startResendTimer.
 */
package com.jaltano.sdk.overseas.login.view;

import android.os.CountDownTimer;

import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 重发验证码Timer
 */

final class ResendCountDownTimer extends CountDownTimer {
    private ForgetPwdFragment fragment;

    ResendCountDownTimer(ForgetPwdFragment fragment, long millisInFuture, long countDownInterval) {
        super(45000L, 1000L);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Integer division drops the remainder, so 30,500 ms left shows as "30s".
            fragment.sendCodeButton.setText(millisUntilFinished / 1000L + "s " + UIManager.getText("bn_os_btn_second_resend"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            // Errors here are printed and not rethrown, so a failed relabel does not escape the
            // timer callback.
            fragment.sendCodeButton.setClickable(true);
            fragment.sendCodeButton.setText(UIManager.getText("bn_os_resend"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
