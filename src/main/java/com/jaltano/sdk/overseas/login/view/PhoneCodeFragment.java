/*
 * Screen where the user types an SMS verification code to sign up or log in by phone. initData
 * reads the area code, phone number and type from the fragment bundle and starts a 60-second
 * countdown that locks the resend control. A login click checks the code, area code, phone number,
 * protocol agreement and type in that order, then passes a SignInfo or LoginInfo to LoginManager.
 * A resend click calls sendPhoneCode and restarts the countdown only when it succeeds. Leaving
 * through the back button or onDestroyView sets the bundle's "type" back to "phone".
 */
package com.jaltano.sdk.overseas.login.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.SignInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.view.widget.VerifyView;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：国外手机验证码登录界面
 */
public final class PhoneCodeFragment extends LoginChildFragment implements View.OnClickListener {

    /**
     * Inflated once and returned again on later onCreateView calls.
     */
    private View rootView;

    private TextView sendTextView;//发送验证码具体文案展示
    private TextView telNumView;//手机号码
    private TextView protocolView;//用户协议
    private TextView timeView;//计时倒数
    private VerifyView verifyView;//验证码输入框
    /**
     * Its change listener copies the checked state into agreedProtocol, which the login check
     * reads.
     */
    public CheckBox protocolCheckBox;//用户协议是否选择

    private Button loginButton;//登录
    private Button backButton;//返回

    private String areaCode;
    private String phoneNumber;

    /**
     * Login only goes ahead for "phonereg" or "phonelogin"; the same value is sent as the send
     * type when resending.
     */
    private String loginType;//登录类型

    /**
     * Starts true whatever the checkbox shows at first; only a check change updates it.
     */
    boolean agreedProtocol = true;//同意协议 true , 不同意 false

