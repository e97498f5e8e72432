/*
 * Builds a login child fragment that shows the user agreement and the privacy agreement in two
 * child frames, with a checkbox row for each and a start button. Row taps flip two boolean flags.
 * updateView maps those flags to checkbox icons and enables the start button only while both flags
 * are true. The start button dismisses the hosting dialogFragment and reports through its
 * callback. On a configuration change the fragment removes itself and calls showFragment with
 * "protocolView", so the layout for the new orientation is inflated.
 */
package com.jaltano.sdk.overseas.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.login.view.protocol.PrivacyProtocolFragment;
import com.jaltano.sdk.overseas.login.view.protocol.UserProtocolFragment;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

public class ProtocolView extends LoginChildFragment implements View.OnClickListener {

    /**
     * Cached for this instance. onCreateView inflates and initialises only while this is null, so
     * a later call returns the same tree with its flags and listeners intact.
     */
    private View rootView = null;

    private FrameLayout frame_user_protocol = null;
    private FrameLayout frame_privacy_protocol = null;
    private LinearLayout btn_user_protocol = null;
    private LinearLayout btn_privacy_protocol = null;

    private ImageView box_user_protocol = null;
    private ImageView box_privacy_protocol = null;
    private Button btn_start_game = null;
    /**
     * This flag and is_privacy_protocol drive updateView. The start button is enabled only when
     * both are true.
     */
    private boolean is_user_protocol = false;
    private boolean is_privacy_protocol = false;

    private UserProtocolFragment userProtocolFragment = null;
    private PrivacyProtocolFragment privacyProtocolFragment = null;

    /**
     * Chosen by orientation at inflation time only. Because rootView is cached, a rotation needs
     * onConfigurationChanged to re-show the fragment before the other layout is used.
     */
    protected int getLayoutResId() {
        if (ScreenUtils.isLandscape(activity)) {
            return UIManager.getLayout(activity, "bn_os_fragment_user_protocol_start_landscape");
        } else {
            return UIManager.getLayout(activity, "bn_os_fragment_user_protocol_start_portrait");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutResId(), null);
                initView();
                initData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initView() {
        frame_user_protocol = rootView.findViewById(UIManager.getID(activity, "bn_os_frame_user_protocol"));
        frame_privacy_protocol = rootView.findViewById(UIManager.getID(activity, "bn_os_frame_privacy_protocol"));
        btn_user_protocol = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_user_protocol"));
        btn_privacy_protocol = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_privacy_protocol"));
        box_user_protocol = rootView.findViewById(UIManager.getID(activity, "bn_os_box_user_protocol"));
        box_privacy_protocol = rootView.findViewById(UIManager.getID(activity, "bn_os_box_privacy_protocol"));
        btn_start_game = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_start_game"));
        // setOnClickListener makes a view clickable again. This is why initData, which runs after
        // initView, has to disable the start button afterwards.
        btn_start_game.setOnClickListener(this);
        btn_user_protocol.setOnClickListener(this);
        btn_privacy_protocol.setOnClickListener(this);
    }

    public void initData() {
        // Both fragments are recreated when either one is missing, so an existing one is replaced
        // as well.
        if (userProtocolFragment == null || privacyProtocolFragment == null) {
            userProtocolFragment = new UserProtocolFragment();
            privacyProtocolFragment = new PrivacyProtocolFragment();
        }
        // The button starts disabled because both flags start false. It stays disabled until
        // updateView sees both flags set.
        btn_start_game.setClickable(false);
        showUserProtocolFragment();
        showPrivacyProtocolFragment();
    }

    public void showUserProtocolFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(frame_user_protocol.getId(), userProtocolFragment);
        // Both panels share the back stack name "loginView" and each is committed in its own
        // transaction. commitAllowingStateLoss avoids an exception when state has already been
        // saved, but such a commit can be lost on restore.
        fragmentTransaction.addToBackStack("loginView");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showPrivacyProtocolFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(frame_privacy_protocol.getId(), privacyProtocolFragment);
        fragmentTransaction.addToBackStack("loginView");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_start_game.getId()) {
            // No flag check is made here. The button reaches this code only while clickable, and
            // updateView allows that only when both flags are true.
            dialogFragment.dismiss();
            dialogFragment.getCallBack().onFinished(64, MyCommon.jsonMsg("成功"));
        }
        if (id == btn_user_protocol.getId()) {
            // In portrait this row sets both flags at once to its new state. In landscape it
            // toggles only the user flag.
            if (ScreenUtils.isLandscape(activity)) {
                is_user_protocol = !is_user_protocol;
            } else {
                is_user_protocol = !is_user_protocol;
                // Portrait example: user false and privacy true. One tap sets both to true, and a
                // second tap sets both to false.
                is_privacy_protocol = is_user_protocol;
            }
            updateView();
        }
        if (id == btn_privacy_protocol.getId()) {
            // The privacy row toggles only its own flag, in either orientation.
            is_privacy_protocol = !is_privacy_protocol;
            updateView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            FragmentManager fm = dialogFragment.getFragmentManager();
            // The removal goes through the dialogFragment's manager, and then showFragment builds
            // the view again for the new orientation.
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
            showFragment(activity, "protocolView", null);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * Every call redraws all three widgets from the two flags, so it can be called after any flag
     * change in any order.
     */
    public void updateView() {
        if (is_user_protocol && is_privacy_protocol) {
            btn_start_game.setClickable(true);
            btn_start_game.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_button_blue"));
        } else {
            btn_start_game.setClickable(false);
            btn_start_game.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_gray_background"));
        }
        if (is_user_protocol) {
            box_user_protocol.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_s_checkbox_user_icon_2"));
        } else {
            box_user_protocol.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_n_checkbox_user_icon_2"));
        }
        if (is_privacy_protocol) {
            box_privacy_protocol.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_s_checkbox_user_icon_2"));
        } else {
            box_privacy_protocol.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_n_checkbox_user_icon_2"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
