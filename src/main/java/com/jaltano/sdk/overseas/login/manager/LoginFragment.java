/*
 * Hosts the SDK login window as a dialog whose single frame container swaps between login
 * sub-pages chosen by a string tag. onCreateView inflates once, binds the container, registers
 * this dialog as LoginManager's result and event listener, initialises the Google and Facebook
 * channels (and Naver for the "Kr" SDK type) on first use, then shows the page set through
 * setPageTag. Sub-pages and LoginManager report back through the host and listener methods, which
 * close the loading dialog, store the decoded uid and route the outcome to the caller's callback,
 * or move to a fallback page after a failure. showFragment keeps pageTag current, and the failure
 * handling branches on it.
 */
package com.jaltano.sdk.overseas.login.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.common.util.RC4;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.floatwidget.view.usercenter.BindAccountFragment;
import com.jaltano.sdk.overseas.floatwidget.view.usercenter.BindEmailFragment;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.iapi.LoginEventListener;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.iapi.LoginViewHost;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.model.NaverLoginModel;
import com.jaltano.sdk.overseas.login.view.AutoLoginFragment;
import com.jaltano.sdk.overseas.login.view.ForgetPwdFragment;
import com.jaltano.sdk.overseas.login.view.MoreLoginMethodFragment;
import com.jaltano.sdk.overseas.login.view.PhoneCodeFragment;
import com.jaltano.sdk.overseas.login.view.SelectLoginFragment;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;
import com.jaltano.sdk.overseas.login.view.SignUpPromptFragment;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyPolicyFragment;
import com.jaltano.sdk.overseas.login.view.protocol.ProtocolFragment;
import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.GameSpiritFragment;
import com.jaltano.sdk.overseas.view.ProtocolView;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

/**
 * SDK登录窗口
 */
