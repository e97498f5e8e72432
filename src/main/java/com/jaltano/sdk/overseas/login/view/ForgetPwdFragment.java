/*
 * Runs the reset-password screen, which resets by email or, when the SDK is in phone view, by
 * phone number with an area code chosen in SelectAreaCodeView. Clicks go through onClick. The send
 * button first sets emailMode from the chosen code, then requests a code by email or by phone.
 * Confirm validates the fields and calls modifyAccount in that same mode. Each request opens a
 * dialog with showDialog and passes a callback from this package, which closes the dialog and
 * either starts the 45-second resend lock through startResendTimer or, after a successful reset,
 * moves on to the login views.
 */
package com.jaltano.sdk.overseas.login.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.common.util.Validator;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.SelectAreaCodeView;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 重置密码
 */

public final class ForgetPwdFragment extends LoginChildFragment implements View.OnClickListener {
    private EditText emailEdit, codeEdit, passwordEdit;
    private Button backButton, closeButton, confirmButton;
    /**
     * Package-private so ResendCountDownTimer can relabel it and make it clickable again.
     */
    Button sendCodeButton;
    /**
     * Bound only when isPhoneView() is true, otherwise null. The phone paths that use it run only
     * after emailMode turns false, which happens only in phone view.
     */
    private SelectAreaCodeView areaCodeView;

    /**
     * Inflated once and kept. A later onCreateView returns the same view instead of inflating
     * again.
     */
    private View rootView;
    /**
     * Set by the last send-code click: a non-email area code turns it false, the email entry turns
     * it back. Confirm follows the mode of the last send, or email if send was never clicked.
     */
    private boolean emailMode = true;    //邮箱重置，否则手机号