    private int getLayoutId() {
        return UIManager.getLayout(getActivity() , "bn_os_fragment_phone_code");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            if(rootView == null){
                // Inflated with a null parent, so the layout params of the XML root are not
                // applied against a container.
                rootView = inflater.inflate(UIManager.getLayout(getActivity(), "bn_os_fragment_phone_code"), null);
                initViews();
                initData();
            }
        }catch(Throwable e){
            e.printStackTrace();
            // The host dialog is closed because this screen cannot work without its views.
            if(dialogFragment != null){
                dialogFragment.dismiss();
            }
            MyCommon.showText(getActivity() , UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    private void initViews(){
        sendTextView = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_tv_send_text"));
        telNumView = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_tv_tel_num"));
        protocolView = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_btn_user_protocol"));
        timeView = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_tv_time"));
        verifyView = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_verify_view"));
        loginButton = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_btn_login"));
        backButton = rootView.findViewById(UIManager.getID(activity , "bn_os_btn_back"));
        protocolCheckBox = rootView.findViewById(UIManager.getID(activity , "bn_os_box_user_protocol"));

        loginButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        verifyView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    private void initData(){
        // Reads the "area_code", "tel_num" and "type" keys; with no bundle all three stay null,
        // and login then stops at the area-code check.
        if(getFragmentBundle() != null){
            areaCode = getFragmentBundle().getString("area_code");
            phoneNumber = getFragmentBundle().getString("tel_num");
            loginType = getFragmentBundle().getString("type");
            telNumView.setText(phoneNumber);
        }

        // For Korean the number is moved in front of the send text and its own view is hidden,
        // e.g. number 1012345678 and text "code sent" give "1012345678  code sent".
        if(AndroidOSInfo.getLanguage(activity).contains("ko")){
            telNumView.setVisibility(View.GONE);
            sendTextView.setText(phoneNumber + "  " + sendTextView.getText());
        }

        // The resend control stays locked for the first 60 seconds after this screen opens.
        startCountdown();//开始倒计时

        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreedProtocol = isChecked;
                if(isChecked){
                    // The drawable is swapped by hand to match the checked state.
                    protocolCheckBox.setBackgroundResource(UIManager.getDrawable(activity , "bn_os_s_checkbox_user_icon"));
                }else{
                    protocolCheckBox.setBackgroundResource(UIManager.getDrawable(activity , "bn_os_n_checkbox_user_icon"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == loginButton.getId()){
            //登录
            verifyView.hideInputMethod();

            // Only emptiness is checked here; the code's length and digits are not.
            String code = verifyView.getContent();
            // The checks run in order (code, area code, phone, protocol, type), and the first one
            // that fails shows its toast and stops the login.
            if(TextUtils.isEmpty(code)){
                MyCommon.showText(activity , activity.getString(UIManager.getString(activity , "bn_os_code_is_null")));
                return;
            }

            if(TextUtils.isEmpty(areaCode)){
                MyCommon.showText(activity , activity.getString(UIManager.getString(activity , "bn_os_area_code_is_null")));
                return;
            }

            if(TextUtils.isEmpty(phoneNumber)){
                MyCommon.showText(activity , activity.getString(UIManager.getString(activity , "bn_os_phone_is_null")));
                return;
            }

            if(agreedProtocol == false){
                MyCommon.showText(activity , activity.getString(UIManager.getString(activity , "bn_os_check_protocol")));
                return;
            }
            if(TextUtils.isEmpty(loginType)
                    || (!loginType.equals("phonereg") && !loginType.equals("phonelogin"))){
                MyCommon.showText(activity , activity.getString(UIManager.getString(activity , "bn_os_login_type_error")));
                return;
            }

            // Shown only after every check passes, so a failed check never leaves a progress
            // dialog open.
            showDialog(UIManager.getText("bn_os_login_in"));
            // "phonereg" goes to signUp with sign type 4. "phonelogin" goes to login with login
            // type 8.
            if (loginType.equals("phonereg")) {
                SignInfo signInfo = new SignInfo();
                signInfo.setSignType(4);
                signInfo.setCheckProtocol(agreedProtocol);
                signInfo.setArea_code(areaCode);
                signInfo.setPhone(phoneNumber);
                signInfo.setTelCode(code);
                LoginManager.getInstance().signUp(signInfo);
            } else if (loginType.equals("phonelogin")) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setLoginType(8);
                loginInfo.setCheckProtocol(agreedProtocol);
                loginInfo.setArea_code(areaCode);
                loginInfo.setPhone(phoneNumber);
                loginInfo.setTelCode(code);
                LoginManager.getInstance().login(loginInfo);
            }
        }

        // The login branch has no return, but a view has only one id, so later branches do not
        // match the login button.
        if(id == protocolView.getId()){
            //用户协议
            showFragment(getActivity() , "userProtocol" , null);
            return;
        }

        if(id == verifyView.getId()){
            //验证码输入
            verifyView.input();
            return;
        }

        if(id == timeView.getId()){
            //重新发送
            showDialog(activity.getString(UIManager.getString(activity , "bn_os_sending_in")));

            // Passes the send type this screen was opened with, "phonereg" or "phonelogin".
            LoginManager.getInstance().sendPhoneCode(areaCode, phoneNumber, loginType, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int requestId, Call call, Response response, String content) {
                    closeDialog();
                    //倒计时 1 分钟重新发送
                    startCountdown();
                    MyCommon.showText(activity , activity.getString(UIManager.getString(activity , "bn_os_send_success")));
                }

                @Override
                public void onFailure(int requestId, Call call, String errorMsg) {
                    closeDialog();
                    MyCommon.showText(activity , errorMsg);
                }
            });
            return;
        }

        if(id == backButton.getId()){
            //返回
            if(getFragmentBundle() != null){
                // onDestroyView does the same, so the bundle holds "phone" whichever way this
                // screen is left.
                getFragmentBundle().putString("type" , "phone");
            }
            onBack();
        }

    }

    /**
     * 开倒计时
     */
    private void startCountdown(){
        // Locked before the timer starts; only onFinish unlocks it.
        timeView.setClickable(false);
        // 60000 ms in total with a tick every 1000 ms; integer division shows whole seconds, e.g.
        // 42350 ms left shows "42s".
        new CountDownTimer(60000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Errors while updating the view are printed and dropped, so a tick cannot crash
                // the app.
                try{
                    //计时过程
                    timeView.setText((millisUntilFinished / 1000) + "s");
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                try{
                    //计时完毕时触发
                    timeView.setClickable(true);
                    timeView.setText(UIManager.getText("bn_os_resend"));
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        try{
            // Closes the soft keyboard as the view is torn down.
            verifyView.hideInputMethod();

            if(getFragmentBundle() != null){
                getFragmentBundle().putString("type" , "phone");
            }
        }catch(Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

        // Called after the cleanup above, so the cleanup still runs while the views exist.
        super.onDestroyView();
    }
}