@SuppressWarnings("deprecation")
public final class LoginFragment extends BaseDialog
        implements LoginViewHost, LoginResultListener, LoginEventListener {
    /**
     * Set on every showFragment call and used as the context for toasts and the login success
     * window.
     */
    private Activity activity;
    private View rootView;
    private FrameLayout containerLayout;
    private ProgressDialog progressDialog;
    /**
     * Current page tag; if setPageTag is never called, the empty default reaches the default
     * branch of showFragment and the dialog dismisses itself.
     */
    private String pageTag = "";
    /**
     * Latest completion callback built by onLoginSuccess or onLoginResult; a later
     * "privacyProtocol" page receives this same instance through setCallback.
     */
    private ICallback callback;
    // 登录窗口Fragment
    private FragmentManager fragmentManager;
    /**
     * A new transaction is begun on each showFragment call, because a committed transaction cannot
     * be reused.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Each page field holds the most recently created instance for its tag; onLoginFailed reads
     * selectUserView to rebuild the select-login page.
     */
    private AutoLoginFragment autoLoginView;
    private SelectUserFragment selectUserView;
    private SelectLoginFragment selectLoginView;
    private MoreLoginMethodFragment moreLoginView;
    private PhoneCodeFragment telVerifyView;
    private UserLoginFragment loginView;
    private SignUpPromptFragment signUpPromptView;
    private FloatWidgetFragment floatWidgetView;
    private ProtocolView protocolView;
    private GameSpiritFragment gameSpiritView;
    private BindAccountFragment bindAccountView;

    /**
     * @param pageTag 指定显示的页面
     */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity(), "bn_os_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so a second onCreateView on the same instance returns the existing
        // view without running the login setup again.
        try {
            if (rootView == null) {
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                rebindContainer();
                initLoginFlow();
            }
        } catch (Throwable e) {
            // On any setup failure the dialog closes, the user sees a loading-failure toast and
            // the error is uploaded; rootView may still be null and is returned as is.
            e.printStackTrace();
            this.dismiss();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    private void rebindContainer() {
        // Must run before showFragment, since every page is placed into this container by its id.
        containerLayout = (FrameLayout) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));
    }

    private void initLoginFlow() {
        // This dialog is registered first; a later showFragment("autoLogin") replaces both
        // listeners with the auto-login page, so the order matters.
        LoginManager.getInstance().setResultCallback(this);
        LoginManager.getInstance().setLoginCallback(this);
        LoginManager loginManager = LoginManager.getInstance();
        Activity currentActivity = getActivity();
        // 首次进入时初始化各登录渠道
        if (loginManager.activity == null) {
            loginManager.activity = currentActivity;
            GoogleLoginModel.getInstance().init();
            FacebookLoginModel.getInstance().init(currentActivity);
            if (SdkInfo.getInstance().getSdkType(currentActivity).equals("Kr")) {
                NaverLoginModel.getInstance().init(currentActivity);
            }
        }
        // Bundle info from BaseDialog is passed on unchanged to the first page.
        showFragment(getActivity(), pageTag, getBundleInfo());
        setFragmentTagCallBack(this);
    }

    @Override
    public void showFragment(Activity activity, String tag, Bundle bundleInfo) {
        this.activity = activity;
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The bundle is stored before the page is created, so the new page can read its arguments
        // from the host.
        setBundleInfo(bundleInfo);
        // Updated before the switch, so listeners that check pageTag see the page being shown.
        pageTag = tag;

        switch (tag) {
            case "autoLogin":
                // Only the auto-login page takes over the LoginManager callbacks and also gets
                // this dialog as its listeners, so it can react to the result itself while still
                // delegating to the host.
                autoLoginView = new AutoLoginFragment();
                autoLoginView.listener = this;
                autoLoginView.eventListener = this;
                LoginManager.getInstance().setResultCallback(autoLoginView);
                LoginManager.getInstance().setLoginCallback(autoLoginView);
                fragmentTransaction.replace(containerLayout.getId(), autoLoginView);
                fragmentTransaction.addToBackStack("autoLogin");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "selectUser":
                selectUserView = new SelectUserFragment();
                fragmentTransaction.replace(containerLayout.getId(), selectUserView);
                fragmentTransaction.addToBackStack("selectUser");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "selectLogin":
                selectLoginView = new SelectLoginFragment();
                fragmentTransaction.replace(containerLayout.getId(), selectLoginView);
                fragmentTransaction.addToBackStack("selectLogin");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "moreLogin":
                moreLoginView = new MoreLoginMethodFragment();
                fragmentTransaction.replace(containerLayout.getId(), moreLoginView);
                fragmentTransaction.addToBackStack("moreLogin");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "telVerifyNum":
                telVerifyView = new PhoneCodeFragment();
                fragmentTransaction.replace(containerLayout.getId(), telVerifyView);
                fragmentTransaction.addToBackStack("telVerifyNum");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "login":
                loginView = new UserLoginFragment();
                fragmentTransaction.replace(containerLayout.getId(), loginView);
                fragmentTransaction.addToBackStack("login");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "signUpPrompt":
                signUpPromptView = new SignUpPromptFragment();
                fragmentTransaction.replace(containerLayout.getId(), signUpPromptView);
                fragmentTransaction.addToBackStack("signUpPrompt");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "float_widget":
                // The side widget sits on the left, and its window animation style is chosen by
                // orientation.
                setGravity(Gravity.LEFT);
                if (ScreenUtils.isLandscape(getActivity())) {// 是否横屏
                    getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), "bn_os_float_widget_anim_style_l"));
                } else {
                    getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), "bn_os_float_widget_anim_style_p"));
                }
                floatWidgetView = new FloatWidgetFragment();
                fragmentTransaction.replace(containerLayout.getId(), floatWidgetView);
                fragmentTransaction.addToBackStack("float_widget");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "privacyProtocol":
                PrivacyPolicyFragment privacyProtocolView = new PrivacyPolicyFragment();
                // Passes the callback field, which is whatever completion callback was built by
                // the most recent login result.
                privacyProtocolView.setCallback(callback);
                disableBackPress(false);
                fragmentTransaction.replace(containerLayout.getId(), privacyProtocolView);
                fragmentTransaction.addToBackStack("privacyProtocol");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "protocolView":
                protocolView = new ProtocolView();
                disableBackPress(false);
                fragmentTransaction.replace(containerLayout.getId(), protocolView);
                fragmentTransaction.addToBackStack("protocolView");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "bindEmail":
                setGravity(Gravity.LEFT);
                BindEmailFragment bindEmailView = new BindEmailFragment();
                fragmentTransaction.replace(containerLayout.getId(), bindEmailView);
                fragmentTransaction.addToBackStack("bindEmail");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "userProtocol":
                ProtocolFragment protocolFragment = new ProtocolFragment();
                fragmentTransaction.replace(containerLayout.getId(), protocolFragment);
                fragmentTransaction.addToBackStack("userProtocol");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "forgetPwd":
                ForgetPwdFragment forgetPwdFragment = new ForgetPwdFragment();
                fragmentTransaction.replace(containerLayout.getId(), forgetPwdFragment);
                fragmentTransaction.addToBackStack("forgetPwd");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "gameSpirit":
                gameSpiritView = new GameSpiritFragment();
                fragmentTransaction.replace(containerLayout.getId(), gameSpiritView);
                fragmentTransaction.addToBackStack("gameSpirit");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "bindAccount":
                bindAccountView = new BindAccountFragment();
                fragmentTransaction.replace(containerLayout.getId(), bindAccountView);
                fragmentTransaction.addToBackStack("bindAccount");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            default:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onLoginSuccess(final String sid, final String userName, final String encryptedUid, final String eventExtra) {
        closeDialog();
        UserInfo.getInstance().setUid(RC4.decodeRC4(encryptedUid, SDKManager.getInstance().getPaySign()));
        callback = new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject retval) {
                LoginHelper.getInstance().showLoginSuccessWindow(activity);
                getCallBack().onFinished(0, LoginHelper.getInstance().buildLoginResult("bn", sid, eventExtra));
                dismiss();
            }
        };
        LoginHelper.getInstance().showPrivacyProtocol(this, userName, callback);
    }

    @Override
    public void onLoginCancel() {
        closeDialog();
        MyCommon.showText(activity, UIManager.getText("bn_os_login_cancel"));
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        closeDialog();
        String errorInfo = UIManager.getText("bn_os_login_fail");
        if (!TextUtils.isEmpty(errorMsg)) {
            errorInfo = errorInfo + " , " + errorMsg;
        }
        if (errorMsg == null || !errorMsg.contains("ret=2|")) {
            MyCommon.showText(activity, errorInfo);
        }

        // 自动登录界面
        if (pageTag.equals("autoLogin")) {
            final String userName = LoginHelper.getInstance().getAutoLoginValue("userName");
            final String loginType = LoginHelper.getInstance().getAutoLoginValue("type");
            final String tel = LoginHelper.getInstance().getAutoLoginValue("tel");
            final String areaCode = LoginHelper.getInstance().getAutoLoginValue("areaCode");
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            bundle.putString("areaCode", areaCode);
            bundle.putString("tel", tel);
            bundle.putString("type", loginType);
            bundle.putBoolean("hideBack", true);
            // showFragment switches pageTag to "selectLogin", so the selectUser branch below never
            // also runs after this one.
            showFragment(getActivity(), "selectLogin", bundle);
            LoginHelper.getInstance().clearAutoLoginInfo();
        }
        // 选择用户界面
        if (pageTag.equals("selectUser")) {
            // Only a selected user with a non-empty name is carried over; the type defaults to
            // "userName" and becomes "phone" with area code and number when the selected entry's
            // loginType is "phone".
            if (!TextUtils.isEmpty(selectUserView.getUserName())) {
                Bundle bundle = new Bundle();
                bundle.putString("userName", selectUserView.getUserName());
                bundle.putString("type", "userName");
                if (selectUserView.getSelectedUser().get("loginType").toString().equals("phone")) {
                    bundle.putString("type", "phone");
                    bundle.putString("areaCode", selectUserView.getSelectedUser().get("areaCode").toString());
                    bundle.putString("tel", selectUserView.getSelectedUser().get("tel").toString());
                }
                showFragment(getActivity(), "selectLogin", bundle);
            }
        }
    }

    @Override
    public void onLoginResult(final int signType, final String sid, final String userName, final String pass, final String encryptedUid, final String msg) {
        closeDialog();
        MyCommon.showText(activity, msg);
        callback = new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject retval) {
                dismiss();
                UserInfo.getInstance().setUid(RC4.decodeRC4(encryptedUid, SDKManager.getInstance().getPaySign()));
                if (signType == 0 && !pageTag.equals("autoLogin")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", userName);
                    bundle.putString("sid", sid);
                    bundle.putString("pass", pass);
                    bundle.putString("msg", msg);
                    LoginHelper.getInstance().showSignUpPrompt(getActivity(), bundle, getCallBack());
                } else {
                    getCallBack().onFinished(0, LoginHelper.getInstance().buildLoginResult("bn", sid, msg));
                }
                // The success window is shown on both branches, after the prompt or the result has
                // been dispatched.
                LoginHelper.getInstance().showLoginSuccessWindow(activity);
            }
        };
        LoginHelper.getInstance().showPrivacyProtocol(this, userName, callback);
    }

    @Override
    public void onLoginError(String error) {
        closeDialog();
        // Like onLoginFailed, errors containing "ret=2|" are not toasted; error must be non-null
        // here.
        if (!error.contains("ret=2|")) {
            MyCommon.showText(activity, error);
        }
    }

    @Override
    public void onCallback(int code, JSONObject object) {
        try {
            closeDialog();
            dismiss();
            getCallBack().onFinished(code, object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDialog(String msg) {
        try {
            // Indeterminate and not cancelable, so the user cannot dismiss it; only the latest
            // dialog is tracked, and closeDialog closes only that one.
            progressDialog = ProgressDialog.show(getActivity(), null, msg, true, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeDialog() {
        try {
            // Does nothing when no dialog is showing; clearing the field lets the next showDialog
            // start fresh.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
