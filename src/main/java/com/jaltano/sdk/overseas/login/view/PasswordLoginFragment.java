/*
 * Shows the account-and-password login page inside the login dialog. onCreateView inflates the
 * layout once, binds the inputs and fills them from a saved account named in the child fragment
 * bundle. A click on the login button checks the protocol box on the parent fragment, shows a
 * progress dialog and passes a LoginInfo to LoginManager. The verification-code row is hidden, so
 * this page logs in by password only.
 */
package com.jaltano.sdk.overseas.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.Validator;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

/**
 * 登录 Fragment
 */
public final class PasswordLoginFragment extends LoginChildFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated, bound and prefilled only once for
     * each fragment instance.
     */
    private View rootView;
    private Button loginButton;
    private Button sendCodeButton;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_user_login"), null);
                bindViews();
                prefillSavedAccount();
            }
        } catch (Throwable t) {
            // A failure while building the page shows the loading-failed text, closes the dialog
            // and uploads the error; rootView is returned as it stands, which is null if inflating
            // failed.
            t.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            if (dialogFragment != null)
                dialogFragment.dismiss();
            // 上传错误日志
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
        return rootView;
    }


    /**
     * 绑定视图
     */
    private void bindViews() {
        userNameEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_name"));
        passwordEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_pass"));
        codeEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
        // The password field takes the user-name field's typeface, so both inputs show the same
        // font.
        passwordEdit.setTypeface(userNameEdit.getTypeface());
        loginButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
        sendCodeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
        // Only the login button gets a click listener; the send-code button gets none and is
        // hidden in prefillSavedAccount.
        loginButton.setOnClickListener(this);
    }

    /** 用保存的账号填充输入框 */
    private void prefillSavedAccount() {
        // 隐藏验证码输入框和发送按钮
        codeEdit.setVisibility(View.GONE);
        sendCodeButton.setVisibility(View.GONE);

        // Nothing is prefilled unless the bundle carries a userName key, and an empty query result
        // also leaves the fields blank.
        if (getChildFragmentBundle() == null)
            return;
        if (!getChildFragmentBundle().containsKey("userName"))
            return;
        List<HashMap<String, Object>> list = LoginHelper.getInstance().queryUsers("userName", getChildFragmentBundle().getString("userName"));
        if (list.size() <= 0)
            return;
        String userName = list.get(0).get("userName").toString();
        if (list.get(0).get("loginType").toString().equals("email"))
            userName = list.get(0).get("email").toString();
        String password = list.get(0).get("normalPass").toString();
        fillAccount(userName, password);
    }
    
    /** 填充账号和密码 */
    private void fillAccount(String userName, String password) {
        // Empty values are skipped, so a blank column never clears text the field already shows.
        if (!TextUtils.isEmpty(userName))
            this.userNameEdit.setText(userName);
        if (!TextUtils.isEmpty(password))
            this.passwordEdit.setText(password);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == loginButton.getId()) {
            // 判断是否需要选中协议
            if (getLoginActivityFragment() != null && !getLoginActivityFragment().isProtocolChecked()) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_check_protocol"));
                return;
            }

            // 显示动画
            showDialog(UIManager.getText("bn_os_login_in"));
            String accountStr = this.userNameEdit.getText().toString();// 登录账号或邮箱
            String passStr = this.passwordEdit.getText().toString();
            // The type starts at 1 and becomes 0 when Validator.isEmail accepts the text; an email
            // address is then sent as both the user name and the email.
            LoginInfo info = new LoginInfo();
            info.setLoginType(1);
            info.setUserName(accountStr);
            // Set to true because reaching this point means the box was checked or there was no
            // parent fragment to check.
            info.setCheckProtocol(true);
            if (Validator.isEmail(accountStr)) {
                info.setEmail(accountStr);
                info.setLoginType(0);
            }
            info.setPassword(passStr);
            info.setMd5Pass(LoginHelper.getInstance().saltedMd5(passStr));
            // 进行登录
            LoginManager.getInstance().login(info);
        }
    }

}
