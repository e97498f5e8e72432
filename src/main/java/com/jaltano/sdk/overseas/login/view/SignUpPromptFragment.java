/*
 * Shows the account name and password just registered, then returns a login result through
 * onCallback, either when the user taps the start button or after a three-second countdown.
 * onCreateView inflates the layout once, binds the views and fills the labels from the fragment
 * bundle. A one-shot global layout listener then passes the laid-out root view to
 * UIManager.savePhoto: on success it starts the countdown, and on failure it calls back at once.
 * The countdown and the button share countdown and countdownTask, and one Handler runs the ticks,
 * which onClick and onDestroyView cancel.
 */
package com.jaltano.sdk.overseas.login.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 注册成功结果提示 Fragment
 */
public final class SignUpPromptFragment extends LoginChildFragment implements View.OnClickListener {

    /** 根视图 */
    View rootView;
    /** 开始游戏按钮 **/
    private Button startGameButton;
    /** 用户名称 TextView **/
    private TextView userNameText;
    /** 用户密码 TextView **/
    private TextView passwordText;
    /** 用户名称 **/
    String userName;
    /** 用户密码 **/
    private String password;
    /** 按钮倒计时 **/
    private int countdown = 3;
    /** 倒计时任务 Runnable */
    private Runnable countdownTask;
    /** 是否已处理过 OnGlobalLayout 事件 */
    boolean layoutHandled = false;
    /** 用于post延时任务 */
    private Handler handler = new Handler();
    
    /**
     * 布局id
     */
    private int getLayoutId() {
        // Resolves the layout by name through UIManager against activity, not through a generated
        // resource id.
        return UIManager.getLayout(activity, "bn_os_fragment_sign_up_prompt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view is built only once and kept in rootView, so a later call returns the same
            // view without binding again or re-reading the bundle.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), null);
                bindViews();
                showAccountInfo();
            }
        } catch (Throwable t) {
            // Any failure while inflating or binding shows a loading-failed toast, closes the
            // hosting dialog if there is one and reports the error; rootView is still returned and
            // may be null.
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
        startGameButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_start_game"));
        userNameText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
        passwordText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_password"));
        startGameButton.setOnClickListener(this);
    }

    /**
     * 显示账号信息
     */
    private void showAccountInfo() {
        // Without a fragment bundle the labels keep their layout text and userName stays null, so
        // the save below gets the name "bn_null".
        if (getFragmentBundle() != null) {
            userName = getFragmentBundle().getString("userName");
            password = getFragmentBundle().getString("pass");
            userNameText.setText(UIManager.getText("bn_os_btn_account") + " : " + userName);
            passwordText.setText(UIManager.getText("bn_os_pass_text") + " : " + password);
        }
        // The button starts with the full count, for example "( 3 )", before the first tick lowers
        // it.
        startGameButton.setText(UIManager.getText("bn_os_start_game") + " ( " + countdown + " )");

        // 布局完成后保存账号信息, 保存成功则开始倒计时, 否则直接回调
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout events fire on every layout pass and the listener is never
                // removed, so this flag lets the save and the countdown-or-callback branch run
                // only once.
                if (layoutHandled)
                    return;
                layoutHandled = true;
                // savePhoto receives the root view after layout, which is why this runs in the
                // listener; a false result skips the countdown and sends the login result straight
                // away with code 0.
                if (UIManager.savePhoto(getActivity(), rootView, "bn_" + userName)) {
                    startCountdown();
                    return;
                }
                // 回调
                String sid = getFragmentBundle().getString("sid");
                String msg = getFragmentBundle().getString("msg");
                onCallback(0, LoginHelper.getInstance().buildLoginResult("bn", sid, msg));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == startGameButton.getId()) {
            // Cancelling the queued tick first keeps the countdown from sending a second callback
            // after this one.
            handler.removeCallbacks(countdownTask);
            // 回调
            String sid = getFragmentBundle().getString("sid");
            String msg = getFragmentBundle().getString("msg");
            onCallback(0, LoginHelper.getInstance().buildLoginResult("bn", sid, msg));
        }
    }

    /**
     * 开始倒计时, 每秒更新一次按钮上的数字, 结束后回调
     */
    public void startCountdown() {
        // Each call builds a new one-shot Runnable and stores it in countdownTask, so
        // removeCallbacks always targets the tick that is actually queued.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Trace from 3: after one second the label shows 2, after two seconds it shows
                    // 1, and after three seconds countdown reaches 0 and the result is sent with
                    // code 0, with no further tick queued.
                    countdown--;
                    if (countdown <= 0) {
                        // 回调
                        String sid = getFragmentBundle().getString("sid");
                        String msg = getFragmentBundle().getString("msg");
                        onCallback(0, LoginHelper.getInstance().buildLoginResult("bn", sid, msg));
                    } else {
                        // 更新数字
                        startGameButton.setText(UIManager.getText("bn_os_start_game") + " ( " + countdown + " )");
                        // 执行下一秒倒计时
                        startCountdown();
                    }
                } catch (Throwable t) {
                    // A failing tick is logged and reported but not rescheduled, so the countdown
                    // stops without a callback.
                    t.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(t);
                }
            }
        };
        handler.postDelayed(countdownTask, 1000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the queued tick so that no label update or callback runs after the view is gone.
        handler.removeCallbacks(countdownTask);
    }

}
