/*
 * Binds a phone number to the current user. The user picks an area code in a popup picker,
 * requests an SMS code, then submits area code, number and code through AccountManager.bind with
 * bind type 3. The layout is inflated once and cached in rootView. Back and a successful bind
 * always return through the float widget; there is no bundle type as in the email screen. The
 * picker's PopupWindow is closed in onDestroy.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.SelectAreaCodeView;
import com.jaltano.sdk.overseas.view.res.UIManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public final class BindPhoneFragment extends LoginChildFragment implements View.OnClickListener {

    private TextView userNameText;
    private TextView promptText;
    private SelectAreaCodeView areaCodeView; // 选择区号
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button okButton;
    private Button backButton;

    /**
     * Passed to areaCodeView.showView when the area-code view is clicked.
     */
    private RelativeLayout phoneLayout; // 用于"区号选择"根布局

    /**
     * Cached so that repeated onCreateView calls reuse one inflated and wired view.
     */
    private View rootView;
    private FloatWidgetFragment floatWidget;

    /**
     * phone:用户填写的手机号
     * code:手机验证码
     * */
    private String phone;
    /**
     * Re-read from areaCodeView.getCode() on every send-code or ok click. It is not kept from the
     * picker's selection event.
     */
    private String areaCode;
    private String code;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            if (null == rootView) {
                // layout
                int layout = UIManager.getLayout(activity, "bn_os_fragment_float_bind_phone");
                // Inflated without a parent, so the container's layout parameters are not applied.
                rootView = inflater.inflate(layout, null);

                // initialize view
                bindViews();
                initData();
            }
        } catch (Throwable ex) {
            // Any failure while inflating or binding is shown as a toast and uploaded. rootView is
            // returned as it stands, possibly null.
            ex.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(ex);
        }
        // return
        return rootView;
    }

    private void bindViews() {
        userNameText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
        rootView.findViewById(UIManager.getID(activity, "bn_os_tv_title"));
        promptText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_text"));
        // All ids are resolved by name through UIManager. A missing name makes a cast or a later
        // call fail inside onCreateView's catch.
        areaCodeView = (SelectAreaCodeView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_tel_area_code"));
        phoneLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_phone"));
        // The area-code view receives this fragment before its click listener is set.
        areaCodeView.init(this);
        phoneEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_tel_num"));
        codeEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
        sendCodeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
        okButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
        backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
        // set listener
        areaCodeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        // floatWidget is the only navigation target on this screen. Back and success both call its
        // handleBack.
        floatWidget = getFloatWidgetFragment();
        userNameText.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());
        promptText.setText(UIManager.getText("bn_os_bind_phone_prompt"));
        // land-graphic
        if (ScreenUtils.isLandscape(activity)) {
            // Landscape gives the phone field a Done action at creation. Portrait keeps the layout
            // default until a rotation sets Next.
            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats initData's orientation rule on each rotation. If phoneEdit was never bound, the
        // resulting exception shows the page-loading failure toast and is uploaded.
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(ex);
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // back
        if (id == backButton.getId()) {
            // Unlike the email screen, back here does not check floatWidget for null.
            floatWidget.handleBack();
        }
        // 选择手机区号
        else if (id == areaCodeView.getId()) {
            // Opens the area-code picker with phoneLayout as its root layout.
            areaCodeView.showView(phoneLayout);
        }
        // send code
        else if (id == sendCodeButton.getId()) {
            phone = phoneEdit.getText().toString();
            // Sending a code only needs a non-empty number and area code. No format check is made
            // on the number.
            areaCode = areaCodeView.getCode();
            // 手机号
            if (TextUtils.isEmpty(phone)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_phone_is_null"));
                return;
            }
            // 区号
            if (TextUtils.isEmpty(areaCode)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_area_code_is_null"));
                return;
            }
            // 发送手机验证码
            LoginManager.getInstance().sendPhoneCode(areaCode, phone, "bind", new OkHttpInterface.CallBack() {
                // Success shows a fixed send-success text, not server text, and starts the resend
                // countdown on the send button. Failure shows the message passed to onFailure.
                @Override
                public void onSuccess(int requestCode, Call call, Response response, String result) {
                    MyCommon.showText(getActivity(), UIManager.getText("bn_os_send_success"));
                    AccountManager.getInstance().startResendCountdown(sendCodeButton);
                }

                @Override
                public void onFailure(int requestCode, Call call, String msg) {
                    MyCommon.showText(getActivity(), msg);
                }
            });
        }
        // ok
        else if (id == okButton.getId()) {
            phone = phoneEdit.getText().toString();
            areaCode = areaCodeView.getCode();
            // The checks run in the order number, area code, code, so only the first missing value
            // is reported.
            code = codeEdit.getText().toString();
            // 手机号
            if (TextUtils.isEmpty(phone)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_phone_is_null"));
                return;
            }
            // 区号
            if (TextUtils.isEmpty(areaCode)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_area_code_is_null"));
                return;
            }
            // 验证码
            if (TextUtils.isEmpty(code)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
                return;
            }
            // info
            final String userName = UserInfo.getInstance().getUserName();
            final String token = UserInfo.getInstance().getToken();
            // 绑定手机
            LoginInfo info = new LoginInfo();
            // Area code and number are sent as separate fields, and the SMS code goes in telCode.
            // Bind type 3 is the value this screen uses for phone binding.
            info.setArea_code(areaCode);
            info.setPhone(phone);
            info.setUserName(userName);
            info.setToken(token);
            info.setTelCode(code);
            info.setBindType(3);
            // do
            AccountManager.getInstance().bind(info, new ICallback() {
                // The message is always shown. On state 1 the stored phone is updated as one
                // string joining area code and number with a comma, for example "44" and
                // "7700900123" become "44,7700900123", and then the screen goes back. The values
                // joined are the fields as they stand when the response arrives.
                @Override
                public void onFinished(int state, JSONObject response) {
                    // msg
                    MyCommon.showText(getActivity(), response.optString("msg"));
                    // success
                    if (state == 1) {
                        // update
                        AccountManager.getInstance().updatePhone(3, userName, areaCode + "," + phone);
                        // back
                        floatWidget.handleBack();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Closes the area-code picker's PopupWindow when the fragment is destroyed. The null check
        // covers the case where bindViews never ran.
        super.onDestroy();
        // close PopupWindow
        if (null != areaCodeView) {
            areaCodeView.closePopupWindow();
        }
    }

}
