/*
 * Shows the signed-in user's account page inside the floating widget: user name, login type, email
 * and phone binding, third-party account binding, SDK version, and buttons for logout, close,
 * password change, binding and purchase restore. onCreateView inflates the layout once and runs
 * initViews, then setupData. setupData fills the page from UserInfo and then asks AccountManager
 * for the server copy, whose callback adjusts the binding rows. All clicks come to onClick, which
 * dispatches by view id and either opens child pages through the FloatWidgetFragment or starts a
 * bind-account login. The fields loginType, bindType and bindName, and the label in bindText,
 * carry state between the server callback, the bind callback and later clicks.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.buy.manager.GooglePlayPayManager;
import com.jaltano.sdk.overseas.buy.manager.OneStoreManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

public final class UserCenterFragment extends LoginChildFragment implements View.OnClickListener {

    /**
     * Cached inflated view. onCreateView inflates and sets up only while this is null, so a
     * recreated view hierarchy reuses the same widgets and keeps their current texts.
     */
    private View rootView;
    TextView gameUserTitle;// 游戏用户
    TextView userNameText;// 用户名
    TextView emailText;// 邮箱
    TextView phoneText;// 手机
    private TextView sdkVersionText;// SDK version
    private Button logoutButton;// logout button
    private Button closeButton;// close button
    private RelativeLayout changePassLayout;// 修改密码
    RelativeLayout bindEmailLayout;// 绑定邮箱
    RelativeLayout bindPhoneLayout;// 绑定手机
    RelativeLayout bindAccountLayout;// 绑定账号
    /**
     * Type of the bound third-party account, filled by the server callback or the bind-account
     * callback and shown in the already-bound toast. It stays null until one of those runs.
     */
    String bindType;//绑定账号类型
    String bindName;//绑定账号名称
    TextView bindText;// 账号状态
    private RelativeLayout resumptionPurchaseLayout;        //重新获取未领取的物品
    private String logTag = "UserCenterFragment";
    /**
     * Login type read from UserInfo in setupData. onClick compares it against literal strings to
     * refuse actions, and a successful account binding overwrites it with the bound type.
     */
    String loginType;// 登录类型
    /**
     * The user name.
     */
    private String userName;
    /**
     * The email.
     */
    private String email;
    /**
     * The third name.
     */
    private String thirdName;

    /**
     * The root FloatWidgetFragment.
     */
    private FloatWidgetFragment floatWidget;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure while inflating or filling views is caught so the host does not crash; the
        // user sees the page-loading-fail text and the error is uploaded. If inflation itself
        // failed, rootView stays null, null is returned, and the next call tries again.
        try {
            if (rootView == null) {
                // The layout and every id below are looked up by resource name through UIManager
                // at runtime, so renaming a resource breaks this lookup instead of failing at
                // compile time.
                rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_float_user_center"), null);
                setupView();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            // 打开页面失败的日志
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
        return rootView;
    }

    /**
     * Setup view.
     */
    private void setupView() {
        // Order matters, because setupData writes into the widgets that initViews has just found.
        initViews();
        setupData();
    }

    private void initViews() {
        gameUserTitle = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_game_user_title"));
        userNameText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
        emailText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_email_text"));
        phoneText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_phone_text"));
        sdkVersionText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_sdk_version"));
        logoutButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_logout"));
        closeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_close"));
        changePassLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_change_pass"));
        bindEmailLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_bind_email"));
        bindPhoneLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_bind_phone"));
        bindAccountLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_bind_account"));
        bindText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_bind_text"));
        resumptionPurchaseLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_resumption_purchase"));
        // With SDK type "Kr" both the email row and the account row start hidden; otherwise only
        // the account row does. The server response in setupData can make either of them visible
        // again.
        if (SdkInfo.getInstance().getSdkType(activity).equals("Kr")) {
            bindEmailLayout.setVisibility(View.GONE);
            bindAccountLayout.setVisibility(View.GONE);
        } else {
            bindAccountLayout.setVisibility(View.GONE);
        }
        // Every clickable row shares this fragment as its listener, and onClick tells them apart
        // by view id.
        logoutButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        changePassLayout.setOnClickListener(this);
        changePassLayout.setOnClickListener(this);
        bindEmailLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);
        resumptionPurchaseLayout.setOnClickListener(this);
    }

    private void setupData() {
        // Fetched before any click can happen. When it is null, the child-page clicks in onClick
        // only show an error toast.
        floatWidget = getFloatWidgetFragment();
        adjustCloseButton();
        // 如果手机入口要显示绑定手机
        if (SDKManager.getInstance().isPhoneView()) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
        }

        // The switch below needs a non-null login type, since switching on a null String throws
        // NullPointerException, which onCreateView catches and reports as a load failure.
        loginType = UserInfo.getInstance().getLoginType();
        userName = UserInfo.getInstance().getUserName();
        email = UserInfo.getInstance().getEmail();
        thirdName = UserInfo.getInstance().getThirdName();
        // For example, a version "2.1.0" gives the label text followed by " : v2.1.0".
        sdkVersionText.setText(UIManager.getText("bn_os_sdk_verison") + " : v"
                + SDKManager.getInstance().getSDKVersion());
        // Local values come first. Email logins show the email address if one is known. The three
        // third-party types show the third-party name, tag the title and hide the account row.
        // Every other type shows the plain user name.
        switch (loginType) {
            case "email":
                // 邮箱登录的情况
                if (!TextUtils.isEmpty(email)) {
                    userNameText.setText(email);
                    emailText.setText(UIManager.getText("bn_os_tv_is_bind"));
                } else {
                    userNameText.setText(userName);
                    emailText.setText(UIManager.getText("bn_os_tv_no_bind"));
                }
                break;

            case "facebook":
                gameUserTitle.setText(gameUserTitle.getText() + " ( Facebook )");
                userNameText.setText(thirdName);
                emailText.setText("");
                bindAccountLayout.setVisibility(View.GONE);
                break;

            case "google":
                gameUserTitle.setText(gameUserTitle.getText() + " ( Google )");
                userNameText.setText(thirdName);
                emailText.setText("");
                bindAccountLayout.setVisibility(View.GONE);
                break;

            case "naver":
                gameUserTitle.setText(gameUserTitle.getText() + " ( Naver )");
                userNameText.setText(thirdName);
                emailText.setText("");
                bindAccountLayout.setVisibility(View.GONE);
                break;

            default:
                userNameText.setText(userName);
                break;
        }
        // 从服务器查询用户数据，判断邮箱，手机是否显示已经绑定
        showDialog("Loading......");
        final UserCenterFragment fragment = this;
        // Uses the cached user name and token. The callback reads fragment fields both through the
        // captured reference and through the implicit outer instance.
        AccountManager.getInstance().getUserInfo(UserInfo.getInstance().getUserName(), UserInfo.getInstance().getToken(),
                new ICallback() {
                    @Override
                    public void onFinished(int ret, JSONObject json) {
                        // ret 1 is the only result whose "content" object is read. Any other value
                        // falls through to the not-bound handling below.
                        if (ret == 1) {
                            if (SdkInfo.getInstance().getSdkType(fragment.activity).equals("Kr")) {
                                // With SDK type "Kr", a "third_info" object in the content means a
                                // third-party account is linked. Without it, the code falls back
                                // to the email and phone check.
                                JSONObject obj = json.optJSONObject("content").optJSONObject("third_info");
                                if (obj != null) {
                                    // All three login-type branches show the account row, record
                                    // the bound type and name, and hide the email row. They differ
                                    // only in that the last branch also replaces the shown user
                                    // name with the bound name.
                                    if (fragment.loginType.equals("userName")) {
                                        fragment.bindAccountLayout.setVisibility(View.VISIBLE);
                                        bindType = obj.optString("type");
                                        bindName = obj.optString("name");
                                        fragment.bindEmailLayout.setVisibility(View.GONE);
                                        // A non-empty "type" is what marks the account as bound.
                                        // bindText then carries the bound label, which onClick
                                        // compares against to choose between showing the binding
                                        // and starting a new one.
                                        if (!TextUtils.isEmpty(bindType)) {
                                            fragment.bindEmailLayout.setVisibility(View.GONE);
                                            fragment.bindText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                            fragment.gameUserTitle.setText(gameUserTitle.getText().toString());
                                        }
                                    } else if (fragment.loginType.equals("email")) {
                                        fragment.bindAccountLayout.setVisibility(View.VISIBLE);
                                        bindType = obj.optString("type");
                                        bindName = obj.optString("name");
                                        fragment.bindEmailLayout.setVisibility(View.GONE);
                                        if (!TextUtils.isEmpty(bindType)) {
                                            fragment.bindEmailLayout.setVisibility(View.GONE);
                                            fragment.bindText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                            fragment.gameUserTitle.setText(gameUserTitle.getText().toString());
                                        }
                                    } else {
                                        fragment.bindAccountLayout.setVisibility(View.VISIBLE);
                                        bindType = obj.optString("type");
                                        bindName = obj.optString("name");
                                        fragment.bindEmailLayout.setVisibility(View.GONE);
                                        if (!TextUtils.isEmpty(bindType)) {
                                            fragment.bindEmailLayout.setVisibility(View.GONE);
                                            fragment.bindText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                            fragment.gameUserTitle.setText(gameUserTitle.getText().toString());
                                            fragment.userNameText.setText(bindName);
                                        }
                                    }
                                } else {
                                    // With no linked third-party account, the email row is shown.
                                    // A non-empty "mail" marks email as bound and hides the
                                    // account row, because the two binding routes are offered as
                                    // alternatives. With no mail, both rows stay open.
                                    fragment.bindEmailLayout.setVisibility(View.VISIBLE);
                                    String emailName = json.optJSONObject("content").optString("mail");
                                    String phoneNum = json.optJSONObject("content").optString("phone");
                                    if (!TextUtils.isEmpty(emailName)) {
                                        fragment.emailText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                        fragment.bindAccountLayout.setVisibility(View.GONE);
                                    } else {
                                        fragment.bindEmailLayout.setVisibility(View.VISIBLE);
                                        fragment.bindAccountLayout.setVisibility(View.VISIBLE);
                                    }
                                    // 手机号码不为空改为已绑定
                                    if (SDKManager.getInstance().isPhoneView()
                                            && !TextUtils.isEmpty(phoneNum)) {
                                        fragment.phoneText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                    }
                                }
                            } else {
                                // Other SDK types only upgrade texts to bound. When mail is empty,
                                // the text set by the switch above stays.
                                String emailName = json.optJSONObject("content").optString("mail");
                                String phoneNum = json.optJSONObject("content").optString("phone");
                                if (!TextUtils.isEmpty(emailName)) {
                                    fragment.emailText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                    fragment.bindAccountLayout.setVisibility(View.GONE);
                                }
                                // 手机号码不为空改为已绑定
                                if (SDKManager.getInstance().isPhoneView() && !TextUtils.isEmpty(phoneNum)) {
                                    fragment.phoneText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                }
                                closeDialog();
                            }
                        } else {
                            // A failed lookup with SDK type "Kr" hides all three binding rows, so
                            // no binding can start without server data, and returns right after
                            // closing the dialog.
                            if (SdkInfo.getInstance().getSdkType(fragment.activity).equals("Kr")) {
                                fragment.bindEmailLayout.setVisibility(View.GONE);
                                fragment.bindAccountLayout.setVisibility(View.GONE);
                                fragment.bindPhoneLayout.setVisibility(View.GONE);
                                closeDialog();
                                return;
                            } else {
                                // Otherwise the email text, and in phone view the phone text, is
                                // forced to not-bound.
                                fragment.emailText.setText(UIManager.getText("bn_os_tv_no_bind"));
                                if (SDKManager.getInstance().isPhoneView()) {
                                    fragment.phoneText.setText(UIManager.getText("bn_os_tv_no_bind"));
                                }
                            }
                        }
                        // Reached by every path except the "Kr" failure, which has already
                        // returned.
                        closeDialog();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The button and layout fields are read here, so clicks require initViews to have run. The
        // first chain is if/else, while the purchase-restore and bind-account checks are separate
        // ifs that each match on their own id.
        int viewId = view.getId();
        if (viewId == closeButton.getId()) {
            // 点击关闭按钮
            FloatWidget.getInstance().dismissLoginDialog();
        } else if (viewId == logoutButton.getId()) {
            // 点击Logout按钮
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_btn_logout"));
            // 悬浮窗Dialog关闭
            FloatWidget.getInstance().dismissLoginDialog();
            // 用户注销
            UserInfo.getInstance().onLogout();
            // 用户注销回调
            if (OverseasSDK.getInstance().getLoginCallBack() != null) {
                // The login callback receives code 6 with a JSON message built from the
                // logout-success text. It runs only when a callback is registered, and only after
                // the dialog is closed and UserInfo has logged out.
                OverseasSDK.getInstance().getLoginCallBack()
                        .onFinished(6, MyCommon.jsonMsg(UIManager.getText("bn_os_logout_success")));
            }
        } else if (viewId == changePassLayout.getId()) {
            // 点击change pass按钮
            if (loginType.equals("phone") || loginType.equals("facebook") || loginType.equals("google") || loginType.equals("naver")) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_login_type_not_support"));
            } else {
                if (floatWidget != null) {
                    ChangePasswordFragment changePwdFragment = new ChangePasswordFragment();
                    floatWidget.showChildFragment(changePwdFragment, "changePwd");
                } else {
                    MyCommon.showText(getActivity(), UIManager.getText("bn_os_open_chg_pwd_error"));
                }
            }
        } else if (viewId == bindEmailLayout.getId()) {
            // 点击绑定邮箱按钮
            if (loginType.equals("facebook") || loginType.equals("google") || loginType.equals("naver")) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_login_type_not_support"));
            } else {
                if (floatWidget != null) {
                    // The choice between the bind and unbind pages follows the email stored in
                    // UserInfo, not the text shown in emailText.
                    if (TextUtils.isEmpty(UserInfo.getInstance().getEmail())) {
                        BindEmailFragment bindEmailFragment = new BindEmailFragment();
                        floatWidget.showChildFragment(bindEmailFragment, "bindEmail");
                    } else {
                        // 如果已经绑定账号，则显示解绑定界面
                        UnbindEmailFragment unBindEmailFragment = new UnbindEmailFragment();
                        floatWidget.showChildFragment(unBindEmailFragment, "unBindEmail");
                    }
                } else {
                    MyCommon.showText(getActivity(), UIManager.getText("bn_os_open_bind_email_error"));
                }
            }
        } else if (viewId == bindPhoneLayout.getId()) {
            // 点击绑定手机按钮
            if (loginType.equals("facebook") || loginType.equals("google") || loginType.equals("naver")) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_login_type_not_support"));
            } else {
                if (floatWidget != null) {
                    // Same pattern for phone: an empty phone in UserInfo opens the bind page,
                    // otherwise the unbind page opens.
                    if (TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
                        BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                        floatWidget.showChildFragment(bindPhoneFragment, "bindPhone");
                    } else {
                        // 如果已经绑定账号，则显示解绑定界面
                        UnbindPhoneFragment unBindPhoneFragment = new UnbindPhoneFragment();
                        floatWidget.showChildFragment(unBindPhoneFragment, "unBindPhone");
                    }
                } else {
                    // Reuses the bind-email error text.
                    MyCommon.showText(getActivity(), UIManager.getText("bn_os_open_bind_email_error"));
                }
            }
        }
        if (viewId == resumptionPurchaseLayout.getId()) {
            //重新获取未领取的物品
            if (SdkInfo.getInstance().getSdkPaymentType(getActivity()).equals("true")) {
                GooglePlayPayManager.getInstance().restorePurchases(true);
            } else {
                OneStoreManager.getInstance().restorePurchases(true);
            }
        }
        if (viewId == bindAccountLayout.getId()) {
            // 点击绑定账号按钮
            if (loginType.equals("facebook") || loginType.equals("google") || loginType.equals("naver")) {
                MyCommon.showText(getActivity(), UIManager.getText("bn_os_login_type_not_support"));
            } else {
                if (floatWidget != null) {
                    // The bound state is judged from bindText's displayed label, which the server
                    // callback or the bind callback below sets.
                    if (bindText.getText().equals(UIManager.getText("bn_os_tv_is_bind"))) {
                        // 已绑定账号，提示绑定信息
                        Toast.makeText(activity, UIManager.getText("bn_os_tv_is_bind") + ":" + bindType + "[" + bindName + "]", Toast.LENGTH_LONG).show();
                    } else {
                        // Not bound yet, so a login flow starts in bind mode, marked by the extra
                        // "type" = "bind_account" and the tag "bindAccount".
                        Bundle extras = new Bundle();
                        extras.putString("type", "bind_account");
                        final UserCenterFragment fragment = this;
                        LoginHelper.getInstance().showLogin(activity, "bindAccount", extras,
                                new ICallback() {
                                    @Override
                                    public void onFinished(int resultCode, JSONObject result) {
                                        try {
                                            // Success is the string "1" in "ret"; resultCode is
                                            // not consulted. Any other value shows the returned
                                            // "msg" as a toast.
                                            String ret = result.optString("ret");
                                            if (ret.equals("1")) {
                                                //绑定成功
                                                fragment.bindEmailLayout.setVisibility(View.GONE);
                                                // After a successful bind, bindText gets the bound
                                                // label, so a second click shows the toast instead
                                                // of binding again. The bound type and name are
                                                // taken from UserInfo as it stands when the login
                                                // flow returns.
                                                bindText.setText(UIManager.getText("bn_os_tv_is_bind"));
                                                bindType = UserInfo.getInstance().getLoginType();
                                                bindName = UserInfo.getInstance().getThirdName();
                                                // The "bindType" field picks the title suffix and
                                                // the shown name. It also overwrites loginType, so
                                                // afterwards password change and email or phone
                                                // binding are refused as for a third-party login.
                                                // Unknown types change only the bind state set
                                                // above.
                                                switch (result.optString("bindType")) {
                                                    case "facebook":
                                                        fragment.gameUserTitle.setText(gameUserTitle.getText().toString() + " ( Facebook )");
                                                        fragment.userNameText.setText(UserInfo.getInstance().getThirdName());
                                                        loginType = "facebook";
                                                        break;

                                                    case "google":
                                                        fragment.gameUserTitle.setText(gameUserTitle.getText().toString() + " ( Google )");
                                                        fragment.userNameText.setText(UserInfo.getInstance().getThirdName());
                                                        loginType = "google";
                                                        break;

                                                    case "naver":
                                                        fragment.gameUserTitle.setText(gameUserTitle.getText().toString() + " ( Naver )");
                                                        fragment.userNameText.setText(UserInfo.getInstance().getThirdName());
                                                        loginType = "naver";
                                                        break;


                                                }
                                            } else {
                                                Toast.makeText(activity, result.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Throwable t) {
                                            // Any exception while handling the result, such as a
                                            // null result, is printed and ignored; updates made
                                            // before it stay.
                                            t.printStackTrace();
                                        }
                                    }
                                });
                    }
                } else {
                    // Without the FloatWidgetFragment the bind flow is not started. The error is
                    // shown and logged with logTag.
                    MyCommon.showText(getActivity(), UIManager.getText("bn_os_open_bind_account_error"));
                    Log.d(logTag + ":" + UIManager.getText("bn_os_open_bind_account_error"));
                }
            }
        }
    }

    /**
     * Update bind status.
     *
     * @param email the email
     * @param phone the phone
     */
    public void updateBindStatus(String email, String phone) {
        // Public entry for other code to refresh the email and phone rows. Any exception, such as
        // one from a call made before initViews has set the views, is caught and printed.
        try {
            // A non-empty email marks it bound and, with SDK type "Kr", hides the account row. An
            // empty one marks it not bound and reopens the account row, matching the alternatives
            // offered in setupData.
            if (!TextUtils.isEmpty(email)) {
                emailText.setText(UIManager.getText("bn_os_tv_is_bind"));
                if (SdkInfo.getInstance().getSdkType(activity).equals("Kr")) {
                    bindAccountLayout.setVisibility(View.GONE);
                }
            } else {
                emailText.setText(UIManager.getText("bn_os_tv_no_bind"));
                if (SdkInfo.getInstance().getSdkType(activity).equals("Kr")) {
                    bindAccountLayout.setVisibility(View.VISIBLE);
                }
            }
            // Phone is updated only in phone view. A bound phone also hides the account row on
            // "Kr", but an empty phone does not reopen it.
            if (SDKManager.getInstance().isPhoneView()) {
                if (!TextUtils.isEmpty(phone)) {
                    phoneText.setText(UIManager.getText("bn_os_tv_is_bind"));
                    if (SdkInfo.getInstance().getSdkType(activity).equals("Kr")) {
                        bindAccountLayout.setVisibility(View.GONE);
                    }
                } else {
                    phoneText.setText(UIManager.getText("bn_os_tv_no_bind"));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Adjust close button.
     */
    public void adjustCloseButton() {
        // Each call re-reads the current orientation, so it can run again after a rotation. The
        // catch covers a call made before initViews, when closeButton is still null.
        try {
            // 根据横竖屏幕适配关闭按钮
            if (ScreenUtils.isLandscape(activity)) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
