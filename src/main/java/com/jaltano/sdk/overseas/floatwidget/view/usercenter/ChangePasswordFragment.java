package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.Validator;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.floatwidget.iapi.FloatWidgetListener;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 描述：修改密码功能，包括邮箱用户和普通用户（normalPassword）
 */
public final class ChangePasswordFragment extends LoginChildFragment implements View.OnClickListener,
    FloatWidgetListener {

    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;
    private Button okButton;
    private Button backButton;
    private TextView userNameText;
    private View rootView;
    private FloatWidgetFragment floatWidget;

    private String normalPass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            if (null == rootView) {
                // layout
                int layout = UIManager.getLayout(activity, "bn_os_fragment_float_change_pwd");
                rootView = inflater.inflate(layout, null);

                // initialize view
                bindViews();
                initData();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(ex);
        }
        // return
        return rootView;
    }

    private void bindViews() {
        // ok
        okButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
        // back
        backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));

        // initialize old password
        oldPassEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_old_pass"));
        // new password1
        newPassEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_new_pass"));
        // new password2
        confirmPassEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_confirm_pass"));
        userNameText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));

        // set listener
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        floatWidget = getFloatWidgetFragment();
        // 设置回调
        AccountManager.getInstance().setCallback(this);

        // 获取普通用户密码
        normalPass = UserInfo.getInstance().getNormalPass();

        // 设置显示信息
        if (UserInfo.getInstance().getLoginType().equals("email")) {
            // 邮箱用户
            userNameText.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getEmail());
        } else {
            // 游戏用户和非邮箱用户
            userNameText.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());
        }

        // 自动填充原密码
        if (!TextUtils.isEmpty(normalPass)) {
            oldPassEdit.setText(normalPass + " ( " + UIManager.getText("bn_os_current_old_pwd") + " ) ");
            // 不可修改
            oldPassEdit.setFocusable(false);
            oldPassEdit.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // back
        if (id == backButton.getId()) {
            if (null != floatWidget) {
                floatWidget.handleBack();
            }
        }
        // ok
        if (id == okButton.getId()) {
            String oldPass = oldPassEdit.getText().toString();
            if (!TextUtils.isEmpty(normalPass)) {
                oldPass = normalPass;
            }
            String newPass = newPassEdit.getText().toString();
            String confirmPass = confirmPassEdit.getText().toString();

            // 非空
            if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)
                || TextUtils.isEmpty(confirmPass)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_pwd_is_null"));
                return;
            }

            // 内部校验
            if (!Validator.validatePassword(newPass) || !Validator.validatePassword(confirmPass)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_input_pwd"));
                return;
            }

            // 新、旧密码不能相同
            if (oldPass.equals(newPass) || oldPass.equals(confirmPass)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_new_and_old_pwd"));
                return;
            }

            // 两次输入密码不一致
            if (!newPass.equals(confirmPass)) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_pwd_inconsistent"));
                return;
            }

            // 检查通过
            showDialog(UIManager.getText("bn_os_modify_in"));

            // change password
            AccountManager.getInstance().changePassword(UserInfo.getInstance().getUserName(),
                oldPass, newPass, UserInfo.getInstance().getToken());
        }
    }

    @Override
    public void onPasswordChanged(String userName, String newPass) {
        closeDialog();
        MyCommon.showText(getActivity(), UIManager.getText("bn_os_modify_success"));

        // 清除本地用户名文件中的普通密码（只保存md5密码）
        LoginHelper.getInstance().updateUser("normalPass", "", "userName", userName);
        // 保存md5密码到本地用户名文件
        LoginHelper.getInstance().updateUser("md5Pass", LoginHelper.saltedMd5(newPass), "userName", userName);

        // 密码修改成功，退出登录
        FloatWidget.getInstance().dismissLoginDialog();
        // 执行onLogout后续操作
        UserInfo.getInstance().onLogout();
        // 回调结果
        if (OverseasSDK.getInstance().getLoginCallBack() != null) {
            OverseasSDK.getInstance().getLoginCallBack().onFinished(6,
                MyCommon.jsonMsg(UIManager.getText("bn_os_logout_success")));
        }
    }

    @Override
    public void onFailed(String msg) {
        closeDialog();
        MyCommon.showText(getActivity(), msg);
    }
}
