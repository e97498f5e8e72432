/*
 * Shows a privacy prompt whose text carries two tappable links, one to the privacy protocol page
 * and one to the user protocol page, and settles the result with an agree or a refuse button.
 * onCreateView builds the view once. showPolicyText then either finishes at once, when the bundle
 * holds an empty user name, or assembles the text from five localized pieces. Agreeing records
 * through LoginHelper that this user no longer needs the prompt and reports completion to the
 * callback given by setCallback. Refusing logs the user out and sends a refusal result through
 * onCallback. setCallback must be called before the view is created, because the early finish path
 * runs inside onCreateView.
 */
package com.jaltano.sdk.overseas.login.view.protocol;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

public final class PrivacyPolicyFragment extends LoginChildFragment implements View.OnClickListener {

    /** 根视图 */
    private View rootView;
    /** 文本 TextView */
    private TextView policyText;
    /** 同意 Button */
    private Button agreeButton;
    /** 拒绝 Button */
    private Button refuseButton;
    /** 用户名 */
    private String userName;
    /** 回调 */
    private ICallback callback;

    /**
     * Without a callback notifyFinished does nothing, so both the agree path and the empty-user
     * path end silently.
     */
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    private int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_os_fragment_user_policy_prompt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // rootView is kept across calls, so the views are bound and the text is assembled only
            // on the first call.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), null);
                bindViews();
                showPolicyText();
            }
        } catch (Throwable t) {
            // A failure while building the view closes the dialog if present, shows a
            // loading-failed toast and reports the error; rootView is still returned and may be
            // null.
            t.printStackTrace();
            if (dialogFragment != null)
                dialogFragment.dismiss();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
        return rootView;
    }

    private void bindViews() {
        policyText = (TextView) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_tv_text"));
        agreeButton = (Button) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_btn_agree"));
        refuseButton = (Button) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_btn_refuse"));
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    private void showPolicyText() {
        // Only a bundle that holds the key with an empty or null value skips the prompt. With no
        // key at all, userName stays null, the prompt is still shown, and agreeing later records
        // nothing for a user.
        if (getFragmentBundle() != null && getFragmentBundle().containsKey("userName")) {
            userName = getFragmentBundle().getString("userName");
            if (TextUtils.isEmpty(userName)) {
                // 无用户名无需展示
                notifyFinished();
                return;
            }
        }

        // Pieces 2 and 4 of the prompt become links, and each span covers the whole piece, from 0
        // to its length.
        final SpannableString privacyLink = new SpannableString(getPromptText(2));
        ClickableSpan privacyLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 展示隐私协议
                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("type", "privacyProtocol");
                // Both links open the same "userProtocol" fragment and differ only in the "type"
                // value they put in the bundle.
                showFragment(activity, "userProtocol", fragmentBundle);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first keeps the default ClickableSpan link styling, then only the
                // text color is replaced.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#29B6EB"));
            }
        };
        privacyLink.setSpan(privacyLinkSpan, 0, privacyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final SpannableString userProtocolLink = new SpannableString(getPromptText(4));
        ClickableSpan userProtocolLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 展示《用户协议》
                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("type", "userProtocol");
                showFragment(activity, "userProtocol", fragmentBundle);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#29B6EB"));
            }
        };
        userProtocolLink.setSpan(userProtocolLinkSpan, 0, userProtocolLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text runs piece 1, privacy link, piece 3, user protocol link, piece 5; setText
        // clears earlier content, so the appends that follow always start from piece 1.
        policyText.setText(getPromptText(1));
        policyText.append(privacyLink);
        policyText.append(getPromptText(3));
        policyText.append(userProtocolLink);
        policyText.append(getPromptText(5));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // the links would be drawn but do nothing.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Maps piece numbers 1 to 5 onto their text keys; any other number yields an empty string.
     */
    private static String getPromptText(int index) {
        switch (index) {
            case 1:
                return UIManager.getText("bn_os_privacy_prompt_text_1");
            case 2:
                return UIManager.getText("bn_os_privacy_prompt_text_2");
            case 3:
                return UIManager.getText("bn_os_privacy_prompt_text_3");
            case 4:
                return UIManager.getText("bn_os_privacy_prompt_text_4");
            case 5:
                return UIManager.getText("bn_os_privacy_prompt_text_5");
            default:
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Agreeing with a known user name stores false for that user through
        // markPrivacyPromptShown, then reports completion with code 21 and no data.
        if (v.getId() == agreeButton.getId()) {
            if (!TextUtils.isEmpty(userName)) {
                // 置为不需要同意
                LoginHelper.getInstance().markPrivacyPromptShown(userName, false);
            }

            // 回调, 进行下一步
            notifyFinished();
        }
        // Refusing closes the dialog, logs the current user out, shows the refusal text as a toast
        // and returns the same text as JSON through onCallback with code 6.
        if (v.getId() == refuseButton.getId()) {
            dialogFragment.dismiss();
            UserInfo.getInstance().onLogout();
            MyCommon.showText(activity, UIManager.getText("bn_os_refusal_privacy_protocol"));
            onCallback(6, MyCommon.jsonMsg(UIManager.getText("bn_os_refusal_privacy_protocol")));
        }
    }

    /** 回调 */
    private void notifyFinished() {
        // Code 21 with a null payload is what this fragment sends both when the prompt is agreed
        // to and when it is skipped for an empty user name.
        if (callback != null) {
            callback.onFinished(21, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
