/*
 * Binds an email address to the current user. The user requests a verification code, then submits
 * the email and code through AccountManager.bind. The layout is inflated and wired once and kept
 * in rootView. fragmentType, taken from the fragment bundle, decides where both back and a
 * successful bind lead: "loginBindEmail" dismisses the dialog, "isBindEmail" reports through
 * onCallback, and any other value returns through the float widget. The orientation sets the
 * keyboard action of the email field.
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
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.common.util.Validator;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

/**
 * 绑定邮箱
 */
public final class BindEmailFragment extends LoginChildFragment implements View.OnClickListener {

    private EditText emailEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button okButton;
    private Button backButton;
    private TextView userNameText;
    /**
     * Kept across onCreateView calls, so the layout is inflated and the listeners are attached
     * only on the first call. Later calls return the same view.
     */
    private View rootView;
    /**
     * Found once in initData. It can be null, which is why the back branch checks it before
     * calling handleBack.
     */
    private FloatWidgetFragment floatWidget;

    /**
     * email:用户填写的邮箱
     * fragmentType:当前fragment类型
     * code:邮箱验证码
     * */
    private String email;
    /**
     * When the bundle has no "type" key, the value stays "default". Both back and a successful
     * bind then go through floatWidget.handleBack.
     */
    private String fragmentType="default";
    private String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // bindViews and initData run only while rootView is still null. initData writes to
            // views that bindViews finds, so bindViews must run first.
            if (null == rootView) {
                // layout
                int layout = UIManager.getLayout(activity, "bn_os_fragment_float_bind_email");
                // Inflated with a null parent, so the container passed in is not used for layout
                // parameters.
                rootView = inflater.inflate(layout, null);

                // initialize view
                bindViews();
                initData();
            }
        } catch (Throwable ex) {
            // A failure anywhere in inflating or binding ends up here. A toast is shown and the
            // error is uploaded, and then whatever rootView holds is still returned, even null.
            ex.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(ex);
        }
        // return
        return rootView;
    }

    /**
     * View ids are looked up by resource name through UIManager at runtime rather than through
     * generated R constants.
     */
    private void bindViews() {
        // user name
        userNameText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
        // email
        emailEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_email"));
        // email auth code
        codeEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
        // send code
        sendCodeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
        // send bind info
        okButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
        // back
        backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
        // set listener
        sendCodeButton.setOnClickListener(this);
        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // comparing view ids.
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        // get type: loginBindEmail
        if (null != getFragmentBundle() && getFragmentBundle().containsKey("type")) {
            // This overrides the "default" type. onClick compares the value to "loginBindEmail"
            // and "isBindEmail" only.
            fragmentType = getFragmentBundle().getString("type");
        }
        // get FloatWidgetFragment
        floatWidget = getFloatWidgetFragment();
        // user name
        userNameText.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());
        // land-graphic
        if (ScreenUtils.isLandscape(activity)) {
            // Only the landscape case is set at creation. Portrait keeps the layout's own IME
            // option until onConfigurationChanged sets Next.
            emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the same orientation rule as initData on later rotations. If the view was never
        // created, emailEdit is null, and the catch uploads that error instead of crashing.
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(ex);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // back
        if (id == backButton.getId()) {
            // The back path depends on the type. The login flow only closes the dialog. The
            // isBindEmail flow closes it and reports 16 with the not-bound text. Every other type
            // goes back in the float widget, but only when one was found.
            if (fragmentType.equals("loginBindEmail")) {
                dialogFragment.dismiss();
            } else if (fragmentType.equals("isBindEmail")) {
                dialogFragment.dismiss();
                onCallback(16, MyCommon.jsonMsg(UIManager.getText("bn_os_tv_no_bind")));
            } else if (null != floatWidget) {
                floatWidget.handleBack();
            }
        }
        // send code
        else if (id == sendCodeButton.getId()) {
            // Sending a code looks only at the email field. The code field is not read until ok is
            // pressed.
            email = emailEdit.getText().toString();
            // email validator
            if (!Validator.isEmail(email)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
                return;
            }
            // 发送验证码
            AccountManager.getInstance().sendCode(email, "bind", new ICallback() {
                // state 1 means the code request succeeded, and only then does the send button
                // start its resend countdown. The response's "msg" is shown whatever the outcome.
                @Override
                public void onFinished(int state, JSONObject response) {
                    // 发送验证码成功
                    if (state == 1) {
                        // 开始倒计时
                        AccountManager.getInstance().startResendCountdown(sendCodeButton);
                    }
                    // 提示信息
                    MyCommon.showText(getActivity(), response.optString("msg"));
                }
            });
        }
        // ok
        else if (id == okButton.getId()) {
            // get
            email = emailEdit.getText().toString();
            code = codeEdit.getText().toString();
            // The checks run in order: empty email, then empty code, then email format. An empty
            // email therefore shows the null message, not the format error.
            if (TextUtils.isEmpty(email)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_is_null"));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
                return;
            }
            if (!Validator.isEmail(email)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
                return;
            }
            // info
            final String userName = UserInfo.getInstance().getUserName();
            final String token = UserInfo.getInstance().getToken();
            // do
            LoginInfo info = new LoginInfo();
            info.setEmail(email);
            info.setUserName(userName);
            info.setToken(token);
            // Bind type 1 is what this screen sends. The email verification code goes in the
            // telCode field, the same field BindPhoneFragment fills with its SMS code.
            info.setBindType(1);
            info.setTelCode(code);
            AccountManager.getInstance().bind(info, new ICallback() {
                // The message is shown for every result. Only state 1 removes the user's
                // bind-email info from LoginHelper and updates the stored email, and it does both
                // before leaving the screen.
                @Override
                public void onFinished(int state, JSONObject response) {
                    // msg
                    MyCommon.showText(getActivity(), response.optString("msg"));
                    // success
                    if (state == 1) {
                        // remove bind email info
                        LoginHelper.getInstance().removeBindEmailInfo(userName);
                        // update
                        AccountManager.getInstance().updateEmail(userName, email);
                        // back
                        if (fragmentType.equals("loginBindEmail")) {
                            dialogFragment.dismiss();
                        } else if (fragmentType.equals("isBindEmail")) {
                            // For isBindEmail, success reports 9 with the bound text through
                            // onCallback and does not dismiss the dialog here, unlike the back
                            // path.
                            onCallback(9, MyCommon.jsonMsg(UIManager.getText("bn_os_tv_is_bind")));
                        } else {
                            floatWidget.handleBack();
                        }
                    }
                }
            });
        }
    }

}
