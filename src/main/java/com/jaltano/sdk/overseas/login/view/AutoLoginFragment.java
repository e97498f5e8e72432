/*
 * Signs a saved account back in as soon as the fragment's view is first created. The stored
 * auto-login user name and type choose the path. For facebook, google and naver, a provider model
 * is called with thirdPartyCallback, which builds a LoginInfo and passes it to LoginManager. Any
 * other type logs in from the first locally stored user whose name matches. Results arrive through
 * the LoginResultListener and LoginEventListener methods and are relayed to the listener and
 * eventListener that the host sets. A failed non-provider login gets at most one retry from the
 * cached view before the failure is passed on.
 */
package com.jaltano.sdk.overseas.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.login.iapi.LoginEventListener;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.model.NaverLoginModel;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

/**
 * 该类负责自动登录进入游戏
 */
public final class AutoLoginFragment extends LoginChildFragment implements LoginResultListener,
                                                                         LoginEventListener {
    /**
     * Read from the stored auto-login value "type" while the view is created. thirdPartyCallback
     * and forwardError both branch on it, so it must be set before any provider result or failure
     * arrives.
     */
    public String loginType;
    private String userName,  thirdPartyName,  thirdPartyToken;
    /**
     * Cleared on the first failure of a non-provider login, so loginFromCacheView is tried at most
     * once per fragment instance. Every later failure goes straight to dispatchLoginFailed.
     */
    private boolean canRetry = true;
    /**
     * Receives success, cancel and failure results. The forwarding methods skip it when it is
     * null, except forwardCancel, which catches and prints whatever the call throws.
     */
    public LoginResultListener listener;
    public LoginEventListener eventListener;
    private View rootView;
    /**
     * Turns a provider result into a LoginInfo for LoginManager. The login type codes are 3 for
     * facebook, 4 for google and 9 for naver.
     */
    private LoginResultListener thirdPartyCallback = new LoginResultListener() {
        @Override
        public final void onLoginSuccess(String token, String thirdName, String thirdId, String extra) {
            // Each known provider puts its display name into both the third name and the user
            // name. Only the facebook branch also stores the provider id it was given.
            LoginInfo loginInfo = new LoginInfo();
            if (loginType.equals("facebook")) {
                loginInfo.setFbID(thirdId);
                loginInfo.setFbToken(token);
                loginInfo.setThirdName(thirdName);
                loginInfo.setUserName(thirdName);
                loginInfo.setLoginType(3);
            } else if (loginType.equals("google")) {
                loginInfo.setThirdName(thirdName);
                loginInfo.setUserName(thirdName);
                loginInfo.setG_token(token);
                loginInfo.setLoginType(4);
            } else if (loginType.equals("naver")) {
                loginInfo.setThirdName(thirdName);
                loginInfo.setUserName(thirdName);
                loginInfo.setN_token(token);
                loginInfo.setLoginType(9);
            } else {
                // This resolves to this listener's own onLoginFailed, so an unknown type is
                // reported through forwardError and nothing is sent to LoginManager.
                onLoginFailed(UIManager.getText("bn_os_login_error"));
                return;
            }
            LoginManager.getInstance().login(loginInfo);
        }
        @Override
        public final void onLoginCancel() {
            forwardCancel();
        }
        @Override
        public final void onLoginFailed(String msg) {
            forwardError(msg);
        }
    };
    private int getContainerLayoutId() {
        return UIManager.getLayout(activity, "bn_os_fragment_container");
    }
    public final void setListener(LoginResultListener listener) {
        this.listener = listener;
    }
    public final void setEventListener(LoginEventListener eventListener) {
        this.eventListener = eventListener;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                // The view is inflated and the login started only once. If the view is created
                // again while rootView is kept, the cached view is returned and no second login is
                // attempted.
                rootView = inflater.inflate(getContainerLayoutId(), null);
                // When the bundle's isAutoReg flag is true, the modify-in dialog is shown and
                // LoginManager is asked to auto-register, and the stored-account login is skipped.
                // A false or missing flag falls through to the stored login.
                if (getFragmentBundle() != null && getFragmentBundle().containsKey("isAutoReg")) {
                    boolean isAutoReg = getFragmentBundle().getBoolean("isAutoReg");
                    if (isAutoReg) {
                        showDialog(UIManager.getText("bn_os_modify_in"));
                        LoginManager.getInstance().autoRegister(isAutoReg);
                        return rootView;
                    }
                }
                userName = LoginHelper.getAutoLoginValue("userName");
                loginType = LoginHelper.getAutoLoginValue("type");
                // Queried before the switch, but only the default branch reads the result.
                List<HashMap<String, Object>> userList = LoginHelper.getInstance().queryUsers("userName", userName);
                // The progress dialog stays open while a provider or LoginManager works. Only the
                // no-match path below closes it here.
                showDialog(UIManager.getText("bn_os_auto_login_in"));
                // The google model also receives this fragment, while the facebook and naver
                // models get only the callback. Naver refreshes its access token instead of
                // running a full sign-in.
                switch (loginType) {
                    case "facebook":
                        FacebookLoginModel.getInstance().autoLogin(thirdPartyCallback);
                        break;
                    case "google":
                        GoogleLoginModel.getInstance().autoLogin(this, thirdPartyCallback);
                        break;
                    case "naver":
                        NaverLoginModel.getInstance().refreshAccessToken(thirdPartyCallback);
                        break;
                    default:
                        // Every type other than the three providers logs in with the first row
                        // whose userName matches. When names are duplicated, the later rows are
                        // ignored.
                        if (userList.size() > 0) {
                            LoginManager.getInstance().loginWithMap(userList.get(0));
                        } else {
                            Log.d("AutoLogin Fail , UserName Does Not Exist Database");
                            // With no match, the user picker is shown if any local account exists.
                            // Otherwise the login choice screen opens with hideBack set to true.
                            if(LoginHelper.getInstance().getAllUsers().size()>0){
                                showFragment(getActivity(), "selectUser", null);
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("hideBack",true);
                                showFragment(getActivity(),"selectLogin",bundle);
                            }
                            closeDialog();
                        }
                        break;
                }
            }
        } catch (Throwable t) {
            // Any error while starting the login closes the dialog, shows a load-failure toast and
            // uploads the error. rootView is still returned, and it stays null if inflation itself
            // failed.
            t.printStackTrace();
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
        return rootView;
    }
    /**
     * Runs the same start-up steps as onCreateView, including the isAutoReg check, but without
     * inflation or a catch block, so exceptions reach the caller.
     */
    private void autoLogin() {
        if (getFragmentBundle() != null && getFragmentBundle().containsKey("isAutoReg")) {
            boolean isAutoReg = getFragmentBundle().getBoolean("isAutoReg");
            if (isAutoReg) {
                showDialog(UIManager.getText("bn_os_modify_in"));
                LoginManager.getInstance().autoRegister(isAutoReg);
                return;
            }
        }
        userName = LoginHelper.getAutoLoginValue("userName");
        loginType = LoginHelper.getAutoLoginValue("type");
        List<HashMap<String, Object>> userList = LoginHelper.getInstance().queryUsers("userName", userName);
        showDialog(UIManager.getText("bn_os_auto_login_in"));
        switch (loginType) {
            case "facebook":
                FacebookLoginModel.getInstance().autoLogin(thirdPartyCallback);
                break;
            case "google":
                GoogleLoginModel.getInstance().autoLogin(this, thirdPartyCallback);
                break;
            case "naver":
                NaverLoginModel.getInstance().refreshAccessToken(thirdPartyCallback);
                break;
            default:
                if (userList.size() > 0) {
                    LoginManager.getInstance().loginWithMap(userList.get(0));
                } else {
                    Log.d("AutoLogin Fail , UserName Does Not Exist Database");
                    if(LoginHelper.getInstance().getAllUsers().size()>0){
                        showFragment(getActivity(), "selectUser", null);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hideBack",true);
                        showFragment(getActivity(),"selectLogin",bundle);
                    }
                    closeDialog();
                }
                break;
        }
    }
    /**
     * Runs the same stored-account login as autoLogin without the isAutoReg check, so the
     * auto-register branch is never taken.
     */
    private void autoLoginChecked() {
        userName = LoginHelper.getAutoLoginValue("userName");
        loginType = LoginHelper.getAutoLoginValue("type");
        List<HashMap<String, Object>> userList = LoginHelper.getInstance().queryUsers("userName", userName);
        showDialog(UIManager.getText("bn_os_auto_login_in"));
        switch (loginType) {
            case "facebook":
                FacebookLoginModel.getInstance().autoLogin(thirdPartyCallback);
                break;
            case "google":
                GoogleLoginModel.getInstance().autoLogin(this, thirdPartyCallback);
                break;
            case "naver":
                NaverLoginModel.getInstance().refreshAccessToken(thirdPartyCallback);
                break;
            default:
                if (userList.size() > 0) {
                    LoginManager.getInstance().loginWithMap(userList.get(0));
                } else {
                    Log.d("AutoLogin Fail , UserName Does Not Exist Database");
                    if(LoginHelper.getInstance().getAllUsers().size()>0){
                        showFragment(getActivity(), "selectUser", null);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hideBack",true);
                        showFragment(getActivity(),"selectLogin",bundle);
                    }
                    closeDialog();
                }
                break;
        }
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
    private void forwardSuccess(String sid, String userName, String encryptedUid, String eventExtra) {
        if (listener != null) {
            listener.onLoginSuccess(sid, userName, encryptedUid, eventExtra);
        }
    }
    /**
     * Back press on the dialog is disabled before the listener hears of the cancel. If
     * dialogFragment or listener is null, the exception is caught and printed, and the cancel goes
     * no further.
     */
    private void forwardCancel() {
        try {
            dialogFragment.disableBackPress(true);
            listener.onLoginCancel();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Provider failures are only logged with the provider name and then dispatched. For any other
     * type, the first failure calls loginFromCacheView with this fragment as listener and returns,
     * so that attempt reports back through onLoginSuccess or onLoginFailed. For example, two
     * failures in a row for a plain account give one cache retry and then one onLoginFailed call
     * to listener.
     */
    private void forwardError(String msg) {
        dialogFragment.disableBackPress(true);
        switch (loginType) {
            case "facebook":
                Log.d("FaceBook " + UIManager.getText("bn_os_auto_login_fail"));
                break;
            case "google":
                Log.d("Google+ " + UIManager.getText("bn_os_auto_login_fail"));
                break;
            case "naver":
                Log.d("Naver " + UIManager.getText("bn_os_auto_login_fail"));
                break;
            default:
                if (canRetry) {
                    canRetry = false;
                    LoginHelper.getInstance().loginFromCacheView(userName, msg, this);
                    return;
                }
                break;
        }
        dispatchLoginFailed(msg);
    }
    /**
     * Public, so code outside this class can also report a failure. It does nothing when no
     * listener is set.
     */
    public final void dispatchLoginFailed(String msg) {
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }
    private void forwardEvent(int signType, String sid, String userName,String pass, String encryptedUid, String msg) {
        if (eventListener != null) {
            eventListener.onLoginResult(signType, sid, userName, pass, encryptedUid, msg);
        }
    }
    @Override
    public final void onLoginSuccess(String sid, String userName, String encryptedUid,
                                     String eventExtra) {
        forwardSuccess(sid, userName, encryptedUid, eventExtra);
    }
    @Override
    public final void onLoginCancel() {
        forwardCancel();
    }
    @Override
    public final void onLoginFailed(String msg) {
        forwardError(msg);
    }
    /**
     * Empty, so back events arriving through LoginEventListener have no effect here.
     */
    @Override public final void onBack() {
    }
    @Override public final void onLoginResult(int signType, String sid, String userName, String pass,
                                              String encryptedUid, String msg) {
        forwardEvent(signType, sid, userName, pass, encryptedUid, msg);
    }
    /**
     * The message is not relayed. Instead the user is sent to the login choice screen with
     * hideBack set to true, and any error from showing it is printed.
     */
    @Override public final void onLoginError(String msg) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hideBack",true);
            showFragment(getActivity(), "selectLogin",bundle);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    @Override public final void onActivityResult(int requestCode, int resultCode,
                                                 Intent data) {
        // Activity results are passed on to LoginManager. Failures there are printed and
        // uploaded, never rethrown.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            LoginManager.getInstance().onActivityResult(requestCode,  resultCode,  data);
        } catch (Throwable t) {
            t.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
    }
}