    /**
     * 邮箱重置密码与手机重置密码双开，默认邮箱重置密码，使用手机号时展示区号
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while inflating or binding shows a toast, dismisses the host dialog and is
        // uploaded. The method still returns rootView, which is null if inflation itself failed.
        try {
            if (rootView == null) {
                rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_forget_pwd"), null);

                bindViews();
                fillHints();
            } else if (areaCodeView != null) {
                // The reused picker gets back the email entry that onDestroyView switched off.
                areaCodeView.setEmailView(true);
                areaCodeView.initData();
            }
        } catch (Throwable e) {
            e.printStackTrace();

            //加载资源文件失败，无法进行重置密码
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    private void bindViews() {
        //控件
        emailEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_name"));
        codeEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
        passwordEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_pass"));
        backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
        closeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_close"));
        sendCodeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
        confirmButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));

        passwordEdit.setTypeface(emailEdit.getTypeface());

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //区号
        if (SDKManager.getInstance().isPhoneView()) {
            // The picker is told to offer an email entry, whose code is BN_OS_Email. onDestroyView
            // switches this off again, and onCreateView back on when the view is reused.
            areaCodeView = (SelectAreaCodeView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_tel_area_code"));
            areaCodeView.setVisibility(View.VISIBLE);
            areaCodeView.setEmailView(true);
            areaCodeView.init(this);
            areaCodeView.setOnClickListener(this);
        }
    }

    private void fillHints() {
        emailEdit.setHint(UIManager.getText("bn_os_input_email"));
        passwordEdit.setHint(UIManager.getText("bn_os_input_new_pwd"));
        confirmButton.setText(UIManager.getText("bn_os_confirm"));

        if (SDKManager.getInstance().isPhoneView()) {
            emailEdit.setHint(UIManager.getText("bn_os_input_email_or_phone"));
        }

        // Landscape starts the email field with the Done action, and onConfigurationChanged keeps
        // it in step when the orientation changes later.
        if (ScreenUtils.isLandscape(activity)) {
            emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The catch also covers emailEdit still being null when onCreateView failed before
        // binding.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-ifs, so the clicked id is compared against every
        // button in turn.
        int id = v.getId();
        if (id == backButton.getId()) {
            onBack();
        }

        if (id == closeButton.getId()) {
            // Closing reports code 2 with a cancel message through onCallback.
            onCallback(2, MyCommon.jsonMsg(UIManager.getText("bn_os_login_cancel")));
        }

        //显示国际区号
        if (SDKManager.getInstance().isPhoneView()) {
            // areaCodeView is non-null only in phone view, so this comparison must stay inside the
            // isPhoneView() test.
            if (id == areaCodeView.getId()) {
                areaCodeView.showView(null);
            }
        }
        //发送验证码
        if (id == sendCodeButton.getId()) {
            if (SDKManager.getInstance().isPhoneView()) {
                //判断是邮箱还是手机号
                String area = areaCodeView.getCode();
                emailMode = area.equals("BN_OS_Email");  //邮箱，否则输入的是手机号
            }
            if (emailMode) {
                sendEmailCode();
            } else {
                sendPhoneCode();
            }
        }

        //重置密码
        if (id == confirmButton.getId()) {
            // For example, if the user sends with BN_OS_Email and then picks another code, confirm
            // still submits an email reset, because emailMode is set only by send clicks.
            if (emailMode) {
                submitEmailReset();
            } else {
                submitPhoneReset();
            }
        }
    }

    private void sendEmailCode() {
        String email = emailEdit.getText().toString();
        if (!Validator.isEmail(email)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
            return;
        }
        // Both EmailCodeCallback branches call closeDialog, which ends this dialog.
        showDialog(UIManager.getText("bn_os_sending_in"));
        //向邮箱发送重置验证码
        LoginManager.getInstance().sendEmailCode(email, "reset", new EmailCodeCallback(this));
    }


    private void sendPhoneCode() {
        String areaCode = areaCodeView.getCode();
        String phone = emailEdit.getText().toString();
        // The phone number is only checked for being empty; this code applies no format check.
        if (TextUtils.isEmpty(phone)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_phone_is_null"));
            return;
        }
        if (TextUtils.isEmpty(areaCode)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_area_code_is_null"));
            return;
        }
        showDialog(UIManager.getText("bn_os_sending_in"));
        LoginManager.getInstance().sendPhoneCode(areaCode, phone, "reset", new PhoneCodeCallback(this));
    }

    private void submitEmailReset() {
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String verifyCode = codeEdit.getText().toString();
        // The checks run in a fixed order and stop at the first failure: email empty, password
        // empty, password rule, code empty, then email format. So a badly formed email with an
        // empty code reports the missing code first.
        if (TextUtils.isEmpty(email)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_is_null"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_pwd_is_null"));
            return;
        }

        if (!Validator.validatePassword(password)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_input_pwd"));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
            return;
        }

        if (!Validator.isEmail(email)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
            return;
        }
        showDialog(UIManager.getText("bn_os_modify_in"));

        //邮箱重置密码
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setLoginType(0);
        loginInfo.setEmail(email);
        // The verification code is sent in the telCode field for email resets too.
        loginInfo.setTelCode(verifyCode);
        loginInfo.setPassword(password);

        // The email and password also go to the callback, because it saves them as an account once
        // the reset succeeds.
        LoginManager.getInstance().modifyAccount(loginInfo, new EmailResetCallback(this, email, password));
    }

    private void submitPhoneReset() {
        String areaCode = areaCodeView.getCode();
        String phone = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String verifyCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_phone_is_null"));
            return;
        }
        if (TextUtils.isEmpty(areaCode)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_area_code_is_null"));
            return;
        }

        if (!Validator.validatePassword(password)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_input_pwd"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
            return;
        }
        showDialog(UIManager.getText("bn_os_modify_in"));

        //手机重置密码
        LoginInfo loginInfo = new LoginInfo();
        // The request uses type 8, while PhoneResetCallback saves the resulting account with type
        // 1.
        loginInfo.setLoginType(8);
        loginInfo.setArea_code(areaCode);
        loginInfo.setPhone(phone);
        loginInfo.setTelCode(verifyCode);
        loginInfo.setPassword(password);
        // Phone, area code and password go to the callback, which saves them as an account on
        // success.
        LoginManager.getInstance().modifyAccount(loginInfo, new PhoneResetCallback(this, phone, areaCode, password));
    }

    void startResendTimer() {
        // Clicks stay off until ResendCountDownTimer.onFinish turns them back on after the
        // 45-second countdown.
        sendCodeButton.setClickable(false);
        CountDownTimer timer = new ResendCountDownTimer(this, 45000L, 1000L);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (areaCodeView != null) {
            // Closing the popup and switching off the email entry happen only if the picker is on
            // screen when the view is destroyed.
            if (areaCodeView.isShown()) {
                areaCodeView.closePopupWindow();
                areaCodeView.setEmailView(false);
            }
        }
    }
}
