/*
 * Shows a small dialog asking the user to bind an email, with a bind button and a no-prompt
 * button. onCreateView builds the view once: bindViews finds the widgets and wires both buttons to
 * onClick, then setupViews sizes and labels them and reads an optional type from the bundle. That
 * type decides whether the caller's callback is involved. With isBindEmail and a callback present,
 * bind hands the callback on to the email view and no-prompt reports to it. Otherwise no-prompt
 * records the bind-email time for the current user.
 */
package com.jaltano.sdk.overseas.login.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 绑定提示页
 */
public final class BindEmailQuitFragment extends BaseDialog implements View.OnClickListener{
    private RelativeLayout container;
    private View rootView;
    private TextView promptText;
    private Button bindButton ,noPromptButton;
    /**
     * Stays null unless the bundle has a "type" entry. Only the value isBindEmail changes what
     * onClick does.
     */
    private String type;
    @Override protected final int getLayoutResId() {
        return UIManager.getLayout(getActivity(),"bn_os_fragment_quit");
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The widgets are bound and styled only once, on the first view creation. If either step
        // throws, the dialog is dismissed, a load-failure toast is shown and the error is
        // uploaded.
        try {
            if (rootView == null) {
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                bindViews();
                setupViews();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            dismiss();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
        return rootView;
    }
    private void bindViews() {
        container = (RelativeLayout) rootView.findViewById(UIManager.getID(getActivity(),"bn_os_activity_container"));
        promptText = (TextView) rootView.findViewById(UIManager.getID(getActivity(),"bn_os_tv_quit_text"));
        bindButton = (Button) rootView.findViewById(UIManager.getID(getActivity(),"bn_os_btn_quit"));
        noPromptButton = (Button) rootView.findViewById(UIManager.getID(getActivity(),"bn_os_btn_continue"));
        bindButton.setOnClickListener(this);
        noPromptButton.setOnClickListener(this);
    }
    private void setupViews() {
        ((RelativeLayout.LayoutParams)container.getLayoutParams()).height = UIManager.dip2px(getActivity(),150.0F);
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        promptText.setTextColor(Color.parseColor("#000000"));
        promptText.setText(UIManager.getText("bn_os_bind_email_prompt_text"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promptText.getLayoutParams();
        String languagePackage = AndroidOSInfo.getLanguage(getActivity());
        // The prompt's top margin is 30dp, or 20dp when the device language string is exactly
        // en-US.
        layoutParams.topMargin = UIManager.dip2px(getActivity(),30.0F);
        if (languagePackage.equals("en-US")) {
            layoutParams.topMargin = UIManager.dip2px(getActivity(),20.0F);
        }
        bindButton.setText(UIManager.getText("bn_os_bind_text"));
        noPromptButton.setText(UIManager.getText("bn_os_no_prompt"));
        if (getBundleInfo() != null && getBundleInfo().containsKey("type")) {
            type = getBundleInfo().getString("type");
        }
    }
    @Override
    public final void onClick(View v) {
        // The bind button opens the email binding view. The request type is loginBindEmail unless
        // this dialog was opened as isBindEmail with a callback. In that case the callback is
        // handed over and back press is re-enabled.
        if(v.getId() == bindButton.getId()){
            BindEmailQuitFragment.this.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("type", "loginBindEmail");
            LoginFragment loginFragment = new LoginFragment();
            if(!TextUtils.isEmpty(type)){
                if(type.equals("isBindEmail")){
                    if(getCallBack()!=null){
                        bundle.putString("type", "isBindEmail");
                        loginFragment.setCallBack(getCallBack());
                        loginFragment.disableBackPress(false);
                    }
                }
            }
            loginFragment.setBundleInfo(bundle);
            loginFragment.setPageTag("bindEmail");
            loginFragment.setViewType("emailView");
            loginFragment.show(BindEmailQuitFragment.this.getActivity().getFragmentManager(), "floatView");
        }
        // When type is isBindEmail and a callback is set, code 16 is reported with a JSON message
        // and the dialog closes without recording anything. In every other case, the bind-email
        // time is stored under the current user name before closing.
        if(v.getId() == noPromptButton.getId()){
            if(!TextUtils.isEmpty(type)){
                if(type.equals("isBindEmail")){
                    if(getCallBack()!=null){
                        getCallBack().onFinished(16,MyCommon.jsonMsg(UIManager.getText("bn_os_tv_no_bind")));
                        dismiss();
                        return;
                    }
                }
            }
            LoginHelper.getInstance().recordBindEmailTime(UserInfo.getInstance().getUserName());
            BindEmailQuitFragment.this.dismiss();
        }
    }
    @Override public final void onDestroy() {
        super.onDestroy();
    }
}
